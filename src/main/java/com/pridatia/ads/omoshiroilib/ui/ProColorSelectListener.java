package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.adapter.ColorAdapter.ColorSelectListener;
import com.pridatia.ads.omoshiroilib.util.Analytics;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

/* This is created from inside CameraNewActivity.java */
final class ProColorSelectListener implements ColorSelectListener {
    final  CameraNewActivity activity;
    final  SharedPreferences.Editor editor;

    ProColorSelectListener(CameraNewActivity activity,
                           SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onColorSelected(int i) {
        String colorName = activity.colorNames.get(i);
        editor.putString("preference_color", colorName);
        editor.apply();
        if (colorName.equals("none")) {
            colorName = "standard";
        }

        Analytics.logEvent(activity, "pro_click_color_para", colorName);
        final String displayName = ColorLabels.getLabel(colorName);
        activity.colorText.setText(displayName);
        activity.proModeNameText.setVisibility(View.VISIBLE);
        activity.proModeNameText.setText(displayName);
        activity.scheduleModeTask(activity.new ColorModeTask());
        activity.cameraController.controller.reopenCamera();
    }
}
