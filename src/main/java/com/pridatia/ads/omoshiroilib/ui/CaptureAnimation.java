/*
 * Plays a 400 ms capture flash over the view. start() stores the start time and triggers a draw.
 * Each draw then requests another, until more than 400 ms have passed. For the first 200 ms the
 * capture bitmap is drawn at the origin. After that, a translucent white 40 px stroked rounded
 * rectangle is drawn, clipped to a 1080x1920 frame.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pridatia.ads.omoshiroilib.util.BitmapLoader;

public class CaptureAnimation extends View {
    Paint paint = new Paint();
    RectF roundRect = new RectF();

    private int frameWidth =  1080;
    private int frameHeight = 1920;
    private RectF clipRect  = new RectF(0,0, frameWidth, frameHeight);
    private Bitmap captureBitmap;
    /**
     * Zero until start() runs, so any earlier draw measures time from boot and normally finds more
     * than 400 ms, drawing nothing.
     */
    private long startTime;

    public CaptureAnimation(Context context, AttributeSet set){
        super(context, set);
        captureBitmap = BitmapLoader.loadFromAssets(context, "ui/capture/capture_animation.png");
    }

    /**
     * Starts the 400 ms flash.
     */
    public final void start() {
        startTime = SystemClock.elapsedRealtime();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);

        long differentTime = SystemClock.elapsedRealtime() - startTime;
        // Returning here without calling invalidate() is what ends the redraw loop.
        if(differentTime > 400)
            return;


        canvas.save();

        if(differentTime < 200) {
            canvas.drawBitmap(captureBitmap , 0, 0, null);
        }else{
            // Alpha 204 of 255 makes the border about 80% opaque white.
            int color = Color.argb(204,255,255,255);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(40);

            // roundRect is never reset here, so it grows by 1.5 px on every side on each frame
            // drawn after the 200 ms mark.
            roundRect.inset(-1.5f, -1.5f);
            canvas.clipRect(clipRect);
        }

        //draw border
        canvas.drawRoundRect(roundRect, 50, 50, paint);

        canvas.restore();

        // Requesting another draw from inside draw keeps frames coming until the 400 ms test above
        // stops the loop.
        invalidate();
    }

}
