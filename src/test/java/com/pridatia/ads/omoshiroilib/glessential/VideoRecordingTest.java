/*
 * Puts the camera screen into video mode under Robolectric and checks recording end to end: the
 * preview ratio, the shutter and floating-button icons, the elapsed-time clock, the torch, the
 * MediaRecorder's sources, size and output file, and that leaving the screen or the mode releases
 * it. Most tests reach video mode through videoMode, which launches through PhotoCaptureTest with
 * the temporary folder (where recordings are later expected) and clicks the video switch. A
 * recording starts and stops with two shutter taps. The recorder's shadow must be taken between
 * those taps, because once recording stops glRender.recorder is null. Preferences and
 * MyGalaxyxApplication.totalMemoryMb are set before the recording they are meant to shape.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.CameraScreenTest;
import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;
import com.quarerio.camerax.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Recording video through the screen's video mode with the stubs/ camera.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {
    /**
     * JUnit creates a new directory for each test and deletes it afterwards;
     * shutterRecordsTheCameraAndMicrophoneIntoTheSaveFolder checks that the video's parent is
     * exactly this root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The idle after the click lets work queued by the mode switch finish, so callers get an
     * activity whose camera is already set up for video.
     */
    private CameraNewActivity videoMode() {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        activity.findViewById(R.id.ib_switch_video).performClick();
        PhotoCaptureTest.idle();
        return activity;
    }

    /** Records and stops through the shutter; returns the recorder's state while it ran. */
    private static ShadowMediaRecorder record(CameraNewActivity activity) {
        PhotoCaptureTest.tapShutter(activity);
        // The shadow is taken while recording because the second tap leaves render.recorder null;
        // the shadow object still answers for the stopped recorder afterwards.
        ShadowMediaRecorder recorder = shadowOf(activity.cameraController.glRender.recorder);
        PhotoCaptureTest.tapShutter(activity);
        return recorder;
    }

    /** The picture the shutter and the floating button draw was decoded from this resource. */
    private static void assertIcons(CameraNewActivity activity, int icon) {
        // The two views keep their bitmaps in private fields (photoBitmap and bitmap), read here
        // by reflection; getCreatedFromResId is the resource id Robolectric noted when each bitmap
        // was decoded.
        Bitmap shutter = ReflectionHelpers.getField(activity.findViewById(R.id.tpb), "photoBitmap");
        Bitmap floating = ReflectionHelpers.getField(activity.findViewById(R.id.floating_camera_button), "bitmap");
        assertEquals(icon, shadowOf(shutter).getCreatedFromResId());
        assertEquals(icon, shadowOf(floating).getCreatedFromResId());
    }

    @Test
    public void videoModeReopensAtTheVideoRatioSwapsIconsShowsTheClockAndTogglesTheTorch() {
        // Camera 0 offers one 4:3 size (640x480) and one 16:9 size (1280x720), so photo mode's 480
        // height and video mode's ratio of 1280/720 ≈ 1.778 (within 0.01 of 16/9) tell the two
        // choices apart.
        CameraScreenTest.offer(0, "preview-size-values", "640x480,1280x720");
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        assertEquals(480, activity.cameraController.controller.camera.getParameters().getPreviewSize().height);
        // The preference is committed before the switch so that the camera reopened for video
        // already reads the HD size.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_hd").commit();
        activity.findViewById(R.id.ib_switch_video).performClick();
        PhotoCaptureTest.idle();
        Camera camera = activity.cameraController.controller.camera;
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertEquals(16 / 9f, (float) preview.width / preview.height, 0.01);
        assertIcons(activity, R.drawable.ic_record);

        PhotoCaptureTest.tapShutter(activity);
        assertIcons(activity, R.drawable.ic_record_end);
        // CanvasView's clock is drawn with the screen (Robolectric draws nothing by itself); it
        // counts from recordStartTime, here as if the recording had run for two seconds
        activity.cameraController.recordStartTime -= 2000;
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_time).getVisibility());
        // The pattern accepts 2 to 9 seconds, which leaves slack for real time passing after the
        // start time was moved back by 2000 ms.
        assertTrue(activity.<TextView>findViewById(R.id.tv_video_time).getText().toString().matches("00:00:0[2-9]"));
        PhotoCaptureTest.tapShutter(activity);
        assertIcons(activity, R.drawable.ic_record);

        // In video mode the flash button moves between torch and off; two clicks must return to
        // off.
        activity.findViewById(R.id.ib_flash).performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        activity.findViewById(R.id.ib_flash).performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void shutterRecordsTheCameraAndMicrophoneIntoTheSaveFolder() {
        CameraNewActivity activity = videoMode();
        GLRender render = activity.cameraController.glRender;
        Camera camera = activity.cameraController.controller.camera;
        PhotoCaptureTest.tapShutter(activity);
        assertTrue(activity.isRecording());
        ShadowMediaRecorder recorder = shadowOf(render.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertSame(camera, recorder.getCamera());
        // Android's MediaRecorder can only use a Camera that has been unlocked, so an unlocked
        // shadow shows that the hand-over happened before recording.
        assertFalse(((ShadowCamera) Shadow.extract(camera)).isLocked());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
        File video = new File(recorder.getOutputPath());
        assertEquals(tmp.getRoot(), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));

        PhotoCaptureTest.tapShutter(activity);
        assertFalse(activity.isRecording());
        // Stopping must both release the recorder and clear the render's field, and it must
        // register exactly one MediaStore video row under the file's name.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(render.recorder);
        assertEquals(1, PhotoCaptureTest.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getName()));
    }

    @Test
    public void videoSizeFollowsMemoryCameraSideAndPreference() {
        CameraNewActivity activity = videoMode();
        // totalMemoryMb is static and is read when recording starts. For the rear camera 2048
        // gives 640x480 and 4096 gives width 1920; for the front camera 4096 gives 1280x720; with
        // the 1:1 preference the front camera gives 1440x1440.
        MyGalaxyxApplication.totalMemoryMb = 2048;
        ShadowMediaRecorder small = record(activity);
        assertEquals(640, small.getVideoWidth());
        assertEquals(480, small.getVideoHeight());

        MyGalaxyxApplication.totalMemoryMb = 4096;
        assertEquals(1920, record(activity).getVideoWidth());
        activity.findViewById(R.id.ib_switch_camera).performClick();
        PhotoCaptureTest.idle();
        // selfieMode confirms that the switch reached the front camera before its sizes are
        // checked.
        assertTrue(activity.cameraController.glRender.selfieMode);
        ShadowMediaRecorder front = record(activity);
        assertEquals(1280, front.getVideoWidth());
        assertEquals(720, front.getVideoHeight());

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("front_camera_video_size", "video_size_1_1").commit();
        ShadowMediaRecorder square = record(activity);
        assertEquals(1440, square.getVideoWidth());
        assertEquals(1440, square.getVideoHeight());
    }

    @Test
    public void floatingButtonAndAVolumeKeySetToRecordStartAndStopIt() {
        // The preferences are written on the application before the activity is built, so they are
        // in place when the screen starts: a visible floating button, and volume keys mapped to
        // recording.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_floating_camera_button", true).putString("preference_volume", "volume_record_video").commit();
        CameraNewActivity activity = videoMode();
        View floating = activity.findViewById(R.id.floating_camera_button);
        assertEquals(View.VISIBLE, floating.getVisibility());
        // the button starts at the left edge, halfway down the screen
        float y = activity.getWindowManager().getDefaultDisplay().getHeight() / 2f;
        // Each pass taps once at x = 5, where the button starts; the first tap must start
        // recording and the second must stop it.
        for (boolean recording : new boolean[]{true, false}) {
            long now = SystemClock.uptimeMillis();
            floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
            floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
            assertEquals(recording, activity.isRecording());
        }
        for (boolean recording : new boolean[]{true, false}) {
            // onKeyDown is called directly, and each volume-down press must toggle recording the
            // same way the shutter does.
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(recording, activity.isRecording());
        }
    }

    @Test
    public void leavingTheScreenStopsTheRecording() {
        // This test builds the activity itself instead of using videoMode, so it points the save
        // location at the temporary folder through the preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_save_location", tmp.getRoot().getPath()).commit();
        ActivityController<CameraNewActivity> screen = Robolectric.buildActivity(CameraNewActivity.class).setup();
        CameraNewActivity activity = screen.get();
        activity.findViewById(R.id.ib_switch_video).performClick();
        PhotoCaptureTest.tapShutter(activity);
        ShadowMediaRecorder recorder = shadowOf(activity.cameraController.glRender.recorder);
        // Only pause is driven, so stopping and saving must already happen at pause and not later
        // in the lifecycle.
        screen.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(activity.isRecording());
        // A null name counts every video row, and exactly one must exist after the pause.
        assertEquals(1, PhotoCaptureTest.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null));
    }

    @Test
    public void leavingVideoModeStopsTheRecording() {
        CameraNewActivity activity = videoMode();
        PhotoCaptureTest.tapShutter(activity);
        ShadowMediaRecorder recorder = shadowOf(activity.cameraController.glRender.recorder);
        // No idle follows this click, so the release and the MediaStore row must come from the
        // click itself.
        activity.findViewById(R.id.ib_switch_video).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(activity.isRecording());
        assertEquals(1, PhotoCaptureTest.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null));
    }
}
