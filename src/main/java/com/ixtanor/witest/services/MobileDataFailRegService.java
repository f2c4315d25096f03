package com.ixtanor.witest.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.MobileDataFailRecord;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.location.LocationTracker;
import com.ixtanor.witest.mobile.MobileHelper;

import java.util.Date;
import java.util.UUID;

import ru.ixtanor.wiandroidlib.events.BaseObserver;

/**
 * Records one mobile data failure with position and mobile info, then starts the send service.
 */
public class MobileDataFailRegService extends Service {
    public static final String TAG = "MobileDataFailRegServ";
    private long startUptime;
    private long startElapsedRealtime;
    private boolean started;
    private Thread fetchInfoThread;
    private LocationListener locationListener;
    private LocationTracker locationTracker;
    private PowerManager.WakeLock wakeLock;

    private static final long LOCATION_TRACKER_TIMEOUT = 15000l;
    private static final long WAKELOCK_TIMEOUT = 30000l;

    public static void start(Context context) {
        Intent starter = new Intent(context, MobileDataFailRegService.class);
        context.startService(starter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Only one capture runs per instance; later starts are ignored until the service is
        // destroyed.
        if (!started) {
            startUptime = SystemClock.uptimeMillis();
            startElapsedRealtime = SystemClock.elapsedRealtime();

            // Keeps the CPU on during the location wait; the 30 s timeout outlasts the 15 s wait.
            wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

            wakeLock.acquire(WAKELOCK_TIMEOUT);

            fetchInfoThread = new Thread(fetchInfoRunnable);
            fetchInfoThread.start();
            started = true;
        }

        // Not recreated if killed; a lost capture is not retried.
        return START_NOT_STICKY;
    }

    private Runnable fetchInfoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The failure time is taken before waiting for location, not after.
                Date timestamp = new Date();

                locationTracker = new LocationTracker(MobileDataFailRegService.this);
                locationListener = new LocationListener();

                locationListener.connect(locationTracker.getLocationObservable());

                locationTracker.startTracking();

                // Waits up to 15 s; a GPS fix interrupts the sleep and ends the wait early.
                try {
                    Thread.sleep(LOCATION_TRACKER_TIMEOUT);
                } catch (InterruptedException e) {
                }

                locationListener.disconnect();
                locationTracker.stopTracking();

                // The last observed location, or null if none arrived; null becomes a record
                // without position.
                Location location = locationTracker.getLocationObservable().getValue();

                registerMobileDataFail(timestamp, location);
            } finally {
                // stopSelf runs even when registration throws.
                stopSelf();
            }

            // Reached only if registration did not throw.
            MobileDataFailSendService.start(MobileDataFailRegService.this);
        }
    };

    private void registerMobileDataFail(Date timestamp, Location location) {
        LatLng gpsPosition = location == null
                ? null
                : new LatLng(location);

        MobileHelper mobileHelper = new MobileHelper(this);
        MobileInformation mobileInformation = mobileHelper.getMobileInfo();

        MobileDataFailRecord record = new MobileDataFailRecord();
        record.setRecordId(UUID.randomUUID().toString());
        record.setTimestamp(timestamp);
        record.setPosition(gpsPosition);
        record.setMobileInformation(mobileInformation);

        DatabaseHelper dh = new DatabaseHelper(WiTest.getInstance());
        dh.getMobileDataFailRecordsDao().addRecord(record);

        MobileDataFailRecordsCounter.increaseFailRecordsCounter(1);

        Log.d(TAG, "Record saved");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        long endUptime = SystemClock.uptimeMillis();
        long endElapsedRealtime = SystemClock.elapsedRealtime();

        long uptimeElapsed = endUptime - startUptime;
        long erElapsed = endElapsedRealtime - startElapsedRealtime;
        // Uptime stops while the device deep-sleeps and elapsed realtime does not, so the
        // difference is time asleep. Example: 20000 ms realtime, 15000 ms uptime gives 5000 ms
        // slept.
        long slept = erElapsed - uptimeElapsed;

        Log.d(TAG, "Exiting, uptimeElapsed " + uptimeElapsed + " erElapsed " + erElapsed
                + " slept " + slept);

        // Disconnects again in case the capture thread did not get that far.
        if (locationListener != null) {
            locationListener.disconnect();
        }

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private class LocationListener extends BaseObserver<Location> {
        private int counter;

        @Override
        public void valueUpdated(Location value) {
            counter++;
            Log.d(TAG, "Got " + counter + "th location update " + value);
            if (value != null && value.getProvider().equals(LocationManager.GPS_PROVIDER)
                    && fetchInfoThread != null) {
                // Only a GPS fix ends the wait early
                fetchInfoThread.interrupt();
            }
        }
    }
}
