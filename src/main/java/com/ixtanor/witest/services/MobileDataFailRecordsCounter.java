package com.ixtanor.witest.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.receivers.ConnectivityChangedReceiver;

/**
 * Persistent count of failure records not yet sent, kept in the app settings.
 */
public class MobileDataFailRecordsCounter {
    private static final String KEY_MOBILE_DATA_FAIL_RECORDS_COUNTER = "mobileDataFailRecordsCounter";

    /**
     * Synchronized so the read, add and write are not interleaved by another caller in this
     * process. Callers pass 1 per new record and a negative count for sent ones.
     */
    public static synchronized int increaseFailRecordsCounter(int inc) {
        SharedPreferences preferences = WiTest.getInstance().getSettings();

        int oldValue = preferences.getInt(KEY_MOBILE_DATA_FAIL_RECORDS_COUNTER, 0);
        int newValue = oldValue + inc;

        // commit writes synchronously, so the stored value is current before the receiver is
        // toggled.
        preferences.edit()
                .putInt(KEY_MOBILE_DATA_FAIL_RECORDS_COUNTER, newValue)
                .commit();

        // The receiver is enabled only while the count is positive. Example: 2 plus -2 gives 0 and
        // disables it.
        enableConnectivityChangedReceiver(newValue > 0);

        return newValue;
    }

    private static void enableConnectivityChangedReceiver(boolean enabled) {
        Context context = WiTest.getInstance();
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, ConnectivityChangedReceiver.class),
                enabled
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
    }
}
