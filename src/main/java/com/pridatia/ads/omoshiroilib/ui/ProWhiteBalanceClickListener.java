/*
 * Toggles the white balance panel in pro mode, with whiteBalanceLayout's selected state deciding
 * the branch. An open panel is closed and the mode-name label is hidden. Otherwise the layout is
 * selected, its icon and text are highlighted, the white balance list is shown, and the saved
 * value's label goes into proModeNameText. The other option panels are then hidden and a
 * WhiteBalanceModeTask is scheduled.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// 白平衡
final class ProWhiteBalanceClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    final SharedPreferences preferences;

    ProWhiteBalanceClickListener(CameraNewActivity cameraNewActivity, SharedPreferences sharedPreferences) {
        activity = cameraNewActivity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (activity.whiteBalanceLayout.isSelected()) {
            activity.hideWhiteBalanceOptions();
            activity.proModeNameText.setVisibility(View.INVISIBLE);
        } else {
            activity.whiteBalanceLayout.setSelected(true);
            activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
            activity.whiteBalanceList.setVisibility(View.VISIBLE);
            activity.whiteBalanceText.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.proModeNameText.setVisibility(View.VISIBLE);

            // With no saved white balance the label shows "auto".
            String modeName = preferences.getString("preference_white_balance", "auto");
            activity.proModeNameText.setText(ColorLabels.getLabel(modeName));

            // The other five panels are closed so only the white balance list stays open.
            activity.hideIsoOptions();
            activity.hideSceneOptions();
            activity.hideColorOptions();
            activity.hideExposureOptions();
            activity.hideFocusOptions();
            activity.scheduleModeTask(activity.new WhiteBalanceModeTask());
        }
    }
}
