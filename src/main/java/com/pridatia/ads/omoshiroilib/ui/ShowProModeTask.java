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
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            RelativeLayout proModeView = activity.findViewById(R.id.pro_mode);
            activity.proModeButton.setImageResource(R.drawable.ic_pro_on);
            proModeView.setVisibility(View.VISIBLE);
            activity.proModeLayout.setVisibility(View.VISIBLE);
            activity.proModeButton.setSelected(true);

            activity.beautyButton.setVisibility(View.INVISIBLE);
            activity.filterButton.setVisibility(View.INVISIBLE);
            activity.stickerButton.setVisibility(View.INVISIBLE);
            activity.faceButton.setVisibility(View.INVISIBLE);

            if (activity.glRender.selfieMode) {
                // The LED button is hidden for the front camera.
                activity.ledButton.setVisibility(View.INVISIBLE);
            }
            String sceneType = sharedPreferences.getString("preference_scene", "auto");
            String whiteBalanceType = sharedPreferences.getString("preference_white_balance", "auto");
            String colorType = sharedPreferences.getString("preference_color", "none");
            String isoType = sharedPreferences.getString("preference_iso", "auto");
            String focusType = sharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
            activity.sceneText.setText(ColorLabels.getLabel(sceneType));
            activity.whiteBalanceText.setText(ColorLabels.getLabel(whiteBalanceType));
            // A stored "none" color is shown with the "standard" label.
            if (colorType.equals("none")) {
                colorType = "standard";
            }
            activity.colorText.setText(ColorLabels.getLabel(colorType));
            activity.isoText.setText(ColorLabels.getLabel(isoType));
            activity.exposureText.setText("0");
            // Drops the 11-character "focus_mode_" prefix, so "focus_mode_auto" gives "auto". A
            // stored value shorter than 11 characters throws.
            activity.focusText.setText(ColorLabels.getLabel(focusType.substring(11, focusType.length())));
            // Any failure while listing ISO modes hides the ISO row, and the panel still opens.
            try {
                if (activity.cameraController != null) {
                    List<String> modes = activity.cameraController.isoModes;
                    if (modes != null) {
                        // Lists are filled only while empty, so reopening the panel adds no
                        // duplicates.
                        if (activity.isoNames.size() == 0) {
                            Iterator<String> iterator = modes.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    // ISO modes are copied as given. The other lists keep only
                                    // modes their adapter has an option for.
                                    activity.isoNames.add(iterator.next());
                                } else {
                                    break;
                                }
                            }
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
            List<String> modes = activity.cameraController.sceneModes;
            if (modes != null) {
                if (activity.sceneNames.size() == 0) {
                    Iterator<String> iterator = modes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            // sceneType is reused as the loop variable, since its label was
                            // already set above.
                            sceneType = iterator.next();
                            if (activity.sceneAdapter.options.containsKey(sceneType)) {
                                activity.sceneNames.add(sceneType);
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
            modes = activity.cameraController.whiteBalanceModes;
            if (modes != null) {
                if (activity.whiteBalanceNames.size() == 0) {
                    Iterator<String> iterator = modes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            sceneType = iterator.next();
                            if (activity.whiteBalanceAdapter.options.containsKey(sceneType)) {
                                activity.whiteBalanceNames.add(sceneType);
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
            modes = activity.cameraController.colorModes;
            if (modes != null) {
                if (activity.colorNames.size() == 0) {
                    Iterator<String> iterator = modes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            sceneType = iterator.next();
                            if (activity.colorAdapter.options.containsKey(sceneType)) {
                                activity.colorNames.add(sceneType);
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
            if (activity.glRender.selfieMode) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }
            activity.setupExposureBar();
            modes = activity.cameraController.focusModes;
            // Unlike the other rows, the focus row is not hidden when focusModes is null.
            if (modes != null && activity.focusNames.size() == 0) {
                Iterator<String> iterator = modes.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        sceneType = iterator.next();
                        if (activity.focusAdapter.options.containsKey(sceneType)) {
                            activity.focusNames.add(sceneType);
                        }
                    } else {
                        break;
                    }
                }
                activity.focusAdapter.baseAdapter.notifyDataChanged();
            }
            // Beauty level, stickers and filter are reset while pro mode hides their buttons.
            activity.setBeautyLevel(0);
            activity.previewReady = true;
            if (activity.hasStickers()) {
                activity.stickerView.clearStickers();
            }
            activity.resetFilter();
        }
    }
