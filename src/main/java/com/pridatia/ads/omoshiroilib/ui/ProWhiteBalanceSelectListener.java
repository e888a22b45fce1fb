/*
 * Handles a pick in the white balance list. The raw mode name is saved under
 * preference_white_balance and logged to Analytics. Its label is written into whiteBalanceText and
 * proModeNameText, a WhiteBalanceModeTask is scheduled, and the camera is reopened through
 * cameraController.controller. whiteBalanceNames holds only modes that whiteBalanceAdapter has
 * options for, so a picked position always names one of them.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;

import com.pridatia.ads.omoshiroilib.ui.adapter.WhiteBalanceAdapter;
import com.pridatia.ads.omoshiroilib.util.Analytics;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

/**
     * Applies the chosen white balance
     */
    final class ProWhiteBalanceSelectListener implements WhiteBalanceAdapter.OnItemClickListener {
        final CameraNewActivity activity;
        final SharedPreferences.Editor editor;

        ProWhiteBalanceSelectListener(CameraNewActivity activity, SharedPreferences.Editor editor) {
            this.activity = activity;
            this.editor = editor;
        }

        /**
         * position indexes whiteBalanceNames, the filtered list shown in the white balance picker.
         */
        @Override
        public final void onWhiteBalanceSelected(int position) {
            String selectWhiteBalance = activity.whiteBalanceNames.get(position);
            // The choice is saved before the camera reopens.
            editor.putString("preference_white_balance", selectWhiteBalance);
            editor.apply();
            // Analytics logs the raw mode name, while the views show its label.
            Analytics.logEvent(activity, "pro_click_wb_para", selectWhiteBalance);
            // The variable is reused for the label, so any use of the raw name must come before
            // this line.
            selectWhiteBalance = ColorLabels.getLabel(selectWhiteBalance);
            activity.whiteBalanceText.setText(selectWhiteBalance);
            // Both the white balance text and the pro mode title show the new label.
            activity.proModeNameText.setText(selectWhiteBalance);
            activity.scheduleModeTask(activity.new WhiteBalanceModeTask());
            activity.cameraController.controller.reopenCamera();
        }
    }
