/*
 * Strength 0.6; radius 3*width/500 pixels, e.g. 4 at width 720.
 */
package com.pridatia.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Beauty level 3 of 5.
 */
public class BeautyLevel3Filter extends BeautyFilter {
    public BeautyLevel3Filter(Context context) {
        super(3);
    }
}
