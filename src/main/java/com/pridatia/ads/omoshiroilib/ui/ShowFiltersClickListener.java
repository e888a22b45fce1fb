/*
 * Tab click handler that shows the filter list and hides the effect, online effect, sticker and
 * sticker tab lists, then asks the activity to refresh its tabs.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class ShowFiltersClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    ShowFiltersClickListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE keeps each hidden list's layout space, so switching tabs does not move the
        // filter list.
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.onlineEffectList.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.VISIBLE);
        activity.stickerList.setVisibility(View.INVISIBLE);
        activity.stickerTabList.setVisibility(View.INVISIBLE);
        activity.refreshTabs();
    }
}
