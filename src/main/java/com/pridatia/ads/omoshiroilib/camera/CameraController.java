/*
 * Wraps the legacy android.hardware.Camera for the camera activity. openCamera picks a camera by
 * facing and chooses preview and picture sizes from the screen ratio or a stored size. It then
 * applies scene, colour, white balance, ISO and focus settings and copies the camera's
 * capabilities into the activity's CameraPreview. Preview bytes arrive through one callback buffer
 * in onPreviewFrame, which copies them into one of two FrameBuffer slots, queues them to GLRender
 * and wakes a FrameWaiter thread that flips the slot; texture frames go through onFrameAvailable
 * and updateFrame. The expected order is openCamera, startPreview, stopPreview, releaseCamera,
 * which reopenCamera runs in sequence. takePicture restarts the preview after each JPEG and, in
 * burst mode, changes exposure compensation per shot before delivering the set.
 */
package com.pridatia.ads.omoshiroilib.camera;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.debug.state.DebugState;
import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;
import com.pridatia.ads.omoshiroilib.glessential.FocusModeTask;
import com.pridatia.ads.omoshiroilib.glessential.GLRender;
import com.pridatia.ads.omoshiroilib.glessential.GLRootView;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;
import com.pridatia.ads.omoshiroilib.ui.ShutterAnimationListener;
import com.pridatia.ads.omoshiroilib.util.DisplayUtil;
import com.pridatia.ads.omoshiroilib.util.SizeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The two interfaces are the two frame paths: onFrameAvailable for the GL texture fed by
 * surfaceTexture, and onPreviewFrame for raw preview bytes registered with
 * setPreviewCallbackWithBuffer.
 */
public final class CameraController implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    /**
     * Filled by openCamera for the camera it opened; the orientation listener reads its sensor
     * orientation to recompute jpegRotation.
     */
    private final CameraInfo cameraInfo = new CameraInfo();
    public CameraNewActivity activity;
    public Camera camera;
    /**
     * JPEG shots of the burst in progress, appended from background threads in the picture
     * callback until burstCount are held; then delivered and cleared, and also cleared by
     * releaseCamera.
     */
    public final List<byte[]> burstImages = new ArrayList<>();
    public int burstCount;
    /**
     * Exposure compensation per burst shot, indexed by how many shots are already collected; entry
     * 0 is set again when the burst completes, so it needs at least burstCount entries.
     */
    public List<Integer> exposureSteps;
    public boolean burstEnabled;
    public int burstSize = 3;
    /**
     * Zoom position as a fraction from 0 to 1 of the camera's maximum zoom; adjustZoom moves it
     * and startPreview resets it to 0.
     */
    private double zoomLevel;
    public double maxZoomRatio = 2.0;
    /**
     * Last zoom index sent to the camera; adjustZoom calls setZoom only when the newly computed
     * index differs from it.
     */
    private int zoomIndex;
    public CameraPreview.FrameListener frameListener;
    public SurfaceTexture surfaceTexture;
    public CameraPreview.SurfaceRenderer surfaceRenderer;
    public GLRender glRender;
    public GLRootView glRootView;

    public GLRender.PhotoCallback pictureCallback;
    /**
     * JPEG rotation in degrees, kept current by the orientation listener; it stays 90 until the
     * first known orientation event arrives.
     */
    public int jpegRotation = 90;
    /**
     * Computed once per openCamera from the sensor orientation and the display rotation; it does
     * not follow later device turns.
     */
    public int cameraDisplayRotation;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener.
     */
    public int previewRotation;
    public GLRender.BurstCallback burstListener;

    /**
     * Latches the newest camera image into the GL texture, writes the texture transform into
     * transform and returns the frame timestamp in nanoseconds. updateTexImage must run on the
     * thread whose GL context owns the texture. If any step throws, including when surfaceTexture
     * is not yet set, the exception is swallowed and 1 is returned in place of a timestamp.
     */
    public final long updateFrame(float[] transform) {
        long timestamp = 1;
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transform);
            timestamp = surfaceTexture.getTimestamp();
        } catch (Exception ignored) {
        }
        return timestamp;
    }

    private int cameraId;
    private Parameters cameraParameters;
    /**
     * frameReady is set by onPreviewFrame and cleared by FrameWaiter, previewThread names the one
     * waiter that may keep running, and stopRequested tells it to end; all three are read and
     * written under the monitor of this.
     */
    private boolean frameReady;
    private Thread previewThread;
    private boolean stopRequested;
    /** Enabled by openCamera, disabled by releaseCamera. */
    private OrientationEventListener orientationListener;
    /**
     * The only buffer given to the camera for preview callbacks; it is queued again after each
     * frame, and frames the camera produces while it is out are dropped by the camera.
     */
    private byte[] previewBuffer;
    /**
     * Slot, 0 or 1, that onPreviewFrame copies into; FrameWaiter flips it after each frame so the
     * slot just handed to GLRender is not overwritten by the next frame.
     */
    private int bufferIndex;
    private FrameBuffer[] frameBuffers;
    /**
     * Preview frame size, 640x480 until openCamera copies the chosen preview size here.
     */
    private int frameHeight = 480;
    private int frameWidth = 640;
    /**
     * Parameter key this camera uses for ISO, found by setIso; null when none of the probed keys
     * exist.
     */
    private String isoKey;
    /**
     * Preview size chosen by openCamera; its width and height also size the frame buffers.
     */
    public Size previewSize;
    /**
     * Picture size applied to the camera, either chosen from the screen ratio or parsed from the
     * stored preference.
     */
    public Resolution pictureSize;
    /**
     * True once openCamera has applied the sizes and buffer, false again after releaseCamera.
     */
    public boolean previewing = false;

    /**
     * Creates both frame slots with no data; openCamera sizes them once the preview format is
     * known. glRootView is read from the activity only here, so the activity's view must exist
     * before this controller is built.
     */
    public CameraController(CameraNewActivity activity) {
        this.activity = activity;
        bufferIndex = 0;
        frameBuffers = new FrameBuffer[2];
        frameBuffers[0] = new FrameBuffer();
        frameBuffers[1] = new FrameBuffer();
        glRootView = this.activity.glRootView;
    }

    public final void openCamera(final boolean useFrontCamera) {
        // The whole open runs under the monitor of this, so it cannot interleave with
        // releaseCamera, stopPreview or onPreviewFrame; nothing happens while the preview's
        // inTransition flag is set.
        synchronized (this) {
            if (!this.activity.cameraController.inTransition) {
                // findCameraId falls back to camera 0 when no camera has the requested facing.
                cameraId = findCameraId(useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
				try {
					camera = Camera.open(cameraId);
				} catch (RuntimeException e) {
					// When the camera cannot be opened the failure is shown and the method returns
					// before any listener, size or buffer is set up.
					e.printStackTrace();
					activity.showMessage(DebugState.AC_CAMERA_PREVIEW,
							activity.getResources().getString(
									R.string.failed_to_open_camera));
					return;
				}
				try {
			        // Fills the cameraInfo field used by the orientation listener; a failure here
			        // is only logged and opening continues.
			        android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
                if (camera != null) {
                    try {
                        int displayRotation = 0;
                        // With the buffered callback, onPreviewFrame only receives frames once a
                        // buffer is queued with addCallbackBuffer, which happens further down
                        // after the sizes are known.
                        camera.setPreviewCallbackWithBuffer(this);
                        final android.hardware.Camera.CameraInfo info =
                                new android.hardware.Camera.CameraInfo();
                        android.hardware.Camera.getCameraInfo(cameraId, info);
                        // Turns the display's Surface rotation constant into degrees;
                        // DebugState.context must be an Activity, otherwise the cast throws and
                        // the RuntimeException handler at the end reports a failed open.
                        switch (((Activity) DebugState.context).getWindowManager().getDefaultDisplay()
                                .getRotation()) {
                            case Surface.ROTATION_0:
                                displayRotation = 0;
                                break;
                            case Surface.ROTATION_90:
                                displayRotation = 90;
                                break;
                            case Surface.ROTATION_180:
                                displayRotation = 180;
                                break;
                            case Surface.ROTATION_270:
                                displayRotation = 270;
                                break;
                        }

                        // Adding 360 keeps the value non-negative before the modulo. Sensor 90
                        // with display 90 gives (90-90+360)%360 = 0. Sensor 90 with display 270
                        // gives 180. The front camera's preview is mirrored, so its sensor 270
                        // with display 0 gives (360-(270+0)%360)%360 = 90.
                        cameraDisplayRotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                                ? (360 - (info.orientation + displayRotation) % 360) % 360
                                : ((info.orientation - displayRotation) + 360) % 360;

                        orientationListener = new OrientationEventListener(activity) {
                            @Override
                            public final void onOrientationChanged(final int orientation) {
                                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                                    // Snaps to the nearest quarter turn: 80 gives (125/90)*90 =
                                    // 90, and 350 gives (395/90)*90 = 360.
                                    final int snappedOrientation = ((orientation + 45) / 90) * 90;
                                    final int newJpegRotation;
                                    // Selfie mode subtracts the device orientation from the sensor
                                    // orientation, the rear path adds it. Rear sensor 90 at
                                    // orientation 0 gives 90, at orientation 350 gives
                                    // (90+360+360)%360 = 90; a front sensor 270 at orientation 90
                                    // gives (270-90+360)%360 = 180.
                                    if ((glRender != null) && glRender.selfieMode) {
                                        newJpegRotation = ((cameraInfo.orientation - snappedOrientation) + 360) %
                                                360;
                                    } else {
                                        newJpegRotation = ((cameraInfo.orientation + snappedOrientation) + 360) % 360;
                                    }
                                    if (newJpegRotation != jpegRotation) {
                                        jpegRotation = newJpegRotation;
                                    }
                                    // Keeps the snapped orientation in 0..359, so 360 becomes 0.
                                    final int newPreviewRotation = ((snappedOrientation + 360) % 360);
                                    if (newPreviewRotation != previewRotation) {
                                        previewRotation = newPreviewRotation;
                                    }
                                }
                            }
                        };
                        // A new listener is created and enabled on every open; releaseCamera
                        // disables it.
                        orientationListener.enable();

                        cameraParameters = camera.getParameters();
                        final List<Size> pictureSizes = cameraParameters.getSupportedPictureSizes();
                        final List<Size> videoSizes = cameraParameters.getSupportedVideoSizes();
                        final List<Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
                        // All three supported lists are put in the order SizeUtil.sortSizes
                        // defines before any size is chosen from them.
                        SizeUtil.sortSizes(pictureSizes);
                        SizeUtil.sortSizes(videoSizes);
                        SizeUtil.sortSizes(previewSizes);

                        // The preference key follows glRender.selfieMode rather than the facing
                        // just opened, so glRender must be set before openCamera runs.
                        final String sizeKey = glRender.selfieMode
                                             ? "front_camera_resolution"
                                             : "rear_camera_resolution";


                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        // The size is stored as "width height"; the single-space default means no
                        // size has been saved for this camera yet.
                        String sizeName = prefs.getString(sizeKey, " ");
                        if (sizeName.equals(" ")) {
                                final int screenWidth = DisplayUtil.getScreenWidth(activity);
                                // Screen height over width, compared with camera width over
                                // height. A 1080x2340 screen gives 2.1667; if no picture size lies
                                // within 0.05 of that, 16:9 (1.778) is tried, and failing that 4:3
                                // is used without a check.
                                double captureRatio = (double) DisplayUtil.getScreenHeight(activity) / screenWidth;
                                if (!hasSizeWithAspect(pictureSizes, captureRatio)) {
                                    // 检查16:9分辨率
                                    captureRatio = 16F / 9F;
                                    if (!hasSizeWithAspect(pictureSizes, captureRatio)) {
                                        // 检查4:3的分辨率
                                        captureRatio = 4F / 3F;
                                    }
                                }

                                // Preview and picture sizes come from the same ratio, and the
                                // picture size is saved so later opens take the stored-size
                                // branch.
                                previewSize = chooseClosestPreviewSize(previewSizes, captureRatio);
                                pictureSize = chooseCaptureSize(pictureSizes, captureRatio);
                                // 存储更新参数
                                final SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(sizeKey, pictureSize.width + " " + pictureSize.height);
                                editor.apply();
                        } else {
                            // A stored "4000 3000" gives width 4000, height 3000 and ratio 1.333
                            // for the preview choice. A non-numeric part throws
                            // NumberFormatException and a missing part throws an index exception;
                            // both end in the catch blocks below.
                            String[] sizeStrings = sizeName.split(" ");
                            final int width = Integer.valueOf(sizeStrings[0]);
                            final int height = Integer.valueOf(sizeStrings[1]);
                            double captureRatio = (double) width / (double) height;

                            previewSize = chooseClosestPreviewSize(previewSizes, captureRatio);
                            pictureSize = new Resolution(width, height);
                        }
                        // When videoMode is set, the preview size is chosen again to match
                        // the ratio of the stored video size instead of the picture ratio.
                        if (activity.videoMode) {
                            // These defaults remain when the preference holds a value that none of
                            // the branches below recognise.
                            int videoWidth = 640;
                            int videoHeight = 480;
                            if (glRender.selfieMode) {
                                String videoSize;

                                // Devices with at most 2048 MB of memory default to VGA; otherwise
                                // the front camera defaults to HD and the rear one to full HD.
                                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                                    videoSize = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance()).getString("front_camera_video_size", "video_size_vga");
                                } else {
                                    videoSize = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance()).getString("front_camera_video_size", "video_size_hd");
                                }

                                if (null != videoSize) {
                                    if (videoSize.equals("video_size_vga")) {
                                        videoWidth = 640;
                                    } else if (videoSize.equals("video_size_hd")) {
                                        videoWidth = 1280;
                                        videoHeight = 720;
                                    } else if (videoSize.equals("video_size_fhd")) {
                                        videoWidth = 1920;
                                        videoHeight = 1080;
                                    } else if (videoSize.equals("video_size_1_1")) {
                                        videoWidth = 1440;
                                        videoHeight = 1440;
                                    }
                                }
                            } else {
                                String videoSize;

                                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                                    videoSize = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance()).getString("rear_camera_video_size", "video_size_vga");
                                } else {
                                    videoSize = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance()).getString("rear_camera_video_size", "video_size_fhd");
                                }

                                if (null != videoSize) {
                                    if (videoSize.equals("video_size_vga")) {
                                        videoWidth = 640;
                                        videoHeight = 480;
                                    } else if (videoSize.equals("video_size_hd")) {
                                        videoWidth = 1280;
                                        videoHeight = 720;
                                    } else if (videoSize.equals("video_size_fhd")) {
                                        videoWidth = 1920;
                                        videoHeight = 1080;
                                    } else if (videoSize.equals("video_size_1_1")) {
                                        videoWidth = 1440;
                                        videoHeight = 1440;
                                    }
                                }
                            }
                            // The preview ratio then follows the video size, for example 1920/1080
                            // = 1.778, 640/480 = 1.333 and 1440/1440 = 1.0.
                            float matchCameraRatio = ((float) videoWidth) / ((float) videoHeight);
                            previewSize = chooseClosestPreviewSize(previewSizes, matchCameraRatio);
                        }

                        // If no preview size was found previewSize is null, this line throws, and
                        // the RuntimeException handler reports a failed open.
                        frameWidth = previewSize.width;
                        frameHeight = previewSize.height;

                        cameraParameters.setPreviewSize(frameWidth, frameHeight);
                        cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
                        final FrameBuffer[] frameBuffers = this.frameBuffers;

                        int previewFormat = cameraParameters.getPreviewFormat();

                        // Bytes per frame from the preview format's bits per pixel; for a 12-bit
                        // format such as NV21, 640x480 gives 640*480*12/8 = 460800 bytes.
                        final int bufferSize = (frameHeight * frameWidth *
                                ImageFormat.getBitsPerPixel(previewFormat)) / 8;

                        // The array is kept across opens when the size is unchanged; both
                        // FrameBuffer slots are sized with the same byte count so a whole frame
                        // fits in each.
                        if (previewBuffer == null || previewBuffer.length != bufferSize) {
                            previewBuffer = new byte[bufferSize];
                        }
                        frameBuffers[0].allocate(bufferSize);
                        frameBuffers[1].allocate(bufferSize);
                        // Only this one buffer is queued; onPreviewFrame hands it back after each
                        // frame.
                        camera.addCallbackBuffer(previewBuffer);
                        try {
                            // If the camera rejects the sizes, the method returns before
                            // previewing is set and before any settings reach the preview.
                            camera.setParameters(cameraParameters);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            activity.showMessage(DebugState.AC_CAMERA_PREVIEW,
                                    activity.getResources().getString(R.string.failed_to_open_camera));
                            return;
                        }
                        previewing = true;

                        // From here the camera's settings and capabilities are pushed into the
                        // activity's CameraPreview, and camera calls go through that preview's
                        // controller.
                        final CameraPreview preview = activity.cameraController;
                        preview.zoomSupported = false;
                        final SharedPreferences sharedPreferences =
                                PreferenceManager.getDefaultSharedPreferences(preview.activity);

                        String sceneMode = "auto";
                        String whiteBalance = "auto";
                        String colorEffect = "none";
                        String iso = "auto";

                        // Only pro mode uses the stored scene, white balance, colour and ISO
                        // choices; otherwise the auto and none defaults apply.
                        if (preview.activity.proModeButton.isSelected()) {
                            sceneMode = sharedPreferences.getString("preference_scene", "auto");
                            whiteBalance = sharedPreferences.getString("preference_white_balance", "auto");
                            colorEffect = sharedPreferences.getString("preference_color", "none");
                            iso = sharedPreferences.getString("preference_iso", "auto");
                        }

                        final CameraController cameraController = preview.controller;
                        final Camera.Parameters cparameters = cameraController.camera.getParameters();

                        final ModeOption sceneModeOption =
                                selectMode(cparameters.getSupportedSceneModes(), sceneMode, "auto");
                        // The scene mode is written only when the camera reports a current mode
                        // and it differs from the one selected.
                        if (sceneModeOption != null) {
                            final String current_scene_mode = cparameters.getSceneMode();
                            if (current_scene_mode != null && !current_scene_mode.equals(sceneModeOption.selected)) {
                                cparameters.setSceneMode(sceneModeOption.selected);
                                cameraController.camera.setParameters(cparameters);
                            }
                        }
                        // The preview's scene mode list is replaced only when selectMode returned
                        // a choice, that is when the camera offers more than one mode.
                        if (sceneModeOption != null) {
                            preview.sceneModes = sceneModeOption.options;
                        }

                        // If getCameraSettings returns null the next line throws, and the
                        // RuntimeException handler reports a failed open.
                        final CameraController.CameraSettings camera_settings = preview.controller.getCameraSettings();
                        preview.zoomSupported = camera_settings.zoomSupported;
                        if (preview.zoomSupported) {
                            preview.maxZoom = camera_settings.maxZoom;
                            preview.zoomRatios = camera_settings.zoomRatios;
                        }
                        preview.flashModes = camera_settings.flashModes;
                        preview.focusModes = camera_settings.focusModes;
                        preview.pictureSizes = camera_settings.pictureSizes;
                        preview.exposureCompensationSupported = camera_settings.exposureCompensationSupported;
                        preview.faceDetectionSupported = camera_settings.faceDetectionSupported;
                        preview.minExposureCompensation = camera_settings.minExposureCompensation;
                        preview.maxExposureCompensation = camera_settings.maxExposureCompensation;
                        preview.exposureStep = camera_settings.exposureStep;
                        preview.meteringSupported = camera_settings.meteringSupported;
                        preview.maxMeteringAreas = camera_settings.maxMeteringAreas;
                        preview.focusDistanceSupported = camera_settings.focusDistanceSupported;

                        // Parameters are read again so the colour effect is applied on top of any
                        // scene mode change; unlike the scene mode it is also written when the
                        // current effect is null.
                        final Camera.Parameters colorParameters = cameraController.camera.getParameters();
                        final ModeOption colorEffectOption =
                                selectMode(colorParameters.getSupportedColorEffects(),
                                        colorEffect, "none");
                        if (colorEffectOption != null) {
                            final String currentColorEffect = colorParameters.getColorEffect();
                            if (currentColorEffect == null || !currentColorEffect.equals(colorEffectOption.selected)) {
                                colorParameters.setColorEffect(colorEffectOption.selected);
                                cameraController.camera.setParameters(colorParameters);
                            }
                        }
                        if (colorEffectOption != null) {
                            preview.colorModes = colorEffectOption.options;
                        }

                        // setWhiteBalance and setIso apply their choice to the camera and return
                        // the full option list, or null when the camera offers too few choices.
                        final ModeOption whiteBalanceOption =
                                preview.controller.setWhiteBalance(whiteBalance);
                        if (whiteBalanceOption != null) {
                            preview.whiteBalanceModes = whiteBalanceOption.options;
                        }

                        final CameraController.ModeOption isoOption = preview.controller.setIso(iso);
                        if (isoOption != null) {
                            preview.isoModes = isoOption.options;
                            isoOption.selected.equals("auto");
                        }

                        preview.modeIndex = -1;

                        preview.controls.update();
                        if (preview.focusModes != null &&
                                preview.focusModes.size() > 1) { // ignore focus modes if only fixed is supported
                            // In pro mode with the rear camera the stored focus preference is
                            // applied 500 ms later by FocusModeTask; new Handler() binds to the
                            // calling thread's Looper, so this thread must have one.
                            if (preview.activity.proModeButton.isSelected() && !preview.glRender.selfieMode) {
                                String focusValue =
                                        PreferenceManager.getDefaultSharedPreferences(
                                                preview.activity).getString(
                                                "preference_focus_mode", "focus_mode_auto"
                                        );
                                final Handler handler = new Handler();
                                final Runnable runnable = new FocusModeTask(preview, focusValue);
                                handler.postDelayed(runnable, 500);
                            } else {
                                // Continuous video focus is used when videoMode is set;
                                // otherwise continuous picture focus is used.
                                preview.applyFocusMode(preview.activity.videoMode ? "focus_mode_continuous_video" : "focus_mode_continuous_picture", true, false);
                            }
                        } else {
                            preview.focusModes = null; // if only fixed mode, may as well pretend focus modes not supported
                        }

                        // Face detection is turned on only when both the camera supports it and
                        // the stored preference allows it.
                        preview.pendingFaceTask = null;
                        if (preview.faceDetectionSupported) {
                            preview.faceDetectionEnabled = sharedPreferences.getBoolean("preference_face_detection", false);
                        } else {
                            preview.faceDetectionEnabled = false;
                        }
                        // Exactly one callback is installed: the face detection listener when face
                        // detection is on, otherwise the auto-focus move listener.
                        if (preview.faceDetectionEnabled) {
                            preview.controller.setFaceDetectionCallback(preview.new FaceDetectionCallback());
                        } else {
                            preview.controller.setAutoFocusMoveListener(preview.new AutoFocusMoveCallback());
                        }

                        // Reached only when every step above succeeded.
                        preview.onCameraReady();
                    } catch (final NumberFormatException exception) {
                        exception.printStackTrace();
                        activity.showMessage(DebugState.AC_CAMERA_PREVIEW,
                                activity.getResources().getString(R.string.failed_to_open_camera));
                    } catch (final Resources.NotFoundException exception) {
                        exception.printStackTrace();
                        activity.showMessage(DebugState.AC_CAMERA_PREVIEW,
                                activity.getResources().getString(R.string.failed_to_open_camera));
                    } catch (final RuntimeException exception) {
                        activity.showMessage(DebugState.AC_CAMERA_PREVIEW,
                                activity.getResources().getString(R.string.failed_to_open_camera));
                    }

                }
            }
        }
    }

    /**
     * Needs a successful openCamera and both surfaceTexture and surfaceRenderer set; with no
     * camera it does nothing. The zoom state is reset so adjustZoom starts from no zoom.
     */
    public final void startPreview() {
        zoomIndex = 0;
        zoomLevel = 0;

        if (camera != null) {
            try {
                // A failure to attach the texture is only logged and the preview is still started.
                camera.setPreviewTexture(surfaceTexture);
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final RuntimeException e) {
                e.printStackTrace();
            }

            // The renderer gets the frame height first and the width second.
            surfaceRenderer.setSurfaceSize(frameHeight, frameWidth);

            runPreview();

            // The flags are cleared before the new waiter starts; replacing previewThread makes
            // any older waiter leave its loop at its next check.
            frameReady = false;
            stopRequested = false;
            previewThread = new Thread(new FrameWaiter());
            previewThread.start();
        }
    }

    /**
     * Returns the first camera id whose facing matches, or 0 when none matches or querying the
     * cameras throws.
     */
    private static int findCameraId(final int cameraFacing) {
        try {
            final CameraInfo cameraInfo = new CameraInfo();
            final int cameraCount = Camera.getNumberOfCameras();
            for (int _i = 0; _i < cameraCount; _i++) {
                Camera.getCameraInfo(_i, cameraInfo);
                if (cameraInfo.facing == cameraFacing) {
                    return _i;
                }
            }
        } catch (final Exception e) {
        }
        return 0;
    }

    /**
     * Returns the size within 0.05 of targetRatio whose height is nearest the display's shorter
     * side. On a 1080x2340 display with target 1.778, 1920x1080 (delta 0) beats 1280x720 (delta
     * 360). With no size near the ratio it falls back to the closest ratio; a null list gives
     * null.
     */
    private Size chooseClosestPreviewSize(final List<Size> sizes, final double targetRatio) {
        int newHeight = 480;
        if (sizes != null) {
            double minDelta = Double.MAX_VALUE;
            Size bestSize = null;

            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            int maxHeight;
            if (point.y > point.x)
                maxHeight = point.x;
            else
                maxHeight = point.y;

            // A zero shorter side falls back to the display height.
            if (maxHeight > 0)
                newHeight = maxHeight;
            else
                newHeight = point.y;

            for (Size size : sizes) {
                double ratio = (double) size.width / (double) size.height;

                if (Math.abs(ratio - targetRatio) > 0.05)
                    continue;

                // The strict comparison keeps the earlier size when two heights are equally close.
                if (Math.abs((double) size.height - newHeight) < minDelta) {
                    bestSize = size;
                    minDelta = Math.abs((double) size.height - newHeight);
                }
            }

            if (bestSize == null) {
                bestSize = chooseClosestAspectSize(sizes,
                        targetRatio);
            }
            return bestSize;
        }
        return null;
    }

    /**
     * Picks the size whose width/height ratio is nearest targetRatio, keeping the earlier one on
     * ties; an empty list gives null.
     */
    private static Size chooseClosestAspectSize(final List<Size> sizes, final double targetRatio) {
        double minDelta = Double.MAX_VALUE;
        Size bestSize = null;
        for (Size size : sizes) {
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - targetRatio) < minDelta) {
                bestSize = size;
                minDelta = Math.abs(ratio - targetRatio);
            }
        }
        return bestSize;
    }

    /**
     * Keeps the sizes within 0.05 of requiredRatio and lets chooseSizeByHeight choose among them;
     * if it finds none, the first entry of the full list is used. An empty list makes get(0)
     * throw, which openCamera reports as a failed open.
     */
    public final Resolution chooseCaptureSize(final List<Size> sizes, final double requiredRatio) {
        List<Size> selectedList = new ArrayList<>();

        for (Size size : sizes) {
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - requiredRatio) < 0.05)
                selectedList.add(size);
        }

        final Size size = chooseSizeByHeight(selectedList);

        if (size != null) {
            return new Resolution(size.width, size.height);
        }

        return new Resolution(sizes.get(0).width, sizes.get(0).height);
    }

    /**
     * Chooses between the tallest size and the one nearest the screen width. With screen width
     * 1080 and heights 3000, 2448, 1200, 1080, 480: the tallest is 3000, the screen match 1080,
     * the midpoint (3000+1080)/2 = 2040, and among 3000 and 2448 the one nearest 2040 is 2448. An
     * empty list gives null.
     */
    private Size chooseSizeByHeight(List<Size> sizes) {
        Size bestSize = null;
        if (sizes.size() != 0) {
            final int screenWidth = DisplayUtil.getScreenWidth(activity);

            // size with the largest height
            Size maxHeightSize;
            if (sizes.size() == 0) {
                maxHeightSize = null;
            } else {
                maxHeightSize = sizes.get(0);
                for (int _i = 1; _i < sizes.size(); _i++) {
                    Size frameSize = sizes.get(_i);

                    if (frameSize.height > maxHeightSize.height) {
                        maxHeightSize = frameSize;
                    }
                }
            }

            // size whose height is closest to the screen width, preferring heights not below it
            if (sizes.size() != 0) {
                int targetHeight = DisplayUtil.getScreenWidth(activity);
                // The first size is the starting point even if it is shorter than the screen
                // width; it is replaced only by a closer height that is at least the screen width.
                bestSize = sizes.get(0);
                for (int _i = 1; _i < sizes.size(); _i++) {
                    Size frameSize = sizes.get(_i);

                    if (Math.abs(frameSize.height - targetHeight) < Math.abs(bestSize.height - targetHeight) && frameSize.height >= targetHeight) {
                        bestSize = frameSize;
                    }
                }
            }

            // The midpoint between the tallest height and the screen-matched height.
            int midpointHeight = ((maxHeightSize.height + bestSize.height) / 2);

            List<Size> filteredSizeList = new ArrayList<>();
            for (int _i = 0; _i < sizes.size(); _i++) {
                Size size = sizes.get(_i);

                if (size.height >= midpointHeight && size.height >= screenWidth) {
                    filteredSizeList.add(size);
                }
            }
            // The first rule needs at least two sizes at or above the midpoint and the screen
            // width; a single such size is discarded and the second rule runs.
            if (filteredSizeList.size() > 1) {
                Size bestSize2 = filteredSizeList.get(0);
                for (int _i = 1; _i < filteredSizeList.size(); _i++) {
                    Size frameSize = filteredSizeList.get(_i);

                    if ((Math.abs(frameSize.height - midpointHeight)) < (Math.abs(bestSize2.height - midpointHeight))) {
                        bestSize2 = frameSize;
                    }
                }
                bestSize = bestSize2;
            } else {
                // The second rule takes the size nearest the midpoint from below, still no shorter
                // than the screen width; if there is none, the screen-matched size found earlier
                // is kept.
                filteredSizeList.clear();
                for (int _i = 0; _i < sizes.size(); _i++) {
                    Size size2 = sizes.get(_i);
                    if (size2.height <= midpointHeight && size2.height >= screenWidth) {
                        filteredSizeList.add(size2);
                    }
                }
                if (filteredSizeList.size() > 0) {
                    Size bestSize3 = filteredSizeList.get(0);
                    for (int _i = 1; _i < filteredSizeList.size(); _i++) {
                        Size frameSize = filteredSizeList.get(_i);
                        if ((Math.abs(midpointHeight - frameSize.height)) < (Math.abs(midpointHeight - bestSize3.height))) {
                            bestSize3 = frameSize;
                        }
                    }
                    bestSize = bestSize3;
                }
            }
        }
        return bestSize;
    }



    /**
     * Tells whether any size lies within 0.05 of targetRatio; a difference of exactly 0.05 counts
     * here but not in chooseCaptureSize. A null list gives false.
     */
    private static boolean hasSizeWithAspect(final List<Size> sizes, final double targetRatio) {
        if (sizes != null) {
            for (int _i = 0; _i < sizes.size(); _i++) {
                Size size = sizes.get(_i);
                double ratio = (double) size.width / (double) size.height;
                if (!(Math.abs(ratio - targetRatio) > 0.05)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Starts one capture. The JPEG arrives in the callback below, which restarts the preview and
     * either passes the image to pictureCallback or collects it into the burst. Every exception,
     * including from the UI setup, is logged and swallowed by the outer catch.
     */
    public final void takePicture() {
        try {
            // The shutter animation plays only for single shots, on the UI thread.
            if (!burstEnabled && !MyGalaxyxApplication.enabled && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CameraNewActivity activity = CameraController.this.activity;
                        if (activity.shutterTop != null) {
                            activity.shutterTop.setVisibility(View.VISIBLE);
                        }
                        if (activity.shutterBottom != null) {
                            activity.shutterBottom.setVisibility(View.VISIBLE);
                        }
                        // The top shutter slides down from one height above its place and the
                        // bottom one up from the top shutter's height below, both over 150 ms;
                        // only the top animation gets the listener.
                        ObjectAnimator topShutterAnimation = ObjectAnimator.ofFloat(activity.shutterTop, "translationY", -activity.shutterTop.getHeight(), 0f);
                        ObjectAnimator bottomShutterAnimation = ObjectAnimator.ofFloat(activity.shutterBottom,
                                "translationY", activity.shutterTop.getHeight(), 0f);
                        topShutterAnimation.setDuration(150);
                        bottomShutterAnimation.setDuration(150);
                        topShutterAnimation.start();
                        bottomShutterAnimation.start();

                        topShutterAnimation.addListener(new ShutterAnimationListener(activity));

                    }
                });

            }
            // The shutter sound preference defaults to off.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance());
            final boolean shutterSound = sharedPreferences.getBoolean("preference_shutter_sound", false);

            Camera.ShutterCallback shutterCallback = null;
            if (shutterSound)
                shutterCallback = new Camera.ShutterCallback() {
                    @Override
                    public final void onShutter() {
                    }
                };

            // enableShutterSound exists from API 17; below that the device default sound behaviour
            // applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (camera != null) {
                    camera.enableShutterSound(shutterSound);
                }
            }

            Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
                @Override
                public final void onPictureTaken(final byte[] picture, final Camera camera) {
                    // The camera stops its preview after taking a picture, so it is restarted
                    // before the image is handled.
                    CameraController.this.runPreview();
                    // Handling moves to a new thread so the burst logic and the photo callback do
                    // not run on the camera callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            if (burstEnabled) {
                                burstImages.add(picture);
                                if (burstImages.size() >= burstCount) {
                                    if (burstImages.size() > burstCount) {
                                        new StringBuilder("pending_burst_images size ").append(burstImages.size())
                                                .append(" is greater than n_burst ").append(burstCount);
                                    }
                                    // Once the burst is complete, exposure goes back to its first
                                    // step.
                                    if ((exposureSteps != null) && (exposureSteps.size() > 0)) {
                                        final int exposure_steps_debug = exposureSteps.get(0);
                                        setExposureCompensation(exposure_steps_debug);
                                    }

                                    // The first shot is moved to the middle. Three shots [a, b, c]
                                    // give mid 1 and [b, a, c]; five shots give mid 2 and [b, c,
                                    // a, d, e].
                                    List newList = new ArrayList<byte[]>();
                                    int _mid = burstImages.size() / 2;
                                    for (int _i = 0; _i < _mid; _i++) {
                                        newList.add(burstImages.get(_i + 1));
                                    }
                                    if (burstImages.size() > 0) {
                                        newList.add(burstImages.get(0));
                                    }
                                    for (int _j = 0; _j < burstImages.size() - _mid - 1; _j++) {
                                        newList.add(burstImages.get(_mid + 1 + _j));
                                    }

                                    burstListener.onBurstCaptured(newList);
                                    burstImages.clear();
                                } else {
                                    // The next shot uses the step indexed by the shots collected
                                    // so far: with burstCount 3 and steps [0, -2, 2], shots 2 and
                                    // 3 are taken at -2 and 2, and the delivered list is [shot 2,
                                    // shot 1, shot 3]. takePicture is called again from this
                                    // thread.
                                    final int nextExposure = exposureSteps.get(burstImages.size());
                                    setExposureCompensation(nextExposure);
                                    takePicture();
                                }
                            } else {
                                // A single shot is passed on only when a callback is set and the
                                // camera returned JPEG data.
                                if (pictureCallback != null && picture != null) {
                                    pictureCallback.onPhotoCaptured(picture);
                                }
                            }
                        }
                    }).start();
                }
            };

            try {
                if (camera != null) {
                    // No raw callback is requested; only the shutter and JPEG callbacks are
                    // passed.
                    camera.takePicture(shutterCallback, null, jpegCallback);
                }
            } catch (final RuntimeException exception) {
                exception.printStackTrace();
                if (activity != null)
                    activity.showMessage(
                            DebugState.AC_CAMERA_PREVIEW,
                            activity.getResources().getString(
                                    R.string.failed_to_take_picture)
                    );
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Maps the app's flash names to camera flash modes in two steps. An unknown name gives -1 and
     * the camera gets "off", and "flash_frontscreen_on" also sets the hardware flash to "off". A
     * rejected mode shows a short toast.
     */
    public final void setFlashMode(final String flashMode) {
        int flashModeSelected;

        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters cameraParameter = camera.getParameters();

                    switch (flashMode) {
                        case "flash_off":
                            flashModeSelected = 0;
                            break;
                        case "flash_auto":
                            flashModeSelected = 1;
                            break;
                        case "flash_on":
                            flashModeSelected = 2;
                            break;
                        case "flash_torch":
                            flashModeSelected = 3;
                            break;
                        case "flash_red_eye":
                            flashModeSelected = 4;
                            break;
                        case "flash_frontscreen_on":
                            flashModeSelected = 5;
                            break;
                        default:
                            flashModeSelected = -1;
                            break;
                    }

                    String flashMode2 = "off";
                    switch (flashModeSelected) {
                        case 0:
                            flashMode2 = "off";
                            break;
                        case 1:
                            flashMode2 = "auto";
                            break;
                        case 2:
                            flashMode2 = "on";
                            break;
                        case 3:
                            flashMode2 = "torch";
                            break;
                        case 4:
                            flashMode2 = "red-eye";
                            break;
                        case 5:
                            flashMode2 = "off";
                            break;
                    }
                    cameraParameter.setFlashMode(flashMode2);
                    camera.setParameters(cameraParameter);
                }
            } catch (final RuntimeException e) {
                Toast.makeText(MyGalaxyxApplication.getInstance(), "Device does not support", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when the value differed from the current one and was applied; an equal
     * value, no camera or a rejected change returns false.
     */
    public final boolean setExposureCompensation(final int new_exposure) {
        try {
            if (camera != null) {
                final Camera.Parameters parameters = camera.getParameters();
                final int current_exposure = parameters.getExposureCompensation();
                if (new_exposure != current_exposure) {
                    parameters.setExposureCompensation(new_exposure);
                    camera.setParameters(parameters);
                    return true;
                }
            }
        } catch (final RuntimeException exception) {
        }
        return false;
    }

    /**
     * Needs an open camera; with none it throws.
     */
    public final int getExposureCompensation() {
        return camera.getParameters().getExposureCompensation();
    }

    /**
     * Needs an open camera. The camera's white balance is changed only when the selected mode
     * differs from the current one, and the option list is returned either way.
     */
    private ModeOption setWhiteBalance(final String whiteBalance) {
        final Camera.Parameters parameters = camera.getParameters();
        final List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            // "manual" is never offered as a white balance choice
            while (supportedWhiteBalance.contains("manual")) {
                supportedWhiteBalance.remove("manual");
            }
        }
        final ModeOption whiteBalanceOption =
                selectMode(supportedWhiteBalance, whiteBalance, "auto");
        if (whiteBalanceOption != null &&
                !parameters.getWhiteBalance().equals(whiteBalanceOption.selected)) {
            parameters.setWhiteBalance(whiteBalanceOption.selected);
            camera.setParameters(parameters);
        }
        return whiteBalanceOption;
    }

    /**
     * Reads the ISO values the camera lists, probes which key sets ISO, then applies the selected
     * value. Any exception logs and returns null, as do no camera and no usable key.
     */
    private ModeOption setIso(final String iso) {
        ModeOption isoOption;
        try {
            if (camera != null) {
                final Camera.Parameters parameters = camera.getParameters();
                // vendors publish the supported ISO values under different keys
                String isoValues = parameters.get("iso-values");
                if (isoValues == null) {
                    isoValues = parameters.get("iso-mode-values");
                    if (isoValues == null) {
                        isoValues = parameters.get("iso-speed-values");
                        if (isoValues == null) {
                            isoValues = parameters.get("nv-picture-iso-values");
                        }
                    }
                }
                String[] isoArray;
                List<String> values;
                // Repeated values are dropped, keeping the first occurrence and its order:
                // "auto,100,100,200" gives [auto, 100, 200].
                if (isoValues != null && isoValues.length() > 0 && (isoArray = isoValues.split(",")).length > 0) {
                    HashSet<String> seenValues = new HashSet<>();
                    values = new ArrayList<>();
                    for (String value : isoArray) {
                        if (!seenValues.contains(value)) {
                            values.add(value);
                            seenValues.add(value);
                        }
                    }
                } else {
                    values = null;
                }
                isoKey = "iso";
                if (parameters.get(isoKey) == null) {
                    isoKey = "iso-speed";
                    if (parameters.get(isoKey) == null) {
                        isoKey = "nv-picture-iso";
                        if (parameters.get(isoKey) == null) {
                            // Models whose name contains "Z00" still use the "iso" key when none
                            // of the keys is present.
                            if (Build.MODEL.contains("Z00")) {
                                isoKey = "iso";
                            } else {
                                isoKey = null;
                            }
                        }
                    }
                }
                if (isoKey != null) {
                    // When a key exists but the camera lists no values, a fixed list from auto to
                    // 1600 is offered.
                    if (values == null) {
                        values = new ArrayList<>();
                        values.add("auto");
                        values.add("50");
                        values.add("100");
                        values.add("200");
                        values.add("400");
                        values.add("800");
                        values.add("1600");
                    }
                    isoOption = selectMode(values, iso, "auto");
                    if (isoOption != null) {
                        parameters.set(isoKey, isoOption.selected);
                        camera.setParameters(parameters);
                    }
                } else {
                    isoOption = null;
                }
            } else {
                isoOption = null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            isoOption = null;
        }
        return isoOption;
    }


    /**
     * Moves the zoom fraction by diff, clamps it to 0..1 and scales it to the camera's index
     * range. With maximum zoom 60, a fraction of 0.25 moved by 0.1 gives (int)(60*0.35) = 21.
     * Failures are only logged.
     */
    public final void adjustZoom(final double diff) {
        synchronized (this) {
            try {
                if (camera != null) {
                    final Parameters parameters = camera.getParameters();

                    if (parameters.isZoomSupported()) {
                        this.zoomLevel += diff;
                        this.zoomLevel = Math.max(0, Math.min(this.zoomLevel, 1));
                        final int maxZoom = parameters.getMaxZoom();
                        final int newZoomIndex = (int) (maxZoom * this.zoomLevel);
                        int diffZoomIndex = Math.abs(newZoomIndex - this.zoomIndex);
                        if (diffZoomIndex > 0) {
                            this.zoomIndex = newZoomIndex;
                            parameters.setZoom(this.zoomIndex);
                        }
                        // Parameters are written back even when the index did not change.
                        camera.setParameters(parameters);
                    }
                }
            } catch (final RuntimeException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Stops any recording first, then frees the camera and resets the preview's state. The preview
     * callback is cleared before release so no frame reaches onPreviewFrame for the freed camera.
     */
    public final void releaseCamera() {
        synchronized (this) {
            if (this.activity.isRecording()) {
                this.activity.stopRecording();
            }
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
            // The orientation listener stops here and openCamera makes a new one.
            if (orientationListener != null) {
                orientationListener.disable();
            }
            // A burst cut short here would leave its shots to the next one.
            burstImages.clear();

            // The preview's timestamp goes back to -1, its retry count to 3 and its running flag
            // to false before its controls are refreshed.
            final CameraPreview preview = activity.cameraController;
            if (preview != null) {
                CameraPreview cameraPreview = preview;
                cameraPreview.onCameraClosed();
                cameraPreview.lastTimestamp = -1;
                cameraPreview.maxRetries = 3;
                if (cameraPreview.previewRunning) {
                    cameraPreview.previewRunning = false;
                    cameraPreview.controls.setRunning(false);
                }
                cameraPreview.controls.update();
            }
            previewing = false;
        }
    }

    /**
     * Marks the waiter to stop and wakes it, drops the reference to it and then stops the camera
     * preview; the nested lock on this is reentrant.
     */
    public final void stopPreview() {
        synchronized (this) {
            if (camera != null) {
                stopRequested = true;
                synchronized (this) {
                    notify();
                }
                previewThread = null;

                camera.stopPreview();
            }
        }
    }

    /**
     * Starts the camera preview and, when face detection is enabled on the preview, restarts
     * detection and clears the pending face task. A start failure shows a message and skips the
     * face detection step.
     */
    public final void runPreview() {
        try {
            camera.startPreview();
        } catch (RuntimeException exception) {
            activity.showMessage(DebugState.AC_CAMERA_PREVIEW,
                    activity.getResources().getString(R.string.failed_to_start_camera_preview));
            return;
        }

        CameraPreview preview = activity.cameraController;
        if (preview != null) {
            if (preview.faceDetectionEnabled) {
                (preview.controller).startFaceDetection();
                preview.pendingFaceTask = null;
            }
        }
    }

    /**
     * Runs on whatever thread SurfaceTexture delivers its callback on and only tells the listener
     * a frame is ready; the texture itself is updated later in updateFrame.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (frameListener != null) {
            frameListener.onFrameReady();
        }
    }

    /**
     * Reopens the camera with the facing that glRender.selfieMode currently asks for, running
     * stop, release, open and start in that order.
     */
    public final void reopenCamera() {
        final boolean is_front_facing = this.glRender.selfieMode;
        stopPreview();
        releaseCamera();
        openCamera(is_front_facing);
        startPreview();
    }


    /**
     * Copies the frame into the current slot, flags it ready, queues it to GLRender and wakes
     * FrameWaiter, all under the monitor of this. If the copy overflows the slot, it returns
     * before the flag is set and before the buffer is queued again.
     */
    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera) {
        synchronized (this) {
            try {
                FrameBuffer frameBuffer = frameBuffers[bufferIndex];
                // A slot whose data has not been allocated is skipped, but the frame is still
                // flagged ready and queued.
                if (frameBuffer.data != null)
                    System.arraycopy(data, 0, frameBuffer.data, 0, data.length);
            } catch (ArrayIndexOutOfBoundsException exception) {
                exception.printStackTrace();
                return;
            }

            frameReady = true;

            // The slot's data is queued with command 0, together with the camera that delivered
            // it.
            if (glRender != null)
                glRender.enqueueCommand(0, frameBuffers[bufferIndex].data, camera);

            camera.addCallbackBuffer(previewBuffer);//对应camera.setPreviewCallbackWithBuffer(this)
            notify();
        }
    }

    /**
     * Copies the areas and applies them as focus areas, and as metering areas when supported, only
     * in auto, macro or continuous focus modes. Otherwise only metering areas are set when
     * possible. Returns true only when focus areas were set; needs an open camera and a non-null
     * list.
     */
    public final boolean setFocusAreas(List<Area> areas) {
        List<Camera.Area> locAreas = new ArrayList<>();
        for (Camera.Area area : areas)
            locAreas.add(new Camera.Area(area.rect, area.weight));

        Camera.Parameters cameraParameters = camera.getParameters();
        String focusMode = cameraParameters.getFocusMode();

        boolean success = false;

        if (cameraParameters.getMaxNumFocusAreas() != 0 && focusMode != null && (focusMode.equals("auto") || focusMode.equals("macro") || focusMode.equals("continuous-picture") || focusMode.equals("continuous-video"))) {
            cameraParameters.setFocusAreas(locAreas);
            if (cameraParameters.getMaxNumMeteringAreas() != 0) {
                cameraParameters.setMeteringAreas(locAreas);
            }
            camera.setParameters(cameraParameters);
            success = true;
        } else if (cameraParameters.getMaxNumMeteringAreas() != 0) {
            cameraParameters.setMeteringAreas(locAreas);
            camera.setParameters(cameraParameters);
        }

        return success;
    }

    /**
     * Cancels any running focus scan; the camera's RuntimeException, for example when it is not
     * previewing, is only logged.
     */
    public final void cancelAutoFocus() {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a one-shot focus scan; the callback is called by the camera when it finishes, and a
     * refused start is only logged.
     */
    public final void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.autoFocus(callback);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the app's focus names to camera focus modes; "focus_mode_locked" also sets "auto". An
     * unknown name writes the parameters back unchanged, and any failure is only logged.
     */
    public final void setFocusMode(final String focusMode) {
        try {
            synchronized (this) {
                if (camera != null) {
                    final Camera.Parameters cparameters = camera.getParameters();
                    switch (focusMode) {
                        case "focus_mode_auto":
                            cparameters.setFocusMode("auto");
                            break;
                        case "focus_mode_locked":
                            cparameters.setFocusMode("auto");
                            break;
                        case "focus_mode_infinity":
                            cparameters.setFocusMode("infinity");
                            break;
                        case "focus_mode_macro":
                            cparameters.setFocusMode("macro");
                            break;
                        case "focus_mode_fixed":
                            cparameters.setFocusMode("fixed");
                            break;
                        case "focus_mode_edof":
                            cparameters.setFocusMode("edof");
                            break;
                        case "focus_mode_continuous_picture":
                            cparameters.setFocusMode("continuous-picture");
                            break;
                        case "focus_mode_continuous_video":
                            cparameters.setFocusMode("continuous-video");
                            break;
                    }
                    camera.setParameters(cparameters);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The auto-focus move callback exists from API 16; below that the call does nothing. A null
     * listener removes the callback.
     */
    public final void setAutoFocusMoveListener(final AutoFocusMoveListener cb) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        try {
            if (cb != null) {
                camera.setAutoFocusMoveCallback(
                        new Camera.AutoFocusMoveCallback() {
                            @Override
                            public void onAutoFocusMoving(boolean start, Camera camera) {
                                cb.onAutoFocusMoving(start);
                            }
                        });
            } else {
                camera.setAutoFocusMoveCallback(null);
            }
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells whether the current focus mode is auto or macro, not whether the camera supports them;
     * no camera or an error gives false.
     */
    public final boolean isAutoFocusSupported() {
        try {
            if (camera != null) {
                final Camera.Parameters parameters = camera.getParameters();
                final String focusMode = parameters.getFocusMode();
                if (focusMode != null)
                    return focusMode.equals("auto") || focusMode.equals("macro");
            }
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Tells whether the current focus mode is continuous picture or continuous video; no camera or
     * an error gives false.
     */
    public final boolean isContinuousFocusSupported() {
        try {
            if (camera != null) {
                final Camera.Parameters parameters = camera.getParameters();
                final String focusMode = parameters.getFocusMode();
                if (focusMode != null)
                    return focusMode.equals("continuous-picture") || focusMode.equals("continuous-video");
            }
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Maps the camera's current focus mode back to the app's names; an unrecognised mode gives an
     * empty string, and no camera or an error gives a single space.
     */
    public final String getFocusMode() {
        try {
            if (camera != null) {
                final Camera.Parameters parameters = camera.getParameters();
                final String focus_mode_string = parameters.getFocusMode();
                String focusMode = "";
                if (focus_mode_string != null) {
                    if (focus_mode_string.equals("auto")) {
                        focusMode = "focus_mode_auto";
                    } else if (focus_mode_string.equals("infinity")) {
                        focusMode = "focus_mode_infinity";
                    } else if (focus_mode_string.equals("macro")) {
                        focusMode = "focus_mode_macro";
                    } else if (focus_mode_string.equals("fixed")) {
                        focusMode = "focus_mode_fixed";
                    } else if (focus_mode_string.equals("edof")) {
                        focusMode = "focus_mode_edof";
                    } else if (focus_mode_string.equals("continuous-picture")) {
                        focusMode = "focus_mode_continuous_picture";
                    } else if (focus_mode_string.equals("continuous-video")) {
                        focusMode = "focus_mode_continuous_video";
                    }
                }
                return focusMode;
            }
        } catch (final RuntimeException exception) {
            exception.printStackTrace();
        }
        return " ";
    }

    /**
     * Chooses selectValue if present, otherwise defaultValue, otherwise the first entry. For
     * [auto, daylight, cloudy] and "sunset" it picks "auto". A null list or one with fewer than
     * two entries gives null, so callers leave the mode and their lists as they were.
     */
    private static ModeOption selectMode(final List<String> values, final String selectValue,
                                         final String defaultValue) {
        if (values != null) {
            if (values.size() > 1) {
                String selected;
                if (values.contains(selectValue))
                    selected = selectValue;
                else if (values.contains(defaultValue))
                    selected = defaultValue;
                else
                    selected = values.get(0);

                return new ModeOption(values, selected);
            }
            // values.size()==1: just leave unchanged (either set a valid mode,
            // or no point setting a mode if only 1 available)
        }
        return null;
    }

    /**
     * Reads zoom, face detection, exposure, flash, focus and picture size capabilities in one
     * pass. No camera returns null; a RuntimeException shows an error message and also returns
     * null.
     */
    public final CameraSettings getCameraSettings() {
        try {
            if (camera != null) {
                final Camera.Parameters parameters = camera.getParameters();
                final CameraSettings cameraSettings = new CameraSettings();

                cameraSettings.zoomSupported = parameters.isZoomSupported();
                if (cameraSettings.zoomSupported) {
                    cameraSettings.maxZoom = parameters.getMaxZoom();
                    try {
                        cameraSettings.zoomRatios = parameters.getZoomRatios();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // Zoom ratios that cannot be parsed turn zoom support off entirely.
                        cameraSettings.zoomSupported = false;
                        cameraSettings.maxZoom = 0;
                        cameraSettings.zoomRatios = null;
                    }
                }

                cameraSettings.faceDetectionSupported = (parameters.getMaxNumDetectedFaces() > 0);

                cameraSettings.minExposureCompensation = parameters.getMinExposureCompensation();
                cameraSettings.maxExposureCompensation = parameters.getMaxExposureCompensation();
                cameraSettings.exposureStep = getExposureCompensationStep();

                // Counted as supported only when both limits are non-zero.
                cameraSettings.exposureCompensationSupported =
                        (cameraSettings.minExposureCompensation != 0 && cameraSettings.maxExposureCompensation != 0);

                // now get available flash modes
                final List<String> supported_flash_modes = parameters
                        .getSupportedFlashModes();

                final List<String> flash_modes = new ArrayList<>();
                if (supported_flash_modes != null) {
                    if (supported_flash_modes.contains(Parameters.FLASH_MODE_OFF)) {
                        flash_modes.add("flash_off");
                    }
                    if (supported_flash_modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        flash_modes.add("flash_auto");
                    }
                    if (supported_flash_modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        flash_modes.add("flash_on");
                    }
                    if (supported_flash_modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        flash_modes.add("flash_torch");
                    }
                    if (supported_flash_modes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                        flash_modes.add("flash_red_eye");
                    }
                }

                // A camera reporting zero or one flash mode gets no flash choices, except in
                // selfie mode, where off and front-screen flash are offered.
                if (flash_modes.size() <= 1) {
                    if (glRender.selfieMode) {
                        flash_modes.clear();
                        flash_modes.add("flash_off");
                        flash_modes.add("flash_frontscreen_on");
                    } else {
                        flash_modes.clear();
                    }
                }

                cameraSettings.flashModes = flash_modes;

                // now get available focus modes
                final List<String> supported_focus_modes = parameters
                        .getSupportedFocusModes();
                final List<String> focus_modes = new ArrayList<>();
                if (supported_focus_modes != null) {
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        focus_modes.add("focus_mode_auto");
                    }
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                        focus_modes.add("focus_mode_infinity");
                    }
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                        focus_modes.add("focus_mode_macro");
                    }
                    // "focus_mode_locked" is offered whenever auto focus is, listed after macro.
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        focus_modes.add("focus_mode_locked");
                    }
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        focus_modes.add("focus_mode_fixed");
                    }
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_EDOF)) {
                        focus_modes.add("focus_mode_edof");
                    }
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        focus_modes.add("focus_mode_continuous_picture");
                    }
                    if (supported_focus_modes
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        focus_modes.add("focus_mode_continuous_video");
                    }
                }
                cameraSettings.focusModes = focus_modes;
                cameraSettings.maxFocusAreas = parameters.getMaxNumFocusAreas();
                // meteringSupported, maxMeteringAreas and focusDistanceSupported are not filled
                // here, so they keep their defaults of false and 0.
                cameraSettings.pictureSizes = parameters.getSupportedPictureSizes();
                return cameraSettings;
            }
            return null;
        } catch (final RuntimeException e) {
            activity.showMessage(DebugState.AC_CAMERA_PREVIEW, "Error");
        }
        return null;
    }


    /**
     * Needs an open camera; if the step cannot be read, one third of a stop is used.
     */
    public final float getExposureCompensationStep() {
        final Camera.Parameters parameters = camera.getParameters();

        float exposure_step;
        try {
            exposure_step = parameters.getExposureCompensationStep();
        } catch (Exception e) {
            e.printStackTrace();
            exposure_step = (1.0f / 3.0f);
        }
        return exposure_step;
    }

    /**
     * Receives true when a continuous focus scan starts and false when it stops.
     */
    public interface AutoFocusMoveListener {
        void onAutoFocusMoving(boolean start);
    }

    /**
     * A feature's selectable values together with the one chosen by selectMode.
     */
    public static final class ModeOption {

        /**
         * The list of possible values for this feature.
         */
        public final List<String> options;
        /**
         * The currently selected value for this feature.
         */
        public final String selected;

        ModeOption(final List<String> next_options, final String next_selected) {
            options = next_options;
            selected = next_selected;
        }
    }


    /**
     * Capability snapshot filled by getCameraSettings and copied field by field into CameraPreview
     * by openCamera.
     */
    public static final class CameraSettings {
        /**
         * Whether zoom is supported.
         */
        public boolean zoomSupported;
        /**
         * The maximum zoom (if zooming is supported). Will be 0 if not supported.
         */
        public int maxZoom;
        /**
         * The list of supported zoom ratios (if zooming is supported). Will be null if
         * not supported.
         */
        public List<Integer> zoomRatios;
        /**
         * The minimum supported exposure compensation.
         */
        public int minExposureCompensation;
        /**
         * The maximum supported exposure compensation.
         */
        public int maxExposureCompensation;
        /**
         * The step size for exposure compensation.
         */
        public float exposureStep;
        /**
         * Whether exposure compensation is supported.
         */
        public boolean exposureCompensationSupported;
        /**
         * The list of flash modes that can be selected.
         */
        public List<String> flashModes;
        /**
         * The list of focus modes that can be selected.
         */
        public List<String> focusModes;
        /**
         * The maximum number of focus areas.
         */
        public int maxFocusAreas;
        public List<Size> pictureSizes;

        public boolean meteringSupported;
        public int maxMeteringAreas;
        public int focusDistanceSupported;
        /**
         * Whether face detection is supported.
         */
        public boolean faceDetectionSupported;

        public CameraSettings() {

        }

    }

    /**
     * A detected face's confidence score and bounding rectangle as reported by the camera.
     */
    public static final class FaceInfo {
        public final Rect rect;
        public final int score;

        FaceInfo(final int _score, final Rect _rect) {
            score = _score;
            rect = _rect;
        }
    }

    /**
     * Returns false when the camera refuses to start face detection; runPreview ignores the
     * result.
     */
    private boolean startFaceDetection() {
        boolean success = true;
        try {
            camera.startFaceDetection();
        } catch (RuntimeException exception) {
            success = false;
        }
        return success;
    }

    /**
     * Converts each camera face into a FaceInfo with the same score and rectangle before passing
     * the array to the listener; needs an open camera.
     */
    private void setFaceDetectionCallback(final FaceDetectionListener cb) {
        android.hardware.Camera.FaceDetectionListener callback = new android.hardware.Camera.FaceDetectionListener() {
            @Override
            public final void onFaceDetection(final Camera.Face[] faces, final Camera camera) {
                CameraController.FaceInfo[] faces_results = new CameraController.FaceInfo[faces.length];
                for (int i = 0; i < faces_results.length; i++)
                    faces_results[i] = new CameraController.FaceInfo(faces[i].score, faces[i].rect);
                cb.onFacesDetected(faces_results);
            }
        };

        camera.setFaceDetectionListener(callback);
    }

    public interface FaceDetectionListener {
        void onFacesDetected(FaceInfo[] faces);
    }

    /**
     * Width and height value type compared by both dimensions.
     */
    public static final class Resolution {
        public final int width;
        public final int height;

        public Resolution(final int _width, final int _height) {
            this.width = _width;
            this.height = _height;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (obj instanceof Resolution) {
                Resolution resolution = (Resolution) obj;
                return (resolution.width == width) && (resolution.height == height);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // 1920x1080 hashes to 31*1920 + 1080 = 60600.
            return 31 * width + height;
        }
    }

    /**
     * Waits until a frame is ready, a stop is requested or another thread has replaced it as
     * previewThread (a quick reopen clears stopRequested before it wakes). After each frame it
     * flips bufferIndex so the next preview frame goes into the other slot. The while loop repeats
     * the wait after spurious wakeups, and an interrupt is only logged.
     */
    private final class FrameWaiter implements Runnable {
        private FrameWaiter() {
        }

        @Override
        public final void run() {
            do {
                // Shares the monitor of this with onPreviewFrame and stopPreview, whose notify
                // calls end the wait.
                synchronized (CameraController.this) {
                    try {
                        while (!frameReady && !stopRequested && previewThread == Thread.currentThread())
                            CameraController.this.wait();
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }

                    // swap the double buffer once a new frame has arrived
                    if (frameReady && previewThread == Thread.currentThread()) {
                        bufferIndex = 1 - bufferIndex;
                        frameReady = false;
                    }
                }
            } while (!stopRequested && previewThread == Thread.currentThread());
        }
    }

}
