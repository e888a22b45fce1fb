/*
 * Wraps FileCache.load for the held CameraNewActivity in a Runnable, so the load can be handed to
 * anything that runs Runnables instead of being called directly.
 */
package com.pridatia.ads.omoshiroilib.ui;

import com.pridatia.ads.omoshiroilib.download.FileCache;

    final class LoadFileCacheTask implements Runnable {
        final CameraNewActivity activity;

        LoadFileCacheTask(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Loads FileCache for this activity when run.
         */
        @Override
        public final void run() {
            FileCache.load(activity);
        }
    }
