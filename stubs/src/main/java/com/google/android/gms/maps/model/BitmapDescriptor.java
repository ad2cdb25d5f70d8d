/*
 * Stand-in for the Google Play services Maps API: BitmapDescriptor, a marker icon (here only the
 * drawable resource id it was made from).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
