/*
 * Click handler for the accept button of the notification prompt dialog. It starts
 * NotificationService, records the opt-in as true under preference_notification_push in the
 * default shared preferences, and then dismisses the dialog. NotificationDeclineClickListener
 * writes false under the same key.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.pridatia.ads.omoshiroilib.service.NotificationService;

final class NotificationAcceptClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    /**
     * The context both starts the service and opens the default preferences.
     */
    final Context context;
    final Dialog dialog;

    NotificationAcceptClickListener(CameraNewActivity cameraNewActivity, Context context, Dialog dialog) {
        activity = cameraNewActivity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The service starts first. The opt-in is then stored with a synchronous commit() before
        // the dialog closes.
        NotificationService.start(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("preference_notification_push", true).commit();
        dialog.dismiss();
    }
}
