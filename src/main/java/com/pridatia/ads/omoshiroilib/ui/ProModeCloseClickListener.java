/*
 * Click handler that only calls closeProModeLayout on the held activity, whichever view it is
 * attached to.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

/**
 * Closes the pro mode panel whatever its current state.
 */
final class ProModeCloseClickListener implements View.OnClickListener {
        final CameraNewActivity activity;

        ProModeCloseClickListener(CameraNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.closeProModeLayout();
        }
    }
