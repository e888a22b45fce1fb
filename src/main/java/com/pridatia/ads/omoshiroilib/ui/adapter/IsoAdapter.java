/*
 * Wraps a BaseOptionAdapter for ISO values with no cut and relays taps to onIsoSelected.
 * ColorLabels labels names such as ISO400 or ISO_400 as 400, while options covers auto and 50 to
 * 1600.
 */
package com.pridatia.ads.omoshiroilib.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * ISO values of the pro panel; a tap reports the position in the shown names.
 */
public class IsoAdapter {

    public final Map<String, String> options = BaseOptionAdapter.labels(0,
            "auto", "50", "100", "200", "400", "800", "1600");
    public BaseOptionAdapter baseAdapter;

    public IsoAdapter(Context context, List<String> names, OnValueSelectListener listener) {
        baseAdapter = new BaseOptionAdapter(context, names, 0, listener::onIsoSelected);
    }

    public interface OnValueSelectListener {
        void onIsoSelected(int position);
    }
}
