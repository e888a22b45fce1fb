/*
 * A view that overlays bitmap stickers and lets the user move, scale, rotate, stretch and delete
 * them by touch. addSticker sizes and places a bitmap, builds its matrix and a set of rects
 * (image, help box, buttons, corner circles and their hit zones), and stores it in an
 * insertion-ordered map. onTouchEvent picks a mode on ACTION_DOWN from the rect that was hit. Each
 * ACTION_MOVE applies an incremental change to the selected sticker's matrix and rects, and
 * ACTION_UP tells a tap from a drag to show or hide the help box. onDraw renders each sticker
 * through its matrix and draws its help box under a canvas rotation.
 */
package com.pridatia.ads.omoshiroilib.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.LayoutAdjuster;
import com.pridatia.ads.omoshiroilib.util.DisplayUtil;

import java.util.LinkedHashMap;

public class StickerView extends View {

    /**
     * Gesture modes: one is chosen on ACTION_DOWN and read on each ACTION_MOVE. MODE_DELETE is
     * acted on and cleared within the same down event.
     */
    private static int MODE_NONE = 0;
    private static int MODE_MOVE = 1;
    private static int MODE_DELETE = 2;
    private static int MODE_ZOOM_ROTATE = 3;
    private static int MODE_STRETCH_X = 4;
    private static int MODE_STRETCH_Y = 5;

    private Context context;
    private int mode;

    /**
     * The sticker the current gesture acts on; its help box is the one shown, hidden or toggled.
     */
    private Sticker selectedSticker;
    /**
     * The last pointer position. Each move step uses the delta from it and then updates it, so
     * transforms are applied in increments.
     */
    private float touchX;
    private float touchY;
    /**
     * Where the gesture began; ACTION_UP compares against it to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    private Paint borderPaint = new Paint();
    private Paint circlePaint = new Paint();

    /**
     * Iterates in insertion order, so stickers are drawn, later ones on top, and hit-tested in the
     * order they were put. addSticker always uses key 1, so a new sticker replaces any sticker
     * already stored there.
     */
    private LinkedHashMap<Integer, Sticker> stickers = new LinkedHashMap<>();

    /**
     * Called after a delete by touch and after clearStickers.
     */
    private OnStickerDeleteListener deleteListener;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mode = MODE_NONE;
        borderPaint.setColor(Color.RED);
        borderPaint.setAlpha(100);
    }
    /**
     * Builds all of a sticker's geometry from the bitmap and the view's current size. It reads
     * getWidth and getHeight, so it needs the view laid out, and it needs a context that is a
     * CameraNewActivity.
     */
    public final void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(getContext());
        sticker.bitmap = bitmap;
        sticker.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Width is capped at half the view width and height keeps the bitmap's aspect in integer
        // math: an 800x400 bitmap in a 1080-wide view becomes 540 x 270.
        int width = Math.min(bitmap.getWidth(), getWidth() >> 1);
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        int extraTopOffset = 0;
        // resolutionToRatio receives the view's height and width as "h w". When it returns "fs",
        // the sticker starts a further 50 dp lower.
        String ratio = CameraNewActivity.resolutionToRatio(getHeight() + " " + getWidth());
        if (ratio.equals("fs")) {
            extraTopOffset = (int) (50.0F * sticker.density + 0.5F);
        }

        // The margin is 10 dp, rounded to the nearest pixel by + 0.5F, plus one full button size,
        // which leaves room for the buttons centered on the box corners.
        int xOffset = (int) (sticker.density * 10.0F + 0.5F) + sticker.buttonHalfSize * 2;
        int yOffset = extraTopOffset + ((int) (sticker.density * 10.0F + 0.5F) + sticker.buttonHalfSize * 2);
        sticker.dstRect = new RectF(xOffset, yOffset, xOffset + width, yOffset + height);
        sticker.matrix = new Matrix();
        // Translating first and then scaling about the new top-left keeps the bitmap's corner at
        // dstRect's top-left, so the image fills dstRect exactly. Scaling about that pivot before
        // translating would move the corner.
        sticker.matrix.postTranslate(sticker.dstRect.left, sticker.dstRect.top);
        sticker.matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight(), sticker.dstRect.left, sticker.dstRect.top);

        // initWidth is the reference for the 0.15 minimum in the zoom gesture.
        sticker.initWidth = sticker.dstRect.width();
        sticker.showHelpBox = true;
        sticker.helpBox = new RectF(sticker.dstRect);
        sticker.updateHelpBox();
        // Spans the whole delete bitmap; onDraw reuses it as the source rect for the rotate bitmap
        // too.
        sticker.buttonSrcRect = new Rect(0, 0, Sticker.deleteBitmap.getWidth(), Sticker.deleteBitmap.getHeight());
        // Buttons and circles are centered on corners of helpBox: delete at top-right, rotate at
        // bottom-left, stretch circles at top-left and bottom-right. Each has its own detect rect
        // for hit-testing. The rotate gesture turns the detect rects with the sticker, while the
        // drawn rects stay axis-aligned.
        sticker.deleteButtonRect = new RectF(sticker.helpBox.right - sticker.buttonHalfSize, sticker.helpBox.top - sticker.buttonHalfSize, sticker.helpBox.right + sticker.buttonHalfSize, sticker.helpBox.top + sticker.buttonHalfSize);
        sticker.rotateButtonRect = new RectF(sticker.helpBox.left - sticker.buttonHalfSize, sticker.helpBox.bottom - sticker.buttonHalfSize, sticker.helpBox.left + sticker.buttonHalfSize, sticker.helpBox.bottom + sticker.buttonHalfSize);
        sticker.rotateDetectRect = new RectF(sticker.rotateButtonRect);
        sticker.deleteDetectRect = new RectF(sticker.deleteButtonRect);
        sticker.topLeftCircleRect = new RectF(sticker.helpBox.left - sticker.circleRadius, sticker.helpBox.top - sticker.circleRadius, sticker.helpBox.left + sticker.circleRadius, sticker.helpBox.top + sticker.circleRadius);
        sticker.bottomRightCircleRect = new RectF(sticker.helpBox.right - sticker.circleRadius, sticker.helpBox.bottom - sticker.circleRadius, sticker.helpBox.right + sticker.circleRadius, sticker.helpBox.bottom + sticker.circleRadius);
        // Detect rects use circleDetectRadius rather than the drawn circleRadius, so the touch
        // target can differ in size from the visible circle.
        sticker.topLeftDetectRect = new RectF(sticker.helpBox.left - sticker.circleDetectRadius, sticker.helpBox.top - sticker.circleDetectRadius, sticker.helpBox.left + sticker.circleDetectRadius, sticker.helpBox.top + sticker.circleDetectRadius);
        sticker.bottomRightDetectRect = new RectF(sticker.helpBox.right - sticker.circleDetectRadius, sticker.helpBox.bottom - sticker.circleDetectRadius, sticker.helpBox.right + sticker.circleDetectRadius, sticker.helpBox.bottom + sticker.circleDetectRadius);

        // The previous selection is hidden, and the new sticker also starts hidden, overriding
        // showHelpBox = true above; a tap on it shows the box.
        if (selectedSticker != null) {
            selectedSticker.showHelpBox = false;
        }
        selectedSticker = sticker;
        selectedSticker.showHelpBox = false;

        // counter-rotate the new sticker so it stays upright for the current screen orientation
        LayoutAdjuster adjuster = ((CameraNewActivity) context).resetModeButtons;
        // The cast above requires the view's context to be a CameraNewActivity; any other context
        // throws ClassCastException.
        int displayRotation = adjuster.activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Example: ROTATION_90 with layoutOffset 0 gives orientation 90 and rotation 270.
        // ROTATION_0 gives (360 - 0) % 360 = 0, so there is no turn.
        int orientation = (degrees + adjuster.layoutOffset) % 360;
        int rotation = (360 - orientation) % 360;
        sticker.applyRotation(rotation);

        // Key 1 also passes the > 0 test that the delete path applies to the id it hit.
        stickers.put(1, sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Integer keys : stickers.keySet()) {
            Sticker sticker = stickers.get(keys);
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
            if (sticker.showHelpBox) {
                canvas.save();
                canvas.rotate(sticker.rotateAngle, sticker.helpBox.centerX(), sticker.helpBox.centerY());
                canvas.drawRect(sticker.helpBox, sticker.helpBoxPaint);
                canvas.drawBitmap(Sticker.deleteBitmap, sticker.buttonSrcRect, sticker.deleteButtonRect, null);
                canvas.drawBitmap(Sticker.rotateBitmap, sticker.buttonSrcRect, sticker.rotateButtonRect, null);
                // Each circle is drawn at its rect's left and top plus the radius, which is the
                // rect's center.
                sticker.circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(sticker.topLeftCircleRect.left + sticker.circleRadius, sticker.topLeftCircleRect.top + sticker.circleRadius, sticker.circleRadius, sticker.circlePaint);
                canvas.drawCircle(sticker.bottomRightCircleRect.left + sticker.circleRadius, sticker.bottomRightCircleRect.top + sticker.circleRadius, sticker.circleRadius, sticker.circlePaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts from View's own result. The value returned decides whether later events of this
        // gesture reach the view, so a down that hits nothing and that View does not consume ends
        // the gesture here.
        boolean imTouched = super.onTouchEvent(ev);
        int action = ev.getAction();
        // ACTION_MASK strips the pointer index, and only the primary pointer's x and y are read.
        // POINTER_DOWN and POINTER_UP from extra fingers match no case.
        int actionMask = action & MotionEvent.ACTION_MASK;
        float pointX = ev.getX();
        float pointY = ev.getY();

        switch (actionMask) {
            case MotionEvent.ACTION_DOWN: {
                // Stays -1 unless a visible delete button is hit.
                int handlingStickerId = -1;
                downX = pointX;
                downY = pointY;
                // The delete and rotate buttons and the stretch circles overlap the corners of
                // dstRect, so they win over the body; otherwise half of each would start a move.
                // The delete button works only while it is drawn. A hit on a later sticker
                // overrides an earlier one.
                for (Integer id : stickers.keySet()) {
                    Sticker sticker = stickers.get(id);
                    if (sticker.showHelpBox && sticker.deleteDetectRect.contains(pointX, pointY)) {
                        handlingStickerId = id;
                        mode = MODE_DELETE;
                        imTouched = true;
                    } else if (sticker.rotateDetectRect.contains(pointX, pointY)) {
                        if (selectedSticker != null) {
                            selectedSticker.showHelpBox = false;
                        }
                        selectedSticker = sticker;
                        selectedSticker.showHelpBox = true;
                        mode = MODE_ZOOM_ROTATE;
                        this.touchX = pointX;
                        this.touchY = pointY;
                        imTouched = true;
                    } else if (sticker.dstRect.contains(pointX, pointY) && !sticker.topLeftDetectRect.contains(pointX, pointY) && !sticker.bottomRightDetectRect.contains(pointX, pointY)) {
                        selectedSticker = sticker;
                        mode = MODE_MOVE;
                        this.touchX = pointX;
                        this.touchY = pointY;
                        imTouched = true;
                    } else if (sticker.topLeftDetectRect.contains(pointX, pointY)) {
                        if (selectedSticker != null) {
                            selectedSticker.showHelpBox = false;
                        }
                        selectedSticker = sticker;
                        selectedSticker.showHelpBox = true;
                        mode = MODE_STRETCH_X;
                        this.touchX = pointX;
                        this.touchY = pointY;
                        imTouched = true;
                    } else if (sticker.bottomRightDetectRect.contains(pointX, pointY)) {
                        imTouched = true;
                        if (selectedSticker != null) {
                            selectedSticker.showHelpBox = false;
                        }
                        selectedSticker = sticker;
                        selectedSticker.showHelpBox = true;
                        mode = MODE_STRETCH_Y;
                        this.touchX = pointX;
                        this.touchY = pointY;
                    }
                }
                // Deselects only when nothing claimed the down: View did not consume it and no
                // branch set a mode.
                if (!imTouched && selectedSticker != null && mode == MODE_NONE) {
                    selectedSticker.showHelpBox = false;
                    selectedSticker = null;
                    invalidate();
                }
                // Deletion happens on the down itself, not on release. The listener hears of it
                // after the redraw is requested.
                if (handlingStickerId > 0 && mode == MODE_DELETE) {
                    stickers.remove(handlingStickerId);
                    mode = MODE_NONE;
                    invalidate();
                    if (deleteListener != null) {
                        deleteListener.onStickerDeleted();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // CANCEL is handled like UP. Example: a down at (200, 300) and an up at (260, 420)
                // give movedY 120, which is over 100, so the box is hidden; an up at (230, 340)
                // counts as a tap.
                float movedX = pointX - this.downX;
                float movedY = pointY - this.downY;
                // A displacement over 100 px from the down point hides the help box. Anything
                // smaller counts as a tap and toggles it. With no sticker selected (the touch
                // deleted or missed it) there is nothing to show or hide.
                if (selectedSticker != null && (Math.abs(movedX) > 100.0F || Math.abs(movedY) > 100.0F)) {
                    selectedSticker.showHelpBox = false;
                } else if (selectedSticker != null) {
                    if (!selectedSticker.showHelpBox) {
                        selectedSticker.showHelpBox = true;
                    } else {
                        selectedSticker.showHelpBox = false;
                    }
                }
                // Resetting mode ends the gesture; later moves change nothing until the next down
                // picks a mode.
                imTouched = false;
                mode = MODE_NONE;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Every move reports the event as handled, even when no mode is active.
                imTouched = true;
                if (mode == MODE_MOVE) {
                    // Every geometry piece moves by the same delta as the matrix. Any rect added
                    // to Sticker must be offset here too, or it drifts away from the image.
                    float dx = pointX - this.touchX;
                    float dy = pointY - this.touchY;
                    if (selectedSticker != null) {
                        Sticker sticker = selectedSticker;
                        sticker.matrix.postTranslate(dx, dy);
                        sticker.dstRect.offset(dx, dy);
                        sticker.helpBox.offset(dx, dy);
                        sticker.deleteButtonRect.offset(dx, dy);
                        sticker.rotateButtonRect.offset(dx, dy);
                        sticker.rotateDetectRect.offset(dx, dy);
                        sticker.deleteDetectRect.offset(dx, dy);
                        sticker.topLeftCircleRect.offset(dx, dy);
                        sticker.bottomRightCircleRect.offset(dx, dy);
                        sticker.topLeftDetectRect.offset(dx, dy);
                        sticker.bottomRightDetectRect.offset(dx, dy);
                        invalidate();
                    }
                    this.touchX = pointX;
                    this.touchY = pointY;
                } else if (mode == MODE_ZOOM_ROTATE) {
                    float dx = pointX - this.touchX;
                    float dy = pointY - this.touchY;
                    if (selectedSticker != null) {
                        Sticker sticker = selectedSticker;
                        // a runs from the sticker center to the center of the rotate handle's
                        // detect rect, and b is a moved by the finger's delta. Their length ratio
                        // scales the sticker and the angle between them rotates it. Example: a =
                        // (-100, 100) with delta (-10, 10) gives b = (-110, 110) and ratio 1.1.
                        float rCenterX = sticker.dstRect.centerX();
                        float rCenterY = sticker.dstRect.centerY();
                        float cCenterX = sticker.rotateDetectRect.centerX();
                        float cCenterY = sticker.rotateDetectRect.centerY();
                        float xa = cCenterX - rCenterX;
                        float ya = cCenterY - rCenterY;
                        float xb = dx + cCenterX - rCenterX;
                        float yb = dy + cCenterY - rCenterY;
                        float len1 = (float) Math.sqrt(xa * xa + ya * ya);
                        float len2 = (float) Math.sqrt(xb * xb + yb * yb);
                        float ratio = len2 / len1;
                        // newScale is a width, not a factor. Growth that would reach half the
                        // screen width is cancelled by setting ratio to 1, while the rotation
                        // still applies. A width below 15% of initWidth skips the whole step,
                        // rotation included.
                        float newScale = sticker.dstRect.width() * ratio;
                        if (newScale >= DisplayUtil.getScreenWidth(sticker.context) / 2) {
                            ratio = 1.0F;
                        }
                        if (!(newScale / sticker.initWidth < 0.15F)) {
                            sticker.matrix.postScale(ratio, ratio, sticker.dstRect.centerX(), sticker.dstRect.centerY());
                            StickerGeometry.scaleRect(sticker.dstRect, ratio);
                            sticker.helpBox.set(sticker.dstRect);
                            sticker.updateHelpBox();
                            // Buttons and circles are re-placed axis-aligned around the scaled box
                            // with offsetTo, which keeps their size. The rotation below then turns
                            // only the detect rects.
                            sticker.rotateButtonRect.offsetTo(sticker.helpBox.left - sticker.buttonHalfSize, sticker.helpBox.bottom - sticker.buttonHalfSize);
                            sticker.deleteButtonRect.offsetTo(sticker.helpBox.right - sticker.buttonHalfSize, sticker.helpBox.top - sticker.buttonHalfSize);
                            sticker.rotateDetectRect.offsetTo(sticker.helpBox.left - sticker.buttonHalfSize, sticker.helpBox.bottom - sticker.buttonHalfSize);
                            sticker.deleteDetectRect.offsetTo(sticker.helpBox.right - sticker.buttonHalfSize, sticker.helpBox.top - sticker.buttonHalfSize);
                            sticker.topLeftCircleRect.offsetTo(sticker.helpBox.left - sticker.circleRadius, sticker.helpBox.top - sticker.circleRadius);
                            sticker.bottomRightCircleRect.offsetTo(sticker.helpBox.right - sticker.circleRadius, sticker.helpBox.bottom - sticker.circleRadius);
                            sticker.topLeftDetectRect.offsetTo(sticker.helpBox.left - sticker.circleDetectRadius, sticker.helpBox.top - sticker.circleDetectRadius);
                            sticker.bottomRightDetectRect.offsetTo(sticker.helpBox.right - sticker.circleDetectRadius, sticker.helpBox.bottom - sticker.circleDetectRadius);
                            double cos = Math.max(-1.0D, Math.min(1.0D, (xa * xb + ya * yb) / (len1 * len2)));
                            // Float rounding can push the cosine slightly outside [-1, 1], where
                            // acos returns NaN, so it is clamped: the detect rects reset above are
                            // always turned back by rotateAngle.
                            if (!(cos > 1.0D || cos < -1.0D)) {
                                // acos gives 0 to 180 degrees with no direction; the sign of the
                                // cross product supplies it. With y pointing down, a = (100, 0)
                                // and b = (100, 10) give a cross of 1000 > 0 and about +5.7
                                // degrees, clockwise on screen as postRotate takes it.
                                float angle = (float) Math.toDegrees(Math.acos(cos));
                                float rotation = xa * yb - xb * ya > 0.0F ? 1 : -1;
                                angle = angle * rotation;
                                // rotateAngle accumulates. The detect rects were just reset
                                // unrotated, so each is turned by the full total, not by this
                                // step's angle.
                                sticker.rotateAngle += angle;
                                sticker.matrix.postRotate(angle, sticker.dstRect.centerX(), sticker.dstRect.centerY());
                                StickerGeometry.rotateRect(sticker.rotateDetectRect, sticker.dstRect.centerX(), sticker.dstRect.centerY(), sticker.rotateAngle);
                                StickerGeometry.rotateRect(sticker.deleteDetectRect, sticker.dstRect.centerX(), sticker.dstRect.centerY(), sticker.rotateAngle);
                                StickerGeometry.rotateRect(sticker.topLeftDetectRect, sticker.dstRect.centerX(), sticker.dstRect.centerY(), sticker.rotateAngle);
                                StickerGeometry.rotateRect(sticker.bottomRightDetectRect, sticker.dstRect.centerX(), sticker.dstRect.centerY(), sticker.rotateAngle);
                            }
                        }
                        invalidate();
                    }
                    this.touchX = pointX;
                    this.touchY = pointY;
                } else if (mode == MODE_STRETCH_X) {
                    float dx = pointX - this.touchX;
                    float dy = pointY - this.touchY;
                    if (selectedSticker != null) {
                        Sticker sticker = selectedSticker;
                        // Sticker.stretch gets this step's delta with flag 0 for the top-left
                        // circle's gesture; the bottom-right one below passes 1.
                        sticker.stretch(dx, dy, 0);
                        invalidate();
                    }
                    this.touchX = pointX;
                    this.touchY = pointY;
                } else if (mode == MODE_STRETCH_Y) {
                    float dx = pointX - this.touchX;
                    float dy = pointY - this.touchY;
                    if (selectedSticker != null) {
                        Sticker sticker = selectedSticker;
                        sticker.stretch(dx, dy, 1);
                        invalidate();
                    }
                    this.touchX = pointX;
                    this.touchY = pointY;
                }
            }
        }
        return imTouched;
    }

    /**
     * Returns the live map, not a copy. Changes made through it appear only after the view is
     * invalidated.
     */
    public LinkedHashMap<Integer, Sticker> getBank() {
        return stickers;
    }

    /**
     * The listener is notified even when the map was already empty.
     */
    public final void clearStickers() {
        stickers.clear();
        invalidate();
        if (deleteListener != null) {
            deleteListener.onStickerDeleted();
        }
    }

    public void setOnDeleteSticker(OnStickerDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Implemented by the host to react when a sticker is removed by touch or by clearStickers.
     */
    public interface OnStickerDeleteListener {
        void onStickerDeleted();
    }
}
