/*
 * Turns the beauty seek bar into render state: each progress value from 0 to 5 picks a beauty
 * filter for the GL filter group and records the level on the renderer. It also updates the level
 * label and the beauty button icon, and stores the level per camera side in the default shared
 * preferences unless the activity is moving the bar itself. The listener reads and writes many
 * fields of CameraNewActivity directly, so it must be built with a fully set up activity.
 * onBeautyLevelChanged runs last so the renderer redraws with the new state.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel1Filter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel2Filter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel3Filter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel4Filter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel5Filter;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;

/**
 * 美颜效果切换
 */
final class BeautyLevelChangeListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * The screen whose views, renderer and flags this listener reads and changes; set once in the
     * constructor.
     */
    final CameraNewActivity activity;

    BeautyLevelChangeListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The beauty icon and beautyActive only follow the bar while filterActive is false.
        if (!activity.filterActive) {
            if (progress == 0) {
                activity.beautyActive = false;
                activity.beautyButton.setImageResource(R.drawable.ic_beauty_s);
            } else {
                activity.beautyActive = true;
                activity.beautyButton.setImageResource(R.drawable.ic_beauty_s_slt);
            }
        }
        // Levels 1 to 5 build a fresh filter object on every change, so dragging from 2 to 4
        // passes 3 and 4 and builds two filters. Level 0 calls
        // glRender.setFilterType(FilterType.NONE) instead and does not set beautyLevel. A value
        // outside 0 to 5 matches no case and leaves the filter as it was, but the label and
        // preference below still take that value.
        switch (progress) {
            case 0:
                activity.glRender.setFilterType(FilterType.NONE);
                break;
            case 1:
                activity.glRender.filterGroup.setBeautyFilter(new BeautyLevel1Filter(activity));
                activity.glRender.beautyLevel = 1;
                break;
            case 2:
                activity.glRender.filterGroup.setBeautyFilter(new BeautyLevel2Filter(activity));
                activity.glRender.beautyLevel = 2;
                break;
            case 3:
                activity.glRender.filterGroup.setBeautyFilter(new BeautyLevel3Filter(activity));
                activity.glRender.beautyLevel = 3;
                break;
            case 4:
                activity.glRender.filterGroup.setBeautyFilter(new BeautyLevel4Filter(activity));
                activity.glRender.beautyLevel = 4;
                break;
            case 5:
                activity.glRender.filterGroup.setBeautyFilter(new BeautyLevel5Filter(activity));
                activity.glRender.beautyLevel = 5;
                break;
        }
        ((TextView) activity.findViewById(R.id.tv_beauty_level)).setText(String.valueOf(progress));
        // When saveBeautyLevel is set, the level is saved per camera side unless
        // faceEffectActive. Otherwise nothing is saved and enableBeautySaving() runs
        // instead.
        if (activity.saveBeautyLevel) {
            if (!activity.faceEffectActive) {
                // Front and rear cameras keep separate levels; restoreBeautyLevel in the activity
                // reads the same two keys, with 0 as default.
                String key;
                if (activity.glRender.selfieMode) {
                    key = "preference_front_beauty_level";
                } else {
                    key = "preference_rear_beauty_level";
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putInt(key, progress);
                // apply() writes in the background, so the seek bar's UI thread never waits on
                // disk.
                editor.apply();
            }
        } else {
            activity.enableBeautySaving();
        }
        // Called last, after the filter, label and preference are updated.
        activity.onBeautyLevelChanged();
    }

    /**
     * Touch start and end need no action, since every change is handled as the progress moves.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
