/*
 * Hides the activity's focus slider on any click of the view it is attached to.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class HideFocusSliderClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    HideFocusSliderClickListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideFocusSlider();
    }
}
