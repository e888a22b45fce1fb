/*
 * Forwards each settings event and value unchanged to Analytics.logEvent, with the same context.
 */
package com.pridatia.ads.omoshiroilib.util;

import android.content.Context;

/**
 * Settings events; they go to the same sink as {@link Analytics}.
 */
public final class FirebaseEvent {

    public static void sendEvent(Context context, String event, String value) {
        Analytics.logEvent(context, event, value);
    }
}
