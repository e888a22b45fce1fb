/*
 * Switches the bottom panel to stickers when its view is clicked: the effect, online-effect and
 * filter lists are hidden, the sticker list and its tab row are shown, and only then does the
 * activity refresh the tabs.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

final class ShowStickersClickListener implements View.OnClickListener {
    final CameraNewActivity activity;

    ShowStickersClickListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.onlineEffectList.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.stickerList.setVisibility(View.VISIBLE);
        activity.stickerTabList.setVisibility(View.VISIBLE);
        activity.refreshTabs();
    }
}
