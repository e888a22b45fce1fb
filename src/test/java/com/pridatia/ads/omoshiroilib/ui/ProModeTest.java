/*
 * Robolectric tests of the camera screen's pro mode panel, which lists scene, white balance,
 * colour, ISO and focus values and sends each choice to the camera. Only values the screen knows,
 * out of those the camera offers, appear in the lists. Each choice is expected to be set on the
 * live camera parameters and stored in the default preferences. offerModes() seeds the back camera
 * before the activity starts, start() builds the activity, and every click is followed by settle()
 * so main-looper tasks, delayed work and GL-thread round trips finish before asserting. Further
 * tests cover the exposure bar, going back to auto settings on close, and hiding rows a camera
 * cannot fill.
 */
package com.pridatia.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarerio.camerax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The pro mode panel, driven through the screen and the stubs/ camera. */
@RunWith(RobolectricTestRunner.class)
public class ProModeTest {
    /**
     * Default shared preferences of the test application, where the screen is expected to store
     * each pro mode choice.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private CameraNewActivity activity;

    @Before
    public void grant() {
        // Granted before every test so the activity can open the camera during setup instead of
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Gives the back camera scene, white balance, colour, ISO and focus values (some unknown). */
    private static void offerModes() {
        // Camera 0 is used as the back camera; the test relies on the parameters set here
        // outliving release(), so the activity sees them when it opens the camera.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        // vendor-scene, manual and vendor-effect are values the screen does not know; the
        // assertions expect them to be dropped from the lists.
        p.set("scene-mode-values", "auto,night,portrait,vendor-scene");
        p.set("scene-mode", "auto");
        p.set("whitebalance-values", "auto,daylight,cloudy-daylight,manual");
        p.set("whitebalance", "auto");
        p.set("effect-values", "none,mono,sepia,vendor-effect");
        p.set("effect", "none");
        p.set("iso-values", "auto,100,400,800");
        p.set("iso", "auto");
        p.set("focus-mode-values", "auto,macro,infinity,continuous-picture");
        p.set("focus-mode", "auto");
        camera.setParameters(p);
        camera.release();
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(CameraNewActivity.class).setup().get();
        settle();
    }

    /** Runs posted work, delayed focus tasks and the GL-thread refresh that posts back. */
    private void settle() throws Exception {
        // Four rounds of 600 ms let delayed main-looper tasks fire, and each GL flush runs queued
        // work that may post back and queue more; the final idle drains what the last flush
        // posted.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            flushGl(activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the GL thread has run everything queued on it so far (it posts back to the main looper). */
    public static void flushGl(CameraNewActivity activity) throws InterruptedException {
        // The countdown is queued behind everything already on the GL queue, so the latch opens
        // only after that work ran; the 30-second bound turns a stalled GL thread into a failed
        // assertion instead of a hang.
        CountDownLatch done = new CountDownLatch(1);
        activity.glRootView.queueEvent(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private Camera.Parameters camera() {
        // Reads the parameters of the camera the screen holds, so assertions see what was actually
        // applied rather than what the preferences say.
        return activity.cameraController.controller.camera.getParameters();
    }

    /** Opens a row and taps the item showing the given name in its list. */
    private void choose(View row, RecyclerView list, List<String> names, String name) throws Exception {
        row.performClick();
        settle();
        // The row click must have revealed the list; measuring and laying it out at 2000x100 lets
        // the list create view holders, so the item can be found by position.
        assertTrue(list.isShown());
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        // The adapter position is taken to be the name's index in the given list; a name not in it
        // gives -1, a null holder and a NullPointerException.
        list.findViewHolderForAdapterPosition(names.indexOf(name)).itemView.performClick();
        settle();
    }

    @Test
    public void panelListsOfferedKnownValuesAndChoicesReachCamera() throws Exception {
        offerModes();
        start();
        activity.proModeButton.performClick();
        settle();
        assertTrue(activity.proModeButton.isSelected());
        // Opening pro mode hides the beauty button.
        assertEquals(View.INVISIBLE, activity.beautyButton.getVisibility());
        // Known values keep the camera's order; vendor-scene is dropped.
        assertEquals(Arrays.asList("auto", "night", "portrait"), activity.sceneNames);
        assertEquals(Arrays.asList("auto", "daylight", "cloudy-daylight"), activity.whiteBalanceNames);
        assertEquals(Arrays.asList("none", "mono", "sepia"), activity.colorNames);
        assertEquals(Arrays.asList("auto", "100", "400", "800"), activity.isoNames);
        // Focus names are keys rather than camera values: their order differs from the camera's
        // list, and focus_mode_locked appears though the camera offers no such value.
        assertEquals(Arrays.asList("focus_mode_auto", "focus_mode_infinity", "focus_mode_macro",
                "focus_mode_locked", "focus_mode_continuous_picture"), activity.focusNames);
        // The adapter count follows the filtered list: three scenes, not the four offered.
        assertEquals(3, activity.sceneList.getAdapter().getItemCount());
        // The colour row shows a display label for the current effect none.
        assertEquals("Standard", activity.colorText.getText().toString());

        choose(activity.sceneLayout, activity.sceneList, activity.sceneNames, "night");
        assertEquals("night", camera().getSceneMode());
        // The preference stores the raw camera value, while the row text shows the capitalised
        // label.
        assertEquals("night", prefs.getString("preference_scene", null));
        assertEquals("Night", activity.sceneText.getText().toString());
        // Each choice is also logged under the Analytics tag as key = value.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("pro_click_scn_para = night")));

        choose(activity.whiteBalanceLayout, activity.whiteBalanceList, activity.whiteBalanceNames, "cloudy-daylight");
        assertEquals("cloudy-daylight", camera().getWhiteBalance());
        assertEquals("cloudy-daylight", prefs.getString("preference_white_balance", null));

        choose(activity.colorLayout, activity.colorList, activity.colorNames, "sepia");
        assertEquals("sepia", camera().getColorEffect());
        assertEquals("sepia", prefs.getString("preference_color", null));
        assertEquals("Sepia", activity.colorText.getText().toString());

        choose(activity.isoLayout, activity.isoList, activity.isoNames, "400");
        assertEquals("400", camera().get("iso"));
        assertEquals("400", prefs.getString("preference_iso", null));

        choose(activity.focusLayout, activity.focusList, activity.focusNames, "focus_mode_macro");
        assertEquals("macro", camera().getFocusMode());
        // For focus the stored value is the name focus_mode_macro, while the camera gets macro.
        assertEquals("focus_mode_macro", prefs.getString("preference_focus_mode", null));
        assertEquals("Macro", activity.focusText.getText().toString());
        // earlier choices survive the later reopens
        assertEquals("night", camera().getSceneMode());
        assertEquals("sepia", camera().getColorEffect());
    }

    @Test
    public void exposureBarSetsCompensation() throws Exception {
        start();
        activity.proModeButton.performClick();
        settle();
        activity.exposureLayout.performClick();
        settle();
        assertTrue(activity.exposureSeekBar.isShown());
        // stubs/ camera: -6..6, so progress 8 is +2 steps (+1 EV at 0.5 per step)
        assertEquals(12, activity.exposureSeekBar.getMax());
        activity.exposureSeekBar.setProgress(8);
        assertEquals(2, camera().getExposureCompensation());
        // getProgressFloat reports the compensation in EV rather than bar steps.
        assertEquals(1.0f, activity.exposureSeekBar.getProgressFloat(), 1e-6);
        activity.exposureSeekBar.setProgress(3);
        // Progress 3 gives 3 - 6 = -3, so the same offset holds below zero.
        assertEquals(-3, camera().getExposureCompensation());
    }

    @Test
    public void closingProModePutsCameraBackOnAuto() throws Exception {
        offerModes();
        start();
        // A beauty level of 3 and one sticker are set first, so the test can see pro mode clear
        // them.
        activity.beautySeekBar.setProgress(3);
        activity.stickerView.addSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        activity.proModeButton.performClick();
        settle();
        // pro mode resets beauty and stickers, but keeps the saved beauty level
        assertEquals(0, activity.glRender.beautyLevel);
        assertFalse(activity.hasStickers());
        assertEquals(3, prefs.getInt("preference_rear_beauty_level", 0));
        choose(activity.sceneLayout, activity.sceneList, activity.sceneNames, "night");
        choose(activity.colorLayout, activity.colorList, activity.colorNames, "mono");
        choose(activity.focusLayout, activity.focusList, activity.focusNames, "focus_mode_macro");
        assertEquals("mono", camera().getColorEffect());

        // Pro mode is closed through the panel's close icon, not by toggling the pro mode button.
        activity.findViewById(R.id.iv_pro_close).performClick();
        settle();
        assertFalse(activity.proModeButton.isSelected());
        assertEquals(View.VISIBLE, activity.beautyButton.getVisibility());
        assertEquals(View.VISIBLE, activity.stickerButton.getVisibility());
        // Leaving pro mode restores the beauty level kept in the preference.
        assertEquals(3, activity.glRender.beautyLevel);
        // Focus goes to continuous-picture rather than the auto value the camera was seeded with;
        // scene, white balance and ISO go to auto, colour to none.
        assertEquals("continuous-picture", camera().getFocusMode());
        assertEquals("auto", camera().getSceneMode());
        assertEquals("none", camera().getColorEffect());
        assertEquals("auto", camera().getWhiteBalance());
        assertEquals("auto", camera().get("iso"));

        // the choices are kept for the next time pro mode opens
        activity.proModeButton.performClick();
        settle();
        // Reopening applies the saved scene and colour to the camera again.
        assertEquals("night", camera().getSceneMode());
        assertEquals("mono", camera().getColorEffect());
    }

    @Test
    public void cameraWithoutSceneModesHidesSceneRow() throws Exception {
        // Without offerModes() the back camera lists no scene or colour values, so those rows are
        // hidden while the exposure and focus rows stay.
        start();
        activity.proModeButton.performClick();
        settle();
        assertTrue(activity.proModeButton.isSelected());
        assertEquals(View.GONE, activity.sceneLayout.getVisibility());
        assertEquals(View.GONE, activity.colorLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.exposureLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.focusLayout.getVisibility());
    }

    @Test
    public void switchingToFrontCameraHidesRowsItLacks() throws Exception {
        offerModes();
        start();
        activity.proModeButton.performClick();
        settle();
        assertEquals(View.VISIBLE, activity.sceneLayout.getVisibility());
        activity.findViewById(R.id.ib_switch_camera).performClick();
        settle();
        // selfieMode on the renderer confirms the switch to the front camera.
        assertTrue(activity.glRender.selfieMode);
        // The front camera has no focus row.
        assertEquals(View.GONE, activity.focusLayout.getVisibility());
        // the front camera offers no scene modes or colour effects, although the back one does
        assertEquals(View.GONE, activity.sceneLayout.getVisibility());
        assertEquals(View.GONE, activity.colorLayout.getVisibility());
    }
}
