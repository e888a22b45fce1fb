/*
 * Closes the dialog passed to it when the clicked view is tapped, as the rate dialog's later
 * button.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }

    final Dialog dialog;
}
