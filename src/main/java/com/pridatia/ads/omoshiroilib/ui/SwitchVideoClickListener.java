/*
 * Toggles the activity between photo and video mode on each click. It first resets the flash to
 * off in the controller and in the button icon. It then swaps the shutter, floating and switch
 * icons and sets which of the flash and HDR buttons show. Finally it reopens the camera through
 * the controller so the new mode takes effect. A PostFloatingButtonUpdateTask that receives this
 * listener is queued on glRootView afterwards.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.camera.CameraController;

    /**
     * Switches between photo and video mode
     */
    final class SwitchVideoClickListener implements View.OnClickListener {
        final CameraNewActivity activity;

        SwitchVideoClickListener(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Each click switches between photo and video mode (videoMode) and reopens
         * the camera.
         */
        @Override
        public final void onClick(View v) {
            // The controller is read once and used for both the flash call and the final
            // reopenCamera, so both act on the same instance.
            final CameraController camera_controller = activity.cameraController.controller;
            // The flash always returns to off on a mode switch. A failure to set it is logged and
            // the switch goes on.
            activity.flashMode = "flash_off";

            try {
                camera_controller.setFlashMode(activity.flashMode);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // The icon follows the chosen mode, not the controller's result, because it is set
            // whether or not setFlashMode threw.
            activity.flashButton.setImageResource(R.drawable.ic_flash_off);
            if (activity.videoMode) {
                // A recording in progress is stopped before leaving video mode.
                if (activity.recording) {
                    activity.glRender.stopRecording();
                }

                // initLocation is called only on the way back to photo mode, before videoMode is
                // cleared.
                activity.initLocation();

                activity.videoMode = false;
                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                activity.floatingCameraButton.setImageResource(R.drawable.ic_take_photo);
                activity.switchVideoButton.setImageResource(R.drawable.ic_switch_video);
                // The front camera has no flash button in photo mode.
                if (activity.glRender.selfieMode) {
                    activity.flashButton.setVisibility(View.INVISIBLE);
                } else {
                    activity.flashButton.setVisibility(View.VISIBLE);
                }
                // HDR is made visible only when supportsFlashLed is true; otherwise it stays as
                // video mode left it, which is hidden.
                if (activity.supportsFlashLed()) {
                    activity.hdrButton.setVisibility(View.VISIBLE);

                }
            } else {
                // Stickers and a running timer are cleared on entering video mode.
                if (activity.hasStickers()) {
                    activity.stickerView.clearStickers();
                }

                if (activity.isTimerCounting()) {
                    activity.cancelTimer();
                }

                activity.videoMode = true;
                activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                activity.floatingCameraButton.setImageResource(R.drawable.ic_record);
                activity.switchVideoButton.setImageResource(R.drawable.ic_switch_picture);
                // In video mode the flash button stays shown only when torch is supported, and HDR
                // is hidden.
                if (!activity.cameraController.supportsFlashMode("flash_torch")) {
                    // With torch support this line is skipped, so the button keeps the visibility
                    // photo mode gave it, e.g. hidden for the front camera.
                    activity.flashButton.setVisibility(View.INVISIBLE);
                }
                activity.hdrButton.setVisibility(View.INVISIBLE);
            }
            // The reopen runs only after every activity field and button for the new mode has been
            // updated.
            camera_controller.reopenCamera();
            // The refresh is queued on glRootView and then posted back to the UI thread, since
            // views may only be changed there.
            activity.glRootView.queueEvent(new PostFloatingButtonUpdateTask(this));
        }
    }
