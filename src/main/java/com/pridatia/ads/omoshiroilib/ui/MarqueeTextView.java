/*
 * Makes a TextView that always reports itself focused, so its marquee scrolling runs without real
 * focus.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        // always report focus so the marquee keeps running
        return true;
    }
}
