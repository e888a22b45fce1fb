/*
 * Hands the refresh to the UI thread: run() wraps itself in a FloatingButtonUpdateTask and passes
 * that to runOnUiThread on the listener's activity.
 */
package com.pridatia.ads.omoshiroilib.ui;

/**
 * Runs as the queued event, then posts the refresh to the UI thread.
 */
final class PostFloatingButtonUpdateTask implements Runnable {
    final SwitchVideoClickListener listener;

    PostFloatingButtonUpdateTask(SwitchVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.runOnUiThread(new FloatingButtonUpdateTask(this));
    }

}
