/*
 * Robolectric tests of the AppUtilsO helpers. They cover the permission screen that opens only
 * while any of four permissions is missing, and the rate dialog counted across showRate calls
 * together with its store and later buttons. They also cover a full-screen ad dialog and the icon
 * string built from an asset. NATIVE graphics mode makes bitmap decoding and pixel comparison
 * real, which the icon check needs. A plain Activity hosts the dialogs.
 */
package com.quarerio.ads.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerio.ads.custom.utils.AppUtilsO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsOTest {
    /**
     * The four permissions hasPermissions must find granted.
     */
    private static final String[] CAMERA_AUDIO = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cameraAudioScreenOpensOnlyWhilePermissionsAreMissing() {
        assertFalse(AppUtilsO.hasPermissions(app, CAMERA_AUDIO));
        AppUtilsO.ActivityCameraAudio(app);
        Intent asked = shadowOf(app).getNextStartedActivity();
        // A missing permission makes the helper start ActivityCameraAudio; its intent is reused to
        // build that screen next.
        assertEquals(ActivityCameraAudio.class.getName(), asked.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(ActivityCameraAudio.class, asked).setup().get();
        // The screen requests all four permissions in one request and finishes right after asking.
        assertEquals(4, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three of four granted still counts as missing, because every listed permission must be
        // granted.
        assertFalse(AppUtilsO.hasPermissions(app, CAMERA_AUDIO));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppUtilsO.hasPermissions(app, CAMERA_AUDIO));
        AppUtilsO.ActivityCameraAudio(app);
        AppUtilsO.ActivityPermission(app);
        // With all four granted, neither helper starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateDialogComesOnTheThirdLaunchAndRateOpensTheStore() {
        AppUtilsO.showRate(activity);
        AppUtilsO.showRate(activity);
        // The first two calls show nothing; only the third shows the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppUtilsO.showRate(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        AppUtilsO.showRate(activity);
        // After rating, a further call opens no new dialog, so the latest is still the same one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterWaitsForTheRemindInterval() {
        for (int i = 0; i < 3; i++) {
            AppUtilsO.showRate(activity);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is Later.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        AppUtilsO.showRate(activity);
        // Right after Later no new dialog appears because the remind interval has not passed, and
        // nothing was started.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fullScreenAdShowsThePlaceholder() {
        AppUtilsO.showFullScreenAds(activity);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad content is a single TextView, the first child of the content frame; tapping it
        // dismisses the dialog.
        TextView text = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad", text.getText().toString());
        text.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
    }

    @Test
    public void iconIsTheSmileAssetAsBase64() throws Exception {
        // getIcon returns the asset's image bytes in Base64; decoding both and comparing pixels
        // with sameAs checks the picture, not the exact encoded bytes.
        byte[] png = Base64.decode(AppUtilsO.getIcon(app), Base64.DEFAULT);
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("smile.png"));
        assertTrue(icon.sameAs(asset));
    }
}
