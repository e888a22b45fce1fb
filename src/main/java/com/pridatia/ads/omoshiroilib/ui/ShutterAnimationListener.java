/*
 * Hides the activity's shutterTop and shutterBottom views when the animator it is registered on
 * ends. Both views are read from the activity at that moment, so a view set or cleared during the
 * animation is handled as it stands then.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShutterAnimationListener extends AnimatorListenerAdapter {
    final CameraNewActivity activity;

    public ShutterAnimationListener(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * Both views are hidden after the animation. Each is checked for null, so either one may be
     * absent.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (activity.shutterTop != null) {
            activity.shutterTop.setVisibility(View.INVISIBLE);
        }
        if (activity.shutterBottom != null) {
            activity.shutterBottom.setVisibility(View.INVISIBLE);
        }
    }
}
