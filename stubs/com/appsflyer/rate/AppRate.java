// Stand-in for the AppRate rating-prompt library (com.appsflyer.rate, not served by any registry): counts launches and install days, shows a plain rate dialog.
package com.appsflyer.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;

/**
 * Keeps its counters in its own preferences file. The dialog shows once the launch count and the
 * days since install reach the set values and the remind interval has passed since "Later";
 * "Rate" and "No, thanks" end it for good.
 */
public class AppRate {
    private static AppRate instance;
    private final Context context;
    private final SharedPreferences prefs;
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;
    private boolean showLaterButton = true;
    private String icon;

    private AppRate(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_rate", Context.MODE_PRIVATE);
    }

    public static AppRate with(Activity activity) {
        if (instance == null || instance.context != activity.getApplicationContext()) {
            instance = new AppRate(activity.getApplicationContext());
        }
        return instance;
    }

    public AppRate setInstallDays(int days) {
        installDays = days;
        return this;
    }

    public AppRate setLaunchTimes(int times) {
        launchTimes = times;
        return this;
    }

    public AppRate setRemindInterval(int days) {
        remindInterval = days;
        return this;
    }

    public AppRate setShowLaterButton(boolean show) {
        showLaterButton = show;
        return this;
    }

    /** A Base64 PNG shown as the dialog's icon. */
    public AppRate setIcon(String base64Png) {
        icon = base64Png;
        return this;
    }

    /** Call once per launch: stores the install time on the first call and counts launches. */
    public void monitor() {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) {
            editor.putLong("install_date", System.currentTimeMillis());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        AppRate rate = with(activity);
        if (!rate.shouldShow()) {
            return false;
        }
        rate.showDialog(activity);
        return true;
    }

    private boolean shouldShow() {
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        return !prefs.getBoolean("done", false)
                && prefs.getInt("launch_times", 0) >= launchTimes
                && now - prefs.getLong("install_date", now) >= installDays * day
                && now - prefs.getLong("remind_date", 0) >= remindInterval * day;
    }

    private void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean("done", true).apply();
                    openStore(activity);
                })
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("done", true).apply());
        if (showLaterButton) {
            builder.setNeutralButton("Later", (dialog, which) -> prefs.edit().putLong("remind_date", System.currentTimeMillis()).apply());
        }
        if (icon != null) {
            byte[] png = Base64.decode(icon, Base64.DEFAULT);
            builder.setIcon(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length)));
        }
        builder.show();
    }

    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
