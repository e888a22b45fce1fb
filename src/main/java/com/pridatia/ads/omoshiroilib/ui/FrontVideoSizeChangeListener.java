/*
 * Handles a user change to the front video size. The chosen size becomes the summary. For FHD, 1:1
 * or HD, a toast warns when MyGalaxyxApplication.getTotalMemoryMb() is 2048 or less. VGA never
 * warns, and unknown values change no summary.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class FrontVideoSizeChangeListener implements Preference.OnPreferenceChangeListener {
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        String value = obj.toString();
        if (value != null) {
            if (value.equals("video_size_fhd")) {
                preference.setSummary("FHD 1920x1080");
                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                    Toast.makeText(MyGalaxyxApplication.getInstance(), "Might fail to record video", Toast.LENGTH_SHORT).show();

                }
            } else if (value.equals("video_size_1_1")) {
                preference.setSummary("1:1 1440x1440");
                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                    Toast.makeText(MyGalaxyxApplication.getInstance(), "Might fail to record video", Toast.LENGTH_SHORT).show();

                }
            } else if (value.equals("video_size_hd")) {
                preference.setSummary("HD 1280x720");
                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                    Toast.makeText(MyGalaxyxApplication.getInstance(), "Might fail to record video", Toast.LENGTH_SHORT).show();

                }
            } else if (value.equals("video_size_vga")) {
                preference.setSummary("VGA 640x480");
            }
        }
        // Sets change_front_video_size on every change, even an unknown value. From then on
        // CameraSettingsFragment stops forcing the memory-based default and shows the stored
        // choice. commit writes synchronously, and returning true lets the new value be stored.
        PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance()).edit().putBoolean("change_front_video_size", true).commit();

        return true;
    }
}
