/*
 * Total memory comes from a megabyte figure held by the application class, while available memory
 * is queried again from the activity service on every call.
 */
package com.pridatia.ads.omoshiroilib.device;

import android.app.ActivityManager;
import android.content.Context;

import com.pridatia.ads.omoshiroilib.ui.MyGalaxyxApplication;

/**
 * Total and available memory of the device, in bytes.
 */
public final class MemoryUtil {
    public static long getTotalMemory() {
        // The 1024L factors make the product a long, so 4096 MB gives 4294967296 bytes with no int
        // overflow.
        return MyGalaxyxApplication.getTotalMemoryMb() * 1024L * 1024L;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }
}
