/*
 * Handles the flash button by reading the activity's current flashMode and choosing the next mode.
 * It then applies that mode to the camera controller and updates the button icon and the stored
 * mode together. In video mode it switches between off and torch. In photo mode it steps through a
 * fixed list of three modes, and a click does nothing when the next mode is unsupported.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

/**
     * Cycles through the flash modes; in video mode toggles the torch
     */
    final class FlashClickListener implements View.OnClickListener {
        final CameraNewActivity activity;

        FlashClickListener(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * In video mode only off and torch alternate. Otherwise the flash cycles off, auto, on,
         * then back to off.
         */
        @Override
        public final void onClick(View v) {
            // The inner controller receives the new mode, while supportsFlashMode is asked of the
            // outer cameraController.
            final CameraController camera_controller = activity.cameraController.controller;

            if (activity.videoMode) {
                // Any mode other than flash_off, including a mode left over from photo mode such
                // as flash_auto, switches to off here.
                if (activity.flashMode.equals("flash_off")) {
                    activity.flashMode = "flash_torch";
                    camera_controller.setFlashMode("flash_torch");
                    activity.flashButton.setImageResource(R.drawable.ic_flash_on);
                } else {
                    activity.flashMode = "flash_off";
                    camera_controller.setFlashMode("flash_off");
                    activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                }
            } else {
                List<String> modes = new ArrayList<>();
                modes.add("flash_off");
                modes.add("flash_auto");
                modes.add("flash_on");
                // An unknown current mode gives -1, so the cycle restarts at "flash_off".
                int index = modes.indexOf(activity.flashMode);
                // Wraps around after the last entry: flash_on at index 2 goes back to flash_off at
                // index 0, and flash_off at 0 moves to flash_auto at 1.
                if (index == modes.size() - 1) {
                    index = 0;
                } else {
                    index++;
                }
                String next_mode = modes.get(index);
                // An unsupported next mode is not skipped. The flash stays as it is and the click
                // does nothing.
                if (activity.cameraController.supportsFlashMode(next_mode)) {
                    String event = "main_click_" + next_mode;
                    camera_controller.setFlashMode(next_mode);
                    // flashIcons must hold an icon for every mode in the cycle.
                    activity.flashButton.setImageResource(CameraNewActivity.flashIcons.get(next_mode));
                    activity.flashMode = next_mode;
                }
            }
        }
    }
