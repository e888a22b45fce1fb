/*
 * Dismisses the dialog that reported the click, whichever button was pressed, and leaves HDR as
 * the click listener has already set it.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.DialogInterface;

/**
 * Positive button of the first-use HDR dialog; it only closes the dialog.
 */
final class HdrDialogDismissListener implements DialogInterface.OnClickListener {
        final HdrClickListener listener;

        HdrDialogDismissListener(HdrClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
