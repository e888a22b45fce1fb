package com.pridatia.ads.omoshiroilib.ui;

/**
 * Runs as the queued event, then posts the refresh to the UI thread.
 */
final class CameraNewActivity$41$1 implements Runnable {
    final SwitchVideoClickListener outer;

    CameraNewActivity$41$1(SwitchVideoClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.runOnUiThread(new CameraNewActivity$41$1$1(this));
    }

}
