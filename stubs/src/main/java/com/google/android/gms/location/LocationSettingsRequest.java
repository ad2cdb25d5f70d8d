/*
 * Stand-in for the Google Play services location API: LocationSettingsRequest, the location
 * requests whose settings SettingsApi checks.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }

    /**
     * These requests are stored but never read, so unlike Play services no request changes the
     * answer of a settings check.
     */
    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = new ArrayList<LocationRequest>(requests);
    }
}
