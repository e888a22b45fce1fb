/*
 * Toggles the focus mode panel in pro mode, using focusLayout's selected state as the open flag.
 * If the panel is open, a click hides it and the mode-name label. Otherwise the click selects the
 * layout, highlights its icon and text, shows the focus list, and shows the label of the saved
 * focus mode with its prefix removed. It then closes the other panels and schedules a
 * FocusModeTask. Stored values carry the focus_mode_ prefix because ProFocusModeSelectListener
 * saves full names from focusNames.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// 对焦模式
final class ProFocusModeClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    final SharedPreferences preferences;

    ProFocusModeClickListener(CameraNewActivity cameraNewActivity, SharedPreferences sharedPreferences) {
        activity = cameraNewActivity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (activity.focusLayout.isSelected()) {
            activity.hideFocusOptions();
            activity.proModeNameText.setVisibility(View.INVISIBLE);
        } else {
            activity.focusLayout.setSelected(true);
            activity.focusButton.setImageResource(R.drawable.ic_focus_slt);
            activity.focusList.setVisibility(View.VISIBLE);
            activity.focusText.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.proModeNameText.setVisibility(View.VISIBLE);

            // The default "focus_mode_auto" becomes "auto" once the first 11 characters are cut. A
            // stored value shorter than that throws.
            String modetitle = preferences.getString("preference_focus_mode", "focus_mode_auto");
            // substring(11, length()) keeps everything after the prefix, the same as
            // substring(11).
            modetitle = modetitle.substring(11, modetitle.length());
            activity.proModeNameText.setText(ColorLabels.getLabel(modetitle));

            // The other five panels are closed so only the focus list stays open.
            activity.hideIsoOptions();
            activity.hideSceneOptions();
            activity.hideColorOptions();
            activity.hideWhiteBalanceOptions();
            activity.hideExposureOptions();
            activity.scheduleModeTask(activity.new FocusModeTask());
        }
    }
}
