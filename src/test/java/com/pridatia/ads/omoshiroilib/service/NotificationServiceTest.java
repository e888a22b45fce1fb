/*
 * Checks the notification service and related app pieces under Robolectric: counting today's
 * photos and videos, the notification that count posts, repeated evening and morning checks, the
 * broadcast that reopens the camera, the opt-in dialog, OkGo set-up and the gallery list.
 * MediaStore is replaced for each test by FakeMedia, registered under MediaStore.AUTHORITY. add
 * writes rows straight into FakeMedia's lists, so date_added and duration are exactly as given.
 * Times are set relative to now, which is noon today in the default zone. The scheduling test
 * changes that zone so that the wall clock reads a chosen hour, and restores it in a finally
 * block.
 */
package com.pridatia.ads.omoshiroilib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.donkingliang.imagesingleselector.ImageProductionActivity;
import com.lzy.okgo.OkGo;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;
import com.quarerio.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Noon today: a little before it is still today, whenever the test runs. */
    private final long now = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    /**
     * setupContentProvider creates the provider and registers it for the authority. Because this
     * is a field initialiser, each test method gets an empty provider.
     */
    private final FakeMedia media = Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);

    /**
     * MediaStore with a photo table and a video table (Robolectric's fake keeps every kind in one
     * table and stamps its own date_added).
     */
    public static class FakeMedia extends ContentProvider {
        /**
         * The rows that query returns, in the order add inserted them; the tests fill these lists
         * directly.
         */
        final List<ContentValues> images = new ArrayList<>();
        final List<ContentValues> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI path picks the table: Video.Media.EXTERNAL_CONTENT_URI has /video/ in its
            // path and reads videos; every other URI reads images.
            for (ContentValues row : uri.getPath().contains("/video/") ? videos : images) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column that a row lacks comes back as null, because
                    // ContentValues.get returns null for an absent key.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert, delete and update change nothing; rows come only from add.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * _ID is one more than the row count across both tables, so ids stay unique across them: the
     * first row gets 1 and the second gets 2. Photo rows also get a duration, passed as 0.
     */
    private void add(Uri table, String name, long secs, long durationMs) {
        ContentValues values = new ContentValues();
        boolean video = table.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        values.put(MediaStore.MediaColumns._ID, (long) (media.images.size() + media.videos.size() + 1));
        values.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/Camera/" + name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.DATE_ADDED, secs);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        (video ? media.videos : media.images).add(values);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void photosOfTodayPostOneNotificationThatOpensTheGallery() {
        // a.jpg and b.mp4 are from today. old.jpg is one day earlier, and the last photo has
        // today's month and day but is four years older. The expected count of 2 therefore needs
        // the full date to match, not just the day number, and it needs videos to count.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", now - 60, 0);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "b.mp4", now - 30, 4000);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "old.jpg", now - 86400, 0);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "same_day_number.jpg",
                LocalDate.now().minusYears(4).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond(), 0);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // The task is built as an inner instance of the service, and its two steps are called
        // directly on the test thread, so no executor timing is involved.
        NotificationService.TodayPhotoCountTask task = service.new TodayPhotoCountTask();

        int count = task.doInBackground(new Void[0]);
        assertEquals(2, count);
        task.onPostExecute(count);

        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification n = shadowOf(notifications()).getNotification(1);
        assertEquals("Camera HD", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 New photos of today >>", n.extras.getString(Notification.EXTRA_TEXT));
        // assertEquals on flags requires auto-cancel to be the only flag set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        assertEquals("photos_of_today", n.getChannelId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ImageProductionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("notification"));
    }

    /** Makes the wall clock read hour:30 here, through the default time zone. */
    private static void clockAt(int hour) {
        // The offset is the target minute of the day minus the current UTC minute of the day. For
        // example, at UTC 03:10 (minute 190), hour 21 targets minute 1290, which gives 1100.
        int offset = hour * 60 + 30 - (int) (System.currentTimeMillis() / 60000 % 1440);
        // The offset is moved into -12h..+14h by one day if needed. In the example, 1100 > 840
        // becomes -340, and GMT-05:40 makes 03:10 UTC read 21:30 on the previous day.
        offset += offset > 14 * 60 ? -1440 : offset < -12 * 60 ? 1440 : 0;
        // A custom "GMT±hh:mm" id is used, which TimeZone.getTimeZone accepts for any minute
        // offset.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 10 ms, which gives work on
     * other threads about two seconds to post. It returns as soon as anything is posted.
     */
    private int postedAfterCheck() throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(notifications()).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(notifications()).getAllNotifications().size();
    }

    private static int queued() {
        // The cast only holds under Robolectric's paused looper mode; the count is the number of
        // messages waiting on the main thread.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    @Test
    public void eveningAndMorningChecksPostAndTheChecksGoOn() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        try {
            clockAt(21);
            // The photo is stamped one minute before the real current time, so under the shifted
            // zone it is still today at 21:30.
            add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", System.currentTimeMillis() / 1000 - 60, 0);
            ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
            assertEquals(1, postedAfterCheck());
            // the app opened again starts the service again: its checks are replaced, not doubled
            int queued = queued();
            notifications().cancelAll();
            service.startCommand(0, 2);
            assertEquals(1, postedAfterCheck());
            // An unchanged queue size shows that the second start replaced the scheduled checks
            // instead of adding more.
            assertEquals(queued, queued());
            notifications().cancelAll();
            // After the clock is moved to 9:30, two hours of looper time must include a check that
            // posts again.
            clockAt(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
            assertEquals(1, postedAfterCheck());
        } finally {
            // The original zone is restored even when an assertion fails, so later tests see real
            // local time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void noPhotoOfTodayPostsNothing() {
        // The only photo is three days old, so the count is 0 and onPostExecute must post nothing.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "old.jpg", now - 3 * 86400, 0);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        NotificationService.TodayPhotoCountTask task = service.new TodayPhotoCountTask();
        task.onPostExecute(task.doInBackground(new Void[0]));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void startMainBroadcastReopensCameraWhileServiceLives() {
        // The service is created but never started; its receiver has to be live from creation
        // until destroy.
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        app.sendBroadcast(new Intent("start_main_activity"));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the null after destroy refers
        // only to the second broadcast.
        assertEquals(CameraNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        controller.destroy();
        app.sendBroadcast(new Intent("start_main_activity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optInDialogStartsTheService() {
        Robolectric.buildActivity(CameraNewActivity.class).setup();
        // setup runs the activity through resume, and the opt-in dialog must be showing by then
        // for its yes button to be clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.notification_yes).performClick();
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> NotificationService.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void appStartInitialisesOkGoWithTheApplication() {
        // The application's own start has already queued InitializeService before the test body
        // runs.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(InitializeService.class.getName(), start.getComponent().getClassName());
        InitializeService service = Robolectric.buildService(InitializeService.class, start).create().get();
        // onHandleIntent is called directly on the test thread instead of through the service's
        // worker.
        service.onHandleIntent(start);
        assertSame(app, OkGo.getInstance().getContext());
    }

    @Test
    public void galleryListsPhotosAndVideosNewestFirst() {
        // The rows are inserted out of order and FakeMedia does not sort them, so the expected
        // clip (now-60), newer (now-600), older (now-7200) order must come from the gallery
        // sorting by date across both tables.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "older.jpg", now - 7200, 0);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", now - 60, 5000);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "newer.jpg", now - 600, 0);
        ImageProductionActivity gallery = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("clip.mp4"));
        // The clip's 5000 ms duration must be shown as whole seconds, "5 s".
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("5 s"));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("newer.jpg"));
        assertTrue(list.getAdapter().getItem(2).toString().startsWith("older.jpg"));
    }
}
