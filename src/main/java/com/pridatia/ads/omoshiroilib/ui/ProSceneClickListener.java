/*
 * Toggles the scene panel in pro mode, with sceneLayout's selected state deciding the branch. An
 * open panel is closed and the mode-name label is hidden. Otherwise the layout is selected, its
 * icon and text are highlighted, the scene list is shown, and the saved scene's label goes into
 * proModeNameText. The other panels are then hidden and a SceneModeTask is scheduled.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// 场景
final class ProSceneClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    final SharedPreferences preferences;

    ProSceneClickListener(CameraNewActivity cameraNewActivity, SharedPreferences sharedPreferences) {
        activity = cameraNewActivity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (activity.sceneLayout.isSelected()) {
            activity.hideSceneOptions();
            activity.proModeNameText.setVisibility(View.INVISIBLE);
        } else {
            activity.sceneLayout.setSelected(true);
            activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
            activity.sceneList.setVisibility(View.VISIBLE);
            activity.sceneText.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.proModeNameText.setVisibility(View.VISIBLE);

            // With no saved scene the label shows "auto".
            String modeName = preferences.getString("preference_scene", "auto");
            activity.proModeNameText.setText(ColorLabels.getLabel(modeName));

            // The other five panels are closed so only the scene list stays open.
            activity.hideIsoOptions();
            activity.hideColorOptions();
            activity.hideWhiteBalanceOptions();
            activity.hideExposureOptions();
            activity.hideFocusOptions();
            activity.scheduleModeTask(activity.new SceneModeTask());
        }
    }
}
