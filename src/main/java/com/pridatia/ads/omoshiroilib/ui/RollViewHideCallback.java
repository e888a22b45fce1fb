/*
 * Roll3DView callback that sets the held roll view to GONE when hideView is called. It holds both
 * the activity and the view it hides.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.module.Roll3DView;

/**
     * Roll3D View
     */
    final class RollViewHideCallback implements Roll3DView.Callback {
        final CameraNewActivity activity;
        final Roll3DView view;

        RollViewHideCallback(CameraNewActivity activity, Roll3DView view) {
            this.activity = activity;
            this.view = view;
        }

        /**
         * GONE also frees the layout space the roll view took.
         */
        @Override
        public final void hideView() {
            view.setVisibility(View.GONE);
        }
    }
