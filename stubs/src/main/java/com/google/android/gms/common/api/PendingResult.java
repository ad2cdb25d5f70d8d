/*
 * Stand-in for the Google Play services client API: PendingResult. The stand-in answers at once,
 * so the result is already there and setResultCallback hands it straight to the callback.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
