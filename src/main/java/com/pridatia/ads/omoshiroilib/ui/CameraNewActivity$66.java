package com.pridatia.ads.omoshiroilib.ui;

final class CameraNewActivity$66 implements Runnable {
        final CameraNewActivity activity;

        CameraNewActivity$66(CameraNewActivity activity) {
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
