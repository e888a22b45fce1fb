/*
 * Rolls the view from flat to edge-on over 300 ms, then calls its Callback's hideView.
 */
package com.pridatia.ads.omoshiroilib.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A cover that turns a quarter round about its X axis, e.g. over the preview while the camera
 * side changes, then asks its callback to hide it.
 */
public class Roll3DView extends View {
    public Callback callback;

    public Roll3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void roll() {
        setVisibility(VISIBLE);
        // Resetting to 0 makes every roll start from flat; otherwise a second roll would start at
        // 90 degrees and end at once.
        setRotationX(0);
        animate().rotationX(90).setDuration(300).withEndAction(() -> {
            // callback is read when the animation ends; with none set, the view stays VISIBLE,
            // turned edge-on.
            if (callback != null) {
                callback.hideView();
            }
        }).start();
    }

    public interface Callback {
        void hideView();
    }
}
