/*
 * Static helpers that scale a rect about its center and move a rect around a pivot.
 */
package com.pridatia.ads.omoshiroilib.sticker;

import android.graphics.RectF;

public final class StickerGeometry {

    /**
     * Scale 1.2 on width 100 gives widthPlus 10: left moves -10 and right +10, so the width
     * becomes 120 and the center stays fixed.
     */
    public static void scaleRect(RectF r, float trans_scale) {
        float width = (r).width();
        float height = (r).height();
        float widthPlus = (trans_scale * width - width) / 2;
        float heightPlus = (trans_scale * height - height) / 2;
        (r).left -= widthPlus;
        (r).top -= heightPlus;
        (r).right += widthPlus;
        (r).bottom += heightPlus;
    }

    /**
     * Only the center turns; size and axis alignment stay. Center (10,0) turned about (0,0) by 90
     * moves by (-10,10).
     */
    public static void rotateRect(RectF r, float px, float py, float angle) {
        float rcx = r.centerX();
        float rcy = r.centerY();
        float sin = (float) Math.sin(Math.toRadians(angle));
        float cos = (float) Math.cos(Math.toRadians(angle));
        float x = px + ((rcx - px) * cos) - ((rcy - py) * sin);
        float y = py + ((rcx - px) * sin) + ((rcy - py) * cos);
        float dx = x - rcx;
        float dy = y - rcy;
        r.offset(dx, dy);
    }
}
