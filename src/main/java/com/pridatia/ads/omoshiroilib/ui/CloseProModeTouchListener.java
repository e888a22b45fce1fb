/*
 * On any touch, hides the popup if it is shown, then closes the pro mode layout, and returns false
 * so the touch stays unconsumed for the view's own handling.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class CloseProModeTouchListener implements View.OnTouchListener {
    final CameraNewActivity activity;

    CloseProModeTouchListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.isPopupShown()) {
            activity.hidePopup();
        }
        activity.closeProModeLayout();
        return false;
    }
}
