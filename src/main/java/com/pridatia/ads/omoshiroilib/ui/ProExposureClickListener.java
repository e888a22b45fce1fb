/*
 * Toggles the exposure compensation panel in pro mode, using exposureLayout's selected state as
 * the open flag. If the panel is open, a click hides it and the mode-name label. Otherwise the
 * click shows the exposure seek bar, highlights the button and text, and writes the bar's current
 * value into proModeNameText. It then closes the other panels and schedules an ExposureModeTask.
 * Unlike the list panels, this label comes from the seek bar, not from preferences.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

import com.quarerio.camerax.R;

// 曝光补偿
final class ProExposureClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    ProExposureClickListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.exposureLayout.isSelected()) {
            activity.hideExposureOptions();
            activity.proModeNameText.setVisibility(View.INVISIBLE);
        } else {
            activity.exposureLayout.setSelected(true);
            activity.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
            activity.exposureSeekBar.setVisibility(View.VISIBLE);
            activity.exposureText.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.proModeNameText.setVisibility(View.VISIBLE);

            // String.valueOf of a float always has a decimal part, so zero arrives as 0.0 rather
            // than 0.
            String modeName = String.valueOf(activity.exposureSeekBar.getProgressFloat());
            // Zero shows as "0". Other values keep their float form, e.g. -1.5.
            if (modeName.equals("0.0")) {
                modeName = "0";
            }
            activity.proModeNameText.setText(modeName);

            // The other five panels are closed so only the exposure bar stays open.
            activity.hideIsoOptions();
            activity.hideSceneOptions();
            activity.hideColorOptions();
            activity.hideWhiteBalanceOptions();
            activity.hideFocusOptions();
            this.activity.scheduleModeTask(this.activity.new ExposureModeTask());
        }
    }
}
