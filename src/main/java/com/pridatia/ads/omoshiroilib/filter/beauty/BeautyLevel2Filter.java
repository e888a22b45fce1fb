/*
 * Strength 0.4; radius 2*width/500 pixels, e.g. 2 at width 720.
 */
package com.pridatia.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Beauty level 2 of 5.
 */
public class BeautyLevel2Filter extends BeautyFilter {
    public BeautyLevel2Filter(Context context) {
        super(2);
    }
}
