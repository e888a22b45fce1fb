/*
 * Tap handler for the camera preview that closes whichever overlays are open (filter panel, popup,
 * pro mode panel, bottom menu) and then may show a one-time hint.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    PreviewClickListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.filterActive) {
            activity.hideFilterPanel();
        }
        if (activity.isPopupShown()) {
            activity.hidePopup();
        }
        // closeProModeLayout is called on every tap, while the other three panels are checked for
        // being open first.
        activity.closeProModeLayout();
        if (activity.isMenuShown()) {
            activity.hideBottomMenu();
        }
        // Hint 10001 shows only for the rear camera with the preview ready and no face effect.
        // Clearing previewReady stops it repeating until previewReady is set again.
        if (!activity.glRender.selfieMode && activity.previewReady && !activity.faceEffectActive) {
            activity.showHint(10001);
            activity.previewReady = false;
        }
    }
}
