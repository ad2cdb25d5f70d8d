/*
 * Stand-in for the Google Play services Maps API: BitmapDescriptorFactory, which names a marker
 * icon by drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
