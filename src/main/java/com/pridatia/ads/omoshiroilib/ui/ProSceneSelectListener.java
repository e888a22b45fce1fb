/*
 * Handles a pick in the scene list. The raw mode name is saved under preference_scene and logged.
 * Its label is shown in sceneText and proModeNameText, a SceneModeTask is scheduled, and the
 * camera is reopened. sceneNames holds only modes that sceneAdapter has options for, so every
 * position maps to a mode the picker can show.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.pridatia.ads.omoshiroilib.ui.adapter.SceneAdapter;
import com.pridatia.ads.omoshiroilib.util.Analytics;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

final class ProSceneSelectListener implements SceneAdapter.OnItemClickListener {
        final CameraNewActivity activity;
        final SharedPreferences.Editor editor;

        ProSceneSelectListener(CameraNewActivity activity, SharedPreferences.Editor editor) {
            this.activity = activity;
            this.editor = editor;
        }

        /**
         * position indexes sceneNames, the filtered list shown in the scene picker.
         */
        @Override
        public final void onSceneSelected(int position) {
            String selectSceneModeName = activity.sceneNames.get(position);
            // The choice is saved before the camera reopens.
            editor.putString("preference_scene", selectSceneModeName);
            editor.apply();
            // Analytics logs the raw mode name, while the views show its label.
            Analytics.logEvent(activity, "pro_click_scn_para", selectSceneModeName);
            // The variable is reused for the label, so the raw name is gone after this line.
            selectSceneModeName = ColorLabels.getLabel(selectSceneModeName);
            activity.sceneText.setText(selectSceneModeName);
            // Both the scene text and the pro mode title show the new label.
            activity.proModeNameText.setText(selectSceneModeName);
            activity.scheduleModeTask(activity.new SceneModeTask());
            activity.cameraController.controller.reopenCamera();
        }
    }
