/*
 * Application entry point that stores itself in a static field and reads the device's total RAM
 * once at start-up. It then starts the initialisation service. The static getters return these
 * values to code without a Context.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.ActivityManager;
import android.app.Application;

public class MyGalaxyxApplication extends Application {
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    public static long totalMemoryMb;
    public static MyGalaxyxApplication instance;
    public static boolean enabled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes are converted to whole MiB by integer division, so 4294967296 bytes gives 4096 and
        // any remainder is dropped.
        totalMemoryMb = memoryInfo.totalMem/1024L/1024L;
        com.pridatia.ads.omoshiroilib.service.InitializeService.startInitService(this);
    }

    public static MyGalaxyxApplication getInstance(){
        // This is null until onCreate has run.
        return instance;
    }
    public static long getTotalMemoryMb(){
        return totalMemoryMb;
    }
}
