/*
 * Switches the LED button's selected state and icon and sets the camera's exposure compensation to
 * match. Switching off sets compensation to zero, and switching on raises it according to the
 * camera's reported maximum.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;
import android.widget.Toast;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.camera.CameraController;

final class LedClickListener implements View.OnClickListener {
        final CameraNewActivity activity;

        LedClickListener(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Toggles the LED button. Off resets exposure compensation to zero; on sets it to half the
         * maximum, rounded up.
         */
        @Override
        public final void onClick(View v) {
            final CameraController camera_controller = activity.cameraController.controller;
            // The settings are read before the branch, but only the switch-on path uses them, to
            // get the maximum.
            final CameraController.CameraSettings settings = camera_controller.getCameraSettings();
            if (activity.ledButton.isSelected()) {
                camera_controller.setExposureCompensation(0);
                activity.ledButton.setSelected(false);
                activity.ledButton.setImageResource(R.drawable.ic_led_off);
            } else {
                if (settings != null) {
                    // For example, a maximum of 12 gives 6 and a maximum of 3 gives 2.
                    camera_controller.setExposureCompensation((int) Math.ceil(settings.maxExposureCompensation / 2.0));
                } else {
                    // Without settings the exposure stays as it was, but the button below is still
                    // switched on.
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                }
                activity.ledButton.setSelected(true);
                activity.ledButton.setImageResource(R.drawable.ic_led_on);
            }
        }
    }
