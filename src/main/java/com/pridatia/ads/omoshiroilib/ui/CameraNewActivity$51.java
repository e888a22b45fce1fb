package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class CameraNewActivity$51 implements Runnable {
        final CameraNewActivity activity;

        CameraNewActivity$51(CameraNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // The UI work is posted to the UI thread, since this runnable may run on another
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.hideBottomMenu();

                    activity.resetModeButtons.updateFloatingButton();
                    // Exposure bar, pro buttons and focus row are refreshed only while pro mode is
                    // open. Focus is hidden for the front camera.
                    if (activity.proModeButton.isSelected()) {
                        activity.setupExposureBar();
                        activity.updateProModeButtons();
                        if (activity.glRender.selfieMode) {
                            activity.focusLayout.setVisibility(View.GONE /* 8 */);
                        } else {
                            activity.focusLayout.setVisibility(View.VISIBLE /* 0 */);
                        }
                    }
                }
            });
        }
    }
