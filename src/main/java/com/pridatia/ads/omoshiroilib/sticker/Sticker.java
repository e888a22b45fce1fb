/*
 * Keeps one sticker's geometry. matrix draws the bitmap, dstRect is its unrotated box and
 * rotateAngle its total turn; helpBox and the button, circle and touch rects hang off dstRect.
 * applyRotation and stretch change matrix and these rects together and then call layoutButtons, so
 * the touch rects follow what is drawn. The rects must be filled before either method is called.
 */
package com.pridatia.ads.omoshiroilib.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quarerio.camerax.R;

/**
 * One sticker of StickerView: its bitmap and where it is drawn (matrix, dstRect), the help box
 * with its delete and rotate buttons and the two stretch circles, and the rects that take the
 * touches. StickerView fills the rects in addSticker and moves them along with the sticker.
 */
public class Sticker {

    /**
     * Shared by all stickers and decoded once, by the first sticker created.
     */
    public static Bitmap deleteBitmap;
    public static Bitmap rotateBitmap;

    public Context context;
    public Bitmap bitmap;
    public Rect srcRect;
    public float density;
    public int buttonHalfSize;
    public float circleRadius;
    public float circleDetectRadius;
    public RectF dstRect;
    public Matrix matrix;
    public float initWidth;
    public float rotateAngle;
    public boolean showHelpBox;
    public RectF helpBox;
    public Rect buttonSrcRect;
    public RectF deleteButtonRect;
    public RectF rotateButtonRect;
    public RectF deleteDetectRect;
    public RectF rotateDetectRect;
    public RectF topLeftCircleRect;
    public RectF bottomRightCircleRect;
    public RectF topLeftDetectRect;
    public RectF bottomRightDetectRect;
    public Paint helpBoxPaint = new Paint();
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sticker(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // 12 dp rounded to whole pixels: at density 3, 12*3 + 0.5 = 36.5 truncates to 36.
        buttonHalfSize = (int) (12.0F * density + 0.5F);
        circleRadius = 5.0F * density;
        // A circle's touch radius is three times its drawn radius, 15 dp against 5 dp.
        circleDetectRadius = 15.0F * density;
        helpBoxPaint.setColor(Color.WHITE);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setStrokeWidth(2.0F * density);
        if (deleteBitmap == null) {
            deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_delete);
            rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_rotate);
        }
    }

    /** Pads the help box, just set to dstRect, by 4 dp on every side. */
    public void updateHelpBox() {
        // A negative inset grows the rect. Call this only right after helpBox is set to dstRect,
        // or the padding adds up.
        helpBox.inset(-4.0F * density, -4.0F * density);
    }

    /** Turns the sticker by degrees about its centre; the touch rects turn with it. */
    public void applyRotation(int degrees) {
        // rotateAngle adds up without wrapping. dstRect stays unrotated; only matrix and the touch
        // rects carry the turn.
        rotateAngle += degrees;
        matrix.postRotate(degrees, dstRect.centerX(), dstRect.centerY());
        layoutButtons();
    }

    /**
     * Stretches the sticker along one of its own axes by a finger move of (dx, dy): axis 0 (the
     * top-left circle) changes the width, axis 1 (the bottom-right circle) the height. The sticker
     * grows on both sides of its centre, so the circle stays under the finger. A move that would
     * make a side shorter than half a button is ignored.
     */
    public void stretch(float dx, float dy, int axis) {
        // the move in the sticker's own, unrotated frame
        double rad = Math.toRadians(-rotateAngle);
        // Example: rotateAngle 90 and a finger move of (0, 10) give rad = -90 degrees, localX =
        // -10*sin(-90°) = 10 and localY = 0, a move along the sticker's own x axis.
        float localX = (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
        float localY = (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
        float width = dstRect.width();
        float height = dstRect.height();
        // The top-left circle moving right (positive localX) narrows the sticker by twice the
        // move, because both sides move about the fixed centre. The bottom-right circle moving
        // down (positive localY) makes it taller by twice the move.
        float newWidth = axis == 0 ? width - 2 * localX : width;
        float newHeight = axis == 1 ? height + 2 * localY : height;
        if (newWidth < buttonHalfSize || newHeight < buttonHalfSize) {
            return;
        }
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        // The matrix is unrotated, scaled and rotated back, all about the centre, so the scale
        // runs along the sticker's own axes and the centre stays put.
        matrix.postRotate(-rotateAngle, cx, cy);
        matrix.postScale(newWidth / width, newHeight / height, cx, cy);
        matrix.postRotate(rotateAngle, cx, cy);
        dstRect.set(cx - newWidth / 2, cy - newHeight / 2, cx + newWidth / 2, cy + newHeight / 2);
        helpBox.set(dstRect);
        updateHelpBox();
        layoutButtons();
    }

    /**
     * Puts the buttons and circles back on the corners of the help box, then turns their touch
     * rects by rotateAngle about the centre (the drawn ones are turned by the canvas).
     */
    private void layoutButtons() {
        // offsetTo moves each rect and keeps its size. Delete goes on the top-right corner and
        // rotate on the bottom-left, each centred on its corner.
        deleteButtonRect.offsetTo(helpBox.right - buttonHalfSize, helpBox.top - buttonHalfSize);
        rotateButtonRect.offsetTo(helpBox.left - buttonHalfSize, helpBox.bottom - buttonHalfSize);
        // The buttons' touch rects match the drawn buttons; only the circles get a larger touch
        // radius.
        deleteDetectRect.set(deleteButtonRect);
        rotateDetectRect.set(rotateButtonRect);
        topLeftCircleRect.offsetTo(helpBox.left - circleRadius, helpBox.top - circleRadius);
        bottomRightCircleRect.offsetTo(helpBox.right - circleRadius, helpBox.bottom - circleRadius);
        topLeftDetectRect.offsetTo(helpBox.left - circleDetectRadius, helpBox.top - circleDetectRadius);
        bottomRightDetectRect.offsetTo(helpBox.right - circleDetectRadius, helpBox.bottom - circleDetectRadius);
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        StickerGeometry.rotateRect(deleteDetectRect, cx, cy, rotateAngle);
        StickerGeometry.rotateRect(rotateDetectRect, cx, cy, rotateAngle);
        StickerGeometry.rotateRect(topLeftDetectRect, cx, cy, rotateAngle);
        StickerGeometry.rotateRect(bottomRightDetectRect, cx, cy, rotateAngle);
    }
}
