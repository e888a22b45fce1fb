/*
 * Strength 0.2; radius width/500 pixels, e.g. 1 at width 720.
 */
package com.pridatia.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Beauty level 1 of 5.
 */
public class BeautyLevel1Filter extends BeautyFilter {
    public BeautyLevel1Filter(Context context) {
        super(1);
    }
}
