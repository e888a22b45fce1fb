/*
 * Opens the pro mode panel and prepares it from saved preferences and the camera's supported
 * modes. run() first shows the panel and hides the beauty, filter, sticker and face buttons, then
 * writes the saved scene, white balance, color, ISO and focus labels into their text views. Next
 * it fills isoNames, sceneNames, whiteBalanceNames, colorNames and focusNames from
 * cameraController, each only while empty, and refreshes each adapter. A null mode list hides its
 * row. Finally it resets beauty level, stickers and filter and sets previewReady, which
 * PreviewClickListener reads before showing its hint.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.util.ColorLabels;

import java.util.Iterator;
import java.util.List;

/**
     * Shows the pro mode panel and fills its option lists
     */
    final class ShowProModeTask implements Runnable {
        final CameraNewActivity activity;

        ShowProModeTask(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the pro mode panel and hides beauty, filter, sticker and face buttons. Each option
         * list is filled only once.
         */
        @Override
        public final void run() {
            // These keys are the same ones the pro mode click and select listeners read and write.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            RelativeLayout hide_layout = (RelativeLayout) activity.findViewById(R.id.pro_mode);
            activity.proModeButton.setImageResource(R.drawable.ic_pro_on);
            hide_layout.setVisibility(View.VISIBLE);
            activity.proModeLayout.setVisibility(View.VISIBLE);
            // ProModeClickListener and RefreshControlsTask test this selected state to tell
            // whether the panel is open.
            activity.proModeButton.setSelected(true);

            activity.beautyButton.setVisibility(View.INVISIBLE);
            activity.filterButton.setVisibility(View.INVISIBLE);
            activity.stickerButton.setVisibility(View.INVISIBLE);
            activity.faceButton.setVisibility(View.INVISIBLE);

            if (activity.glRender.selfieMode) {
                // The LED button is hidden for the front camera.
                activity.ledButton.setVisibility(View.INVISIBLE);
            }
            // The defaults match those used by the click listeners: auto for scene, white balance
            // and ISO, none for color, and focus_mode_auto for focus.
            String scene_type = sharedPreferences.getString("preference_scene", "auto");
            String white_balance_type = sharedPreferences.getString("preference_white_balance", "auto");
            String color_type = sharedPreferences.getString("preference_color", "none");
            String iso_type = sharedPreferences.getString("preference_iso", "auto");
            String focus_type = sharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
            activity.sceneText.setText(ColorLabels.getLabel(scene_type));
            activity.whiteBalanceText.setText(ColorLabels.getLabel(white_balance_type));
            // A stored "none" color is shown with the "standard" label.
            if (color_type.equals("none")) {
                color_type = "standard";
            }
            activity.colorText.setText(ColorLabels.getLabel(color_type));
            activity.isoText.setText(ColorLabels.getLabel(iso_type));
            // The exposure text always starts at 0 here, whatever value the seek bar holds.
            activity.exposureText.setText("0");
            // Drops the 11-character "focus_mode_" prefix, so "focus_mode_auto" gives "auto". A
            // stored value shorter than 11 characters throws.
            activity.focusText.setText(ColorLabels.getLabel(focus_type.substring(11, focus_type.length())));
            // Any failure while listing ISO modes hides the ISO row, and the panel still opens.
            try {
                // A null cameraController skips the ISO block without hiding the ISO row.
                if (activity.cameraController != null) {
                    List<String> extraStrings = activity.cameraController.isoModes;
                    if (extraStrings != null) {
                        // Lists are filled only while empty, so reopening the panel adds no
                        // duplicates.
                        if (activity.isoNames.size() == 0) {
                            Iterator<String> iterator = extraStrings.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    // ISO modes are copied as given. The other lists keep only
                                    // modes their adapter has an option for.
                                    activity.isoNames.add(iterator.next());
                                } else {
                                    break;
                                }
                            }
                            // The adapter is notified only when the list was just filled, not when
                            // it already had entries.
                            activity.isoAdapter.baseAdapter.notifyDataChanged();
                        }
                    } else {
                        // A null mode list hides that row.
                        activity.isoLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                activity.isoLayout.setVisibility(View.GONE);
            }
            // Scene modes are kept only if sceneAdapter.options has an entry for them. For
            // example, camera modes a, b, c with options for a and c give sceneNames a, c, in
            // camera order.
            List<String> extraStrings = activity.cameraController.sceneModes;
            if (extraStrings != null) {
                // A list that already has entries is left as it is, even if the camera reports
                // different modes on this run.
                if (activity.sceneNames.size() == 0) {
                    Iterator<String> iterator = extraStrings.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            // scene_type is reused as the loop variable, since its label was
                            // already set above.
                            scene_type = iterator.next();
                            if (activity.sceneAdapter.options.containsKey(scene_type)) {
                                activity.sceneNames.add(scene_type);
                            }
                        } else {
                            break;
                        }
                    }
                    activity.sceneAdapter.baseAdapter.notifyDataChanged();
                }
            } else {
                activity.sceneLayout.setVisibility(View.GONE);
            }
            // White balance repeats the same filter-and-fill steps, using
            // whiteBalanceAdapter.options.
            extraStrings = activity.cameraController.whiteBalanceModes;
            if (extraStrings != null) {
                if (activity.whiteBalanceNames.size() == 0) {
                    Iterator<String> iterator = extraStrings.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            scene_type = iterator.next();
                            if (activity.whiteBalanceAdapter.options.containsKey(scene_type)) {
                                activity.whiteBalanceNames.add(scene_type);
                            }
                        } else {
                            break;
                        }
                    }
                    activity.whiteBalanceAdapter.baseAdapter.notifyDataChanged();
                }
            } else {
                activity.whiteBalanceLayout.setVisibility(View.GONE);
            }
            // Color follows the same pattern. colorText above maps none to standard, but
            // colorNames keeps the raw camera names.
            extraStrings = activity.cameraController.colorModes;
            if (extraStrings != null) {
                if (activity.colorNames.size() == 0) {
                    Iterator<String> iterator = extraStrings.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            scene_type = iterator.next();
                            if (activity.colorAdapter.options.containsKey(scene_type)) {
                                activity.colorNames.add(scene_type);
                            }
                        } else {
                            break;
                        }
                    }
                    activity.colorAdapter.baseAdapter.notifyDataChanged();
                }
            } else {
                activity.colorLayout.setVisibility(View.GONE);
            }
            // Focus row visibility is set on every run from the camera facing, before the focus
            // list is filled.
            if (activity.glRender.selfieMode) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }
            // RefreshControlsTask also calls setupExposureBar while pro mode is open.
            activity.setupExposureBar();
            extraStrings = activity.cameraController.focusModes;
            // Unlike the other rows, the focus row is not hidden when focusModes is null.
            if (extraStrings != null && activity.focusNames.size() == 0) {
                Iterator<String> iterator = extraStrings.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        scene_type = iterator.next();
                        // Like scene, white balance and color, focus names are filtered by the
                        // adapter's options, so focusNames holds only modes the picker can show.
                        if (activity.focusAdapter.options.containsKey(scene_type)) {
                            activity.focusNames.add(scene_type);
                        }
                    } else {
                        break;
                    }
                }
                activity.focusAdapter.baseAdapter.notifyDataChanged();
            }
            // Beauty level, stickers and filter are reset while pro mode hides their buttons.
            activity.setBeautyLevel(0);
            // Setting previewReady lets the next preview tap in PreviewClickListener show its
            // hint, if the rear camera is active and no face effect is on.
            activity.previewReady = true;
            if (activity.hasStickers()) {
                activity.stickerView.clearStickers();
            }
            // The filter is reset last, after the beauty level and stickers.
            activity.resetFilter();
        }
    }
