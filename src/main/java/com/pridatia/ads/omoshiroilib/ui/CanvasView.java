/*
 * Draws the camera overlay on top of the preview and sizes itself to a fixed aspect ratio.
 * onMeasure shrinks one side so the view keeps aspectRatio whenever both ratio fields are
 * non-zero. onDraw does nothing while the preview is paused; otherwise it paints layers in a fixed
 * order, so later layers cover earlier ones: a tap-focus ring, a centred focus animation, a
 * face-detection hint, a grid chosen by preference, a countdown, an optional device-info panel,
 * and finally the detected faces. Every layer draws with the one Paint owned by faceSmileOverlay,
 * so each section sets the colour, style and text settings it needs before drawing. invalidateTask
 * keeps the overlay animating by forcing a redraw every 100 ms once it has been posted.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.device.AdvertisingIdHelper;
import com.pridatia.ads.omoshiroilib.device.DeviceIdHelper;
import com.pridatia.ads.omoshiroilib.device.MemoryUtil;
import com.pridatia.ads.omoshiroilib.device.SizeFormatter;
import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;

import java.util.Locale;

public class CanvasView extends View {
    final private CameraPreview cameraState;

    public CanvasView(Context context, CameraPreview preview) {
        super(context);
        this.cameraState = preview;

        // Each run invalidates the view and then re-posts itself on handler, so once posted it
        // repeats every 100 ms until it is removed from handler; the constructor only builds it
        // and does not post it.
        this.invalidateTask = new Runnable() {
            @Override
            public final void run() {
                CanvasView.this.invalidate();
                CanvasView.this.handler.postDelayed(this, 100);
            }
        };
    }

    /**
     * These two are only checked for zero in onMeasure: if either is 0 the view takes the full
     * measured size and aspectRatio is ignored.
     */
    public int ratioWidth;
    public int ratioHeight;

    /**
     * Width divided by height of the wanted shape; onMeasure uses it once both ratio fields are
     * non-zero.
     */
    public double aspectRatio;

    private final int[] location = new int[2];
    public final Handler handler = new Handler();
    public final Runnable invalidateTask;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example with aspectRatio 0.75 and a 1080x1920 spec: 1080 < 1920 * 0.75 = 1440, so the
        // view measures 1080x1440; with a 1920x1080 spec, 1920 >= 810, so it measures 810x1080.
        if (this.ratioWidth == 0 || this.ratioHeight == 0) {
            this.setMeasuredDimension(width, height);
        } else {
            if (width < height * this.aspectRatio) {
                this.setMeasuredDimension(width, (int) (width / this.aspectRatio));
            } else {
                this.setMeasuredDimension((int) (height * this.aspectRatio), height);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(!this.cameraState.paused){
            // A focus attempt that started more than 1000 ms ago is forced into state 3;
            // focusStartTime -1 means no attempt is running, and the check is skipped once the
            // state is already 3.
            if(this.cameraState.focusState != 3 && this.cameraState.focusStartTime != -1 && System.currentTimeMillis() > this.cameraState.focusStartTime + 1000){
                this.cameraState.focusState = 3;
            }
            FaceSmileOverlay faceSmileOverlay=this.cameraState.faceSmileOverlay;
            DisplayMetrics metrics = faceSmileOverlay.activity.getResources().getDisplayMetrics();
            float scale = metrics.density;
            View ll_video_time = faceSmileOverlay.activity.findViewById(R.id.ll_video_time);
            // While recording, the elapsed time is split from whole seconds into hours, minutes
            // and seconds and written to the time label; otherwise the label is hidden.
            if(faceSmileOverlay.activity.recording){
                CameraPreview cameraPreview = faceSmileOverlay.activity.cameraController;
                long ss = (System.currentTimeMillis() - cameraPreview.recordStartTime)/1000;
                int secondTime = (int) (ss%60);
                int minTime = (int) ((ss/60)%60);
                long hTime = (ss/60)/60;

                // Example: 3725 s elapsed gives hTime 1, minTime 2, secondTime 5 and the text
                // "01:02:05"; hours are not wrapped, so 100 hours shows as "100:00:00".
                String mTime = String.format(Locale.getDefault(),"%02d",hTime) + ":" + String.format(Locale.getDefault(),"%02d",minTime) + ":" + String.format(Locale.getDefault(),"%02d",secondTime);
                faceSmileOverlay.activity.<TextView>findViewById(R.id.tv_video_time).setText(mTime);
                ll_video_time.setVisibility(View.VISIBLE);
            }else {
                ll_video_time.setVisibility(View.GONE);
            }
            metrics = faceSmileOverlay.activity.getResources().getDisplayMetrics();
            scale = metrics.density;
            CameraPreview cameraPreview = faceSmileOverlay.activity.cameraController;
            long focus_time = -1;
            // focus_time stays -1 when no ring start is recorded, and the focus_time>0 test below
            // then skips the ring.
            if(cameraPreview.focusRingStart != -1){
                focus_time = System.currentTimeMillis() - cameraPreview.focusRingStart;
            }

            // The ring is drawn only for the rear camera (not selfie mode), while focus is idle
            // (state 0), has succeeded or has failed, and after its start time.
            if(!cameraPreview.glRender.selfieMode && (cameraPreview.focusState == 0 || cameraPreview.isFocusSuccess() || cameraPreview.isFocusFailed()) && focus_time>0){
                float frac;
                // Ring half-sizes are 40 and 45 dp converted to pixels; at density 2 they are 80.5
                // and 90.5 px.
                float min_size = (float) (40*scale+0.5f);
                float max_size = (float) (45*scale+0.5f);
                float size = min_size;
                if(focus_time > 0){
                    frac = focus_time / 500.0f;
                    if(frac > 1.0f){
                        frac = 1.0f;
                    }
                    // grow towards max_size in the first half, shrink back in the second
                    if(frac < 0.5f){
                        // Over 500 ms the half-size rises from min to max and falls back. At
                        // density 2 and 125 ms, frac 0.25 gives 80.5*0.5 + 90.5*0.5 = 85.5; at 250
                        // ms it peaks at 90.5; from 500 ms on frac is clamped to 1, so the ring
                        // stays at 80.5.
                        size = min_size*(1.0f-frac*2.0f) + max_size*(frac*2.0f);
                    }else{
                        frac -= 0.5f;
                        size = max_size*(1.0f-frac*2.0f) + min_size*(frac*2.0f);
                    }
                }
                // Colour shows the focus result: the success colour, the failure colour, or white
                // while focus is idle.
                if(cameraPreview.isFocusSuccess()){
                    faceSmileOverlay.paint.setColor(faceSmileOverlay.activity.getResources().getColor(R.color.color_focus_success));
                }else if(cameraPreview.isFocusFailed()){
                    faceSmileOverlay.paint.setColor(faceSmileOverlay.activity.getResources().getColor(R.color.color_focus_failed));
                }else{
                    faceSmileOverlay.paint.setColor(Color.WHITE);
                }
                faceSmileOverlay.paint.setStyle(Paint.Style.STROKE);
                faceSmileOverlay.paint.setStrokeWidth(2);
                int centre_x;
                int centre_y;
                // With a focus area the ring is centred on the stored tap point (focusX, focusY);
                // without one it sits in the middle of the canvas.
                if(cameraPreview.hasFocusArea){
                    Pair<Integer, Integer> focus_pos = new Pair<>(cameraPreview.focusX, cameraPreview.focusY);
                    centre_x = focus_pos.first;
                    centre_y = focus_pos.second;
                }else{
                    centre_x = canvas.getWidth()/2;
                    centre_y = canvas.getHeight()/2;
                }

                // The eight lines form four corner brackets of a square whose side is 2*half_size,
                // each arm half_size/2 long. For example, half_size 85 gives arms of 42.5 px.
                int half_size = (int)size;
                canvas.drawLine(centre_x - half_size, centre_y - half_size, centre_x - 0.5f*half_size, centre_y - half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x + 0.5f*half_size, centre_y - half_size, centre_x + half_size, centre_y - half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x - half_size, centre_y + half_size, centre_x - 0.5f*half_size, centre_y + half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x + 0.5f*half_size, centre_y + half_size, centre_x + half_size, centre_y + half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x - half_size, centre_y - half_size, centre_x - half_size, centre_y - 0.5f*half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x - half_size, centre_y + 0.5f*half_size, centre_x - half_size, centre_y + half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x + half_size, centre_y - half_size, centre_x + half_size, centre_y - 0.5f*half_size, faceSmileOverlay.paint);
                canvas.drawLine(centre_x + half_size, centre_y + 0.5f*half_size, centre_x + half_size, centre_y + half_size, faceSmileOverlay.paint);
                // The shared paint goes back to FILL so that later layers, such as the grid and
                // the text, do not inherit STROKE.
                faceSmileOverlay.paint.setStyle(Paint.Style.FILL);
            }

            // centred focus animation, shown for 500 ms
            CameraController focusController = faceSmileOverlay.activity.cameraController.controller;
            float focusDensity = faceSmileOverlay.activity.getResources().getDisplayMetrics().density;
            // This centred animation runs for 500 ms after focusAnimationStart and uses the same
            // grow-and-shrink sizing as the ring above. The focusAnimating flag is cleared only by
            // the first frame drawn after that window, so the flag can stay set while no frames
            // are being drawn.
            if (focusController != null && faceSmileOverlay.focusAnimating) {
                long elapsed = System.currentTimeMillis() - faceSmileOverlay.focusAnimationStart;
                if (elapsed <= 500) {
                    float centreX = canvas.getWidth() / 2.0f;
                    float centreY = canvas.getHeight() / 2.0f;
                    float minSize = 0.5f + 40.0f * focusDensity;
                    float maxSize = 0.5f + 45.0f * focusDensity;
                    float progress = elapsed / 500.0f;
                    if (progress > 1.0f) {
                        progress = 1.0f;
                    }
                    float halfSize;
                    // Example at density 2 and 375 ms: progress 0.75 gives weight 0.5 and a
                    // half-size of 0.5*80.5 + 90.5*0.5 = 85.5.
                    if (progress < 0.5f) {
                        float weight = progress * 2.0f;
                        halfSize = weight * maxSize + (1.0f - weight) * minSize;
                    } else {
                        float weight = (progress - 0.5f) * 2.0f;
                        halfSize = weight * minSize + maxSize * (1.0f - weight);
                    }
                    faceSmileOverlay.paint.setColor(Color.WHITE);
                    faceSmileOverlay.paint.setStrokeWidth(2);
                    faceSmileOverlay.paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(centreX - halfSize, centreY - halfSize, centreX - 0.5f * halfSize, centreY - halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX + 0.5f * halfSize, centreY - halfSize, centreX + halfSize, centreY - halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX - halfSize, centreY + halfSize, centreX - 0.5f * halfSize, centreY + halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX + 0.5f * halfSize, centreY + halfSize, centreX + halfSize, centreY + halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX - halfSize, centreY - halfSize, centreX - halfSize, centreY - 0.5f * halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX - halfSize, centreY + 0.5f * halfSize, centreX - halfSize, centreY + halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX + halfSize, centreY - halfSize, centreX + halfSize, centreY - 0.5f * halfSize, faceSmileOverlay.paint);
                    canvas.drawLine(centreX + halfSize, centreY + 0.5f * halfSize, centreX + halfSize, centreY + halfSize, faceSmileOverlay.paint);
                    faceSmileOverlay.paint.setStyle(Paint.Style.FILL);
                } else {
                    faceSmileOverlay.focusAnimating = false;
                }
            }

            // When face detection is on but no face is found, two hint lines are drawn centred at
            // 13 sp-like size, with a hint icon above them.
            if (faceSmileOverlay.activity.faceDetectEnabled && faceSmileOverlay.activity.faceDetector.faceCount == 0) {
                float textDensity = faceSmileOverlay.activity.getResources().getDisplayMetrics().density;
                faceSmileOverlay.paint.setTextSize(textDensity * 13.0f + 0.5f);
                faceSmileOverlay.paint.setColor(Color.WHITE);
                String failedLine1 = faceSmileOverlay.activity.getResources().getString(R.string.face_recognition_failed_1);
                Rect bounds1 = new Rect();
                faceSmileOverlay.paint.getTextBounds(failedLine1, 0, failedLine1.length(), bounds1);
                faceSmileOverlay.paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(failedLine1, canvas.getWidth() / 2, canvas.getHeight() / 2, faceSmileOverlay.paint);
                String failedLine2 = faceSmileOverlay.activity.getResources().getString(R.string.face_recognition_failed_2);
                Rect bounds2 = new Rect();
                faceSmileOverlay.paint.getTextBounds(failedLine2, 0, failedLine2.length(), bounds2);
                faceSmileOverlay.paint.setTextAlign(Paint.Align.CENTER);
                // The second line sits below the first baseline by the first line's text height
                // plus 5 px; the icon is raised above the first line by its own height, that text
                // height and a 10 px gap.
                canvas.drawText(failedLine2, canvas.getWidth() / 2, canvas.getHeight() / 2 + bounds1.height() + 5, faceSmileOverlay.paint);
                canvas.drawBitmap(faceSmileOverlay.faceHintIcon, (canvas.getWidth() - faceSmileOverlay.faceHintIcon.getWidth()) / 2,
                        canvas.getHeight() / 2 - bounds1.height() - faceSmileOverlay.faceHintIcon.getHeight() - 10, faceSmileOverlay.paint);
            }

            CameraController gridController = faceSmileOverlay.activity.cameraController.controller;
            // The preference holds the grid style; "preference_grid_none", or any value not
            // matched below, draws no grid. No grid is drawn until the camera controller exists.
            String preference_grid = faceSmileOverlay.preferences.getString("preference_grid", "preference_grid_none");
            float gridDensity = faceSmileOverlay.activity.getResources().getDisplayMetrics().density;
            if (gridController != null) {
               if (preference_grid.equals("preference_grid_3x3")) {
                    faceSmileOverlay.paint.setColor(Color.WHITE);
                    // Rule-of-thirds grid: two vertical lines at 1/3 and 2/3 of the width and two
                    // horizontal lines at 1/3 and 2/3 of the height.
                    canvas.drawLine(canvas.getWidth() / 3.0f, (float) 0.0, canvas.getWidth() / 3.0f, (float) (canvas.getHeight() - 1), faceSmileOverlay.paint);
                    canvas.drawLine(2.0f * canvas.getWidth() / 3.0f, (float) 0.0, 2.0f * canvas.getWidth() / 3.0f, (float) (canvas.getHeight() - 1), faceSmileOverlay.paint);
                    canvas.drawLine((float) 0.0, canvas.getHeight() / 3.0f, (float) (canvas.getWidth() - 1), canvas.getHeight() / 3.0f, faceSmileOverlay.paint);
                    canvas.drawLine((float) 0.0, 2.0f * canvas.getHeight() / 3.0f, (float) (canvas.getWidth() - 1), 2.0f * canvas.getHeight() / 3.0f, faceSmileOverlay.paint);
                } else if (preference_grid.equals("preference_grid_2x2")) {
                    faceSmileOverlay.paint.setColor(Color.WHITE);
                    canvas.drawLine(canvas.getWidth() / 2.0f, (float) 0.0, canvas.getWidth() / 2.0f, (float) (canvas.getHeight() - 1), faceSmileOverlay.paint);
                    canvas.drawLine((float) 0.0, canvas.getHeight() / 2.0f, (float) (canvas.getWidth() - 1), canvas.getHeight() / 2.0f, faceSmileOverlay.paint);
                } else if (preference_grid.equals("preference_grid_4x2")) {
                    // Gray lines split the width into quarters and the height into halves, then a
                    // white cross with 20 dp arms is drawn over the centre point.
                    faceSmileOverlay.paint.setColor(Color.GRAY);
                    canvas.drawLine(canvas.getWidth() / 4.0f, (float) 0.0, canvas.getWidth() / 4.0f, (float) (canvas.getHeight() - 1), faceSmileOverlay.paint);
                    canvas.drawLine(canvas.getWidth() / 2.0f, (float) 0.0, canvas.getWidth() / 2.0f, (float) (canvas.getHeight() - 1), faceSmileOverlay.paint);
                    canvas.drawLine(3.0f * canvas.getWidth() / 4.0f, (float) 0.0, 3.0f * canvas.getWidth() / 4.0f, (float) (canvas.getHeight() - 1), faceSmileOverlay.paint);
                    canvas.drawLine((float) 0.0, canvas.getHeight() / 2.0f, (float) (canvas.getWidth() - 1), canvas.getHeight() / 2.0f, faceSmileOverlay.paint);
                    faceSmileOverlay.paint.setColor(Color.WHITE);
                    int crossArm = (int) (20 * gridDensity + 0.5f);
                    canvas.drawLine(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f - crossArm, canvas.getWidth() / 2.0f, crossArm + canvas.getHeight() / 2.0f, faceSmileOverlay.paint);
                    canvas.drawLine(canvas.getWidth() / 2.0f - crossArm, canvas.getHeight() / 2.0f, crossArm + canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, faceSmileOverlay.paint);
                } else if (preference_grid.equals("preference_grid_square")) {
                    faceSmileOverlay.paint.setColor(Color.WHITE);
                    // Two horizontal lines bound a centred square as wide as the canvas. For
                    // 1080x1920 they fall at y = (1920-1080)/2 = 420 and 420+1080 = 1500; the
                    // values use integer division before the cast.
                    canvas.drawLine((float) 0.0, (float) ((canvas.getHeight() - canvas.getWidth()) / 2), (float) canvas.getWidth(), (float) ((canvas.getHeight() - canvas.getWidth()) / 2), faceSmileOverlay.paint);
                    canvas.drawLine((float) 0.0, (float) ((canvas.getHeight() - canvas.getWidth()) / 2 + canvas.getWidth()), (float) canvas.getWidth(), (float) ((canvas.getHeight() - canvas.getWidth()) / 2 + canvas.getWidth()), faceSmileOverlay.paint);
                }
            }


            float timerDensity = faceSmileOverlay.activity.getResources().getDisplayMetrics().density;
            if (faceSmileOverlay.activity.isTimerCounting()) {
                long current_time = System.currentTimeMillis();
                long time_to_end_time = faceSmileOverlay.activity.countdownEndTime - current_time;
                // Adding 999 before dividing rounds up to whole seconds, so 1500 ms left shows 2
                // and 1 ms shows 1, while 0 or less skips the countdown.
                long secs_remaining = (time_to_end_time + 999) / 1000;
                if (secs_remaining > 0) {

                    faceSmileOverlay.paint.setColor(faceSmileOverlay.activity.getResources().getColor(R.color.primary_color));
                    faceSmileOverlay.paint.setTextSize(42 * timerDensity + 0.5f);
                    faceSmileOverlay.paint.setTextAlign(Paint.Align.CENTER);
                    String text;
                    // Under a minute only the seconds are shown; otherwise h:mm:ss without hour
                    // padding, so 3725 s becomes "1:02:05".
                    if(secs_remaining < 60){
                        text = String.valueOf(secs_remaining);
                    }else{
                        int secondTime = (int) (secs_remaining%60);
                        int minTime = (int) ((secs_remaining/60)%60);
                        long hTime = (secs_remaining/60)/60;
                        text = hTime + ":" + String.format(Locale.getDefault(),"%02d",minTime) + ":" + String.format(Locale.getDefault(),"%02d",secondTime);
                    }
                    canvas.drawText(text, (float) (canvas.getWidth() / 2), (float) (canvas.getHeight() / 2), faceSmileOverlay.paint);
                }
            }
            // The info panel covers the whole canvas with a tint, then writes seven device rows in
            // black.
            if (faceSmileOverlay.showInfo) {
                float infoDensity = faceSmileOverlay.activity.getResources().getDisplayMetrics().density;
                faceSmileOverlay.paint.setStyle(Paint.Style.FILL);
                faceSmileOverlay.paint.setColor(faceSmileOverlay.activity.getResources().getColor(R.color.screen_shot_preview_color));
                canvas.drawRect((float) 0, (float) 0, (float) canvas.getWidth(), (float) canvas.getHeight(), faceSmileOverlay.paint);
                String phone_gaid = AdvertisingIdHelper.getAdvertisingId(faceSmileOverlay.activity);
                // An empty advertising id, or the literal text "null", is replaced by the Android
                // id.
                if(TextUtils.isEmpty(phone_gaid) || TextUtils.equals(phone_gaid,"null")){
                    phone_gaid = DeviceIdHelper.getAndroidId(faceSmileOverlay.activity);
                }
                String phone_model = Build.MODEL;
                String totalMemory = SizeFormatter.formatSize(MemoryUtil.getTotalMemory());
                String availMemory = SizeFormatter.formatSize(MemoryUtil.getAvailableMemory(faceSmileOverlay.activity));
                String phone_sdk = Build.VERSION.SDK_INT +"";
                String phone_resolution;
                WindowManager windowManager = (WindowManager) faceSmileOverlay.activity.getSystemService(Context.WINDOW_SERVICE);
                Point systemResolution = new Point();
                if (windowManager != null) {
                    // From API 17 the real display size, including system bars, is read; older
                    // levels use getSize. Without a WindowManager the resource display metrics are
                    // used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        windowManager.getDefaultDisplay().getRealSize(systemResolution);
                    } else {
                        windowManager.getDefaultDisplay().getSize(systemResolution);
                    }
                    phone_resolution = systemResolution.x+"x"+systemResolution.y;
                }else {
                    DisplayMetrics dm = faceSmileOverlay.activity.getResources().getDisplayMetrics();
                    systemResolution.x = dm.widthPixels;
                    systemResolution.y = dm.heightPixels;
                    phone_resolution = dm.widthPixels+"x"+ dm.heightPixels;
                }
                faceSmileOverlay.paint.setColor(faceSmileOverlay.activity.getResources().getColor(R.color.black));
                String phone_gaid_label = "gaid:"+phone_gaid;
                String phone_model_label = "phone_model:"+phone_model;
                String phone_resolution_label = "phone_resolution:"+phone_resolution;
                String phone_sdk_label = "phone_sdk:"+phone_sdk;
                String app_version_label = "app_version:"+"3.5";
                String total_memory_label = "total_memory:"+totalMemory;
                String avail_space_label = "avail_space:"+availMemory;
                faceSmileOverlay.paint.setTextSize(15 * infoDensity + 0.5f);
                // Row spacing comes from the height of the first label's text bounds only. Rows
                // start at baseline y=100 and x=50 in raw pixels and step down by that height.
                Rect rowBounds = new Rect();
                faceSmileOverlay.paint.getTextBounds(phone_gaid_label, 0, phone_gaid_label.length(), rowBounds);
                canvas.drawText(phone_gaid_label, 50, 100, faceSmileOverlay.paint);
                canvas.drawText(phone_model_label, 50, 100+rowBounds.height(), faceSmileOverlay.paint);
                canvas.drawText(phone_resolution_label, 50, 100+2*rowBounds.height(), faceSmileOverlay.paint);
                canvas.drawText(phone_sdk_label, 50, 100+3*rowBounds.height(), faceSmileOverlay.paint);
                canvas.drawText(app_version_label, 50, 100+4*rowBounds.height(), faceSmileOverlay.paint);
                canvas.drawText(total_memory_label, 50, 100+5*rowBounds.height(), faceSmileOverlay.paint);
                canvas.drawText(avail_space_label, 50, 100+6*rowBounds.height(), faceSmileOverlay.paint);
            }
            // Faces are drawn last, above every other layer, and only when the preview is not
            // paused.
            faceSmileOverlay.drawFaces(canvas);
        }

    }

}
