/*
 * Drives the camera screen end to end under Robolectric, through the real Android camera, sensor
 * and canvas shadows. Each test grants permissions in setUp, opens the screen through launch() (or
 * an ActivityController when it needs lifecycle steps), and then works on the shadowed Camera that
 * the screen's controller holds. Preferences written before launch or reopenCamera set which
 * camera, grid, timer or picture size the screen picks up. The overlay is checked by calling its
 * onDraw on a fresh canvas and reading the shadow's draw history. Work the screen queues on its GL
 * thread is drained with flush() before any assertion.
 */
package com.pridatia.ads.omoshiroilib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.donkingliang.imagesingleselector.ImageProductionActivity;
import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.quarerio.camerax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The camera screen started through the app's launcher with the stubs/ camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * Robolectric's application for the current test; the default preferences and the permission
     * state are both read through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting all four permissions first keeps launch on the camera screen;
        // missingPermissionsAskThroughPermissionScreen denies CAMERA again to take the other path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the screen the way the home launcher would, so the manifest's launcher entry is
     * checked as well as the activity.
     */
    private CameraNewActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry points at any other activity.
        assertEquals(CameraNewActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the camera is already opened when it returns.
        CameraNewActivity activity = Robolectric.buildActivity(CameraNewActivity.class, launcher).setup().get();
        flush(activity);
        return activity;
    }

    /** Runs what the screen queued on the GL thread (its UI part comes back to the main looper), then that looper. */
    private static void flush(CameraNewActivity activity) {
        // The InterruptedException becomes an AssertionError so that tests calling flush need no
        // throws clause.
        try {
            ProModeTest.flushGl(activity);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null while the screen is paused, because pause releases the camera and clears this field.
     */
    private static Camera camera(CameraNewActivity activity) {
        return activity.cameraController.controller.camera;
    }

    /**
     * Turns the platform Camera into its shadow, which records preview, focus and release state
     * and can fire callbacks.
     */
    private static ShadowCamera shadow(Camera camera) {
        return (ShadowCamera) Shadow.extract(camera);
    }

    /**
     * Checks that the launcher opens camera id 0, that the GL renderer is wired to the controller,
     * and that one NV21 preview frame reaches the renderer byte for byte.
     */
    @Test
    public void launcherOpensBackCameraAndFramesReachGLRender() {
        CameraNewActivity activity = launch();
        Camera camera = camera(activity);
        assertNotNull(camera);
        // Id 0 is the first camera the shadow reports, the back camera here, so selfieMode must
        // stay off.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.glRender.selfieMode);
        assertTrue(shadow(camera).isPreviewing());
        CameraController controller = activity.cameraController.controller;
        // The renderer is both the frame listener and the owner of the SurfaceTexture the camera
        // previews into; these two links carry every frame.
        assertSame(activity.glRender, controller.frameListener);
        assertSame(activity.glRender.surfaceTexture, controller.surfaceTexture);
        // the preview size openCamera chose is on the camera, and so is the mask gone
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The sizes openCamera chose must have been written to the camera parameters, not just
        // kept in the controller.
        assertEquals(controller.previewSize.width, size.width);
        assertEquals(controller.previewSize.height, size.height);
        assertEquals(controller.pictureSize.width, camera.getParameters().getPictureSize().width);
        assertEquals(controller.pictureSize.height, camera.getParameters().getPictureSize().height);
        // The mask covering the preview is hidden only once the camera is running.
        assertEquals(View.GONE, activity.findViewById(R.id.preview_mask).getVisibility());

        // An NV21 frame holds a full Y plane plus half as many bytes of interleaved chroma: a
        // 640x480 preview gives 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A counting pattern, wrapping every 256 bytes, makes any shift or truncation of the frame
        // fail the array comparison.
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        shadow(camera).invokePreviewCallback(frame);
        assertArrayEquals(frame, activity.glRender.previewFrame);
    }

    /**
     * With the default camera preference set to front, launch must open id 1 and switch the
     * renderer into selfie mode.
     */
    @Test
    public void defaultFrontCameraPreferenceOpensFrontCamera() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_default_camera", "default_front_camera").commit();
        CameraNewActivity activity = launch();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.glRender.selfieMode);
    }

    @Test
    public void pauseReleasesAndResumeReopens() {
        // An accelerometer is added so the orientation listeners actually register and can be
        // counted.
        org.robolectric.shadows.ShadowSensorManager sensors = shadowOf((android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE));
        sensors.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        org.robolectric.android.controller.ActivityController<CameraNewActivity> controller =
                Robolectric.buildActivity(CameraNewActivity.class).setup();
        Camera first = camera(controller.get());
        CameraController cameraController = controller.get().cameraController.controller;
        // the screen's and the camera's orientation listeners; a reopen replaces the camera's
        assertEquals(2, sensors.getListeners().size());
        cameraController.reopenCamera();
        assertEquals(2, sensors.getListeners().size());
        // a shot of an HDR burst that leaving the screen cuts short is not kept for the next burst
        cameraController.burstImages.add(new byte[1]);
        // Pausing must drop pending burst shots, release the camera, clear the controller's
        // reference and unregister both listeners.
        controller.pause();
        assertTrue(cameraController.burstImages.isEmpty());
        assertTrue(shadow(first).isReleased());
        assertEquals(null, camera(controller.get()));
        assertEquals(0, sensors.getListeners().size());
        // Resume must reopen a camera and register both listeners again, back to the count seen
        // before pause.
        controller.resume();
        assertNotNull(camera(controller.get()));
        assertEquals(2, sensors.getListeners().size());
    }

    /**
     * Sends a touch down and up 50 ms apart at the same point, then idles the main looper so
     * handlers the tap posted have run before the caller asserts.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At 360x640 dp and xhdpi the preview is 720 px wide and 960 px high.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tapSetsMappedFocusAreaAndSuccessfulFocusShowsSlider() {
        CameraNewActivity activity = launch();
        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // The shadow offers no focus areas by default; without this key the screen would not set
        // one.
        parameters.set("max-num-focus-areas", "1");
        camera.setParameters(parameters);
        View preview = activity.findViewById(R.id.preview);
        int w = activity.glRootView.getWidth();
        int h = activity.glRootView.getHeight();
        assertTrue(w > 0 && h > 0);

        // rear sensor at 90 degrees: a point 3/4 across the view is 500 camera units up
        tap(preview, w * 3 / 4f, h / 2f);
        List<Camera.Area> areas = camera.getParameters().getFocusAreas();
        assertEquals(1, areas.size());
        // The camera's coordinate space runs from -1000 to 1000, and the area is 100 units square
        // around the mapped point, so a centre of (0, -500) gives this rect.
        assertEquals(new Rect(-50, -550, 50, -450), areas.get(0).rect);
        assertTrue(activity.cameraController.hasFocusArea);
        // focusX keeps the tap in view pixels, not camera units, for drawing the focus mark.
        assertEquals(w * 3 / 4, activity.cameraController.focusX);
        assertTrue(shadow(camera).hasRequestedAutoFocus());

        // The slider is hidden first so that the VISIBLE state below can only come from the
        // autofocus success callback.
        activity.hideFocusSlider();
        shadow(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(activity.cameraController.isFocusSuccess());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_exposure).getVisibility());
        // The close icon hides the exposure slider and the exposure button brings it back.
        activity.findViewById(R.id.iv_exposure_close).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_exposure).getVisibility());
        activity.findViewById(R.id.ib_exposure).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_exposure).getVisibility());
    }

    @Test
    public void tapNearEdgeClampsFocusArea() {
        CameraNewActivity activity = launch();
        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("max-num-focus-areas", "1");
        camera.setParameters(parameters);
        // the top edge is camera x -1000: the 100-wide area is moved inside
        tap(activity.findViewById(R.id.preview), activity.glRootView.getWidth() / 2f, 0);
        Rect rect = camera.getParameters().getFocusAreas().get(0).rect;
        assertEquals(new Rect(-1000, -50, -900, 50), rect);
    }

    /**
     * While the effect panel is open, a tap on the preview only closes the panel and starts no
     * autofocus.
     */
    @Test
    public void failedFocusShowsFailureAndTapClosesOpenEffectPanel() {
        CameraNewActivity activity = launch();
        Camera camera = camera(activity);
        activity.findViewById(R.id.ib_face).performClick();
        assertTrue(activity.effectPanelOpen);
        tap(activity.findViewById(R.id.preview), 10, 10);
        assertFalse(activity.effectPanelOpen);
        assertFalse(shadow(camera).hasRequestedAutoFocus());

        // Autofocus is started directly so the failure path runs without a tap.
        activity.cameraController.startAutoFocus();
        shadow(camera).invokeAutoFocusCallback(false, camera);
        assertTrue(activity.cameraController.isFocusFailed());
    }

    /**
     * Calls onDraw directly so only the overlay's own drawing is recorded; the returned shadow's
     * histories hold the drawn text, circles and lines.
     */
    private static ShadowLegacyCanvas drawOverlay(CameraNewActivity activity, Canvas canvas) {
        activity.canvasView.onDraw(canvas);
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    @Test
    public void detectedFacesAreStoredAndDrawn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("preference_face_detection", true).commit();
        CameraNewActivity activity = launch();
        // on only once the camera says it can detect faces
        assertFalse(activity.faceDetectEnabled);
        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // Any value above zero here makes the reopened camera report hardware face detection.
        parameters.set("max-num-detected-faces-hw", "5");
        camera.setParameters(parameters);
        // The reopen hands back a new Camera, so the local reference is refreshed before the face
        // listener is read from it.
        activity.cameraController.controller.reopenCamera();
        camera = camera(activity);
        assertTrue(activity.faceDetectEnabled);

        Canvas before = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // no face yet: the hint (two lines) is drawn
        assertEquals(2, drawOverlay(activity, before).getTextHistoryCount());

        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-100, -100, 100, 100);
        face.score = 90;
        // The listener the screen registered is read from the platform Camera's field by
        // reflection and then called with a made-up face.
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(camera, "mFaceListener");
        listener.onFaceDetection(new Camera.Face[]{face}, camera);
        // The controller keeps the last faces array it was handed, with the camera-space rects
        // unchanged.
        assertEquals(1, activity.cameraController.faces.length);
        assertEquals(face.rect, activity.cameraController.faces[0].rect);

        ShadowLegacyCanvas drawn = drawOverlay(activity, new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(0, drawn.getTextHistoryCount());
        // A detected face replaces the two-line hint with one circle.
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(0);
        View view = activity.glRootView;
        // The circle is placed in glRootView's size, not the 100x200 canvas: a face centred at
        // camera (0, 0) lands at the middle of the view.
        assertEquals(view.getWidth() / 2f, circle.centerX, 0.5f);
        assertEquals(view.getHeight() / 2f, circle.centerY, 0.5f);
        // The radius is tied to view height; at 960 px high it is 48 px.
        assertEquals(view.getHeight() / 20f, circle.radius, 0.5f);
    }

    @Test
    public void gridPreferenceDrawsThreeByThree() {
        CameraNewActivity activity = launch();
        Canvas plain = new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888));
        assertEquals(0, drawOverlay(activity, plain).getLinePaintHistoryCount());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_grid", "preference_grid_3x3").commit();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888));
        ShadowLegacyCanvas grid = drawOverlay(activity, canvas);
        // On a 300x600 canvas the thirds are x = 100 and 200, then y = 200 and 400, in that
        // drawing order.
        assertEquals(4, grid.getLinePaintHistoryCount());
        assertEquals(100f, grid.getDrawnLine(0).startX, 0.01f);
        assertEquals(200f, grid.getDrawnLine(1).startX, 0.01f);
        assertEquals(200f, grid.getDrawnLine(2).startY, 0.01f);
        assertEquals(400f, grid.getDrawnLine(3).startY, 0.01f);
        // the overlay redraws itself, so the new grid shows without anything else
        shadowOf(activity.canvasView).clearWasInvalidated();
        // The overlay invalidates itself on a timer, so 200 ms of main-looper time is enough for a
        // preference change to be redrawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(activity.canvasView).wasInvalidated());
    }

    /** Key and value pairs that the camera of this id keeps offering for the rest of the test. */
    public static void offer(int cameraId, String... keyValues) {
        // Opening, setting and releasing the camera stores the parameters with the shadow, so the
        // screen reads them when it opens this id.
        Camera offered = Camera.open(cameraId);
        Camera.Parameters p = offered.getParameters();
        // keyValues must alternate key and value; an odd count reads past the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) {
            p.set(keyValues[i], keyValues[i + 1]);
        }
        offered.setParameters(p);
        offered.release();
    }

    /** Reopens the back camera at a picture size and checks the box that CanvasView and GLRootView take in the preview. */
    private void assertPreviewBox(CameraNewActivity activity, String pictureSize, int width, int height) {
        // Saving the picture size as "width height" and reopening makes the screen resize both
        // views to that frame's shape.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("rear_camera_resolution", pictureSize).commit();
        activity.reopenCamera();
        flush(activity);
        assertEquals(height, activity.canvasView.getHeight());
        assertEquals(width, activity.canvasView.getWidth());
        assertEquals(height, activity.glRootView.getHeight());
        assertEquals(width, activity.glRootView.getWidth());
    }

    /**
     * The 720x1280 px screen holds a 4:3 box of 720x960, a square box of 720x720, and a 16:9 frame
     * fills the whole 720x1280.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void previewBoxTakesTheFrameShapeAndTheGridItsThirds() {
        // Only the sizes listed here are offered, so each stored picture size has a matching
        // preview size.
        offer(0, "preview-size-values", "320x240,640x480,720x720,1280x720", "picture-size-values", "640x480,720x720,1280x720");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_grid", "preference_grid_3x3").commit();
        CameraNewActivity activity = launch();
        assertPreviewBox(activity, "640 480", 720, 960);
        ShadowLegacyCanvas grid = drawOverlay(activity, new Canvas(Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888)));
        // In the 720x960 box the grid lines sit at 720 / 3 = 240 and 480 across and at 960 / 3 =
        // 320 and 640 down.
        assertEquals(240f, grid.getDrawnLine(0).startX, 0.01f);
        assertEquals(480f, grid.getDrawnLine(1).startX, 0.01f);
        assertEquals(320f, grid.getDrawnLine(2).startY, 0.01f);
        assertEquals(640f, grid.getDrawnLine(3).startY, 0.01f);

        assertPreviewBox(activity, "720 720", 720, 720);
        // full screen: the whole preview area
        assertPreviewBox(activity, "1280 720", 720, 1280);
        assertEquals(1280, activity.findViewById(R.id.preview).getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void frontCameraTapAndFaceLandWhereTheyAre() {
        offer(1, "max-num-focus-areas", "1", "max-num-detected-faces-hw", "5");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_default_camera", "default_front_camera")
                .putBoolean("preference_face_detection", true).commit();
        CameraNewActivity activity = launch();
        Camera camera = camera(activity);
        int w = activity.glRootView.getWidth(), h = activity.glRootView.getHeight();
        // 960 px is the 4:3 box on a 720 px wide screen.
        assertEquals(960, h);
        tap(activity.findViewById(R.id.preview), w / 4f, h / 4f);
        // A tap a quarter across and a quarter down lands at camera point (500, 500), the opposite
        // way from the rear mapping.
        assertEquals(new Rect(450, 450, 550, 550), camera.getParameters().getFocusAreas().get(0).rect);

        Camera.Face face = new Camera.Face();
        // The face is given the same camera rect the tap produced, so its circle must be drawn
        // back at the tap.
        face.rect = new Rect(450, 450, 550, 550);
        face.score = 90;
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(camera, "mFaceListener");
        listener.onFaceDetection(new Camera.Face[]{face}, camera);
        ShadowCanvas.CirclePaintHistoryEvent circle = drawOverlay(activity, new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))).getDrawnCircle(0);
        assertEquals(w / 4f, circle.centerX, 0.5f);
        assertEquals(h / 4f, circle.centerY, 0.5f);

        // GLRender turns the frame alike: the tap's place (GL's y up) samples camera point (500, 500)
        activity.glRender.onDrawFrame(null);
        float[] sampled = new float[4];
        // The rotation matrix is applied to texture point (0.25, 0.75), the tap's place with y
        // counted from the bottom; it must land on (0.75, 0.25).
        android.opengl.Matrix.multiplyMV(sampled, 0, ReflectionHelpers.getField(activity.glRender, "rotation"), 0, new float[]{0.25f, 0.75f, 0, 1}, 0);
        assertEquals(0.75f, sampled[0], 0.001f);
        assertEquals(0.25f, sampled[1], 0.001f);
    }

    @Test
    public void selfTimerSecondsAreDrawnAndASecondTapCancelsTheShot() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_timer", "3").commit();
        CameraNewActivity activity = launch();
        View shutter = activity.findViewById(R.id.tpb);
        tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        ShadowLegacyCanvas counting = drawOverlay(activity, new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        // Only the range is checked, since looper timing decides which second is showing.
        assertTrue(counting.getDrawnTextEvent(0).text.matches("[1-3]"));
        tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        // The second tap cancels the countdown, so no digit is drawn anymore.
        assertEquals(0, drawOverlay(activity, new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))).getTextHistoryCount());
        // Four seconds is past the 3-second timer, so a shot that was still pending would have
        // been taken here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // a shot would have turned the camera's shutter sound (on when opened) off, as preference_shutter_sound says
        assertTrue(shadow(camera(activity)).isShutterSoundEnabled());
    }

    @Test
    public void layoutFollowsTheRatioAndIsRedoneAfterAReopen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("rear_camera_video_size", "video_size_1_1").commit();
        CameraNewActivity activity = launch();
        // openCamera stored a 4:3 picture size for the rear camera
        assertEquals("4x3", CameraNewActivity.resolutionToRatio(
                PreferenceManager.getDefaultSharedPreferences(app).getString("rear_camera_resolution", null)));
        int width = activity.findViewById(R.id.camera_root).getWidth();
        // The sticker view's height is width * 4 / 3: 960 for a 720 px wide root.
        assertEquals(width * 4 / 3, activity.stickerView.getLayoutParams().height);
        activity.findViewById(R.id.ib_switch_video).performClick();
        flush(activity);
        // After switching to video and reopening, the 1:1 size makes the height equal the width.
        assertEquals(width, activity.stickerView.getLayoutParams().height);
    }

    @Test
    public void switchButtonTurnsToTheFrontCameraBehindTheRollCover() {
        CameraNewActivity activity = launch();
        activity.findViewById(R.id.ib_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.glRender.selfieMode);
        View cover = activity.findViewById(R.id.roll_3d_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void backFromSettingsReopensWithTheChangedDefaultCamera() {
        org.robolectric.android.controller.ActivityController<CameraNewActivity> screen =
                Robolectric.buildActivity(CameraNewActivity.class).setup();
        CameraNewActivity activity = screen.get();
        activity.findViewById(R.id.ib_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Pause first, as a real trip to settings would, so resume is what opens the camera again.
        screen.pause();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_default_camera", "default_front_camera").commit();
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        screen.resume();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.glRender.selfieMode);
    }

    @Test
    public void settingsAndGalleryButtonsStartTheirScreens() {
        CameraNewActivity activity = launch();
        activity.findViewById(R.id.ib_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        activity.findViewById(R.id.civ_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageProductionActivity.class.getName(), gallery.getComponent().getClassName());
    }

    @Test
    public void restartBroadcastRestartsTheScreen() {
        CameraNewActivity activity = launch();
        app.sendBroadcast(new Intent("restart_main_activity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAskThroughPermissionScreen() {
        // The later deny overrides the grant from setUp, so the screen starts the permission
        // activity instead of opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraNewActivity activity = launch();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quarerio.ads.custom.ActivityCameraAudio", asked.getComponent().getClassName());
    }

    @Test
    public void notificationDialogAskedOnceAndYesStoresOptIn() {
        launch();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.notification_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preference_notification_push", false));
        // Resetting clears the remembered latest dialog, so a null below means the second launch
        // showed none.
        org.robolectric.shadows.ShadowDialog.reset();
        launch();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratioKeys() {
        assertEquals("4x3", CameraNewActivity.resolutionToRatio("800 600"));
        assertEquals("4x3", CameraNewActivity.resolutionToRatio("600 800"));
        assertEquals("1x1", CameraNewActivity.resolutionToRatio("1440 1440"));
        assertEquals("fs", CameraNewActivity.resolutionToRatio("1920 1080"));
        assertEquals("4x3", CameraNewActivity.videoSizeToRatio("video_size_vga"));
        assertEquals("fs", CameraNewActivity.videoSizeToRatio("video_size_fhd"));
        assertEquals("1x1", CameraNewActivity.videoSizeToRatio("video_size_1_1"));
    }
}
