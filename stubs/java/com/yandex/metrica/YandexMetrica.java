/*
 * Stand-in for YandexMetrica of the AppMetrica SDK (com.yandex.metrica, 2.x API). The served SDK
 * (mobmetricalib 2.78) cannot run the app's own call here: activate refuses the app's key
 * "YOUR_APP_METRICA_API_KEY" as invalid, and with any other key its advertising-id lookup throws
 * under Robolectric at the first launch. A plain stand-in for the analytics service: a report goes
 * to the log (android.util.Log), nowhere else.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {

    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    /**
     * The API key is not used: the stand-in sends nothing.
     */
    public static void activate(Context context, String apiKey) {
        Log.i(TAG, "activated");
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    public static void reportError(String message, Throwable error) {
        Log.w(TAG, "error " + message, error);
    }

    public static void onResumeActivity(Activity activity) {
        Log.i(TAG, "resumed " + activity.getClass().getSimpleName());
    }

    public static void onPauseActivity(Activity activity) {
        Log.i(TAG, "paused " + activity.getClass().getSimpleName());
    }
}
