/*
 * Reaches the activity through the posting task's listener and refreshes the floating mode button
 * when run.
 */
package com.pridatia.ads.omoshiroilib.ui;

/**
 * Refreshes the mode buttons, which must happen on the UI thread.
 */
final class FloatingButtonUpdateTask implements Runnable {
    final PostFloatingButtonUpdateTask postTask;

    FloatingButtonUpdateTask(PostFloatingButtonUpdateTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public final void run() {
        postTask.listener.activity.resetModeButtons.updateFloatingButton();
    }
}
