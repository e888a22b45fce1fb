/*
 * Toggles the color option panel in pro mode, using colorLayout's selected state as the open flag.
 * If the panel is open, a click hides it and the shared mode-name label. Otherwise the click
 * selects the layout, highlights its icon and text, shows the color list, and puts the saved
 * color's label into proModeNameText. It then closes the other option panels and schedules a
 * ColorModeTask.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// 色彩
final class ProColorClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    final SharedPreferences preferences;

    ProColorClickListener(CameraNewActivity cameraNewActivity, SharedPreferences sharedPreferences) {
        activity = cameraNewActivity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (activity.colorLayout.isSelected()) {
            activity.hideColorOptions();
            activity.proModeNameText.setVisibility(View.INVISIBLE);
        } else {
            activity.colorLayout.setSelected(true);
            activity.colorButton.setImageResource(R.drawable.ic_color_slt);
            activity.colorList.setVisibility(View.VISIBLE);
            activity.colorText.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.proModeNameText.setVisibility(View.VISIBLE);

            // This is the same key and default that ShowProModeTask reads to fill colorText, so
            // both views show the same label.
            String modeName = preferences.getString("preference_color", "none");
            // A stored "none", or no stored value, is shown with the "standard" label.
            if (modeName.equals("none")) {
                modeName = "standard";
            }
            activity.proModeNameText.setText(ColorLabels.getLabel(modeName));

            // The other five panels are closed so only the color list stays open.
            activity.hideIsoOptions();
            activity.hideSceneOptions();
            activity.hideWhiteBalanceOptions();
            activity.hideExposureOptions();
            activity.hideFocusOptions();
            // Each open schedules a new ColorModeTask instance bound to this activity.
            activity.scheduleModeTask(activity.new ColorModeTask());
        }
    }
}
