/*
 * Stand-in for Tracker of Google Analytics for Android (Google Play services), which no registry
 * serves. A plain stand-in for the analytics service: a hit goes to the log (android.util.Log),
 * nowhere else.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private String screenName;

    Tracker() {
    }

    /**
     * Nothing is collected by the stand-in.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /**
     * Uncaught exceptions are not reported by the stand-in.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "screen " + screenName + ": " + hit);
    }
}
