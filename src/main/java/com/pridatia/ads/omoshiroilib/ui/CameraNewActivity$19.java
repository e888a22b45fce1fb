package com.pridatia.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class CameraNewActivity$19 implements View.OnTouchListener {
    final CameraNewActivity activity;

    CameraNewActivity$19(CameraNewActivity cameraNewActivity) {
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
