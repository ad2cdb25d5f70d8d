/*
 * Stand-in for the Google Play services location API: FusedLocationProviderApi. Without the Play
 * services app the "fused" location is the Android LocationManager's last known location (GPS
 * first, then network), or null when there is none or location permission is missing.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            System.out.println("FusedLocationApi last location = " + location);
            return location;
        } catch (SecurityException e) {
            System.out.println("FusedLocationApi no location permission");
            return null;
        }
    }

    /** Delivers the last known location to the listener at once, when there is one. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Location location = getLastLocation(client);
        if (location != null) {
            listener.onLocationChanged(location);
        }
    }
}
