/*
 * Toggles the ISO panel in pro mode, with isoLayout's selected state deciding the branch. An open
 * panel is closed and the shared mode-name label is hidden. A closed panel is opened: the layout
 * is selected, its icon and text are highlighted, and the ISO list is shown. The saved ISO's label
 * goes into proModeNameText, the other option panels are hidden, and an IsoModeTask is scheduled.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// ISO
final class ProIsoClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    final SharedPreferences preferences;

    ProIsoClickListener(CameraNewActivity cameraNewActivity, SharedPreferences sharedPreferences) {
        activity = cameraNewActivity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isoLayout.isSelected()) {
            activity.hideIsoOptions();
            activity.proModeNameText.setVisibility(View.INVISIBLE);
        } else {
            activity.isoLayout.setSelected(true);
            activity.isoButton.setImageResource(R.drawable.ic_iso_slt);
            activity.isoList.setVisibility(View.VISIBLE);
            activity.isoText.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.proModeNameText.setVisibility(View.VISIBLE);

            // With no saved ISO the label shows "auto".
            String modeName = preferences.getString("preference_iso", "auto");
            activity.proModeNameText.setText(ColorLabels.getLabel(modeName));

            // The other five panels are closed so only the ISO list stays open.
            activity.hideSceneOptions();
            activity.hideColorOptions();
            activity.hideWhiteBalanceOptions();
            activity.hideExposureOptions();
            activity.hideFocusOptions();
            this.activity.scheduleModeTask(this.activity.new IsoModeTask());
        }
    }
}
