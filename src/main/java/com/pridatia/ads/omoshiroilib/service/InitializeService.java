/*
 * Initializes the OkGo HTTP client off the main thread: startInitService queues an intent carrying
 * the one action onHandleIntent acts on, and the IntentService worker thread then calls init with
 * the Application. A null intent or any other action does nothing.
 */
package com.pridatia.ads.omoshiroilib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lzy.okgo.OkGo;

public class InitializeService extends IntentService {
    public InitializeService() {
        super("BackGroundService");
    }

    public static void startInitService(Context ctx) {
        Intent intent = new Intent(ctx, InitializeService.class);
        intent.setAction("action_init_when_app_create");
        ctx.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("action_init_when_app_create".equals(action)) {
                OkGo.getInstance().init(getApplication());
            }
        }
    }

}
