/*
 * Shows or hides the activity's focus slider in response to the preview's focus events. A restored
 * or reset focus area hides the slider. A completed focus shows it when this is allowed, and a
 * cancelled focus closes the effect panel if it is open.
 */
package com.pridatia.ads.omoshiroilib.ui;

import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;

final class FocusSliderCallback implements CameraPreview.FocusCallback {
    final CameraNewActivity activity;

    FocusSliderCallback(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onFocusAreaRestore() {
        activity.hideFocusSlider();
    }

    @Override
    public final void onFocusAreaReset() {
        activity.hideFocusSlider();
    }

    @Override
    public final void onFocusComplete() {
        // Uses the same condition as a tap, so there is no slider while the effect panel is open
        // or pro mode is selected.
        if (!activity.effectPanelOpen && !activity.proModeButton.isSelected()) {
            activity.showFocusSlider();
        }
    }

    @Override
    public final void onFocusCancel() {
        // Cancelling leaves the slider as it is and only closes an open effect panel.
        if (activity.effectPanelOpen) {
            activity.closeEffectPanel();
        }
    }
}
