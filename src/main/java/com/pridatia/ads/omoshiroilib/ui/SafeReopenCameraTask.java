/*
 * Runnable that reopens the camera through cameraController.controller, but only when the
 * activity's cameraController is set. This lets it be run at times when no controller exists.
 */
package com.pridatia.ads.omoshiroilib.ui;

final class SafeReopenCameraTask implements Runnable {
        final CameraNewActivity activity;

        SafeReopenCameraTask(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Reopens the camera. Does nothing if cameraController is null.
         */
        @Override
        public final void run() {
            if (activity.cameraController != null) {
                activity.cameraController.controller.reopenCamera();
            }
        }
    }
