/*
 * Returns true for every touch on the beauty panel, so touches on it never fall through to the
 * preview's focus and panel-closing handlers.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class BeautyPanelConsumeTouchListener implements View.OnTouchListener {
    final CameraNewActivity activity;

    BeautyPanelConsumeTouchListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
