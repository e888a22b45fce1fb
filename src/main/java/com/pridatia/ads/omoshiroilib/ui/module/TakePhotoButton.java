/*
 * A camera shutter button drawn as a bitmap that can be tapped, held or dragged sideways.
 * onTouchEvent sorts touches into these three gestures and keeps the shared state (scrolling,
 * longPressActive, currentX) that onDraw reads to place the bitmap and pick between a zoom dot row
 * with icons or a finer tick row. A drag moves the bitmap within zoomDistance of its rest point
 * and reports ±0.01 steps to the ScrollListener. On release, a ValueAnimator driving
 * mAnimatorXListener brings currentX back to centerX. All sizes come from the photo bitmap decoded
 * in initialize, which every constructor calls.
 */
package com.pridatia.ads.omoshiroilib.ui.module;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.quarerio.camerax.R;

public class TakePhotoButton extends View {

    private float radius = 0;
    private float currentX;
    private float currentY;
    private float centerX, centerY;
    /**
     * Half-width of the drag range around centerX, set to three radii; it also sets how far from
     * the centre the zoom icons are drawn.
     */
    private float zoomDistance;
    private float downX, downY;
    /**
     * X of the previous event, compared with the current one to pick the sign of scrollStep.
     */
    private float lastX;
    private int touchSlop;
    /**
     * Time of the accepted ACTION_DOWN in ms, from which the 1000 ms hold for a long press is
     * measured.
     */
    private Long pressTime;
    private Paint paint;
    private boolean scrolling = false;
    /**
     * Step last sent to ScrollListener: 0.01, -0.01, or 0 after a release or before any direction
     * is seen.
     */
    private float scrollStep = 0.f;

    /**
     * True between onLongPressStart and onLongPressEnd; a drag or a release ends it.
     */
    private boolean longPressActive;
    private boolean ticksEnabled = true;

    private ScrollListener scrollListener;
    private LongPressListener longPressListener;
    private ClickListener clickListener;
    private Bitmap photoBitmap;
    private int viewHeight;
    private Context context;
    private Resources resources;
    private Bitmap zoomInBitmap;
    private Bitmap zoomOutBitmap;

    /**
     * Moves currentX during the spring-back started on release, redrawing each frame.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorXListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            currentX = (Float) animation.getAnimatedValue();
            invalidate();
        }
    };

    private ValueAnimator.AnimatorUpdateListener mAnimatorYListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            currentY = (Float) animation.getAnimatedValue();
            invalidate();
        }
    };

    public TakePhotoButton(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    private ValueAnimator animator;

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    /**
     * Radius is half the photo bitmap's height and the view is exactly that tall, so the rest
     * centre is (half display width, radius). For example, a 120 px bitmap gives radius 60, height
     * 120 and a drag range of 180 px each side.
     */
    private void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        resources = getResources();
        photoBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo);
        zoomInBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_zoom_increase);
        zoomOutBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_zoom_decrease);
        radius = photoBitmap.getHeight() / 2f;
        viewHeight = (int) Math.ceil(photoBitmap.getHeight());
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        currentX = (float) screenWidth / 2;
        currentY = radius;
        centerX = currentX;
        centerY = currentY;
        zoomDistance = radius * 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.take_photo_btn_point_color));
        int count;
        float d = 0;
        // While dragging, 12 dot pairs spaced by d = radius/12 spread out from the rest centre:
        // pair i sits at ±(3i+2)d, except the first at ±1.5d, and each dot has radius 2d/3. For
        // radius 60, d = 5 and the outermost dots sit at ±175 px, just inside zoomDistance (180).
        if (scrolling) {
            d = radius / 12;
            count = 12;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    canvas.drawCircle(centerX - 1.5f * d, centerY, 2.f * d / 3, paint);
                    canvas.drawCircle(centerX + 1.5f * d, centerY, 2.f * d / 3, paint);
                } else {
                    canvas.drawCircle(centerX - (3 * i + 2) * d, centerY, 2.f * d / 3, paint);
                    canvas.drawCircle(centerX + (3 * i + 2) * d, centerY, 2.f * d / 3, paint);
                }
            }
            paint.setColor(Color.WHITE);
            // The zoom-in icon's left edge and the zoom-out icon's right edge are 4 radii from
            // centerX, and both icons are vertically centred on the button.
            canvas.drawBitmap(zoomInBitmap, centerX + zoomDistance + radius, currentY - zoomInBitmap.getHeight() / 2, paint);
            canvas.drawBitmap(zoomOutBitmap, centerX - zoomDistance - zoomOutBitmap.getWidth() - radius, currentY - zoomOutBitmap.getHeight() / 2, paint);
        } else if (ticksEnabled) {
            // At rest the row is denser and shorter: d = radius/18 with 10 pairs, so for radius 60
            // the outermost dots sit at about ±97 px.
            d = radius / 18;
            count = 10;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    canvas.drawCircle(centerX - 1.5f * d, centerY, 2.f * d / 3, paint);
                    canvas.drawCircle(centerX + 1.5f * d, centerY, 2.f * d / 3, paint);
                } else {
                    canvas.drawCircle(centerX - (3 * i + 2) * d, centerY, 2.f * d / 3, paint);
                    canvas.drawCircle(centerX + (3 * i + 2) * d, centerY, 2.f * d / 3, paint);
                }
            }
        }
        paint.setColor(Color.WHITE);
        // Drawn last so it covers the dots; it follows currentX, so drags and the spring-back move
        // it along the row.
        canvas.drawBitmap(photoBitmap, currentX - radius, currentY - radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != View.VISIBLE)
            return false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                // A press outside the button's square bounding box returns false, so the view gets
                // no further events for that gesture.
                if (downY < currentY - radius ||
                        downY > currentY + radius)
                    return false;
                if (downX < currentX - radius ||
                        downX > currentX + radius)
                    return false;
                // A spring-back still running from the last release stops here.
                if (animator != null)
                    animator.cancel();
                pressTime = System.currentTimeMillis();
                // fall through: the press position is also handled like a move
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // A drag starts once the finger is more than touchSlop horizontally from the press
                // point, then lasts until release and ends any long press. On the fall-through
                // from ACTION_DOWN the offset is 0, so a press alone never starts a drag.
                if (scrolling || Math.abs(x - downX) > touchSlop) {
                    if (longPressActive) {
                        longPressActive = false;
                        if (longPressListener != null)
                            longPressListener.onLongPressEnd();
                    }
                    scrolling = true;
                    // Outside the range the button stays put and nothing is reported here; the
                    // check after the switch reports the edge direction instead.
                    if (x >= centerX - zoomDistance && x <= centerX + zoomDistance) {
                        currentX = x;
                        // The sign follows this move's direction; with no horizontal change the
                        // previous step is kept.
                        if (x - lastX > 0) {
                            scrollStep = 1.f / 100;
                        }
                        if (x - lastX < 0) {
                            scrollStep = -1.f / 100;
                        }
                        if (scrollListener != null)
                            scrollListener.onScroll(scrollStep);
                    }

                } else {
                    // A long press needs at least 1000 ms with the finger within 10 px of the
                    // press point on both axes. It is checked only while events arrive, so a hold
                    // with no later move event never starts it.
                    if (!longPressActive) {
                        long elapsed = System.currentTimeMillis() - pressTime;
                        if (isAdjacent(x, downX, y, downY) &&
                                elapsed >= 1000) {
                            longPressActive = true;
                            if (longPressListener != null)
                                longPressListener.onLongPressStart();
                        }
                    }
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Releasing (or a cancel from the parent) after a scroll animates back to centre
                // over 500 ms, resets the step and reports the end; no click fires. A cancel
                // never clicks.
                if (scrolling) {
                    scrolling = false;
                    animator = ValueAnimator.ofFloat(currentX, centerX);
                    animator.addUpdateListener(mAnimatorXListener);
                    animator.setDuration(500);
                    animator.start();
                    animator.setInterpolator(new BounceInterpolator());
                    scrollStep = 0.f;
                    if (scrollListener != null)
                        scrollListener.onScrollEnd();
                    return true;
                }
                if (longPressActive) {
                    longPressActive = false;
                    if (longPressListener != null)
                        longPressListener.onLongPressEnd();
                    return true;
                }
                // A plain tap, reached only when neither a drag nor a long press was active, and
                // only on ACTION_UP.
                if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP)
                    clickListener.onClick();

                break;

        }
        // After every event while scrolling, the step is reported again, so a move inside the
        // range reports it twice. At or past an end of the range the step points that way.
        if (scrolling) {
            float x = event.getX();
            float y = event.getY();
            if (x >= centerX + zoomDistance)
                scrollStep = 1.f / 100;
            if (x <= centerX - zoomDistance)
                scrollStep = -1.f / 100;
            if (scrollListener != null)
                scrollListener.onScroll(scrollStep);
        }
        invalidate();
        return true;
    }

    /**
     * Distances are raw pixels, not density-scaled like touchSlop.
     */
    private boolean isAdjacent(float x, float x1, float y, float y1) {
        return Math.abs(x - x1) <= 10 && Math.abs(y - y1) <= 10;
    }

    /**
     * Only the drawn bitmap changes; radius, view height and the hit box stay those of the bitmap
     * decoded in initialize.
     */
    public void setImageResource(int resId) {
        photoBitmap = BitmapFactory.decodeResource(resources, resId);
        invalidate();
    }

    public final void setTicksEnabled(boolean enabled) {
        ticksEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is pinned to the initial photo bitmap's height, whatever the parent allows.
        setMeasuredDimension(widthMeasureSpec, viewHeight);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Overloads View's method with a different parameter type; this listener is called only from
     * onTouchEvent.
     */
    public void setOnLongClickListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ScrollListener {
        /**
         * distance is the current scrollStep: 0.01 for rightward drags toward the zoom-in icon,
         * -0.01 leftward, and possibly 0 at the start of a drag.
         */
        void onScroll(float distance);
        void onScrollEnd();
    }

    public interface LongPressListener {
        void onLongPressStart();
        void onLongPressEnd();
    }

    public interface ClickListener {
        void onClick();
    }

}
