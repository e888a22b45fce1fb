/*
 * Holds two static values used across classes; context stays null until some caller assigns it.
 */
package com.pridatia.ads.omoshiroilib.debug.state;

import android.content.Context;

/**
 * Screen state shared with the camera code: the message kind of camera errors and the activity
 * that hosts the camera.
 */
public final class DebugState {
    public static final int AC_CAMERA_PREVIEW = 1;
    public static Context context;
}
