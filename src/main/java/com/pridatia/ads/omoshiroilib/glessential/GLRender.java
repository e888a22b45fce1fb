/*
 * Sits between the camera and the screen. CameraController hands preview data to enqueueCommand,
 * which keeps only the newest frame, and calls onFrameReady, which asks the view to draw.
 * onDrawFrame then runs on the GL thread and draws the external camera texture through
 * filterGroup. Taken pictures come back through onPhotoCaptured or onBurstCaptured and all end in
 * savePhoto, which is synchronized so shots arriving together are saved one after another.
 * startRecording and stopRecording are a pair: the first unlocks the camera for MediaRecorder and
 * the second locks it back for the preview.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.filter.FilterGroup;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;
import com.pridatia.ads.omoshiroilib.sticker.Sticker;
import com.pridatia.ads.omoshiroilib.sticker.StickerView;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;
import com.pridatia.ads.omoshiroilib.ui.SettingsActivity;
import com.pridatia.ads.omoshiroilib.util.LocationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera frames through the filter group (beauty, then the chosen filter), saves photos
 * and HDR bursts with the same beauty and filter in CPU form, and records video.
 */
public class GLRender implements GLSurfaceView.Renderer, CameraPreview.SurfaceRenderer,
        CameraPreview.FrameListener, CaptureCallbacks, CaptureCallbacks.PhotoCallback, CaptureCallbacks.BurstCallback {
    public final CameraNewActivity activity;
    public boolean selfieMode;
    public int beautyLevel;
    /**
     * The current colour filter; setFilterType never sets it back to NONE.
     */
    public FilterType filterType = FilterType.NONE;
    public final FilterGroup filterGroup = new FilterGroup();
    /** Created detached; onSurfaceCreated attaches it to the external texture of the GL context. */
    public final SurfaceTexture surfaceTexture = new SurfaceTexture(false);
    /** The latest preview frame (NV21) that CameraController handed over. */
    public volatile byte[] previewFrame;
    MediaRecorder recorder;
    File videoFile;
    private final float[] transform = new float[16], rotation = new float[16], texMatrix = new float[16];
    /**
     * The frame size is a default until setSurfaceSize is called. texture is the external texture
     * name created in onSurfaceCreated.
     */
    private int texture, frameWidth = 480, frameHeight = 640;

    public GLRender(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * NONE turns beauty off and keeps the chosen colour filter: the beauty bar's level 0 calls
     * this. The colour filter is chosen and removed through the filter list.
     */
    public void setFilterType(FilterType type) {
        // Example: the beauty bar at 0 passes NONE, which clears the beauty filter and beautyLevel
        // but leaves filterType and the group's colour filter as they are. Any other type replaces
        // the colour filter and leaves beauty unchanged.
        if (type == FilterType.NONE) {
            filterGroup.setBeautyFilter(null);
            beautyLevel = 0;
        } else {
            filterType = type;
            filterGroup.setFilterType(type);
        }
    }

    public void enqueueCommand(int command, byte[] data, Camera camera) {
        // Only the reference is stored, so a frame not yet used is replaced by the next one.
        // volatile lets the GL thread see the newest array.
        previewFrame = data;
    }

    @Override
    public void onFrameReady() {
        // GLRootView draws only on request, so without this call no new camera frame would be
        // shown.
        activity.glRootView.requestRender();
    }

    /** The preview frame size as shown (height and width of the camera's frame). */
    @Override
    public void setSurfaceSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The camera image arrives as an external OES texture, so it is bound to
        // GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        FilterGroup.setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // A new context after a lost one: the texture is still attached to the old context.
        try {
            surfaceTexture.detachFromGLContext();
        } catch (RuntimeException notAttached) {
        }
        // A SurfaceTexture can be attached to one context at a time, so attach must come after the
        // detach. The exception is swallowed when nothing was attached yet.
        surfaceTexture.attachToGLContext(texture);
        filterGroup.reset();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Latches the newest frame, mirrors it for the front camera and turns it by the camera's
     * display rotation, as CameraPreview maps camera points, and draws it through the filter group.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        CameraController controller = activity.cameraController.controller;
        controller.updateFrame(transform);
        // The rotation is built about the texture centre (0.5, 0.5), because texture coordinates
        // run from 0 to 1. Applied to a point, it moves the centre to the origin, rotates, mirrors
        // and moves back. With rotation 90 and no mirror, (1, 0.5) goes to (0.5, 0), rotates to
        // (0, 0.5) and ends at (0.5, 1).
        android.opengl.Matrix.setIdentityM(rotation, 0);
        android.opengl.Matrix.translateM(rotation, 0, 0.5f, 0.5f, 0);
        android.opengl.Matrix.scaleM(rotation, 0, selfieMode ? -1 : 1, 1, 1);
        android.opengl.Matrix.rotateM(rotation, 0, controller.cameraDisplayRotation, 0, 0, 1);
        android.opengl.Matrix.translateM(rotation, 0, -0.5f, -0.5f, 0);
        // multiplyMM puts transform on the left, so the centred rotation acts on the coordinates
        // first and the controller's transform after it.
        android.opengl.Matrix.multiplyMM(texMatrix, 0, transform, 0, rotation, 0);
        filterGroup.draw(texture, texMatrix, frameWidth, frameHeight);
    }

    @Override
    public void onPhotoCaptured(byte[] jpeg) {
        savePhoto(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /**
     * Merges an HDR burst: each pixel is the average of the shots, each weighted by how close its
     * brightness is to mid grey there (well-exposedness), then saved as one photo.
     */
    @Override
    public void onBurstCaptured(List burst) {
        // An empty burst leaves width and height at 0, and Bitmap.createBitmap then throws
        // IllegalArgumentException. The merged size is that of the last shot. All shots are
        // expected to share one size; a shot smaller than the last throws
        // ArrayIndexOutOfBoundsException in the loop below.
        int[][] shots = new int[burst.size()][];
        int width = 0, height = 0;
        for (int i = 0; i < shots.length; i++) {
            byte[] jpeg = (byte[]) burst.get(i);
            Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            width = shot.getWidth();
            height = shot.getHeight();
            shots[i] = new int[width * height];
            shot.getPixels(shots[i], 0, width, 0, 0, width, height);
        }
        int[] merged = new int[width * height];
        for (int p = 0; p < merged.length; p++) {
            float r = 0, g = 0, b = 0, total = 0;
            for (int[] shot : shots) {
                int c = shot[p];
                // luma is the pixel's brightness in 0..1 minus 0.5, so mid grey gives 0 and black
                // or white gives ±0.5.
                float luma = (0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff)) / 255f - 0.5f;
                // Example: mid grey weighs exp(0) = 1, while pure black or white weighs
                // exp(-0.25/0.08) = exp(-3.125), about 0.044. A well-exposed shot therefore counts
                // about 23 times as much as a clipped one. The 1e-6 keeps every weight above zero.
                float weight = (float) Math.exp(-luma * luma / 0.08f) + 1e-6f;
                r += weight * ((c >> 16) & 0xff);
                g += weight * ((c >> 8) & 0xff);
                b += weight * (c & 0xff);
                total += weight;
            }
            // A weighted average lies between its smallest and largest input, so each channel
            // stays in 0..255 without clamping. Alpha is set fully opaque.
            merged[p] = 0xff000000 | Math.round(r / total) << 16 | Math.round(g / total) << 8 | Math.round(b / total);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(merged, 0, width, 0, 0, width, height);
        savePhoto(result);
    }

    /**
     * Turns the camera's picture upright (mirrored for the front camera when
     * preference_f_camera_mirror is on), applies beauty and filter, draws the face effect and the
     * stickers where the preview shows them and the date/time stamp, then writes it as a JPEG
     * (with GPS tags when preference_location_tags is on) into the save folder and MediaStore.
     * One photo at a time: burst shots come on several threads.
     */
    synchronized void savePhoto(Bitmap picture) {
        CameraController controller = activity.cameraController.controller;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean mirror = selfieMode && prefs.getBoolean("preference_f_camera_mirror", false);
        Matrix upright = new Matrix();
        // The picture is first turned by jpegRotation and then flipped left to right, so the flip
        // acts on the upright image.
        upright.postRotate(controller.jpegRotation);
        if (mirror) upright.postScale(-1, 1);
        Bitmap photo = filterGroup.apply(Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), upright, true));
        // Canvas needs a mutable bitmap, so a copy is made only when the filtered bitmap is
        // immutable.
        if (!photo.isMutable()) photo = photo.copy(Bitmap.Config.ARGB_8888, true);
        int width = photo.getWidth(), height = photo.getHeight();
        Canvas canvas = new Canvas(photo);

        Bitmap effect = activity.faceEffectBitmap;
        CameraController.FaceInfo[] faces = activity.cameraController.faces;
        if (effect != null && faces != null) {
            // Face rectangles are in camera coordinates, -1000..1000 over the unrotated picture.
            Matrix toPhoto = new Matrix();
            toPhoto.postRotate(controller.jpegRotation);
            toPhoto.postScale(width / 2000f, height / 2000f);
            toPhoto.postTranslate(width / 2f, height / 2f);
            // The flip mirrors about the photo's centre line (x = width/2) and comes last, to
            // match the flipped photo. Example: on a 1000-wide photo with rotation 0, a face edge
            // at x = -1000 maps to -1000*0.5 + 500 = 0, and to 1000 when mirrored.
            if (mirror) toPhoto.postScale(-1, 1, width / 2f, 0);
            for (CameraController.FaceInfo face : faces) {
                RectF rect = new RectF(face.rect);
                toPhoto.mapRect(rect);
                canvas.drawBitmap(effect, null, rect, null);
            }
        }
        StickerView stickerView = activity.stickerView;
        // Stickers are skipped until the sticker view is laid out. A zero width would make the
        // scale below infinite.
        if (stickerView.getWidth() > 0) {
            for (Sticker sticker : stickerView.getBank().values()) {
                Matrix toPhoto = new Matrix(sticker.matrix);
                // sticker.matrix places the sticker in view pixels. Scaling by photo size over
                // view size moves it onto the photo; for example, a 1080-wide view and a 3240-wide
                // photo scale by 3.
                toPhoto.postScale((float) width / stickerView.getWidth(), (float) height / stickerView.getHeight());
                canvas.drawBitmap(sticker.bitmap, toPhoto, null);
            }
        }
        Date now = new Date();
        String stamp = stampText(prefs, now);
        if (!stamp.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Sizes follow the photo height. A 4000-pixel-high photo gets 133-pixel text,
            // right-aligned with its baseline 66.7 pixels in from the right and bottom edges.
            paint.setTextSize(height / 30f);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            canvas.drawText(stamp, width - height / 60f, height - height / 60f, paint);
        }

        // The same Date feeds the stamp, the file name and DATE_TAKEN. The milliseconds part
        // separates photos saved within the same second.
        File file = new File(saveFolder(), "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".jpg");
        try {
            // The stream is closed before ExifInterface opens the file, because saveAttributes
            // rewrites the JPEG on disk.
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // No location is written when the preference is off or LocationHelper returns none.
            Location location = prefs.getBoolean("preference_location_tags", false)
                    ? LocationHelper.getInstance(activity).getLocation() : null;
            if (location != null) {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degrees(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() >= 0 ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degrees(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() >= 0 ? "E" : "W");
                exif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When the write fails, the photo is neither added to MediaStore nor reported through
            // onPhotoSaved.
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now.getTime());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        activity.onPhotoSaved(file);
    }

    /** The text for preference_stamp_dateformat and preference_stamp_timeformat; empty for none. */
    static String stampText(SharedPreferences prefs, Date now) {
        String date;
        // An unknown or missing value falls to default and gives no date; the time switch below
        // works the same way.
        switch (prefs.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none")) {
            case "preference_stamp_dateformat_default": date = DateFormat.getDateInstance().format(now); break;
            case "preference_stamp_dateformat_yyyymmdd": date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(now); break;
            case "preference_stamp_dateformat_ddmmyyyy": date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now); break;
            case "preference_stamp_dateformat_mmddyyyy": date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now); break;
            default: date = "";
        }
        String time;
        switch (prefs.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none")) {
            case "preference_stamp_timeformat_default": time = DateFormat.getTimeInstance().format(now); break;
            case "preference_stamp_timeformat_12hour": time = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(now); break;
            case "preference_stamp_timeformat_24hour": time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now); break;
            default: time = "";
        }
        // trim drops the joining space when one part is empty. With both formats off the result is
        // empty, and savePhoto then draws no stamp.
        return (date + " " + time).trim();
    }

    /** EXIF degrees/minutes/seconds of one coordinate. */
    private static String degrees(double value) {
        // The sign is dropped here and the hemisphere goes into the REF tags. Example: 12.3456
        // gives 12 degrees; 0.3456*60 = 20.736 gives 20 minutes; 0.736*60000 = 44160. The result
        // is 12/1,20/1,44160/1000, or 44.16 seconds.
        value = Math.abs(value);
        int deg = (int) value;
        value = (value - deg) * 60;
        int min = (int) value;
        return deg + "/1," + min + "/1," + Math.round((value - min) * 60000) + "/1000";
    }

    private File saveFolder() {
        File folder = new File(new SettingsActivity.SaveLocationHelper(activity).getSaveLocation());
        folder.mkdirs();
        return folder;
    }

    /**
     * Records the camera (and the microphone) into an MP4 in the save folder, at the video size
     * of the current camera side (defaults by memory as CameraController chooses them).
     */
    public void startRecording() {
        Camera camera = activity.cameraController.controller.camera;
        // Without a saved choice, devices with 2048 MB or less record VGA. Otherwise the front
        // camera records HD and the rear camera FHD.
        String size = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                selfieMode ? "front_camera_video_size" : "rear_camera_video_size",
                MyGalaxyxApplication.getTotalMemoryMb() <= 2048 ? "video_size_vga"
                        : selfieMode ? "video_size_hd" : "video_size_fhd");
        // Any id not matched below, including video_size_vga, keeps 640x480.
        int width = 640, height = 480;
        if (size.equals("video_size_hd")) {
            width = 1280;
            height = 720;
        } else if (size.equals("video_size_fhd")) {
            width = 1920;
            height = 1080;
        } else if (size.equals("video_size_1_1")) {
            width = 1440;
            height = 1440;
        }
        videoFile = new File(saveFolder(), "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        recorder = new MediaRecorder();
        // The camera is unlocked before setCamera so MediaRecorder can use it. It is locked again
        // on failure and in stopRecording.
        camera.unlock();
        recorder.setCamera(camera);
        // MediaRecorder needs this order: sources, then output format, then encoders and size,
        // then output file, then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(width, height);
        recorder.setVideoFrameRate(30);
        // Eight bits per pixel per second: 1920x1080 gives 16,588,800 bit/s, about 16.6 Mbit/s,
        // and 640x480 gives about 2.5 Mbit/s.
        recorder.setVideoEncodingBitRate(width * height * 8);
        // The orientation hint makes players turn the video by jpegRotation, the same turn the
        // photos get.
        recorder.setOrientationHint(activity.cameraController.controller.jpegRotation);
        recorder.setOutputFile(videoFile.getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    /**
     * Ends the recording, gives the camera back to the preview, adds the video to MediaStore and
     * tells the screen when it still shows a recording (a stop that did not come from it).
     */
    public void stopRecording() {
        // Without a recorder, whether never started or already stopped, this returns at once, so a
        // second call does nothing.
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException nothingRecorded) {
            videoFile.delete();
            videoFile = null;
        }
        recorder.release();
        recorder = null;
        // The camera is locked after release so the preview can use it again.
        activity.cameraController.controller.camera.lock();
        if (videoFile != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (activity.isRecording()) activity.stopRecording();
    }
}
