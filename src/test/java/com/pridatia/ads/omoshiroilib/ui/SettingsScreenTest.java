/*
 * Robolectric tests of the settings screen. open() builds SettingsActivity, takes the
 * CameraSettingsFragment from the content container and clears services started during setup.
 * Tests drive preferences by calling their change and click listeners directly instead of going
 * through the list dialogs. They then check summaries, stored values, dialogs, started or stopped
 * services, broadcasts and launched activities. Some tests seed camera parameters, the memory
 * figure or storage folders before open(), because the fragment reads them while building its
 * preferences.
 */
package com.pridatia.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.pridatia.ads.omoshiroilib.service.NotificationService;
import com.pridatia.ads.omoshiroilib.util.LocationHelper;
import com.quarerio.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity activity;
    private CameraSettingsFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (CameraSettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Clearing here means later service checks see only what the test's own actions started.
        shadowOf(app).clearStartedServices();
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    /** What the list dialog does when a row is chosen. */
    private void choose(String key, String value) {
        // Acts like a ListPreference row tap: the change listener can refuse, and setValue stores
        // the value only when it accepts.
        if (change(key, value)) {
            ((ListPreference) pref(key)).setValue(value);
        }
    }

    private boolean change(String key, Object value) {
        Preference p = pref(key);
        // Calls the listener directly; the returned boolean is the listener's decision whether the
        // change is accepted.
        return p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
    }

    private void click(String key) {
        Preference p = pref(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        // Idles so dialogs or activities the click posts exist before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void listSummariesFollowChanges() {
        open();
        choose("preference_grid", "preference_grid_3x3");
        choose("preference_timer", "3");
        choose("preference_volume", "volume_zoom");
        choose("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd");
        choose("preference_default_camera", "default_front_camera");
        // Summaries show the entry label, not the stored value: preference_grid_3x3 reads 3x3 and
        // 3 reads 3S.
        assertEquals("3x3", pref("preference_grid").getSummary());
        assertEquals("3S", pref("preference_timer").getSummary());
        assertEquals("Zoom", pref("preference_volume").getSummary());
        assertEquals("yyyy/mm/dd", pref("preference_stamp_dateformat").getSummary());
        assertEquals("Front camera", pref("preference_default_camera").getSummary());
        assertEquals("default_front_camera", prefs().getString("preference_default_camera", null));

        // reopened, the summary comes from the stored value
        open();
        // A new fragment builds its summaries from the stored values alone.
        assertEquals("Front camera", pref("preference_default_camera").getSummary());
        assertEquals("3S", pref("preference_timer").getSummary());
    }

    @Test
    public void rearResolutionsComeFromTheCamera() {
        open();
        ListPreference rear = (ListPreference) pref("rear_camera_resolution");
        // Entries come from the rear camera's picture sizes; each label gives aspect, size and
        // megapixels, 800x600 = 480000 pixels = 0.48MP. The first argument prints all entries if
        // the check fails.
        assertTrue(Arrays.asList(rear.getEntries()).toString(),
                Arrays.asList(rear.getEntries()).contains("4:3  (800 x 600, 0.48MP)"));
        assertTrue(Arrays.asList(rear.getEntryValues()).contains("800 600"));
        choose("rear_camera_resolution", "640 480");
        // Entry values hold width and height separated by a space, while the summary joins them
        // with x.
        assertEquals("640x480", rear.getSummary());
        assertEquals("640 480", prefs().getString("rear_camera_resolution", null));
    }

    @Test
    public void videoSizeDefaultsFollowMemoryUntilChosen() {
        // The application's static memory figure selects the video defaults; at 1024 MB both
        // cameras default to VGA.
        MyGalaxyxApplication.totalMemoryMb = 1024;
        open();
        assertEquals("video_size_vga", ((ListPreference) pref("rear_camera_video_size")).getValue());
        assertEquals("VGA 640x480", pref("front_camera_video_size").getSummary());

        MyGalaxyxApplication.totalMemoryMb = 4096;
        open();
        // At 4096 MB the rear default rises to FHD and the front to HD.
        assertEquals("video_size_fhd", ((ListPreference) pref("rear_camera_video_size")).getValue());
        assertEquals("video_size_hd", ((ListPreference) pref("front_camera_video_size")).getValue());
        choose("rear_camera_video_size", "video_size_1_1");
        open();
        // Once a size has been chosen, the stored value beats the memory-based default on reopen.
        assertEquals("1:1 1440x1440", pref("rear_camera_video_size").getSummary());
    }

    @Test
    public void faceDetectionShownOnlyWhenTheCameraFindsFaces() {
        open();
        // No camera reports face detection here, so the fragment removes the preference.
        assertNull(pref("preference_face_detection"));

        // the front camera alone finding faces is enough
        Camera camera = Camera.open(1);
        Camera.Parameters p = camera.getParameters();
        // Setting max-num-detected-faces-hw on camera 1 alone is enough for the next open to keep
        // the preference.
        p.set("max-num-detected-faces-hw", "3");
        camera.setParameters(p);
        camera.release();
        open();
        assertNotNull(pref("preference_face_detection"));
    }

    @Test
    public void pickedFolderIsStoredAndUsedForNewPhotos() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File chosen = new File(dcim, "Trips");
        // Two folders under DCIM give the picker exactly two rows, and Camera is the location
        // before any choice.
        assertTrue(new File(dcim, "Camera").mkdirs() && chosen.mkdirs());
        open();
        assertEquals(dcim + "/Camera", activity.saveLocationHelper.getSaveLocation());

        click("preference_save_location");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // The test relies on Trips being item 1 in the picker's order.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(chosen.getPath(), prefs().getString("preference_save_location", null));
        // A new helper reads the same path, so the choice outlives the activity.
        assertEquals(chosen.getPath(), new SettingsActivity.SaveLocationHelper(app).getSaveLocation());
    }

    @Test
    public void resetClearsSettingsStopsServiceAndRestartsMainScreen() {
        // Seeds a grid value and push on, so reset has a value to clear and a service to stop.
        prefs().edit().putString("preference_grid", "preference_grid_3x3").putBoolean("preference_notification_push", true).commit();
        open();
        click("preference_reset");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reset must leave the default preferences completely empty, not just restore defaults.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The restart_main_activity broadcast is expected to bring the main screen back, and the
        // settings screen finishes.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "restart_main_activity".equals(i.getAction())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void versionShareChooserAndPrivacyPolicy() {
        open();
        // Summary format is v, the version name, then the version code in parentheses.
        assertEquals("v1.0(1)", pref("preference_version").getSummary());
        click("preference_share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        click("preference_privacy_policy");
        assertEquals(app.getString(R.string.privacy_policy), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void rateOpensStorePageAndLaterCloses() {
        open();
        click("preference_rate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rate dialog width is expected to be 306dp converted to pixels and rounded, so the
        // check holds at any test display density.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 306, app.getResources().getDisplayMetrics());
        assertEquals(Math.round(px), dialog.getWindow().getAttributes().width);
        dialog.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Rate starts the store page for this package and dismisses the dialog.
        assertFalse(dialog.isShowing());

        click("preference_rate");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        // Later closes the dialog without starting anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchesDriveLocationUpdatesAndNotificationService() {
        open();
        LocationManager lm = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        // The listener accepts turning location tags on and registers for location updates.
        assertTrue(change("preference_location_tags", true));
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(11.6);
        // A simulated GPS fix must reach the LocationHelper singleton through the registered
        // listener.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.1, LocationHelper.getInstance(app).getLocation().getLatitude(), 1e-9);
        change("preference_location_tags", false);
        // Turning the switch off removes every update listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // The push switch starts and stops NotificationService at once, without reopening the
        // screen.
        change("preference_notification_push", true);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        change("preference_notification_push", false);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
