/*
 * Runnable that hides the preview mask and makes the shutter, gallery and video switch buttons and
 * the top and bottom bars visible. Each view is null-checked on its own, so the task can run
 * before every view is bound and still show the ones that exist.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class ShowCameraControlsTask implements Runnable {
    final CameraNewActivity activity;

    ShowCameraControlsTask(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void run() {
        if (activity.previewMask != null) {
            activity.previewMask.hide();
        }
        if (activity.takePhotoButton != null) {
            activity.takePhotoButton.setVisibility(View.VISIBLE);
        }
        if (activity.galleryButton != null) {
            activity.galleryButton.setVisibility(View.VISIBLE);
        }
        if (activity.switchVideoButton != null) {
            activity.switchVideoButton.setVisibility(View.VISIBLE);
        }
        if (activity.bottomBar != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        if (activity.topBar != null) {
            activity.topBar.setVisibility(View.VISIBLE);
        }
    }
}
