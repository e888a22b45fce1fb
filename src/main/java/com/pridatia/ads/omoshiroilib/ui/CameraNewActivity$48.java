package com.pridatia.ads.omoshiroilib.ui;

import com.pridatia.ads.omoshiroilib.download.FileCache;

    final class CameraNewActivity$48 implements Runnable {
        final CameraNewActivity activity;

        CameraNewActivity$48(CameraNewActivity activity) {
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
