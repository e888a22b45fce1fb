package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class CameraNewActivity$30 implements View.OnClickListener {
    final CameraNewActivity activity;

    CameraNewActivity$30(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showFocusSlider();
    }
}
