/*
 * Click handler for the pro mode button. When the button is selected it asks the activity to close
 * the pro mode layout; otherwise it asks it to show pro mode.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class ProModeClickListener implements View.OnClickListener {
        final CameraNewActivity activity;

        ProModeClickListener(CameraNewActivity activity) {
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
