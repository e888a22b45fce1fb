package com.pridatia.ads.omoshiroilib.ui;

final class CameraNewActivity$47 implements FloatingCameraButton.ClickListener {
    final CameraNewActivity activity;

    CameraNewActivity$47(CameraNewActivity activity) {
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
