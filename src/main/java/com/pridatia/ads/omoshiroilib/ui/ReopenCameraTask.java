/*
 * Runnable that reopens the camera through cameraController.controller. SafeReopenCameraTask does
 * the same but first checks cameraController for null.
 */
package com.pridatia.ads.omoshiroilib.ui;

final class ReopenCameraTask implements Runnable {
        final CameraNewActivity activity;

        ReopenCameraTask(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Reopens the camera; cameraController must be non-null here.
         */
        @Override
        public final void run() {
            activity.cameraController.controller.reopenCamera();
        }
    }
