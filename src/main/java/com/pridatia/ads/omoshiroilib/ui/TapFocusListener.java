/*
 * Handles a tap on the camera preview. With the effect panel open, a tap only closes the panel.
 * Otherwise, while the controller is previewing, the tap point is mapped from view pixels into the
 * camera's -1000..1000 area space through the inverse of the camera-to-preview matrix. A 100x100
 * focus area around that point goes to the controller, autofocus starts and the focus slider is
 * shown. All of this runs under the controller's lock, and CameraPreview's hasFocusArea, focusX
 * and focusY record whether and where the area was accepted.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.pridatia.ads.omoshiroilib.camera.CameraController;
import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;

import java.util.ArrayList;

final class TapFocusListener implements CameraPreview.OnTapFocusListener {
    final CameraNewActivity activity;

    TapFocusListener(CameraNewActivity cameraNewActivity) {
        activity = cameraNewActivity;
    }

    @Override
    public final void onTouchFocus(MotionEvent motionEvent) {
        // A tap that closes the panel does nothing else, so it neither focuses nor shows the
        // slider.
        if (activity.effectPanelOpen) {
            activity.closeEffectPanel();
        } else {
            CameraController camera = activity.cameraController.controller;
            if (camera != null) {
                // The controller lock is held for the whole focus request. Nothing happens unless
                // the preview is running.
                synchronized (camera) {
                    if (camera.previewing) {
                        try {
                            // An exception from runPreview falls to the catch below, which skips
                            // the whole focus request but not the slider.
                            camera.runPreview();
                            CameraPreview preview = activity.cameraController;
                            if (preview.controller != null) {
                                // Cleared first so it is true only when setFocusAreas() accepts
                                // the new area.
                                preview.hasFocusArea = false;
                                // 把触摸点映射到相机坐标系
                                float[] point = {motionEvent.getX(), motionEvent.getY()};
                                // The matrix is recalculated and then inverted into
                                // previewToCameraMatrix; mapPoints overwrites point in place with
                                // the camera coordinates.
                                preview.calculateCameraToPreviewMatrix();
                                preview.cameraToPreviewMatrix.invert(preview.previewToCameraMatrix);
                                preview.previewToCameraMatrix.mapPoints(point);
                                float focusX = point[0];
                                float focusY = point[1];
                                // 100x100 的对焦区域，限制在 -1000..1000 内
                                Rect rect = new Rect();
                                // A mapped point (980, -20) gives 930..1030 across, so right is
                                // clamped to 1000 and left moves to 900, keeping the width at 100.
                                rect.left = (int) focusX - 50;
                                rect.right = (int) focusX + 50;
                                rect.top = (int) focusY - 50;
                                rect.bottom = (int) focusY + 50;
                                // Only one side per axis is clamped, picked by else-if; a box 100
                                // wide inside a range of 2000 cannot cross both bounds at once.
                                if (rect.left < -1000) {
                                    rect.left = -1000;
                                    rect.right = rect.left + 100;
                                } else if (rect.right > 1000) {
                                    rect.right = 1000;
                                    rect.left = rect.right - 100;
                                }
                                // E.g. a mapped y of -1030 gives top -1080 and bottom -980, so top
                                // becomes -1000 and bottom -900.
                                if (rect.top < -1000) {
                                    rect.top = -1000;
                                    rect.bottom = rect.top + 100;
                                } else if (rect.bottom > 1000) {
                                    rect.bottom = 1000;
                                    rect.top = rect.bottom - 100;
                                }
                                ArrayList<Camera.Area> areas = new ArrayList<>();
                                // 1000 is the highest weight Camera.Area accepts.
                                areas.add(new Camera.Area(rect, 1000));
                                if (preview.controller.setFocusAreas(areas)) {
                                    preview.hasFocusArea = true;
                                    // The stored focus point stays in view pixels, not camera
                                    // coordinates.
                                    preview.focusX = (int) motionEvent.getX();
                                    preview.focusY = (int) motionEvent.getY();
                                }
                                // Autofocus starts even when setFocusAreas refused the area, in
                                // which case hasFocusArea stays false.
                                preview.startAutoFocus();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // This is a separate try, so a failed focus call still lets the slider
                        // show.
                        try {
                            // The slider is skipped when the pro-mode button is selected or the
                            // effect panel has opened since the check at entry.
                            if (!activity.effectPanelOpen && !activity.proModeButton.isSelected()) {
                                activity.showFocusSlider();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
