/*
 * Asks for external storage read and write access from an activity that calls finish right after
 * sending the request. AppUtilsO.ActivityPermission starts it only when either storage permission
 * is missing.
 */
package com.quarerio.ads.custom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

public class ActivityPermission extends Activity {
    
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Request code 1 matches the only case in onRequestPermissionsResult, and grantResults[0]
        // there is the write storage result, the first entry of this array.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        finish();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                    return;  }
            }
        }
        
    }
    
}
