package com.pridatia.ads.omoshiroilib.ui;

import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.module.Roll3DView;

/**
     * Roll3D View
     */
    final class CameraNewActivity$6 implements Roll3DView.Callback {
        final CameraNewActivity activity;
        final Roll3DView view;

        CameraNewActivity$6(CameraNewActivity activity, Roll3DView view) {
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
