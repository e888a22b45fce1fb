/*
 * Writes each event and value as one info line under the Analytics tag, e.g. "share = photo"; the
 * context is not used.
 */
package com.pridatia.ads.omoshiroilib.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: each event is written to the log.
 */
public final class Analytics {

    public static void logEvent(Context context, String event, String value) {
        Log.i("Analytics", event + " = " + value);
    }
}
