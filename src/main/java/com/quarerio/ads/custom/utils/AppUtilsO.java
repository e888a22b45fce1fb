/*
 * Static helpers for the ad library: a rate dialog with a Base64 PNG icon read from the assets, a
 * store screen, interstitial ads shown once they load, and permission checks that start one of the
 * two permission activities when access is missing. getIcon passes its bitmap through
 * encodeToBase64 to showRate, and hasPermissions decides whether either launcher starts an
 * activity. No state is kept between calls, and each ad call builds its own interstitial.
 */
package com.quarerio.ads.custom.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.rate.AppRate;
import com.quarerio.ads.ads.MonsterAdListener;
import com.quarerio.ads.ads.MonsterInterstitialAd;
import com.quarerio.ads.custom.ActivityCameraAudio;
import com.quarerio.ads.custom.ActivityPermission;
import com.quarerio.ads.store.Store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class AppUtilsO {
    
    
    /**
     * Show rate
     */
    public static void showRate(Activity mActivity) {
        AppRate rate = AppRate.with(mActivity).setInstallDays(0)
                .setLaunchTimes(3).setRemindInterval(2).setShowLaterButton(true);
        
        // The icon is optional: when the asset cannot be read, getIcon returns null and the dialog
        // is built without one.
        String icon = getIcon(mActivity);
        if (icon != null)
            rate.setIcon(icon);
        rate.monitor();
        AppRate.showRateDialogIfMeetsConditions(mActivity);
    }
    
    public static void showStore(Context context) {
        new Store.Builder(context)
                .setTitle("Recommend")
                .build()
                .show();
        
    }
    
    public static String getIcon(Context mActivity) {
        // Try-with-resources closes the asset stream, and any IOException, such as a missing
        // smile.png, returns null instead of throwing.
        try (InputStream in = mActivity.getAssets().open("smile.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return encodeToBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
        }
        catch (IOException e) {
            return null;
        }
    }
    
    public static String encodeToBase64(Bitmap bitmap,
                                        Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, baos);
        // Flag 0 is Base64.DEFAULT, so long output can contain line breaks.
        return Base64.encodeToString(baos.toByteArray(), 0);
    }
    public static void showFullScreenAds(Activity context, int max) {
        
         // nextInt(max - 1) gives 0 to max-2, so random runs from 1 to max-1 and the ad shows only
         // on 2. With max 5 the values 1 to 4 are equally likely, a one in four chance. With max 2
         // the result is always 1, so no ad shows. A max below 2 makes nextInt throw
         // IllegalArgumentException.
         int random=(new Random().nextInt(max - 1) + 1);
        if (random == 2) {
            showFullScreenAds(context);
        }
    }
    public static void showFullScreenAds(Activity context) {
        // The listener shows the ad as soon as loading succeeds, and a load error does nothing, so
        // no ad appears in that case.
        MonsterInterstitialAd monsterInterstitialAd = new MonsterInterstitialAd(context);
        monsterInterstitialAd.setMonsterAdListener(new MonsterAdListener() {
            @Override
            public void onAdLoaded() {
                monsterInterstitialAd.showAd();
            }
            
            @Override
            public void onAdError() {
            
            }
            
        });
        monsterInterstitialAd.loadAd();
    }
    public static void ActivityPermission(Context context) {
        
        if (!hasPermissions(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                Intent i = new Intent(context, ActivityPermission.class);
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity. Any
                // failure to start it is swallowed, and the method returns silently.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }catch(Exception e){
        
            }
        }
    }
    public static void ActivityCameraAudio(Context context) {
        
        // All four permissions are checked, so the activity starts when any one is denied, even if
        // storage is already granted.
        if (!hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)) {
            try {
            Intent i = new Intent(context, ActivityCameraAudio.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            }catch(Exception e){
        
            }
        }
    }
    
    /**
     * Checks whether the given permission is granted and logs the result.
     */
    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission checks the process making an IPC call, or this app itself
        // when no call is in progress.
        int res = context.checkCallingOrSelfPermission(permission);
       
        Log.v("ContentValues", "permission: " + permission + " = \t\t" + (res == PackageManager.PERMISSION_GRANTED?"GRANTED":"DENIED"));
        
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    
    public static boolean hasPermissions(Context context,  String... permissions) {
        // true only if every given permission is granted
        boolean hasAll = true;
        // The loop does not stop at the first denial, so every permission is checked and logged.
        // An empty list returns true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                hasAll = false;
            }
        }
        return hasAll;
    
    }
    

}
