/*
 * Activity whose whole content is CameraSettingsFragment. It also builds a SaveLocationHelper for
 * its own context. The helper reads the photo folder from the default shared preferences and falls
 * back to the public DCIM folder when none is stored.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * Hosts CameraSettingsFragment. Also tells the folder new photos are saved into.
 */
public class SettingsActivity extends Activity {
    SaveLocationHelper saveLocationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveLocationHelper = new SaveLocationHelper(this);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would put a second copy on top.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new CameraSettingsFragment()).commit();
        }
    }

    /**
     * Reads preference_save_location; unset means DCIM/Camera on external storage.
     */
    public static class SaveLocationHelper {
        private final Context context;

        public SaveLocationHelper(Context context) {
            this.context = context;
        }

        public String getSaveLocation() {
            // The default path is the public DCIM directory joined with /Camera as plain strings.
            // It is computed on every call, even when a value is stored.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
        }
    }
}
