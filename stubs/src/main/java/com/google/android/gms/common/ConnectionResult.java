/*
 * Stand-in for the Google Play services client API: ConnectionResult, why a GoogleApiClient
 * connection failed (the stand-in client always connects, so none is made today).
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }
}
