/*
 * Draws face markers over the camera preview and keeps a smile timer, using fields that the owning
 * activity reads and writes directly. drawFaces takes the face list from the activity's camera
 * controller and maps each face rectangle into view coordinates with the controller's
 * camera-to-preview matrix. With no face effect active, it outlines faces scoring at least 50 with
 * circles; with a face effect and its bitmap present, it stretches that bitmap over every face.
 * startTimer and reset form a pair: startTimer records a start time only on the first smile after
 * reset, and reset clears it.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;

public final class FaceSmileOverlay {

    private final RectF bounds = new RectF();
    public boolean flag = false;
    public boolean active;
    public long startTime;
    public Paint paint;
    public SharedPreferences preferences;
    public CameraNewActivity activity;

    public Bitmap faceHintIcon;
    public boolean focusAnimating;
    public long focusAnimationStart;
    public boolean showInfo;

    public FaceSmileOverlay(CameraNewActivity activity) {
        this.activity = activity;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faceHintIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_smile);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public final void startTimer(boolean smile) {
        // Only the first smile since the last reset stamps the time; later smiles while active
        // keep the original start, so elapsed time counts from the first detection.
        if (smile && !active) {
            active = true;
            startTime = System.currentTimeMillis();
        }
    }

    public final void reset() {
        active = false;
        startTime = 0;
    }

    public final void drawFaces(Canvas canvas) {
        CameraPreview cameraController = activity.cameraController;
        CameraController.FaceInfo[] faceInfos = cameraController.faces;
        // Circles are drawn only when there are faces and no face effect is active; an active
        // face effect draws its picture over each face instead.
        if (faceInfos != null && !activity.faceEffectActive) {
            paint.setColor(activity.getResources().getColor(R.color.primary_color));
            paint.setStyle(Paint.Style.STROKE);
            for (CameraController.FaceInfo faceInfo : faceInfos) {
                // Low-confidence faces are skipped; a score of exactly 50 is still drawn.
                if (faceInfo.score >= 50) {
                    // bounds is one reused RectF, and mapRect transforms it in place, so it must
                    // be reloaded from the raw face rectangle before each mapping.
                    bounds.set(faceInfo.rect);

                    // map the face rectangle into view coordinates
                    cameraController.calculateCameraToPreviewMatrix();
                    cameraController.cameraToPreviewMatrix.mapRect(bounds);

                    // The circle is centred on the mapped box and its radius is half the box
                    // height, ignoring width; a box from top 100 to bottom 300 gives radius 100
                    // centred at y 200.
                    canvas.drawCircle(
                            (bounds.left + bounds.right) / 2,
                            (bounds.top + bounds.bottom) / 2,
                            Math.abs(bounds.top - bounds.bottom) / 2,
                            paint
                    );
                }
            }
            // Returns the shared paint to fill style once the outline pass is done.
            paint.setStyle(Paint.Style.FILL);
        } else if (faceInfos != null && activity.faceEffectBitmap != null) {
            // No score filter applies here; every face gets the bitmap, and the null source
            // rectangle scales the whole bitmap to fill the mapped box.
            for (CameraController.FaceInfo faceInfo : faceInfos) {
                bounds.set(faceInfo.rect);
                cameraController.calculateCameraToPreviewMatrix();
                cameraController.cameraToPreviewMatrix.mapRect(bounds);
                canvas.drawBitmap(activity.faceEffectBitmap, null, bounds, paint);
            }
        }
    }


}
