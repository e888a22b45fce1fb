package com.pridatia.ads.omoshiroilib.ui;

import android.content.DialogInterface;

/**
 * Positive button of the first-use HDR dialog; it only closes the dialog.
 */
final class CameraNewActivity$38$1 implements android.content.DialogInterface.OnClickListener {
        final CameraNewActivity$38 outer;

        CameraNewActivity$38$1(CameraNewActivity$38 outer) {
            this.outer = outer;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
