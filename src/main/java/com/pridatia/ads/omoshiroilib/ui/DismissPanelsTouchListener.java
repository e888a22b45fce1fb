/*
 * Clears the camera screen's temporary controls when the view is touched: the exposure bar only
 * when it is showing, then the panels every time.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.MotionEvent;
import android.view.View;

/**
     * Hides the exposure bar and the open panels on touch
     */
    final class DismissPanelsTouchListener implements View.OnTouchListener {
        final CameraNewActivity activity;

        DismissPanelsTouchListener(CameraNewActivity activity) {
            this.activity = activity;
        }

        /**
         * Returning false leaves the touch unconsumed, so the view's other touch handling still
         * runs.
         */
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // The shown check means hideExposureBar is called only when there is a visible bar to
            // hide.
            if (activity.isExposureBarShown()) {
                activity.hideExposureBar();
            }

            activity.dismissPanels();
            return false;
        }
    }
