/*
 * Robolectric tests of what the camera screen does when it is created. One test checks that it
 * starts the notification service according to the stored push preference. The other checks that
 * the device orientation reported to its listener sets the rotation of the next sticker added.
 * Each check builds a new activity through launch(), which also drains the main looper, so work
 * posted during setup has run before anything is asserted.
 */
package com.pridatia.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pridatia.ads.omoshiroilib.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the camera screen starts and follows at launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchWiringTest {
    private CameraNewActivity launch() {
        CameraNewActivity activity = Robolectric.buildActivity(CameraNewActivity.class).setup().get();
        // Without this idle, work the activity posts to the main looper during setup would not
        // have run yet, so a service start or listener setup could be missing when the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void optedInLaunchStartsNotificationServiceAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is in place before the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_notification_push", false).commit();
        launch();
        // With push off, no start of NotificationService may appear among the started services.
        assertNull(startedNotificationService(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_notification_push", true).commit();
        // A second, new activity instance; the earlier lookup consumed the queued starts, so only
        // starts from this launch are seen.
        launch();
        assertEquals(NotificationService.class.getName(), startedNotificationService(app).getComponent().getClassName());
    }

    private static Intent startedNotificationService(Application app) {
        // Pops started-service intents one at a time until one names NotificationService; intents
        // for other services are discarded, and an empty queue yields null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (NotificationService.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /** Held with its left side up (90°, rounded from 80°) a new sticker is turned a quarter back. */
    @Test
    public void stickerPlacedUprightForHowThePhoneIsHeld() {
        CameraNewActivity activity = launch();
        activity.orientationListener.onOrientationChanged(80);
        activity.stickerView.addSticker(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        // 80° rounds to 90°, and the sticker is expected at 270°, a quarter turn back.
        assertEquals(270, activity.stickerView.getBank().get(1).rotateAngle, 0.01);
        // 350° rounds to 0° (360°), so the next sticker is expected to stay unrotated.
        activity.orientationListener.onOrientationChanged(350);
        activity.stickerView.addSticker(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        assertEquals(0, activity.stickerView.getBank().get(1).rotateAngle, 0.01);
    }
}
