/*
 * Stand-in for the Google Play services location API: SettingsApi. There are no Play services
 * location settings to check, so every check answers SUCCESS.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.SUCCESS), new LocationSettingsStates()));
    }
}
