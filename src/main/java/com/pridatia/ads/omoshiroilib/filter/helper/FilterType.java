/*
 * Holds the colour matrices of the filters. Each constant passes exactly 15 numbers, its R, G and
 * B rows. The constructor completes the 20-entry matrix with an alpha row that passes alpha
 * through unchanged. GRAYSCALE repeats one row three times, so every channel gets the same luma.
 */
package com.pridatia.ads.omoshiroilib.filter.helper;

/**
 * The colour filters. Each one is a 4x5 colour matrix in android.graphics.ColorMatrix layout
 * (rows R, G, B, A; offsets in 0..255), used by the GL shader and by the CPU form alike.
 */
public enum FilterType {
    NONE("Original", 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0),
    WARM("Warm", 1.1f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.85f, 0, -10),
    COOL("Cool", 0.9f, 0, 0, 0, -10, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 15),
    GRAYSCALE("Gray", 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0),
    SEPIA("Sepia", 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0),
    INVERT("Invert", -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255);

    final String displayName;
    /** 20 values; alpha is always kept as it is. */
    public final float[] matrix = new float[20];

    FilterType(String displayName, float... rgbRows) {
        this.displayName = displayName;
        // Fewer than 15 values make arraycopy throw. matrix[18] is the alpha row's alpha factor,
        // so output alpha equals input alpha.
        System.arraycopy(rgbRows, 0, matrix, 0, 15);
        matrix[18] = 1;
    }
}
