/*
 * Stand-in for the Google Play services client API: Status, the status code of a call. The
 * stand-in never needs the user to fix a setting, so there is no resolution to start.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        System.out.println("Status " + statusCode + " has no resolution to start");
    }
}
