package com.pridatia.ads.omoshiroilib.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;
import com.quarerio.camerax.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/**
 * Recording video through the screen's video mode with the stubs/ camera.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CameraNewActivity videoMode() {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        activity.findViewById(R.id.ib_switch_video).performClick();
        PhotoCaptureTest.idle();
        return activity;
    }

    /** Records and stops through the shutter; returns the recorder's state while it ran. */
    private static ShadowMediaRecorder record(CameraNewActivity activity) {
        PhotoCaptureTest.tapShutter(activity);
        ShadowMediaRecorder recorder = shadowOf(activity.cameraController.glRender.recorder);
        PhotoCaptureTest.tapShutter(activity);
        return recorder;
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
        assertFalse(((ShadowCamera) Shadow.extract(camera)).isLocked());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
        File video = new File(recorder.getOutputPath());
        assertEquals(tmp.getRoot(), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));

        PhotoCaptureTest.tapShutter(activity);
        assertFalse(activity.isRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(render.recorder);
        assertEquals(1, PhotoCaptureTest.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getName()));
    }

    @Test
    public void videoSizeFollowsMemoryCameraSideAndPreference() {
        CameraNewActivity activity = videoMode();
        MyGalaxyxApplication.totalMemoryMb = 2048;
        ShadowMediaRecorder small = record(activity);
        assertEquals(640, small.getVideoWidth());
        assertEquals(480, small.getVideoHeight());

        MyGalaxyxApplication.totalMemoryMb = 4096;
        assertEquals(1920, record(activity).getVideoWidth());
        activity.findViewById(R.id.ib_switch_camera).performClick();
        PhotoCaptureTest.idle();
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
    public void leavingVideoModeStopsTheRecording() {
        CameraNewActivity activity = videoMode();
        PhotoCaptureTest.tapShutter(activity);
        ShadowMediaRecorder recorder = shadowOf(activity.cameraController.glRender.recorder);
        activity.findViewById(R.id.ib_switch_video).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(activity.isRecording());
        assertEquals(1, PhotoCaptureTest.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null));
    }
}
