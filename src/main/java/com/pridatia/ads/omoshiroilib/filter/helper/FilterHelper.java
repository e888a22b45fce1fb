/*
 * Supports the filter picker and the saved-photo path. getThumbnail maps each FilterType to a
 * drawable by its ordinal and decodes a fresh bitmap on every call. getDisplayName reads the
 * type's own name field. apply runs the type's colour matrix over every pixel of a bitmap on the
 * CPU.
 */
package com.pridatia.ads.omoshiroilib.filter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarerio.camerax.R;

/**
 * Thumbnails, names and the CPU form of the colour filters.
 */
public final class FilterHelper {
    /**
     * Indexed by FilterType.ordinal(), so this order must match the enum's declaration order. A
     * new type needs its drawable at the same position, or getThumbnail throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] THUMBNAILS = {R.drawable.filter_thumb_none, R.drawable.filter_thumb_warm,
            R.drawable.filter_thumb_cool, R.drawable.filter_thumb_grayscale, R.drawable.filter_thumb_sepia,
            R.drawable.filter_thumb_invert};

    public static Bitmap getThumbnail(Context context, FilterType type) {
        return BitmapFactory.decodeResource(context.getResources(), THUMBNAILS[type.ordinal()]);
    }

    public static String getDisplayName(FilterType type) {
        return type.displayName;
    }

    /**
     * Applies the filter's colour matrix to every pixel, as the GL shader does: each channel is
     * clamped to 0..255. Returns a new mutable bitmap (the same one for NONE).
     */
    public static Bitmap apply(Bitmap bitmap, FilterType type) {
        if (type == null || type == FilterType.NONE) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = type.matrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int out = p & 0xff000000;
            // Row k uses entries k*5 to k*5+4. Its alpha column (k*5+3) is skipped and its last
            // entry is the offset. For WARM, red 240 gives 1.1*240 + 10 = 274, which is clamped to
            // 255. The shift 16-8*row puts rows 0, 1 and 2 into the red, green and blue bytes,
            // while alpha is copied unchanged.
            for (int row = 0; row < 3; row++) {
                float v = m[row * 5] * r + m[row * 5 + 1] * g + m[row * 5 + 2] * b + m[row * 5 + 4];
                out |= Math.max(0, Math.min(255, Math.round(v))) << (16 - 8 * row);
            }
            pixels[i] = out;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
