/*
 * Stand-in for GoogleAnalytics of Google Analytics for Android (Google Play services), which no
 * registry serves. A plain stand-in for the analytics service: its trackers write hits to the log
 * (android.util.Log), nowhere else.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The tracker configuration (an XML resource) is not read: the stand-in sends nothing.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
