package com.pridatia.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

final class CameraNewActivity$21 implements View.OnTouchListener {
    final CameraNewActivity activity;

    CameraNewActivity$21(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
