/*
 * Keeps one LocationHelper per application context and receives location updates on the main
 * looper. startLocationUpdates registers for each enabled provider among GPS and network and seeds
 * the stored fix from a last-known location. onLocationChanged replaces that fix with every
 * update, and getLocation returns it. stopLocationUpdates unregisters from all providers at once.
 */
package com.pridatia.ads.omoshiroilib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * One per application: follows GPS and network location updates while started and keeps the
 * newest fix for the location tags of saved photos.
 */
public class LocationHelper implements LocationListener {
    private static LocationHelper instance;
    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        // The instance is replaced only when its context is not the caller's application context;
        // otherwise every caller shares the same listener and fix.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void startLocationUpdates() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates are asked for every 1000 ms with no minimum distance, and delivered
                    // on the main looper.
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    // A last-known fix is taken only while nothing is stored, so GPS wins over
                    // network when both have one, and an existing fix is never replaced here.
                    if (location == null) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            // Location permission not granted: photos are saved without location tags.
            Log.w("LocationHelper", e);
        }
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    /** The newest fix, or null when none has come yet. */
    public Location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
