package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class CameraNewActivity$32 implements View.OnClickListener {
    final CameraNewActivity activity;

    CameraNewActivity$32(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideFocusSlider();
    }
}
