/*
 * Handles the HDR button: when HDR is available, it switches the button's selected state and icon.
 * The first time HDR is switched on, it also shows a dialog that explains HDR, and that dialog's
 * only button closes it. Only the button state and preferences change here, and no camera call is
 * made.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quarerio.camerax.R;

/**
 * Toggles HDR; explains it in a dialog on first use
 */
final class HdrClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    HdrClickListener(CameraNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when HDR is unavailable.
        if (activity.hdrAvailable) {
            // Switching HDR off needs no dialog and does not change the preference.
            if (activity.hdrButton.isSelected()) {
                activity.hdrButton.setImageResource(R.drawable.ic_hdr_off);
                activity.hdrButton.setSelected(false);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                // The flag defaults to true, so the dialog shows until the flag is written false.
                boolean useHdr = sp.getBoolean("preference_first_use_hdr", true);
                if (useHdr) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.hdr_dialog_title));
                    builder.setMessage(activity.getResources().getString(R.string.hdr_dialog_message));
                    // The dialog cannot be cancelled, so it closes only through its positive
                    // button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getResources().getString(R.string.hdr_dialog_positive), new HdrDialogDismissListener(this));
                    builder.create().show();

                    // The flag is cleared as soon as the dialog is shown, so it appears only on
                    // the first switch to HDR.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("preference_first_use_hdr", false);
                    // apply saves the preference in the background, so the click is not held up by
                    // the write.
                    editor.apply();
                }
                // HDR is switched on whether or not the dialog was shown.
                activity.hdrButton.setImageResource(R.drawable.ic_hdr_on);
                activity.hdrButton.setSelected(true);
            }
        }
    }
}
