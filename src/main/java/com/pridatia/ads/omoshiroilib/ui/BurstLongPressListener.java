/*
 * Connects the shutter's long press to the activity's burst: the press start raises burstActive
 * and, in photo mode without HDR, hides the exposure bar and beauty panel and sends a first tick
 * to burstTickHandler. burstTick then keeps shooting every BURST_INTERVAL while burstActive stays
 * true.
 */
package com.pridatia.ads.omoshiroilib.ui;

import com.pridatia.ads.omoshiroilib.ui.module.TakePhotoButton;

/**
 * TakePhotoButton.LongPressListener
 * @see TakePhotoButton
 * @see CameraNewActivity#burstTickHandler
 */
final class BurstLongPressListener implements TakePhotoButton.LongPressListener {
    final CameraNewActivity activity;

    BurstLongPressListener(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * burstActive is set on every long press, but the burst ticks start only in photo mode
     * with HDR off.
     */
    @Override
    public final void onLongPressStart() {
        activity.burstActive = true;
        if (!activity.videoMode && !activity.hdrButton.isSelected()) {
            activity.hideExposureBar();
            activity.hideBeautyPanel();
            MyGalaxyxApplication.enabled = true;
            activity.burstTickHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onLongPressEnd() {
        // Release clears the flag whether or not the countdown started.
        activity.burstActive = false;
    }
}
