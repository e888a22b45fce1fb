/*
 * Handles a pick in the ISO list. The ISO name is saved, logged to Analytics, and shown as a label
 * in both isoText and proModeNameText. An IsoModeTask is then scheduled and the camera is reopened
 * through cameraController.controller.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.pridatia.ads.omoshiroilib.ui.adapter.IsoAdapter;
import com.pridatia.ads.omoshiroilib.util.Analytics;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// ISO选择回调
final class ProIsoSelectListener implements IsoAdapter.OnValueSelectListener {
    final CameraNewActivity activity;
    final SharedPreferences.Editor editor;

    ProIsoSelectListener(CameraNewActivity cameraNewActivity, SharedPreferences.Editor editor) {
        activity = cameraNewActivity;
        this.editor = editor;
    }

    @Override
    public final void onIsoSelected(int position) {
        // ShowProModeTask fills isoNames with the camera's ISO modes unfiltered, so position maps
        // straight onto one of those modes.
        String iso = activity.isoNames.get(position);

        // The choice is saved with apply() before the task is scheduled and the camera is
        // reopened.
        editor.putString("preference_iso", iso);
        editor.apply();

        Analytics.logEvent(activity, "pro_click_iso_para", iso);

        String labelName = ColorLabels.getLabel(iso);
        // Both text views show the same label, so the pro mode name matches the ISO button.
        activity.isoText.setText(labelName);
        activity.proModeNameText.setText(labelName);

        activity.scheduleModeTask(activity.new IsoModeTask());
        activity.cameraController.controller.reopenCamera();
    }
}
