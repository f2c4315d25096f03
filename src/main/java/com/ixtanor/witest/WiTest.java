/*
 * Application object that sets a static reference to itself in onCreate and owns the app-wide
 * helpers: analytics, a shared scheduled executor and a signal-strength listener manager. It also
 * caches the battery status read at startup. Settings live in one private SharedPreferences file:
 * the service-start flag, the speed limit and a generated client id. The share methods build a
 * plain-text send intent and show a chooser. Before onCreate runs, getInstance returns null and
 * the helper fields are unset.
 */
package com.ixtanor.witest;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.services.CallDetectService;
import com.ixtanor.witest.utils.SignalStrengthsListenerManager;
import com.ixtanor.witest.utils.SpeedFormatter;
import com.ixtanor.witest.utils.SpeedLimit;

import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class WiTest extends Application {

    public static final String ACTION_SPEED_LIMIT_CHANGED = "com.ixtanor.witest.action.SPEED_LIMIT_CHANGED";
    private static final String SPEED_LIMIT = "speedLimit";
    private static final String IS_SERVICE_START = "isServiceStart";
    public static final String DIR_NAME_RESULT_BITMAPS = "resultBitmaps";
    /**
     * Set in onCreate; null until the application has been created.
     */
    private static WiTest INSTANCE;

    private Analytics analytics;
    /**
     * A ScheduledThreadPoolExecutor keeps its core size of 10 threads and queues extra tasks
     * instead of adding threads.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(10); //TODO максимальное количесвт потоков поставил в 10, возможно надо поменять
    private SignalStrengthsListenerManager signalStrengthsListenerManager;
    private int batteryStatus;

    @Override
    public synchronized void onCreate() {
        super.onCreate();
        // The instance is published before the helpers are built, so code they run during
        // construction can already call getInstance.
        INSTANCE = this;
        analytics = new Analytics(this);
        signalStrengthsListenerManager = new SignalStrengthsListenerManager((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // Read once here; later changes arrive only through setBatteryStatus.
        detectBatteryStatus();
    }

    public static synchronized WiTest getInstance() {
        return INSTANCE;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public SignalStrengthsListenerManager getSignalStrengthsListenerManager() {
        return signalStrengthsListenerManager;
    }

    private static final String SHARED_PREFERENCES_NAME = "SHARED_PREFERENCES_NAME";

    public SharedPreferences getSettings() {
        return getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public synchronized boolean isServiceStart() {
        // The flag is false until setServiceStart has stored a value.
        return getSettings().getBoolean(IS_SERVICE_START, false);
    }
    public void startServiceIfNeeded(){
        // The service is started only if the stored flag says it should run.
        if (this.isServiceStart()){
            startService(new Intent(this, CallDetectService.class));
        }
    }

    /**
     * Stores the flag; commit writes synchronously so a following read sees the new value.
     */
    public synchronized void setServiceStart(boolean start) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(IS_SERVICE_START, start);
        editor.commit();
    }
    public synchronized SpeedLimit getSpeedLimit() {
        // UNLIMITED is the fallback when no value is stored or the stored name cannot be read.
        SpeedLimit result = SpeedLimit.UNLIMITED;
        try {
            SharedPreferences settings = getSettings();
            if (settings.contains(SPEED_LIMIT)) {
                // valueOf throws for an unknown name, and the catch below keeps the UNLIMITED
                // fallback.
                result = SpeedLimit.valueOf(settings.getString(SPEED_LIMIT, null));
            }
        } catch (Exception ignored) {}
        return result;
    }

    public synchronized void setSpeedLimit(SpeedLimit speedLimit) {
        // The value is committed synchronously before the broadcast, so receivers that call
        // getSpeedLimit see the new limit.
        getSettings().edit().putString(SPEED_LIMIT, speedLimit.name()).commit();
        sendBroadcast(new Intent(ACTION_SPEED_LIMIT_CHANGED));
    }

    private void send(CharSequence message) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        Intent chooser = Intent.createChooser(sharingIntent, getText(R.string.message_result_send));
        // The new-task flag is needed because the chooser is started from the application context,
        // not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }

    public ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    public void sendApplication() {
        getAnalytics().sendEvent("share", "shareApplicationCalled");
        send(getText(R.string.text_send_application));
    }

    public void sendResult(long id) {
        getAnalytics().sendEvent("share", "shareResultCalled");
        // A missing id is not checked here; a Wi-Fi connection is shown as Wi-Fi and any other
        // as mobile.
        WiTestResult result = new DatabaseHelper(this).getResultsDao().getResult(id);
        String type;
        if (result.getConnectionType() == ConnectivityManager.TYPE_WIFI) {
            type = getString(R.string.share_inet_type_wifi);
        } else {
            type = getString(R.string.share_inet_type_mobile);
        }
        SpeedFormatter formatter = new SpeedFormatter(getResources());
        String download = formatter.formatMeasurement(result.getDownloadResult());
        String upload = formatter.formatMeasurement(result.getUploadResult());
        // The referrer is appended to the store link as an extra URL-encoded query parameter.
        String analyticsReferrer = "&referrer=utm_source%3Dself%26utm_medium%3Dshare%26utm_campaign%3Dresult";
        String link = getGooglePlayLink() + analyticsReferrer;
        // The format string receives four arguments in this order: connection type, download,
        // upload, link.
        String message = getString(R.string.share_format, type, download, upload, link);
        send(message);
    }

    public String getGooglePlayLink() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public synchronized String getReferrer() {
        return "witest";
    }

    private static final String CLIENT_ID = "client_id";

    /**
     * The id is created once and saved with apply. Because the method is synchronized, concurrent
     * callers in one process get the same id.
     */
    public synchronized String getClientId() {
        SharedPreferences settings = getSettings();
        String clientId = settings.getString(CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            settings.edit().putString(CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private void detectBatteryStatus() {
        // With a null receiver, registerReceiver only returns the last sticky battery intent and
        // registers nothing; a missing intent or extra gives -1.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.batteryStatus = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    /**
     * Lets other code update the cached status, since nothing else in this class refreshes it
     * after startup.
     */
    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }
}
