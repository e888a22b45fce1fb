/*
 * Click handler for the decline button of the notification prompt. It stores false under
 * preference_notification_push and dismisses the dialog. Unlike the accept listener, which writes
 * true to the same key, it never starts NotificationService.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

final class NotificationDeclineClickListener implements View.OnClickListener {
    final CameraNewActivity activity;
    final Context context;
    final Dialog dialog;

    NotificationDeclineClickListener(CameraNewActivity cameraNewActivity, Context context, Dialog dialog) {
        activity = cameraNewActivity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // commit() writes synchronously, so the opt-out is stored before the dialog closes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("preference_notification_push", false).commit();
        dialog.dismiss();
    }
}
