/*
 * Stand-in for the Google Play services client API: Api, the name of an API a GoogleApiClient is
 * built with (only LocationServices.API here).
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
