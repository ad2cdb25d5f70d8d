/*
 * Stand-in for Firebase Analytics: FirebaseAnalytics. Nothing is sent anywhere; every event and
 * setting is printed with System.out.println.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only prints the event name and bundle; unlike Firebase, nothing is queued or uploaded, and
     * the collection, session and user settings below change no later behaviour.
     */
    public void logEvent(String name, Bundle params) {
        System.out.println("FirebaseAnalytics logEvent " + name + " " + params);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        System.out.println("FirebaseAnalytics collection enabled = " + enabled);
    }

    public void setMinimumSessionDuration(long millis) {
        System.out.println("FirebaseAnalytics minimum session duration = " + millis);
    }

    public void setSessionTimeoutDuration(long millis) {
        System.out.println("FirebaseAnalytics session timeout = " + millis);
    }

    public void setUserId(String id) {
        System.out.println("FirebaseAnalytics user id = " + id);
    }

    public void setUserProperty(String name, String value) {
        System.out.println("FirebaseAnalytics user property " + name + " = " + value);
    }
}
