/*
 * Click handler that clears the filter and the sticker on the activity and hides removeEffectText
 * between the two resets.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

/**
     * Removes the applied effect
     */
    final class RemoveEffectClickListener implements View.OnClickListener {
        final CameraNewActivity activity;

        RemoveEffectClickListener(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Clears the filter, hides this text, then clears the sticker.
         */
        @Override
        public final void onClick(View v) {
            activity.resetFilter();
            // INVISIBLE keeps the text's layout space, so nearby views do not shift.
            activity.removeEffectText.setVisibility(View.INVISIBLE);
            activity.resetSticker();
        }
    }
