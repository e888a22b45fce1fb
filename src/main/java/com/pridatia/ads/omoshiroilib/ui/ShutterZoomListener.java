/*
 * Turns scrolling on TakePhotoButton into camera zoom: each scroll distance goes straight to the
 * controller's adjustZoom while the recording indicator and video switch are hidden, and
 * onScrollEnd shows them again unless the effect panel is open, so if no onScrollEnd follows a
 * scroll both views stay hidden.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.module.TakePhotoButton;

/**
 * TakePhotoButton.ScrollListener
 * @see TakePhotoButton
 */
final class ShutterZoomListener implements TakePhotoButton.ScrollListener {
    final CameraNewActivity activity;

    ShutterZoomListener(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * A scroll on the shutter button is passed to the camera controller and hides the recording
     * indicator and mode switch.
     */
    @Override
    public final void onScroll(float distance) {
        // The distance is passed as given, with no scaling or clamping here.
        activity.cameraController.controller.adjustZoom(distance);
        activity.recordingIndicator.setVisibility(View.INVISIBLE);
        activity.switchVideoButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onScrollEnd() {
        // They come back only when the effect panel is closed.
        if (!activity.effectPanelOpen) {
            activity.recordingIndicator.setVisibility(View.VISIBLE);
            activity.switchVideoButton.setVisibility(View.VISIBLE);
        }
    }
}
