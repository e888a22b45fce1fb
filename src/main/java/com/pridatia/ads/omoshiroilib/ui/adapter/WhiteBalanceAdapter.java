/*
 * Wraps a BaseOptionAdapter for white balances with no cut and relays taps to
 * onWhiteBalanceSelected. options holds the eight known values in the listed order, e.g.
 * cloudy-daylight labelled Cloudy, and names outside it are shown raw.
 */
package com.pridatia.ads.omoshiroilib.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * White balances of the pro panel; a tap reports the position in the shown names.
 */
public class WhiteBalanceAdapter {

    public final Map<String, String> options = BaseOptionAdapter.labels(0,
            "auto", "incandescent", "fluorescent", "warm-fluorescent", "daylight",
            "cloudy-daylight", "twilight", "shade");
    public BaseOptionAdapter baseAdapter;

    public WhiteBalanceAdapter(Context context, List<String> names, OnItemClickListener listener) {
        baseAdapter = new BaseOptionAdapter(context, names, 0, listener::onWhiteBalanceSelected);
    }

    public interface OnItemClickListener {
        void onWhiteBalanceSelected(int position);
    }
}
