// Stand-in for the camera device (a Robolectric shadow of android.hardware.Camera): a back camera (id 0) and a front camera (id 1) whose takePicture returns a real JPEG.
package com.quarerio.camerax.devicestub;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Offers two cameras without setup, and hands takePicture's callbacks a JPEG of a plain generated
 * picture (a grey ramp with a fine checker texture) at the picture size set in the parameters. The exposure compensation set in
 * the parameters brightens or darkens it by that many EV. Everything else is Robolectric's
 * ShadowCamera. Registered for all runs in robolectric.properties.
 */
@Implements(Camera.class)
public class StubCamera extends ShadowCamera {
    @RealObject
    private Camera realCamera;

    @Implementation
    protected static int getNumberOfCameras() {
        // Fixed at two here, whatever cameras the device has.
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // Any id but 1 gives a back camera here; the platform throws for an unknown id.
        info.facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = cameraId == 1 ? 270 : 90;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Parameters parameters = realCamera.getParameters();
        Camera.Size size = parameters.getPictureSize();
        float gain = (float) Math.pow(2, parameters.getExposureCompensation() * parameters.getExposureCompensationStep());
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size.width; x++) {
            for (int y = 0; y < size.height; y++) {
                int texture = ((x / 4 + y / 4) % 2) * 16;
                int grey = Math.min(255, Math.round((40 + texture + 140f * x / size.width) * gain));
                image.setRGB(x, y, grey << 16 | grey << 8 | grey);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Callbacks run at once inside takePicture here, with no started preview required; the
        // platform delivers them later through a looper.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, realCamera);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }
}
