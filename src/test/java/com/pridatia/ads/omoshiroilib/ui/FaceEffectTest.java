/*
 * Checks the face effect path on the camera screen, from a downloaded sticker zip to the pixels
 * drawn over a detected face. The camera is given hardware face detection and one centred face,
 * then the effect panel's first item is pointed at a local zip server. Its first click downloads
 * and stores the effect, and only a second click applies it. Native graphics mode is used so real
 * pixels can be read from both the overlay and a saved photo.
 */
package com.pridatia.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatia.ads.omoshiroilib.download.EffectAdapter;
import com.pridatia.ads.omoshiroilib.download.ZipServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/** On the camera screen: download a face effect, apply it over a detected face, remove it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceEffectTest {
    /**
     * Photos are saved into this folder, so after one capture it holds exactly one file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Colour at the middle of the overlay, where the test's face is. */
    private static int centrePixel(CameraNewActivity activity) {
        // The bitmap takes glRootView's size, so the middle pixel is where a face at camera (0, 0)
        // is drawn.
        View view = activity.glRootView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        activity.canvasView.onDraw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void downloadedEffectIsDrawnOverTheFaceUntilRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The save location is set before launch so captured photos land in the temporary folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_face_detection", true)
                .putString("preference_save_location", tmp.getRoot().getPath()).commit();
        CameraNewActivity activity = Robolectric.buildActivity(CameraNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = activity.cameraController.controller.camera;
        Camera.Parameters parameters = camera.getParameters();
        // The hardware face count lets the reopened camera start detection; the new Camera's
        // listener is then fed one face centred at (0, 0).
        parameters.set("max-num-detected-faces-hw", "5");
        camera.setParameters(parameters);
        activity.cameraController.controller.reopenCamera();
        camera = activity.cameraController.controller.camera;
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-100, -100, 100, 100);
        face.score = 90;
        Camera.FaceDetectionListener faces = ReflectionHelpers.getField(camera, "mFaceListener");
        faces.onFaceDetection(new Camera.Face[]{face}, camera);

        activity.faceButton.performClick();
        assertTrue(activity.effectPanelOpen);
        assertEquals(View.VISIBLE, activity.effectList.getVisibility());
        EffectAdapter adapter = (EffectAdapter) activity.effectList.getAdapter();
        // The panel lists 24 effects; only the first one's URL is redirected below.
        assertEquals(24, adapter.getItemCount());

        try (ZipServer server = new ZipServer()) {
            adapter.stickerUrls[0] = server.url("50109_12.zip");
            RecyclerView.Adapter rows = adapter;
            // A row is built and bound by hand with a throwaway parent so its click listener is
            // the adapter's own.
            RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(activity), 0);
            rows.bindViewHolder(row, 0);
            row.itemView.performClick();
            // The download ends by storing the effect's name as a preference key; waiting on that
            // key avoids timing on the network thread.
            ZipServer.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("50109_12", null) != null);
            assertFalse(activity.faceEffectActive);

            // The second click on the downloaded effect applies it; the assertions after the
            // server closes show nothing more had to be fetched.
            row.itemView.performClick();
        }
        assertTrue(activity.faceEffectActive);
        assertNotNull(activity.faceEffectBitmap);
        assertEquals(0, adapter.selectedIndex);
        // the effect picture (sticker_01.png, a red disc) covers the face in the middle
        assertEquals(0xFFE53935, centrePixel(activity));
        // and over the face in a saved photo (a grey JPEG as the camera hands it over)
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // A 400x300 grey JPEG stands for what the camera delivers; capture writes the photo with
        // the effect drawn on it.
        activity.glRender.onPhotoCaptured(jpeg.toByteArray());
        Bitmap photo = BitmapFactory.decodeFile(tmp.getRoot().listFiles()[0].getPath());
        int saved = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // JPEG shifts colours, so a loose red test replaces exact equality, and the hex value is
        // shown when it fails.
        assertTrue(Integer.toHexString(saved), Color.red(saved) > 180 && Color.green(saved) < 100);
        // while a face effect shows, a beauty level is used but not saved
        activity.beautySeekBar.setProgress(2);
        assertEquals(2, activity.glRender.beautyLevel);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("preference_rear_beauty_level", 0));

        // Removing the effect clears both the flag and the bitmap, and the overlay's middle pixel
        // no longer shows the effect colour.
        activity.removeEffectText.performClick();
        assertFalse(activity.faceEffectActive);
        assertNull(activity.faceEffectBitmap);
        assertNotEquals(0xFFE53935, centrePixel(activity));
    }
}
