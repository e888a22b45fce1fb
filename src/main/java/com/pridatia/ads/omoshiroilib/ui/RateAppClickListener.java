/*
 * Opens the store page for the fragment's app, then dismisses the rate dialog; both objects are
 * given by the rate preference's click handler.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.view.View;

final class RateAppClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        CameraSettingsFragment.openAppStorePage(fragment.getActivity(), fragment.getActivity().getPackageName());
        dialog.dismiss();
    }

    RateAppClickListener(CameraSettingsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private final CameraSettingsFragment fragment;
    private final Dialog dialog;
}
