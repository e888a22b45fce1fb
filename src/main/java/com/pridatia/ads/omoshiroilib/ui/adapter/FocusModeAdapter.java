/*
 * Wraps a BaseOptionAdapter for focus modes with a cut of 11, the length of "focus_mode_", so
 * "focus_mode_continuous_picture" is shown as Continuous. options uses the same cut for the eight
 * known modes, and taps go to onFocusModeSelected.
 */
package com.pridatia.ads.omoshiroilib.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Focus modes of the pro panel (names as CameraController gives them, labels without the
 * "focus_mode_" prefix); a tap reports the position in the shown names.
 */
public class FocusModeAdapter {

    public final Map<String, String> options = BaseOptionAdapter.labels(11,
            "focus_mode_auto", "focus_mode_infinity", "focus_mode_macro", "focus_mode_locked",
            "focus_mode_fixed", "focus_mode_edof", "focus_mode_continuous_picture",
            "focus_mode_continuous_video");
    public BaseOptionAdapter baseAdapter;

    public FocusModeAdapter(Context context, List<String> names, OnOptionSelectListener listener) {
        baseAdapter = new BaseOptionAdapter(context, names, 11, listener::onFocusModeSelected);
    }

    public interface OnOptionSelectListener {
        void onFocusModeSelected(int position);
    }
}
