/*
 * Asks for storage, camera and microphone access from an activity that calls finish right after
 * sending the request. AppUtilsO.ActivityCameraAudio starts it only when one of those four
 * permissions is missing.
 */
package com.quarerio.ads.custom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

public class ActivityCameraAudio extends Activity {
    
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Request code 1 matches the only case in onRequestPermissionsResult, and results come
        // back in this array's order, so grantResults[0] there is the write storage result.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, 1);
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
                    return;
                }
            }
        }
        
    }
    
}
