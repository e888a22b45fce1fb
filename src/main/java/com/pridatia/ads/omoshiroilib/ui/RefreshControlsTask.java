/*
 * Refreshes the camera controls on the UI thread. It always hides the bottom menu and updates the
 * floating button through resetModeButtons. When the pro mode button is selected, it also rebuilds
 * the exposure bar, updates the pro mode buttons, and sets the focus row's visibility from the
 * camera facing.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class RefreshControlsTask implements Runnable {
        final CameraNewActivity activity;

        RefreshControlsTask(CameraNewActivity activity) {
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

                    // This update runs whether or not pro mode is open.
                    activity.resetModeButtons.updateFloatingButton();
                    // Exposure bar, pro buttons and focus row are refreshed only while pro mode is
                    // open. Focus is hidden for the front camera.
                    if (activity.proModeButton.isSelected()) {
                        activity.setupExposureBar();
                        activity.updateProModeButtons();
                        if (activity.glRender.selfieMode) {
                            activity.focusLayout.setVisibility(View.GONE);
                        } else {
                            activity.focusLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
