package com.pridatia.ads.omoshiroilib.ui;

/**
 * Refreshes the mode buttons, which must happen on the UI thread.
 */
final class CameraNewActivity$41$1$1 implements Runnable {
    final CameraNewActivity$41$1 outer;

    CameraNewActivity$41$1$1(CameraNewActivity$41$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.activity.resetModeButtons.updateFloatingButton();
    }
}
