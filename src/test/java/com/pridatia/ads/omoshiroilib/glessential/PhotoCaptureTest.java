/*
 * Exercises photo capture end to end on the camera screen. launch grants permissions, points
 * saving at a temporary folder and starts the activity, and the touch helpers drive the shutter.
 * photos waits until MediaStore holds the expected number of images and then lists the JPEGs.
 * Tests then check sizes, orientation, filters, stickers, stamps, EXIF tags, timers, bursts, HDR
 * and camera parameters through decoded pixels. BeautyFilterTest shares these static helpers, and
 * the camera's grey ramp lets tests tell the image ends apart by brightness.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.download.FileCache;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;
import com.pridatia.ads.omoshiroilib.sticker.Sticker;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.CameraScreenTest;
import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;
import com.pridatia.ads.omoshiroilib.ui.ProModeTest;
import com.pridatia.ads.omoshiroilib.util.LocationHelper;
import com.quarerio.camerax.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Taking photos through the screen with the stubs/ camera, whose picture is a grey ramp from dark
 * to bright across the sensor (top to bottom once turned upright by the rear camera's 90 degrees).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static CameraNewActivity launch(File saveFolder) {
        Application app = RuntimeEnvironment.getApplication();
        // All four permissions are granted up front so the activity opens the camera without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit writes synchronously, so the activity sees the save folder as soon as it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_save_location", saveFolder.getPath()).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, resume and visible, so the camera is open before launch
        // returns.
        CameraNewActivity activity = Robolectric.buildActivity(CameraNewActivity.class, launcher).setup().get();
        try {
            // the refresh that onResume queues on the GL thread closes the panels: let it come first
            ProModeTest.flushGl(activity);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Then drains the main-thread work that is still queued, including anything the flush
        // posted.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowCamera camera(CameraNewActivity activity) {
        // The camera's Robolectric shadow exposes focus requests and the shutter sound flag.
        return Shadow.extract(activity.cameraController.controller.camera);
    }

    static void touch(View view, int action, float dx) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the point is the view's centre moved dx pixels
        // sideways: dx 40 on a view 200 wide hits x 140.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f + dx, view.getHeight() / 2f, 0));
    }

    static void tapShutter(CameraNewActivity activity) {
        View shutter = activity.findViewById(R.id.tpb);
        // Down and up with no time passing between them read as a tap, not a hold.
        touch(shutter, MotionEvent.ACTION_DOWN, 0);
        touch(shutter, MotionEvent.ACTION_UP, 0);
    }

    /** A tap on the shutter; an auto focus before the shot succeeds. */
    static void shoot(CameraNewActivity activity) {
        tapShutter(activity);
        // The focus callback is fired, reporting success, only when the tap asked for focus, so
        // the shot can go ahead.
        if (camera(activity).hasRequestedAutoFocus()) {
            camera(activity).invokeAutoFocusCallback(true, activity.cameraController.controller.camera);
        }
    }

    /** MediaStore rows of the display name (all when null). */
    static int rows(android.net.Uri uri, String name) {
        // With a null name there is no selection, so every row of the table is counted.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null,
                name == null ? null : MediaStore.MediaColumns.DISPLAY_NAME + "=?", name == null ? null : new String[]{name}, null)) {
            return cursor.getCount();
        }
    }

    /** The photos of the folder, oldest first, once count of them are in MediaStore (saving runs on its own threads). */
    static File[] photos(File folder, int count) throws InterruptedException {
        // Waits up to 1200 times 50 ms, 60 s in all, and stops early once MediaStore holds count
        // images. Running out of time falls through to the listing instead of failing.
        for (int i = 0; i < 1200 && rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null) < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        // Sorting by name gives the oldest file first as long as file names order by capture time.
        // Every .jpg is returned, which can be more than count.
        Arrays.sort(files);
        return files;
    }

    static int grey(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Integer mean of the three channels: 200, 100, 0 gives 100.
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void tapSavesOneUprightJpegOfThePictureSizeAndAMediaStoreRow() throws Exception {
        CameraNewActivity activity = launch(tmp.getRoot());
        CameraController.Resolution size = activity.cameraController.controller.pictureSize;
        shoot(activity);
        // a single shot plays the shutter curtain and the capture flash
        assertEquals(View.VISIBLE, activity.shutterTop.getVisibility());
        // A startTime above 0 shows that the capture flash animation has started.
        assertTrue(ReflectionHelpers.<Long>getField(activity.findViewById(R.id.capture_animation), "startTime") > 0);
        // After 200 ms of looper time the curtain must be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, activity.shutterTop.getVisibility());
        File[] files = photos(tmp.getRoot(), 1);
        assertEquals(1, files.length);
        Bitmap photo = decode(files[0]);
        // The rear camera's 90 degree turn swaps width and height: a 640x480 picture size saves as
        // 480 wide and 640 tall.
        assertEquals(size.height, photo.getWidth());
        assertEquals(size.width, photo.getHeight());
        // Rows 2 and height - 3 sit near the top and bottom, and the upright ramp must be darker
        // at the top by more than 100 grey levels.
        assertTrue(grey(photo, photo.getWidth() / 2, 2) + 100 < grey(photo, photo.getWidth() / 2, photo.getHeight() - 3));
        // Exactly one MediaStore row carries the saved file's name.
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files[0].getName()));
    }

    @Test
    public void filterAndStickerChangeTheSavedPixelsWhereTheyLie() throws Exception {
        CameraNewActivity activity = launch(tmp.getRoot());
        shoot(activity);
        Bitmap plain = decode(photos(tmp.getRoot(), 1)[0]);

        activity.findViewById(R.id.ib_filter).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.filter_list);
        // Sepia is chosen before the sticker is added, so both apply to the second shot.
        list.findViewHolderForAdapterPosition(FilterType.SEPIA.ordinal()).itemView.performClick();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        activity.stickerView.addSticker(red);
        Sticker sticker = activity.stickerView.getBank().values().iterator().next();
        float[] centre = {20, 20};
        // The centre of the sticker bitmap, mapped through the sticker's matrix, gives its centre
        // on the sticker view.
        sticker.matrix.mapPoints(centre);
        shoot(activity);
        Bitmap photo = decode(photos(tmp.getRoot(), 2)[1]);

        // This point lies in the bright lower part of the ramp: grey in the plain shot, and in
        // sepia order in the filtered one.
        int x = plain.getWidth() / 2, y = plain.getHeight() - 20;
        int p = plain.getPixel(x, y), f = photo.getPixel(x, y);
        assertTrue(Math.abs(Color.red(p) - Color.blue(p)) < 8);
        assertTrue(Color.red(f) > Color.green(f) && Color.green(f) > Color.blue(f) + 20);
        // View coordinates scale to photo coordinates by the width and height ratios: a centre at
        // x 300 on a 600-wide view lands at x 240 in a 480-wide photo.
        int s = photo.getPixel(Math.round(centre[0] * photo.getWidth() / activity.stickerView.getWidth()),
                Math.round(centre[1] * photo.getHeight() / activity.stickerView.getHeight()));
        assertTrue(Color.red(s) > 220 && Color.green(s) < 40 && Color.blue(s) < 40);
    }

    @Test
    public void frontMirrorStampAndLocationTags() throws Exception {
        // Front camera, mirroring, location tags and a date stamp are set before launch so the
        // activity reads them when it opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_default_camera", "default_front_camera")
                .putBoolean("preference_f_camera_mirror", true)
                .putBoolean("preference_location_tags", true)
                .putString("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd").commit();
        CameraNewActivity activity = launch(tmp.getRoot());
        // With no rotation, the sensor's left-to-right ramp stays horizontal in the saved photo.
        activity.cameraController.controller.jpegRotation = 0;
        Location location = new Location("gps");
        location.setLatitude(48.5);
        location.setLongitude(-2.25);
        // The location update goes straight to the helper so the shot can be tagged with it.
        LocationHelper.getInstance(activity).onLocationChanged(location);
        shoot(activity);
        File file = photos(tmp.getRoot(), 1)[0];
        Bitmap photo = decode(file);
        // the ramp runs left to right on the sensor: mirrored, the right side is the dark one
        int h = photo.getHeight();
        assertTrue(grey(photo, 2, h / 2) > grey(photo, photo.getWidth() - 3, h / 2) + 100);
        // the date is written in white at the bottom right, over the dark end
        int brightest = 0;
        // The search box covers the last h/6 columns and the last h/15 rows; for h 480 that is 80
        // columns by 32 rows.
        for (int x = photo.getWidth() - h / 6; x < photo.getWidth(); x++) {
            for (int y = h - h / 15; y < h; y++) brightest = Math.max(brightest, grey(photo, x, y));
        }
        assertTrue(brightest > 200);
        float[] latLong = new float[2];
        // getLatLong returns false when the EXIF GPS tags are missing.
        assertTrue(new ExifInterface(file.getPath()).getLatLong(latLong));
        assertEquals(48.5, latLong[0], 1e-4);
        assertEquals(-2.25, latLong[1], 1e-4);
    }

    @Test
    public void stampTextFollowsTheDateAndTimeFormats() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 7, 15, 4, 5).getTime();
        // With no date or time format stored, no stamp text is produced.
        assertEquals("", GLRender.stampText(prefs, date));
        prefs.edit().putString("preference_stamp_dateformat", "preference_stamp_dateformat_ddmmyyyy")
                .putString("preference_stamp_timeformat", "preference_stamp_timeformat_12hour").commit();
        // The chosen date format puts the day before the month, and the 12-hour format turns hour
        // 15 into 03 with PM.
        assertEquals("07/03/2024 03:04:05 PM", GLRender.stampText(prefs, date));
    }

    @Test
    public void selfTimerDelaysTheShotByItsSeconds() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_timer", "3").commit();
        CameraNewActivity activity = launch(tmp.getRoot());
        tapShutter(activity);
        // a shot turns the camera's shutter sound (on when opened) off, as preference_shutter_sound says
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2.9 s the sound flag is still on, so no shot has been taken; by 3.1 s it is off, so
        // the timer fired between the two.
        assertTrue(camera(activity).isShutterSoundEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(camera(activity).isShutterSoundEnabled());
        assertEquals(1, photos(tmp.getRoot(), 1).length);
    }

    @Test
    public void longPressSavesPhotoAfterPhotoUntilRelease() throws Exception {
        CameraNewActivity activity = launch(tmp.getRoot());
        View shutter = activity.findViewById(R.id.tpb);
        touch(shutter, MotionEvent.ACTION_DOWN, 0);
        // A real sleep of more than one second before the move lets the shutter treat the press as
        // a hold.
        Thread.sleep(1100);
        touch(shutter, MotionEvent.ACTION_MOVE, 0);
        idle();
        // burst shots play no shutter animation
        assertEquals(View.INVISIBLE, activity.shutterTop.getVisibility());
        assertEquals(0L, (long) ReflectionHelpers.<Long>getField(activity.findViewById(R.id.capture_animation), "startTime"));
        // The shutter stays down for one more second of looper time, then is released, with two
        // more seconds for the last saves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(shutter, MotionEvent.ACTION_UP, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The hold must give three photos, and the static enabled flag must be off once it ends.
        assertEquals(3, photos(tmp.getRoot(), 3).length);
        assertFalse(MyGalaxyxApplication.enabled);
    }

    @Test
    public void hdrSavesOnePhotoMergedFromThreeExposures() throws Exception {
        CameraNewActivity activity = launch(tmp.getRoot());
        shoot(activity);
        Bitmap plain = decode(photos(tmp.getRoot(), 1)[0]);
        activity.findViewById(R.id.ib_hdr).performClick();
        shoot(activity);
        File[] files = photos(tmp.getRoot(), 2);
        assertEquals(2, files.length);
        Bitmap hdr = decode(files[1]);
        // the under-exposed end is lifted by the brighter shot, the bright end lowered by the darker
        int x = plain.getWidth() / 2, bottom = plain.getHeight() - 3;
        // The merge must lift the dark end by more than 20 grey levels and lower the bright end by
        // more than 20.
        assertTrue(grey(hdr, x, 2) > grey(plain, x, 2) + 20);
        assertTrue(grey(hdr, x, bottom) < grey(plain, x, bottom) - 20);
        // Exposure compensation is back at 0 after the three exposures.
        assertEquals(0, activity.cameraController.controller.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void burstOfFiveHandsOnEachShotOnceDarkestFirst() throws Exception {
        CameraController controller = launch(tmp.getRoot()).cameraController.controller;
        BlockingQueue<List<byte[]>> bursts = new LinkedBlockingQueue<>();
        // The listener gets the whole burst as one list, and the queue lets the test wait for it
        // from another thread.
        controller.burstListener = bursts::add;
        controller.burstEnabled = true;
        controller.burstCount = 5;
        // The steps are given out of order, yet the frames must still come back darkest first.
        controller.exposureSteps = Arrays.asList(0, -4, -2, 2, 4);
        controller.takePicture();
        // If nothing arrives within 20 s, poll returns null and the size check fails the test.
        List<byte[]> burst = bursts.poll(20, TimeUnit.SECONDS);
        assertEquals(5, burst.size());
        for (int i = 1; i < 5; i++) {
            Bitmap darker = BitmapFactory.decodeByteArray(burst.get(i - 1), 0, burst.get(i - 1).length);
            Bitmap brighter = BitmapFactory.decodeByteArray(burst.get(i), 0, burst.get(i).length);
            // Each frame must be brighter at pixel 0,0 than the one before by more than 5 grey
            // levels.
            assertTrue(grey(brighter, 0, 0) > grey(darker, 0, 0) + 5);
        }
    }

    @Test
    public void flashLedZoomAndVolumeKeyReachTheCamera() throws Exception {
        CameraNewActivity activity = launch(tmp.getRoot());
        Camera camera = activity.cameraController.controller.camera;
        assertEquals("off", camera.getParameters().getFlashMode());
        // Each click on the flash button moves one step, from off to auto, on and back to off.
        for (String mode : new String[]{"auto", "on", "off"}) {
            activity.findViewById(R.id.ib_flash).performClick();
            assertEquals(mode, camera.getParameters().getFlashMode());
        }
        activity.findViewById(R.id.ib_led).performClick();
        // LED sets compensation to half the maximum using integer division: a maximum of 12 gives
        // 6, and 3 gives 1.
        assertEquals(camera.getParameters().getMaxExposureCompensation() / 2, camera.getParameters().getExposureCompensation());

        Camera.Parameters parameters = camera.getParameters();
        // Zoom is switched on for this camera through raw parameter keys so that the drag has
        // something to change.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "100");
        camera.setParameters(parameters);
        View shutter = activity.findViewById(R.id.tpb);
        touch(shutter, MotionEvent.ACTION_DOWN, 0);
        // Dragging 40 pixels sideways from the shutter's centre zooms in.
        touch(shutter, MotionEvent.ACTION_MOVE, 40);
        assertTrue(camera.getParameters().getZoom() > 0);
        touch(shutter, MotionEvent.ACTION_UP, 40);
        // a cancel from a parent ends a drag as a release does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(shutter, MotionEvent.ACTION_DOWN, 0);
        touch(shutter, MotionEvent.ACTION_MOVE, 40);
        // The video switch is hidden during the drag, and the cancel must bring it back.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_switch_video).getVisibility());
        touch(shutter, MotionEvent.ACTION_CANCEL, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_switch_video).getVisibility());

        // With no volume preference stored, volume up takes one photo.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, photos(tmp.getRoot(), 1).length);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_volume", "volume_zoom").commit();
        int zoom = camera.getParameters().getZoom();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // With volume_zoom set, volume up zooms in instead.
        assertTrue(camera.getParameters().getZoom() > zoom);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_volume", "volume_system_volume").commit();
        // With volume_system_volume set, the key is not consumed, so onKeyDown returns false and
        // the press is left to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void cameraWithoutExposureCompensationOffersNoHdrOrLed() {
        // Camera 0 is given a compensation range of 0 to 0 before launch.
        CameraScreenTest.offer(0, "min-exposure-compensation", "0", "max-exposure-compensation", "0");
        CameraNewActivity activity = launch(tmp.getRoot());
        View hdr = activity.findViewById(R.id.ib_hdr);
        assertEquals(View.INVISIBLE, hdr.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_led).getVisibility());
        hdr.performClick();
        // A click on the hidden HDR button does not switch HDR on.
        assertFalse(hdr.isSelected());
    }

    @Test
    public void faceEffectIsDrawnOverTheDetectedFaceInTheSavedPhoto() throws Exception {
        // Camera 0 reports hardware face detection support before launch.
        CameraScreenTest.offer(0, "max-num-detected-faces-hw", "5");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_face_detection", true).commit();
        CameraNewActivity activity = launch(tmp.getRoot());
        File folder = tmp.newFolder("effect");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "effect.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The effect folder passed here holds effect.png, an 8x8 red square.
        activity.applyFaceEffect(new FileCache.EffectModel.EffectInfo("1", 0, folder.getPath(), "red", "face"));
        Camera camera = activity.cameraController.controller.camera;
        Camera.Face face = new Camera.Face();
        // Face rectangles use sensor coordinates from -1000 to 1000, so -600..-200 covers 20% to
        // 40% of the width and height from the top left.
        face.rect = new Rect(-600, -600, -200, -200);
        face.score = 90;
        // The face listener that the screen registered is called directly with the one face.
        ReflectionHelpers.<Camera.FaceDetectionListener>getField(camera, "mFaceListener").onFaceDetection(new Camera.Face[]{face}, camera);
        shoot(activity);
        Bitmap photo = decode(photos(tmp.getRoot(), 1)[0]);
        // the sensor's top left is the top right of the upright photo (rear camera at 90 degrees)
        int c = photo.getPixel(photo.getWidth() * 7 / 10, photo.getHeight() * 3 / 10);
        assertTrue(Color.red(c) > 220 && Color.green(c) < 40 && Color.blue(c) < 40);
    }
}
