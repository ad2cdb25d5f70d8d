/*
 * Stand-in for the Google Play services client API: ResultCallback, called with the result of a
 * PendingResult.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
