/*
 * Wraps a BaseOptionAdapter for scene modes with no cut and relays taps to onSceneSelected.
 * options maps the seventeen known scene names to their labels in the listed order, and a shown
 * name outside that list keeps its raw text.
 */
package com.pridatia.ads.omoshiroilib.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Scene modes of the pro panel; a tap reports the position in the shown names.
 */
public class SceneAdapter {

    public final Map<String, String> options = BaseOptionAdapter.labels(0,
            "auto", "action", "portrait", "landscape", "night", "night-portrait", "theatre",
            "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports", "party", "candlelight",
            "barcode", "hdr");
    public BaseOptionAdapter baseAdapter;

    public SceneAdapter(Context context, List<String> names, OnItemClickListener listener) {
        baseAdapter = new BaseOptionAdapter(context, names, 0, listener::onSceneSelected);
    }

    public interface OnItemClickListener {
        void onSceneSelected(int position);
    }
}
