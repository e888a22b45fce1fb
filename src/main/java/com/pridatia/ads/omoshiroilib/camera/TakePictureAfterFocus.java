/*
 * Auto-focus callback that calls the controller's takePicture as soon as a focus attempt ends,
 * whether focusing succeeded or failed.
 */
package com.pridatia.ads.omoshiroilib.camera;

import android.hardware.Camera;

public final class TakePictureAfterFocus implements Camera.AutoFocusCallback {

  final CameraController controller;

  public TakePictureAfterFocus(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onAutoFocus(final boolean success, final Camera camera) {
    controller.takePicture();
  }

}
