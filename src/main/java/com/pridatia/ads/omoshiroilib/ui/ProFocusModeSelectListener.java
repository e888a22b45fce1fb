/*
 * Handles a pick in the focus mode list. It stages the full mode name under preference_focus_mode
 * in the shared editor and applies it to the camera in all but one controller mode. It logs the
 * name without its prefix to Analytics, writes its label into focusText and proModeNameText, and
 * schedules a FocusModeTask.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.pridatia.ads.omoshiroilib.ui.adapter.FocusModeAdapter;
import com.pridatia.ads.omoshiroilib.util.Analytics;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

// 对焦模式回调
final class ProFocusModeSelectListener implements FocusModeAdapter.OnOptionSelectListener {
    final CameraNewActivity activity;
    final SharedPreferences.Editor editor;

    ProFocusModeSelectListener(CameraNewActivity cameraNewActivity, SharedPreferences.Editor editor) {
        activity = cameraNewActivity;
        this.editor = editor;
    }

    @Override
    public final void onFocusModeSelected(int position) {
        // Every name in focusNames must be at least 11 characters long, or the prefix strip below
        // throws.
        String currentFocusMode = activity.focusNames.get(position);

        editor.putString("preference_focus_mode", currentFocusMode);
        // When mode is 2 the choice is saved but not pushed to the camera.
        if (activity.cameraController.mode != 2) {
            activity.cameraController.applyFocusMode(currentFocusMode, false, true);
        }

        // 去掉 "focus_mode_" 前缀
        String currentFocusModeTemp = currentFocusMode.substring(11, currentFocusMode.length());
        Analytics.logEvent(activity, "pro_click_focus_para", currentFocusModeTemp);

        String labelName = ColorLabels.getLabel(currentFocusModeTemp);
        activity.focusText.setText(labelName);
        activity.proModeNameText.setText(labelName);

        activity.scheduleModeTask(activity.new FocusModeTask());

        // The putString above stays only staged in the editor until this apply(), which runs after
        // the camera and UI updates.
        editor.apply();
    }
}
