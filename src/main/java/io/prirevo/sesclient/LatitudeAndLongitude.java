/*
 * Looks up the device's last known location once, at construction, and keeps it for the two
 * getters. The constructor checks the fine-location permission, asks the location service for a
 * cached fix, and records in canGetLocation whether one was found.
 */
package io.prirevo.sesclient;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Holds the last known fix: that of the GPS provider when it is enabled and has one, else that of
 * the network provider. canGetLocation is true only when a fix was found.
 */
class LatitudeAndLongitude {
    boolean canGetLocation = false;
    private Location location;

    LatitudeAndLongitude(Context context) {
        // Without the permission it logs an error and returns at once, so canGetLocation stays
        // false and location stays null.
        if (!CommonUtil.checkPermissions(context, "android.permission.ACCESS_FINE_LOCATION")) {
            SESClient.getLogger().log("lost permission", "permission error : ACCESS_FINE_LOCATION is needed.", Logger.LOGTYPE.ERROR);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        canGetLocation = location != null;
    }

    /**
     * location is null whenever canGetLocation is false.
     */
    double getLatitude() {
        return location.getLatitude();
    }

    double getLongitude() {
        return location.getLongitude();
    }
}
