/*
 * Adapts TakePhotoButton's click callback to CameraNewActivity by forwarding every click unchanged
 * to capturePhotoClicked; the listener holds only the activity reference.
 */
package com.pridatia.ads.omoshiroilib.ui;

import com.pridatia.ads.omoshiroilib.ui.module.TakePhotoButton;

/**
 * TakePhotoButton.ClickListener
 * @see TakePhotoButton
 */
final class ShutterClickListener implements TakePhotoButton.ClickListener {
    final CameraNewActivity activity;

    ShutterClickListener(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * A tap on the shutter button takes a photo by the same path as the floating button.
     */
    @Override
    public final void onClick() {
        activity.capturePhotoClicked();
    }
}
