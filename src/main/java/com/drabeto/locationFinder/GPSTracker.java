/*
 * Takes a single location reading when built: the last known fix of the first enabled provider
 * that has one, GPS before network. canGetLocation tells whether latitude and longitude were
 * filled.
 */
package com.drabeto.locationFinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known fix, from GPS when it is on and has one, else from the network
 * provider.
 */
public class GPSTracker {
    /**
     * Both stay 0.0 when no provider had a fix, so check canGetLocation before using them.
     */
    public double latitude;
    public double longitude;
    private boolean canGetLocation;

    /**
     * The caller must already hold location permission; the lint check is only suppressed, and
     * getLastKnownLocation throws SecurityException without it.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Once a fix is found, later providers are skipped. A disabled GPS, or one with no cached
        // fix, falls through to the network provider.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && manager.isProviderEnabled(provider)) {
                location = manager.getLastKnownLocation(provider);
            }
        }
        if (location != null) {
            canGetLocation = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }
}
