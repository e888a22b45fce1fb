/*
 * Reads the ANDROID_ID entry from the system secure settings through the given context's content
 * resolver, so the context must be non-null.
 */
package com.pridatia.ads.omoshiroilib.device;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id.
 */
public final class DeviceIdHelper {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
