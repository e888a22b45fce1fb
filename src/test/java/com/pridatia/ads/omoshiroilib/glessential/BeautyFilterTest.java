/*
 * Checks the beauty-level seek bar and the filter list of the camera screen against the renderer's
 * filter group and the per-camera level preferences. It also checks the pixels of saved photos.
 * The CPU filter and beauty classes are tested directly on small bitmaps with known values. Screen
 * tests start the activity through PhotoCaptureTest.launch with a temporary save folder, and
 * roughness measures smoothing as the mean green step between horizontal neighbours.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyFilter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel1Filter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel3Filter;
import com.pridatia.ads.omoshiroilib.filter.beauty.BeautyLevel5Filter;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterHelper;
import com.pridatia.ads.omoshiroilib.filter.helper.FilterType;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.quarerio.camerax.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

/**
 * Beauty levels and filters through the screen, and their CPU forms that saved photos use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void beautyBarLevelGoesIntoTheFilterGroupAndIsRestoredPerSide() {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        GLRender render = activity.cameraController.glRender;
        SeekBar bar = activity.findViewById(R.id.beauty_seek_bar);
        // setProgress reaches the renderer straight away, so the filter group is checked without
        // idling the looper.
        bar.setProgress(3);
        assertTrue(render.filterGroup.beautyFilter instanceof BeautyLevel3Filter);
        assertEquals(3, render.beautyLevel);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_rear_beauty_level", 0));

        // A second launch reads the rear level back from preferences and builds the same filter.
        GLRender reopened = PhotoCaptureTest.launch(tmp.getRoot()).cameraController.glRender;
        assertTrue(reopened.filterGroup.beautyFilter instanceof BeautyLevel3Filter);
        assertEquals(3, reopened.beautyLevel);

        // Level 0 removes the beauty filter rather than keeping a level-0 filter.
        bar.setProgress(0);
        assertNull(render.filterGroup.beautyFilter);
        assertEquals(0, render.beautyLevel);
    }

    @Test
    public void eachCameraSideKeepsItsOwnBeautyLevel() {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        GLRender render = activity.cameraController.glRender;
        SeekBar bar = activity.findViewById(R.id.beauty_seek_bar);
        bar.setProgress(3);
        // The front side has no stored level yet, so the bar drops to 0 and the beauty filter is
        // removed.
        activity.findViewById(R.id.ib_switch_camera).performClick();
        assertEquals(0, bar.getProgress());
        assertNull(render.filterGroup.beautyFilter);
        bar.setProgress(5);
        activity.findViewById(R.id.ib_switch_camera).performClick();
        // Switching back restores level 3 for the rear camera and then level 5 for the front, each
        // from its own preference key.
        assertTrue(render.filterGroup.beautyFilter instanceof BeautyLevel3Filter);
        activity.findViewById(R.id.ib_switch_camera).performClick();
        assertTrue(render.filterGroup.beautyFilter instanceof BeautyLevel5Filter);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_front_beauty_level", 0));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_rear_beauty_level", 0));
    }

    @Test
    public void filterListChoosesTheFilterAndRemoveEffectResetsIt() {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        GLRender render = activity.cameraController.glRender;
        activity.findViewById(R.id.ib_filter).performClick();
        // The list is laid out on the main looper, so the test idles before asking for view
        // holders.
        PhotoCaptureTest.idle();
        RecyclerView list = activity.findViewById(R.id.filter_list);
        assertEquals(FilterType.values().length, list.getAdapter().getItemCount());
        // List positions follow the FilterType order, so a type's ordinal finds its row.
        View row = list.findViewHolderForAdapterPosition(FilterType.COOL.ordinal()).itemView;
        assertEquals("Cool", ((TextView) row.findViewById(R.id.filter_thumb_name)).getText().toString());
        row.performClick();
        assertSame(FilterType.COOL, render.filterType);
        assertSame(FilterType.COOL, render.filterGroup.filterType);
        View removeEffect = activity.findViewById(R.id.tv_remove_effect);
        assertEquals(View.VISIBLE, removeEffect.getVisibility());
        // A sticker is added so the remove action can be seen to clear stickers as well as the
        // filter.
        activity.stickerView.addSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        removeEffect.performClick();
        assertSame(FilterType.NONE, render.filterType);
        assertSame(FilterType.NONE, render.filterGroup.filterType);
        assertTrue(activity.stickerView.getBank().isEmpty());
    }

    @Test
    public void beautyLevelZeroKeepsTheChosenFilter() throws Exception {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        GLRender render = activity.cameraController.glRender;
        activity.findViewById(R.id.ib_filter).performClick();
        PhotoCaptureTest.idle();
        RecyclerView list = activity.findViewById(R.id.filter_list);
        list.findViewHolderForAdapterPosition(FilterType.SEPIA.ordinal()).itemView.performClick();
        SeekBar bar = activity.findViewById(R.id.beauty_seek_bar);
        bar.setProgress(3);
        // Raising and then lowering the beauty level must not disturb the filter chosen from the
        // list.
        bar.setProgress(0);
        assertSame(FilterType.SEPIA, render.filterGroup.filterType);
        assertNull(render.filterGroup.beautyFilter);
        PhotoCaptureTest.shoot(activity);
        Bitmap photo = PhotoCaptureTest.decode(PhotoCaptureTest.photos(tmp.getRoot(), 1)[0]);
        int p = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // The centre pixel must be in sepia order: red above green, and green above blue by more
        // than 20.
        assertTrue(Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p) + 20);

        // the front camera's saved level is 0
        activity.findViewById(R.id.ib_switch_camera).performClick();
        assertSame(FilterType.SEPIA, render.filterGroup.filterType);
        activity.findViewById(R.id.tv_remove_effect).performClick();
        assertSame(FilterType.NONE, render.filterGroup.filterType);
    }

    @Test
    public void cpuFiltersFollowTheirColourMatrix() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(10, 100, 250));
        // NONE returns the same bitmap object rather than a copy.
        assertSame(bitmap, FilterHelper.apply(bitmap, FilterType.NONE));
        // Invert maps each channel c to 255 - c, so 10, 100, 250 becomes 245, 155, 5.
        assertEquals(Color.rgb(245, 155, 5), FilterHelper.apply(bitmap, FilterType.INVERT).getPixel(0, 0));
        int grey = FilterHelper.apply(bitmap, FilterType.GRAYSCALE).getPixel(0, 0);
        // The luma weights give 2.99 + 58.7 + 28.5 = 90.19, which rounds to 90 and is used in
        // every channel.
        assertEquals(Math.round(0.299f * 10 + 0.587f * 100 + 0.114f * 250), Color.red(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        // warm lifts red and lowers blue, clamped to 0..255
        assertEquals(Color.rgb(21, 100, 203), FilterHelper.apply(bitmap, FilterType.WARM).getPixel(0, 0));
        bitmap.eraseColor(Color.WHITE);
        // Under sepia, white becomes 255, 255, 239: red and green clamp at 255 while blue stays
        // below.
        assertEquals(Color.rgb(255, 255, 239), FilterHelper.apply(bitmap, FilterType.SEPIA).getPixel(0, 0));
        for (FilterType type : FilterType.values()) {
            // Every filter type, NONE included, must have a thumbnail.
            assertTrue(FilterHelper.getThumbnail(RuntimeEnvironment.getApplication(), type).getWidth() > 0);
        }
    }

    /** Mean absolute difference of horizontal neighbours. */
    private static double roughness(Bitmap bitmap) {
        double sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 1; x < bitmap.getWidth(); x++) {
                sum += Math.abs(Color.green(bitmap.getPixel(x, y)) - Color.green(bitmap.getPixel(x - 1, y)));
            }
        }
        // For a row 0, 10, 0 the steps are 10 and 10, giving a mean of 10; a bitmap one pixel wide
        // divides 0 by 0 and gives NaN.
        return sum / (bitmap.getHeight() * (bitmap.getWidth() - 1));
    }

    @Test
    public void beautyLevelSmoothsTheCheckerOfTheSavedPhoto() throws Exception {
        CameraNewActivity activity = PhotoCaptureTest.launch(tmp.getRoot());
        PhotoCaptureTest.shoot(activity);
        Bitmap plain = PhotoCaptureTest.decode(PhotoCaptureTest.photos(tmp.getRoot(), 1)[0]);
        activity.<SeekBar>findViewById(R.id.beauty_seek_bar).setProgress(3);
        PhotoCaptureTest.shoot(activity);
        // photos sorts by name with the oldest first, so index 1 of the second wait is the
        // smoothed shot.
        Bitmap smooth = PhotoCaptureTest.decode(PhotoCaptureTest.photos(tmp.getRoot(), 2)[1]);
        // The smoothed photo must be at least 20% less rough than the plain one.
        assertTrue(roughness(smooth) < roughness(plain) * 0.8);
    }

    @Test
    public void beautySmoothsSkinMoreWithEachLevelAndKeepsEdges() {
        // noisy skin tone on the left, black on the right
        Bitmap face = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 100; x++) {
                // nextInt(21) - 10 spans -10..10, so the left half ranges over 150..170; the fixed
                // seed keeps the noise the same on every run.
                int v = x < 50 ? 160 + random.nextInt(21) - 10 : 0;
                face.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        // The levels run from weakest to strongest, and each is applied to the same unfiltered
        // bitmap.
        BeautyFilter[] levels = {new BeautyLevel1Filter(null), new BeautyLevel3Filter(null), new BeautyLevel5Filter(null)};
        double previous = roughness(face);
        for (BeautyFilter level : levels) {
            Bitmap smooth = level.apply(face);
            double now = roughness(smooth);
            // Each stronger level must be smoother than the one before it, starting from the
            // unfiltered roughness.
            assertTrue(level.level + ": " + now + " < " + previous, now < previous);
            previous = now;
            // x 52 lies in the black half and x 47 in the skin half, so the edge at x 50 must not
            // bleed either way.
            assertEquals(0, Color.green(smooth.getPixel(52, 30)));
            assertTrue(Color.green(smooth.getPixel(47, 30)) > 140);
        }
    }
}
