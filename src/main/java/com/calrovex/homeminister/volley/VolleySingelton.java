/*
 * Keeps one Volley RequestQueue for the app. getInstance builds the single holder on its first
 * call and returns it after that, and getRequestQueue creates the queue only on its first call.
 * Both methods are synchronized, so concurrent first calls get the same object.
 */
package com.calrovex.homeminister.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made from the application context on first use.
 */
public class VolleySingelton {

    private static VolleySingelton mInstance;
    private RequestQueue mRequestQueue;
    private final Context mAppContext;

    private VolleySingelton(Context context) {
        // Only the application context is kept, not the caller's, so the queue does not hold on to
        // whichever activity asked first.
        mAppContext = context.getApplicationContext();
    }

    public static synchronized VolleySingelton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingelton(context);
        }
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mAppContext);
        }
        return mRequestQueue;
    }
}
