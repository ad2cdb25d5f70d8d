/*
 * Stand-in for the Google Play services location API: LocationSettingsStates, the state of the
 * location settings (read by nobody in the app, so it holds nothing).
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {

    public LocationSettingsStates() {
    }
}
