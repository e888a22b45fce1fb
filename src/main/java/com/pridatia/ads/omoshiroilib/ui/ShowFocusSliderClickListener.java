/*
 * Click handler that only calls showFocusSlider on the held activity.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class ShowFocusSliderClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    ShowFocusSliderClickListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showFocusSlider();
    }
}
