/*
 * Stand-in for the Google Play services location API: LocationListener, which receives the
 * locations of FusedLocationProviderApi.requestLocationUpdates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
