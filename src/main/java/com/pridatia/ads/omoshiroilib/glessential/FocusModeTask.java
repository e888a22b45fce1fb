/*
 * Defers one applyFocusMode call. Run sets the stored focus value and drops any tapped area;
 * because it passes false for autoFocus, no focus starts.
 */
package com.pridatia.ads.omoshiroilib.glessential;

/**
 * Applies the pro-mode focus mode once the reopened camera has settled.
 */
public final class FocusModeTask implements Runnable {
    private final CameraPreview preview;
    private final String focusValue;

    public FocusModeTask(CameraPreview preview, String focusValue) {
        this.preview = preview;
        this.focusValue = focusValue;
    }

    @Override
    public void run() {
        preview.applyFocusMode(focusValue, true, false);
    }
}
