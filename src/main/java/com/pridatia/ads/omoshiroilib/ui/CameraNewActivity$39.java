package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class CameraNewActivity$39 implements View.OnClickListener {
        final CameraNewActivity activity;

        CameraNewActivity$39(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * The pro mode button's selected state tells whether the panel is open, so a click toggles
         * the panel.
         */
        @Override
        public final void onClick(View v) {
            if (activity.proModeButton.isSelected()) {
                activity.closeProModeLayout();
            } else {
                activity.newShowProMode();
            }
        }
    }
