/*
 * Opens an asset by path and decodes it, closing the stream either way. A missing asset raises
 * IllegalStateException carrying the path, while data BitmapFactory cannot decode gives null.
 */
package com.pridatia.ads.omoshiroilib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures from the app's assets.
 */
public final class BitmapLoader {
    public static Bitmap loadFromAssets(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(assetPath, e);
        }
    }
}
