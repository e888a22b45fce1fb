/*
 * Sends clicks on the floating camera button to the activity's photo capture, so both buttons
 * share one entry point.
 */
package com.pridatia.ads.omoshiroilib.ui;

final class FloatingShutterClickListener implements FloatingCameraButton.ClickListener {
    final CameraNewActivity activity;

    FloatingShutterClickListener(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * Same capture path as the shutter button's click.
     */
    @Override
    public final void onClick() {
        activity.capturePhotoClicked();
    }
}
