/*
 * Turns an exposure seek bar's progress into the camera's exposure compensation and applies it to
 * the controller, reporting a failed change to the user through the activity.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.widget.SeekBar;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.debug.state.DebugState;

final class ExposureCompensationChangeListener implements SeekBar.OnSeekBarChangeListener {
        final CameraNewActivity activity;
        final CameraController controller;
        /**
         * Supplies minExposureCompensation, the base that each progress offset is added to.
         */
        final CameraController.CameraSettings settings;

        ExposureCompensationChangeListener(CameraNewActivity activity, CameraController controller,
                CameraController.CameraSettings settings) {
            this.activity = activity;
            this.controller = controller;
            this.settings = settings;
        }

        /**
         * progress is an offset from the minimum. With a minimum of -12, progress 0 gives -12 and
         * progress 12 gives 0.
         */
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Locks the controller so compensation is set only while previewing. Otherwise the
            // change is dropped.
            synchronized (controller) {
                // previewing is read while holding the controller's lock, so the check and the set
                // run as one step for any other code that synchronizes on the same controller.
                if (controller.previewing) {
                    try {
                        controller.setExposureCompensation(settings.minExposureCompensation + progress);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        activity.showMessage(DebugState.AC_CAMERA_PREVIEW, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                    }
                }
            }
        }

        /**
         * Start and stop of tracking need no handling, because every progress change is applied as
         * it happens.
         */
        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {}
    }
