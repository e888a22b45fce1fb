/*
 * Sets the beauty filter's strength to 5, the value passed to BeautyFilter.
 */
package com.pridatia.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Beauty level 5 of 5.
 */
public class BeautyLevel5Filter extends BeautyFilter {
    public BeautyLevel5Filter(Context context) {
        super(5);
    }
}
