/*
 * Reports screen views, events, timings and exceptions to Google Analytics and AppMetrica. The
 * constructor sets up both services before any send method may be called. Google hits go through
 * one shared tracker, built from an XML resource with advertising-id collection and exception
 * reporting on. Screen views go only to Google; the other three send methods report to both
 * services.
 */
package com.ixtanor.witest;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    private Tracker globalTracker;

    public Analytics(Context context) {
        initGoogleAnalytics(context);
        initAppMetrica(context);
    }

    private void initGoogleAnalytics(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // The tracker is kept in a field so every send method reuses it rather than creating its
        // own.
        globalTracker = analytics.newTracker(R.xml.global_tracker);
        globalTracker.enableAdvertisingIdCollection(true);
        globalTracker.enableExceptionReporting(true);
    }

    private void initAppMetrica(Context context) {
        YandexMetrica.activate(context, "YOUR_APP_METRICA_API_KEY");
    }

    public void sendGAScreenView(String screenName) {
        globalTracker.setScreenName(screenName);
        globalTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void sendEvent(String category, String action) {
        globalTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        // AppMetrica takes a single name, so category and action are joined with an underscore:
        // "share" and "shareResultCalled" give "share_shareResultCalled".
        YandexMetrica.reportEvent(category + "_" + action);
    }

    public void sendTiming(String category, String name, long value) {
        globalTracker.send(new HitBuilders.TimingBuilder().setCategory(category).setVariable(name).setValue(value).build());
        Map<String, Object> eventAttributes = new HashMap<>();
        // The timing value travels as an attribute under the key "value".
        eventAttributes.put("value", value);
        YandexMetrica.reportEvent(category + "_" + name, eventAttributes);
    }

    public void sendException(String description, boolean isFatal) {
        globalTracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(isFatal).build());
        // No throwable is attached, so AppMetrica receives only the description.
        YandexMetrica.reportError(description, null);
    }
}
