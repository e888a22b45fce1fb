/*
 * Shared camera state for the main screen, kept in public fields that the activity, controller
 * callbacks and overlays read and write directly. onCameraReady and onCameraClosed bracket each
 * open camera. The first marks the preview running and tells the activity; the second clears
 * faces, focus state and the optional mode lists so the next camera starts idle. Focus flows
 * through startAutoFocus into focusState and the FocusCallback, and the inner callbacks write
 * faces and the focus animation straight into this object.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.FaceSmileOverlay;

import java.util.List;

/**
 * The camera state of the main screen: what CameraController.openCamera found the camera can do,
 * the focus and face state that the overlays draw, and the matrices between camera coordinates
 * (-1000..1000) and view pixels.
 */
public class CameraPreview {
    public CameraNewActivity activity;
    public CameraController controller;
    public GLRender glRender;
    public FaceSmileOverlay faceSmileOverlay;
    public OnTapFocusListener tapFocusListener;
    public FocusCallback focusCallback;
    public final Controls controls = new Controls();

    public boolean inTransition;
    public boolean zoomSupported;
    public int maxZoom;
    public List<Integer> zoomRatios;
    public List<String> flashModes;
    public List<String> focusModes;
    public List<Camera.Size> pictureSizes;
    public boolean exposureCompensationSupported;
    public boolean faceDetectionSupported;
    public boolean meteringSupported;
    public int minExposureCompensation;
    public int maxExposureCompensation;
    public int maxMeteringAreas;
    public int focusDistanceSupported;
    public float exposureStep;
    public List<String> sceneModes;
    public List<String> whiteBalanceModes;
    public List<String> isoModes;
    public List<String> colorModes;
    public int modeIndex;
    public int mode;
    public Object pendingFaceTask;
    public boolean faceDetectionEnabled;
    public long lastTimestamp = -1;
    public int maxRetries = 3;
    public boolean previewRunning;

    public boolean hasFocusArea;
    public int focusX;
    public int focusY;
    public final Matrix cameraToPreviewMatrix = new Matrix();
    public final Matrix previewToCameraMatrix = new Matrix();
    public CameraController.FaceInfo[] faces;
    public int faceCount;
    public boolean paused = true;
    /** 0 focusing, 1 focused, 2 focus failed, 3 idle. */
    public int focusState = 3;
    public long focusStartTime = -1;
    public long focusRingStart = -1;
    public long recordStartTime;

    public CameraPreview(CameraNewActivity activity) {
        this.activity = activity;
    }

    /**
     * The reduced ratio of a size, e.g. 800x600 gives "4:3" and 1920x1080 gives "16:9".
     */
    public static String getAspectRatio(int width, int height) {
        // Euclid's algorithm leaves the greatest common divisor in a. For 1920x1080 the pairs go
        // (1920,1080), (1080,840), (840,240), (240,120), (120,0), so a is 120 and the result is
        // 16:9. If both sides are 0, a stays 0 and the divisions throw ArithmeticException.
        int a = width;
        int b = height;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return (width / a) + ":" + (height / a);
    }

    /**
     * Sets the focus mode (a "focus_mode_*" id), drops the tapped focus area, and focuses once
     * when autoFocus is set.
     */
    public void applyFocusMode(String focusValue, boolean quiet, boolean autoFocus) {
        controller.setFocusMode(focusValue);
        // The tapped area is dropped so the overlays stop drawing it. focusState goes back to idle
        // (3) until startAutoFocus sets it to focusing.
        hasFocusArea = false;
        focusState = 3;
        if (focusCallback != null) {
            focusCallback.onFocusAreaReset();
        }
        if (autoFocus) {
            startAutoFocus();
        }
    }

    public void onCameraReady() {
        // The flags are set before onCameraOpened, so the activity already sees a running,
        // unpaused preview.
        paused = false;
        previewRunning = true;
        controls.setRunning(true);
        activity.onCameraOpened();
    }

    public void onCameraClosed() {
        paused = true;
        // Faces and both focus timers are cleared, so nothing from the closed camera is drawn
        // again.
        faces = null;
        faceCount = 0;
        hasFocusArea = false;
        focusState = 3;
        focusStartTime = -1;
        focusRingStart = -1;
        // openCamera sets these only for a camera that offers them; none carry over to the next one
        sceneModes = whiteBalanceModes = colorModes = isoModes = null;
    }

    public boolean supportsFlashMode(String flashMode) {
        // Returns false when the camera reported no flash modes at all (null list).
        return flashModes != null && flashModes.contains(flashMode);
    }

    /**
     * Camera coordinates to preview pixels: mirrored for the front camera, turned by the display
     * rotation, then -1000..1000 scaled onto the view.
     */
    public void calculateCameraToPreviewMatrix() {
        View view = activity.glRootView;
        cameraToPreviewMatrix.reset();
        // The Matrix post-calls apply in call order: mirror, rotate, scale, translate. With no
        // mirror, rotation 0 and a 1080x1920 view, camera point (1000, 0) maps to x =
        // 1000*1080/2000 + 540 = 1080 and y = 960, the middle of the right edge.
        cameraToPreviewMatrix.setScale(glRender.selfieMode ? -1 : 1, 1);
        cameraToPreviewMatrix.postRotate(controller.cameraDisplayRotation);
        cameraToPreviewMatrix.postScale(view.getWidth() / 2000f, view.getHeight() / 2000f);
        cameraToPreviewMatrix.postTranslate(view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * Focuses once; the result goes into focusState and to the focus callback.
     */
    public void startAutoFocus() {
        // focusRingStart keeps the start time for the ring animation. focusStartTime is
        // overwritten again with the time of the result.
        focusState = 0;
        focusStartTime = System.currentTimeMillis();
        focusRingStart = focusStartTime;
        controller.autoFocus((success, camera) -> {
            // Written whenever the controller reports the result; isFocusSuccess and isFocusFailed
            // read the state set here.
            focusState = success ? 1 : 2;
            focusStartTime = System.currentTimeMillis();
            if (focusCallback != null) {
                if (success) {
                    focusCallback.onFocusComplete();
                } else {
                    focusCallback.onFocusCancel();
                }
            }
        });
    }

    public boolean isFocusSuccess() {
        return focusState == 1;
    }

    public boolean isFocusFailed() {
        return focusState == 2;
    }

    /**
     * Running state of the camera controls; update() refreshes the screen's camera buttons.
     */
    public final class Controls {
        public boolean running;

        public void update() {
            // updateCameraControls runs on the UI thread whatever thread calls update;
            // runOnUiThread runs it at once when the caller is already there.
            activity.runOnUiThread(activity::updateCameraControls);
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

    /** Stores the faces the camera reports. */
    public final class FaceDetectionCallback implements CameraController.FaceDetectionListener {
        @Override
        public void onFacesDetected(CameraController.FaceInfo[] detected) {
            // The reported array is kept by reference and faceCount follows its length, so an
            // empty report sets faceCount to 0.
            faces = detected;
            faceCount = detected.length;
        }
    }

    /** Starts the centred focus animation when continuous focus starts moving. */
    public final class AutoFocusMoveCallback implements CameraController.AutoFocusMoveListener {
        @Override
        public void onAutoFocusMoving(boolean start) {
            // Only the start of a move starts the animation. The end of a move changes nothing
            // here, and without an overlay nothing is animated.
            if (start && faceSmileOverlay != null) {
                faceSmileOverlay.focusAnimating = true;
                faceSmileOverlay.focusAnimationStart = System.currentTimeMillis();
            }
        }
    }

    public interface FrameListener {
        void onFrameReady();
    }

    public interface SurfaceRenderer {
        void setSurfaceSize(int width, int height);
    }

    public interface OnTapFocusListener {
        void onTouchFocus(MotionEvent event);
    }

    public interface FocusCallback {
        void onFocusAreaRestore();

        void onFocusAreaReset();

        void onFocusComplete();

        void onFocusCancel();
    }
}
