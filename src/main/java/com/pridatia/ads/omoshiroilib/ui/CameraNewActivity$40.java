package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

/**
 * Closes the pro mode panel whatever its current state.
 */
final class CameraNewActivity$40 implements View.OnClickListener {
        final CameraNewActivity activity;

        CameraNewActivity$40(CameraNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.closeProModeLayout();
        }
    }
