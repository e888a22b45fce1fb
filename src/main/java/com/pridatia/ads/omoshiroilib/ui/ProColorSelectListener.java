/*
 * Handles a colour pick in the pro-mode colour list. It saves the chosen name to preferences and
 * logs an analytics event. It then updates the colour label and the mode-name text of the owning
 * CameraNewActivity, schedules a ColorModeTask, and reopens the camera.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.adapter.ColorAdapter.ColorSelectListener;
import com.pridatia.ads.omoshiroilib.util.Analytics;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

/* This is created from inside CameraNewActivity.java */
final class ProColorSelectListener implements ColorSelectListener {
    /**
     * The listener reads colorNames and updates views on this activity, so it must be built with a
     * fully set-up CameraNewActivity.
     */
    final  CameraNewActivity activity;
    final  SharedPreferences.Editor editor;

    ProColorSelectListener(CameraNewActivity act,
                           SharedPreferences.Editor ed) {
        this.activity = act;
        this.editor = ed;
    }

    @Override
    public final void onColorSelected(int i) {
        // i must be a valid index into colorNames, since the colour name is looked up by position.
        String color_value = activity.colorNames.get(i);
        editor.putString("preference_color", color_value);
        editor.apply();
        // "none" is stored as-is, but it is reported and labelled as "standard".
        if (color_value.equals("none")) {
            color_value = "standard";
        }

        Analytics.logEvent(activity, "pro_click_color_para", color_value);
        final String display_name = ColorLabels.getLabel(color_value);
        activity.colorText.setText(display_name);
        activity.proModeNameText.setVisibility(View.VISIBLE);
        activity.proModeNameText.setText(display_name);
        // ColorModeTask is an inner class of the activity, so it is created through the activity
        // instance.
        activity.scheduleModeTask(activity.new ColorModeTask());
        // The camera is reopened after the new value has been stored with apply().
        activity.cameraController.controller.reopenCamera();
    }
}
