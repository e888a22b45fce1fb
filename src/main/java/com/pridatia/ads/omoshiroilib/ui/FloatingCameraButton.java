/*
 * Implements a draggable round image button that reports taps. The button's centre (buttonX,
 * buttonY) starts at the left edge, halfway down the screen, and radius is half the bitmap height.
 * A press inside its square bounds swaps in the pressed image and starts tracking. Movement beyond
 * the system touch slop turns the gesture into a drag, which moves the centre only while the whole
 * button stays within the screen size. Release either ends the drag or, if there was no drag,
 * calls the click listener; either way the normal image is restored.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.quarerio.camerax.R;

public class FloatingCameraButton extends View {

    private Paint paint;
    private float touchDownX;
    private float touchDownY;
    /**
     * Half the current bitmap's height; it is recomputed on every draw so that a new image from
     * setImageResource changes the hit area.
     */
    private float radius = 0f;
    private float buttonX;
    private float buttonY;
    private boolean dragging = false;
    private int touchSlop;
    private int screenWidth;
    private int screenHeight;
    private Bitmap bitmap;
    private int imageResId;
    private ClickListener clickListener;

    public FloatingCameraButton(Context context) {
        super(context);
        this.context = context;
        init();
    }
    Context context;
    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FloatingCameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageResId = R.drawable.ic_floating_take_photo;
        bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        radius = bitmap.getHeight()/2;

        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = window.getDefaultDisplay().getWidth();
        screenHeight = window.getDefaultDisplay().getHeight();

        buttonX = radius;
        // The start position keeps the button flush with the left edge and vertically centred; it
        // uses screen pixels, although touches arrive in view coordinates.
        buttonY = screenHeight/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.RED);
        // Drawing the bitmap offset by radius puts its centre at (buttonX, buttonY).
        radius = bitmap.getHeight()/2;
        canvas.drawBitmap(bitmap ,buttonX-radius ,buttonY-radius,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getVisibility()!=VISIBLE){
            // An invisible button does not consume touches, so they reach the views behind it.
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();

                // 如果点击的位置不在按钮范围内,就不进行事件拦截
                boolean outsideY = touchDownY < buttonY - radius || touchDownY > buttonY + radius;
                boolean outsideX = touchDownX < buttonX - radius || touchDownX > buttonX + radius;
                if (outsideY || outsideX) {
                    return false;
                }
                // No break here, so ACTION_DOWN continues into the ACTION_MOVE code. There the
                // offsets are zero, so the press cannot start a drag by itself.
                bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float xDiff = Math.abs(moveX - touchDownX);
                float yDiff = Math.abs(moveY - touchDownY);
                // A drag starts only after the finger moves more than touchSlop pixels on either
                // axis. Each axis is clamped on its own, so the button can still slide along an
                // edge.
                if (xDiff > touchSlop || yDiff > touchSlop) {
                    dragging = true;
                    // 按钮会超出屏幕左右边界时不更新横坐标
                    if (moveX > radius && moveX < screenWidth-radius) {
                        buttonX = moveX;
                    }
                    // 按钮会超出屏幕上下边界时不更新纵坐标
                    if (moveY > radius && moveY < screenHeight-radius) {
                        buttonY = moveY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                } else {
                    // A listener must be set through setOnFloatingCBClickListener before the first
                    // tap, because this call is not null-checked.
                    clickListener.onClick();
                }
                bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for every action claims the gesture, so the later MOVE and UP events
        // reach this view.
        return true;
    }


    public void setOnFloatingCBClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setImageResource(int resourceId){
        // The new image becomes the base that getPressedRes maps and that ACTION_UP restores.
        imageResId = resourceId;
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        invalidate();
    }

    /**
     * Maps the current base image to its pressed version; any image outside the three known ones
     * gets the generic take-photo pressed image.
     */
    public int getPressedRes(){
        int resourceId;
        switch (imageResId){
            case R.drawable.ic_floating_take_photo:
                resourceId = R.drawable.ic_floating_take_photo_pressed;
                break;
            case R.drawable.ic_record:
                resourceId = R.drawable.ic_record_pressed;
                break;
            case R.drawable.ic_record_end:
                resourceId = R.drawable.ic_record_end_pressed;
                break;
            default:
                 resourceId =R.drawable.ic_take_photo_pressed;
        }
        return resourceId;
    }
    interface  ClickListener{
        void onClick();
    }
}
