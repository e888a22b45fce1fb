package com.pridatia.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class CameraNewActivity$22 implements View.OnTouchListener {
    final CameraNewActivity activity;

    CameraNewActivity$22(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
