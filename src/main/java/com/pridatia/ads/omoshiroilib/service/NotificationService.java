/*
 * Runs as a started service that checks the clock on a main-thread Handler. In the 9–10 and 21–22
 * o'clock hours it counts the images and videos in external MediaStore dated today, and when there
 * are any it posts a high-priority notification that opens ImageProductionActivity.
 * checkTimeRunnable and handler form a loop: each check sends message 0 or 1, and the handler
 * posts the check again after half an hour or two hours. onStartCommand restarts the loop.
 * onCreate sets up the channel, the icon and a receiver that opens CameraNewActivity. onDestroy
 * unregisters the receiver, clears the handler and cancels any running count.
 */
package com.pridatia.ads.omoshiroilib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.quarerio.camerax.R;
import com.donkingliang.imagesingleselector.ImageProductionActivity;
import com.donkingliang.imagesingleselector.entry.Image;
import com.pridatia.ads.omoshiroilib.ui.CameraNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class NotificationService extends Service {
    private NotificationManager notificationManager;
    /**
     * Set to inSampleSize 3 in onCreate, so largeIcon is decoded smaller than the resource. Only
     * the pre-Lollipop branch of the notification uses that copy.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private Bitmap largeIcon;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the service,
     * which is the main thread; checks and their scheduling run there. Message 0 reposts the check
     * after 1,800,000 ms (30 min) and message 1 after 7,200,000 ms (2 h). Any other value reposts
     * nothing and ends the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                handler.postDelayed(checkTimeRunnable, 1800000L);
            } else if (msg.what == 1) {
                handler.postDelayed(checkTimeRunnable, 7200000L);
            }
        }
    };
    /**
     * Trace from a start at 14:00, ignoring delivery delay: there is no match, so checks follow at
     * 14:30, 15:00 and on until 21:00, which runs a count and waits to 23:00. 23:00 waits to 23:30
     * and then to 00:00, which is AM, so checks go every two hours: 02:00, 04:00, 06:00, 08:00,
     * then 10:00, which counts again.
     */
    private Runnable checkTimeRunnable = new Runnable() {
        @Override
        public final void run() {
            long currentTime = System.currentTimeMillis();
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(currentTime);
            int currentHour = instance.get(Calendar.HOUR_OF_DAY);
            // Before noon only 9 and 10 o'clock count, and any other hour waits two hours. Inside
            // the PM half, an hour that doesn't match waits half an hour. After a match the next
            // check is two hours away, past the window.
            if (instance.get(Calendar.AM_PM) == Calendar.PM || (currentHour >= 9 && currentHour <= 10)) {
                if ((currentHour >= 9 && currentHour <= 10) || (currentHour >= 21 && currentHour <= 22)) {
                    // Cancelling a count still in flight keeps at most one running. A cancelled
                    // AsyncTask skips onPostExecute, so the old count posts nothing.
                    if (currentTask != null) {
                        currentTask.cancel(true);
                    }
                    currentTask = new TodayPhotoCountTask();
                    currentTask.execute();
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Opens CameraNewActivity on a "start_main_activity" broadcast while the service is alive.
     * NEW_TASK is needed because the service is not an activity, and CLEAR_TASK drops whatever
     * activities are already in that task.
     */
    private BroadcastReceiver startMainReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("start_main_activity")) {
                Intent i = new Intent(NotificationService.this, CameraNewActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
    };
    /**
     * The count started by the latest matching check; it is replaced on the next match and
     * cancelled in onDestroy.
     */
    private TodayPhotoCountTask currentTask;

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        decodeOptions.inSampleSize = 3;
        largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher, decodeOptions);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("start_main_activity");
        // RECEIVER_NOT_EXPORTED exists only from API 33. There it keeps broadcasts from other apps
        // from reaching the receiver; older releases register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(startMainReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(startMainReceiver, intentFilter);
        }
        // Channels exist from API 26. This id must match the one the builder in onPostExecute
        // uses, or the notification is not shown on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("photos_of_today", "Photos of today", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command drops the checks already scheduled, so a second start adds no
        // second chain of checks, and posts an immediate check on the handler.
        handler.removeCallbacksAndMessages(null);
        handler.post(checkTimeRunnable);
        return super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Removing pending callbacks stops the check from rescheduling itself after the service is
        // gone. Cancelling the task keeps a late result from posting a notification.
        super.onDestroy();
        if (startMainReceiver != null) {
            unregisterReceiver(startMainReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * Counts the images and videos whose date falls on today's date, and returns the count.
     */
    public final class TodayPhotoCountTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected final Integer doInBackground(Void[] params) {
            // Runs on a background thread. Image rows get duration 0 and video rows their DURATION
            // value. A null cursor from either query just adds nothing to the list.
            Uri imgUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = getContentResolver();
            String[] projections = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
            Cursor query = contentResolver.query(imgUrl, projections, null, null, MediaStore.Images.Media.DATE_ADDED);
            ArrayList<Image> imageList = new ArrayList<>();
            if (query != null) {
                while (query.moveToNext()) {
                    String data = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                    String disPlayName = query.getString(query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    long time = query.getLong(query.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    Image image = new Image(data, time, disPlayName, 0L);
                    imageList.add(image);
                }
                query.close();
            }
            Uri videoUrl = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] videoProjections = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION};
            Cursor videoQuery = contentResolver.query(videoUrl, videoProjections, null, null, MediaStore.Video.Media.DATE_ADDED);
            if (videoQuery != null) {
                while (videoQuery.moveToNext()) {
                    String path = videoQuery.getString(videoQuery.getColumnIndex(MediaStore.Video.Media.DATA));
                    String disPlayName = videoQuery.getString(videoQuery.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    long time = videoQuery.getLong(videoQuery.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long duration = videoQuery.getLong(videoQuery.getColumnIndex(MediaStore.Video.Media.DURATION));
                    Image image = new Image(path, time, disPlayName, duration);
                    imageList.add(image);
                }
                videoQuery.close();
            }
            // A selection sort on field b in ascending order, followed by the reverse, leaves the
            // list in descending b.
            int size = imageList.size();
            for (int i = 0; i < size; i++) {
                int changeIndex = i;
                for (int j = i + 1; j < size; j++) {
                    if (imageList.get(j).b < imageList.get(changeIndex).b) {
                        changeIndex = j;
                    }
                }
                Collections.swap(imageList, i, changeIndex);
            }
            Collections.reverse(imageList);
            ArrayList<Integer> todayIndexes = new ArrayList<>();
            // b is taken as seconds (times 1000) and formatted as yyyyMMdd in the default time
            // zone, as today's date is, so only the calendar day decides. Entries at 00:05 and at
            // 23:55 today both count, and one at 23:59 yesterday does not.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String todayDate = format.format(new Date());
            for (int i = 0; i < size; i++) {
                String passDate = format.format(new Date(imageList.get(i).b * 1000L));
                if (passDate.equals(todayDate)) {
                    todayIndexes.add(i);
                }
            }
            return todayIndexes.size();
        }

        @Override
        protected final void onPostExecute(Integer result) {
            super.onPostExecute(result);
            int img_count = result;
            if (img_count > 0) {
                Intent intent = new Intent(NotificationService.this, ImageProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("notification", "notification");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras on each post. FLAG_IMMUTABLE supplies the mutability flag that
                // Android 12 and later require.
                PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationService.this, "photos_of_today");
                // From Lollipop on, the notification also gets a full-screen intent and a launcher
                // icon decoded at full size on each post. Older releases reuse the subsampled
                // largeIcon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.ic_launcher);
                    builder.setFullScreenIntent(pendingIntent, true);
                    builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                } else {
                    builder.setSmallIcon(R.drawable.ic_launcher);
                    builder.setLargeIcon(largeIcon);
                }
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(false);
                builder.setContentTitle("Camera HD");
                // A count of 1 gets the singular text and any other count the plural, e.g. "3 New
                // photos of today >>".
                if (img_count == 1) {
                    builder.setTicker("New photo of today");
                    builder.setContentText(img_count + " New photo of today >>");
                } else {
                    builder.setTicker("New photos of today");
                    builder.setContentText(img_count + " New photos of today >>");
                }
                builder.setContentIntent(pendingIntent);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                // Every default: sound, vibration and lights.
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                Notification notification = builder.build();
                // Assigning flags replaces whatever flags the builder set with FLAG_AUTO_CANCEL
                // alone. A tap therefore dismisses the notification whatever setAutoCancel said
                // above.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The id is fixed at 1, so each post replaces the previous notification instead of
                // stacking.
                notificationManager.notify(1, notification);
            }
        }
    }
}
