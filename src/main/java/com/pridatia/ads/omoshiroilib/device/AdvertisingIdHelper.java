/*
 * getAdvertisingId ignores its context and always returns null, so every caller must handle a null
 * result.
 */
package com.pridatia.ads.omoshiroilib.device;

import android.content.Context;

/**
 * Advertising id of the device. No advertising service is bundled, so there is never an id and
 * callers fall back to the Android id.
 */
public final class AdvertisingIdHelper {
    public static String getAdvertisingId(Context context) {
        return null;
    }
}
