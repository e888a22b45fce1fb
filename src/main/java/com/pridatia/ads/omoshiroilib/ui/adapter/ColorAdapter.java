/*
 * Wraps a BaseOptionAdapter for colour effects, with names left uncut and taps relayed to
 * ColorSelectListener. options maps the nine known effect names to labels, with "none" shown as
 * Standard.
 */
package com.pridatia.ads.omoshiroilib.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Colour effects of the pro panel; a tap reports the position in the shown names.
 */
public class ColorAdapter {

    public final Map<String, String> options = BaseOptionAdapter.labels(0,
            "none", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard",
            "blackboard", "aqua");
    public BaseOptionAdapter baseAdapter;

    public ColorAdapter(Context context, List<String> names, ColorSelectListener listener) {
        baseAdapter = new BaseOptionAdapter(context, names, 0, listener::onColorSelected);
    }

    public interface ColorSelectListener {
        void onColorSelected(int position);
    }
}
