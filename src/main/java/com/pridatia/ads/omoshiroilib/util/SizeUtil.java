/*
 * Orders camera sizes in place by pixel area, largest first, and leaves a null list untouched.
 */
package com.pridatia.ads.omoshiroilib.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Sorts camera sizes, largest area first.
 */
public final class SizeUtil {
    public static void sortSizes(List<Camera.Size> sizes) {
        if (sizes != null) {
            sizes.sort((a, b) -> b.width * b.height - a.width * a.height);
        }
    }
}
