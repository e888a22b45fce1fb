/*
 * Checks touch editing of a sticker on the camera screen's StickerView: dragging its body, turning
 * and scaling it with the rotate handle, stretching it with the corner circles, and deleting it.
 * Each test starts from place, which opens the activity, adds a 100 by 60 bitmap and takes the
 * sticker with getBank().get(1). Touches go through touch and drag. Results are read from dstRect,
 * the handle rectangles and the sticker's matrix; drawnAngle and drawnWidth turn the matrix into
 * an on-screen angle and width.
 */
package com.pridatia.ads.omoshiroilib.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.quarerio.camerax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing a placed sticker by touch on the camera screen's StickerView. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private CameraNewActivity activity;
    private StickerView view;
    private Sticker sticker;

    @Before
    public void place() {
        activity = Robolectric.buildActivity(CameraNewActivity.class).setup().get();
        // Idling lets work posted during start-up finish before the sticker is added.
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.stickerView;
        view.addSticker(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        sticker = view.getBank().get(1);
        // An unscaled width of 100 fixes the starting point that later widths (120, 140) are
        // measured from.
        assertEquals(100, sticker.dstRect.width(), 0.01);
    }

    private void touch(int action, float x, float y) {
        // MotionEvent.obtain takes an event from a pool, so each event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, one move of (dx, dy), then up; a zero delta acts as a tap.
     */
    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Direction in degrees of the bitmap's x axis as the sticker's matrix draws it. */
    private static double drawnAngle(Matrix matrix) {
        // Maps the unit x vector; atan2 of the mapped difference gives -180..180 degrees, and
        // because screen y points down, positive angles turn clockwise.
        float[] p = {0, 0, 1, 0};
        matrix.mapPoints(p);
        return Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }

    private static float drawnWidth(Matrix matrix) {
        // The bitmap is 100 wide, so the mapped length of a 100 px segment along x is the
        // sticker's drawn width.
        float[] p = {0, 0, 100, 0};
        matrix.mapPoints(p);
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    @Test
    public void dragMovesStickerWithItsHandles() {
        // The delete handle and the matrix's mapped origin must move by the same (30, 20) as the
        // body.
        float left = sticker.dstRect.left;
        float deleteX = sticker.deleteDetectRect.centerX();
        float[] origin = {0, 0};
        sticker.matrix.mapPoints(origin);
        drag(sticker.dstRect.centerX(), sticker.dstRect.centerY(), 30, 20);
        assertEquals(left + 30, sticker.dstRect.left, 0.01);
        assertEquals(deleteX + 30, sticker.deleteDetectRect.centerX(), 0.01);
        float[] moved = {0, 0};
        sticker.matrix.mapPoints(moved);
        assertEquals(origin[0] + 30, moved[0], 0.01);
        assertEquals(origin[1] + 20, moved[1], 0.01);
    }

    @Test
    public void rotateHandleTurnsAndScales() {
        double before = drawnAngle(sticker.matrix);
        float angle = sticker.rotateAngle;
        float cx = sticker.dstRect.centerX();
        float cy = sticker.dstRect.centerY();
        float hx = sticker.rotateDetectRect.centerX();
        float hy = sticker.rotateDetectRect.centerY();
        // (ax, ay) is the handle's offset from the centre. Turning it a quarter clockwise in
        // y-down coordinates gives (-ay, ax), so the drag is (-ay - ax, ax - ay); for example,
        // (50, 30) needs a drag of (-80, 20).
        float ax = hx - cx;
        float ay = hy - cy;
        // a quarter turn clockwise about the centre, same distance: no scaling
        drag(hx, hy, -ay - ax, ax - ay);
        assertEquals(angle + 90, sticker.rotateAngle, 0.5);
        // The expected drawn angle is wrapped into -180..180. For example, a starting angle of 10
        // gives (10 + 90 + 540) % 360 - 180 = 100.
        assertEquals(((before + 90 + 540) % 360) - 180, drawnAngle(sticker.matrix), 0.5);
        assertEquals(100, sticker.dstRect.width(), 0.5);
        // the handle followed the finger
        assertEquals(cx - ay, sticker.rotateDetectRect.centerX(), 0.5);
        assertEquals(cy + ax, sticker.rotateDetectRect.centerY(), 0.5);

        // pulling the handle 20% further out scales by 1.2
        hx = sticker.rotateDetectRect.centerX();
        hy = sticker.rotateDetectRect.centerY();
        // Moving the handle along its own offset from the centre by 20% multiplies its distance by
        // 1.2, so the width goes from 100 to 120 and the angle stays the same.
        drag(hx, hy, 0.2f * (hx - cx), 0.2f * (hy - cy));
        assertEquals(120, sticker.dstRect.width(), 0.5);
        assertEquals(120, drawnWidth(sticker.matrix), 0.5);
        assertEquals(angle + 90, sticker.rotateAngle, 0.5);
    }

    @Test
    public void topLeftCircleStretchesWidthAlongTheStickersAxis() {
        // Dragging the top-left circle 10 px outward must add 20 px to the width (100 to 120),
        // with the height unchanged.
        drag(sticker.topLeftDetectRect.centerX(), sticker.topLeftDetectRect.centerY(), -10, 0);
        assertEquals(120, sticker.dstRect.width(), 0.01);
        assertEquals(60, sticker.dstRect.height(), 0.01);
        assertEquals(120, drawnWidth(sticker.matrix), 0.01);

        // turned a quarter, the sticker's own x axis points down: moving up widens it
        sticker.applyRotation(90);
        float y = sticker.topLeftDetectRect.centerY();
        drag(sticker.topLeftDetectRect.centerX(), y, 0, -10);
        // After the quarter turn, an upward drag of 10 must again add 20 px (120 to 140), and the
        // circle must follow the finger.
        assertEquals(140, sticker.dstRect.width(), 0.01);
        assertEquals(60, sticker.dstRect.height(), 0.01);
        assertEquals(y - 10, sticker.topLeftDetectRect.centerY(), 0.01);

        // After the quarter turn the sticker's y axis points left, so dragging the bottom-right
        // circle left raises the height from 60 to 80.
        drag(sticker.bottomRightDetectRect.centerX(), sticker.bottomRightDetectRect.centerY(), -10, 0);
        assertEquals(80, sticker.dstRect.height(), 0.01);
    }

    @Test
    public void deleteButtonRemovesStickerAndTheScreenFollows() {
        View removeEffect = activity.findViewById(R.id.tv_remove_effect);
        // The view is made visible first, so the INVISIBLE seen at the end can only come from the
        // delete listener.
        removeEffect.setVisibility(View.VISIBLE);
        // a tap on empty space deselects; the delete button, hidden, deletes nothing until a tap
        // on the sticker shows it
        touch(MotionEvent.ACTION_DOWN, view.getWidth() - 1, view.getHeight() - 1);
        touch(MotionEvent.ACTION_UP, view.getWidth() - 1, view.getHeight() - 1);
        touch(MotionEvent.ACTION_DOWN, sticker.deleteDetectRect.centerX(), sticker.deleteDetectRect.centerY());
        touch(MotionEvent.ACTION_UP, sticker.deleteDetectRect.centerX(), sticker.deleteDetectRect.centerY());
        // The first tap on the hidden delete button must leave the one sticker in the bank.
        assertEquals(1, view.getBank().size());
        // A zero-length drag on the body acts as a tap that selects the sticker, which makes the
        // next delete tap count.
        drag(sticker.dstRect.centerX(), sticker.dstRect.centerY(), 0, 0);
        touch(MotionEvent.ACTION_DOWN, sticker.deleteDetectRect.centerX(), sticker.deleteDetectRect.centerY());
        touch(MotionEvent.ACTION_UP, sticker.deleteDetectRect.centerX(), sticker.deleteDetectRect.centerY());
        assertTrue(view.getBank().isEmpty());
        // the screen's delete listener: nothing left to remove
        assertEquals(View.INVISIBLE, removeEffect.getVisibility());
    }
}
