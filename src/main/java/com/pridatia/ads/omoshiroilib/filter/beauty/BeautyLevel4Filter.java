/*
 * Sets the beauty filter's strength to 4, the value passed to BeautyFilter.
 */
package com.pridatia.ads.omoshiroilib.filter.beauty;

import android.content.Context;

/**
 * Beauty level 4 of 5.
 */
public class BeautyLevel4Filter extends BeautyFilter {
    public BeautyLevel4Filter(Context context) {
        super(4);
    }
}
