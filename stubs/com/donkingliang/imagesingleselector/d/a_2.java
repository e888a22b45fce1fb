// Stand-in for the image selector library's dimension helper (com.donkingliang.imagesingleselector, not served by any registry): dp to px.
package com.donkingliang.imagesingleselector.d;

import android.content.Context;

/**
 * Converts dp to pixels of this screen.
 */
public class a_2 {
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
