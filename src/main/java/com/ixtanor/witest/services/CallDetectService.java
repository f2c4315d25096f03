package com.ixtanor.witest.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ixtanor.witest.DAO.DataBaseRadioLogHandler;
import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.DAO.IDatabaseContactsHandler;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.metrics.InternetType;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.metrics.MobileMetrics;
import com.ixtanor.witest.location.NetworkProvideLocator;
import com.ixtanor.witest.radiolog.CallHelper;
import com.ixtanor.witest.utils.Logger;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

/**
 * Класс для старта сервиса отслеживания вызовов
 */
public final class CallDetectService extends Service {
    /**
     * Created once per service instance in onStartCommand; onDestroy expects it to be set.
     */
    private CallHelper callHelper;

    private Thread sendThread;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkConnectivity();

        }
    };

    /**
     * Time of the last successful send in epoch milliseconds; 0 makes the first wait zero.
     */
    private long lastSend = 0;
    /**
     * One hour (3600000 ms) between sends while on battery.
     */
    private static final long PERIOD_LONG = 60 * 60 * 1000;
    /**
     * Ten minutes (600000 ms) between sends while charging or full.
     */
    private static final long PERIOD_SHORT = 10 * 60 * 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands return here, so the helper, receiver and send thread are set up
        // only once.
        if (callHelper != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        callHelper = new CallHelper(this);
        int res = super.onStartCommand(intent, flags, startId);
        Logger.info("myLogs", "Service start");
        callHelper.start();

        // Starts or stops the send thread as the active network connects or drops.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Sending begins at once; the connectivity receiver stops it when no network is connected.
        startSending();
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("myLogs", "Service stop");

        // These undo what onStartCommand set up, so they rely on it having run first.
        callHelper.stop();
        unregisterReceiver(connectivityReceiver);

        stopSending();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkConnectivity() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            startSending();
        } else {
            stopSending();
        }
    }

    /**
     * Interrupting ends the send loop at its next sleep or loop check; nulling lets startSending
     * create a fresh thread.
     */
    private void stopSending() {
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
    }

    /**
     * The null check keeps at most one send thread referenced at a time.
     */
    private void startSending() {
        if (sendThread == null) {
            sendThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    sendMetrics();
                }
            });
            sendThread.start();
        }
    }

    private void sendMetrics() {
        try {
            // Dates go out as epoch milliseconds (a number) instead of the default formatted
            // string.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                        @Override
                        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                            return context.serialize(src.getTime());
                        }
                    })
                    .create();
            // Plain HTTP to the host from the destination resource, on port 20777.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://" + getString(R.string.destination) + ":20777")
                    .setConverter(new GsonConverter(gson))
                    .build();
            MobileMetricsApi service = restAdapter.create(MobileMetricsApi.class);
            // Runs until stopSending interrupts the thread; the interrupt surfaces as
            // InterruptedException from a sleep.
            while (!Thread.interrupted()) {
                // Charging or full battery shortens the period to ten minutes.
                long targetPeriod = PERIOD_LONG;
                int batteryStatus = WiTest.getInstance().getBatteryStatus();
                if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    targetPeriod = PERIOD_SHORT;
                }
                // Waits only what is left of the period since the last success, never less than 0.
                // Example: period 600000 ms, last send 200000 ms ago, waits 400000 ms.
                Thread.sleep(Math.max(targetPeriod - (System.currentTimeMillis() - lastSend), 0));
                try {
                    MobileMetrics mobileMetrics = collectMetrics();
                    service.newMobileMetrics(mobileMetrics);
                    // Updated only on success, so a failed request does not count as a send.
                    lastSend = System.currentTimeMillis();
                    Logger.info(toString(), "Metrics sent");
                } catch (RetrofitError err) {
                    Logger.error(toString(), err.getMessage(), err);
                }
                Thread.sleep(targetPeriod);
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Builds one snapshot of call counters, location and the last stored test result.
     */
    private MobileMetrics collectMetrics() {
        IDatabaseContactsHandler db = new DataBaseRadioLogHandler(this);
        int totalCalls = db.getContactsCount();
        int failedCalls = db.getStartFailCallCount();
        int interruptedCalls = db.getFinFailCallCount();
        GeoAddress clientLocation = NetworkProvideLocator.getClientLocation(this);
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        WiTestResult lastResult = dbHelper.getResultsDao().getLastResult();
        MobileMetrics mobileMetrics = new MobileMetrics();
        mobileMetrics.setTotalCalls(totalCalls);
        mobileMetrics.setCallFailed(failedCalls);
        mobileMetrics.setCallInterrupted(interruptedCalls);
        mobileMetrics.setDate(new Date());
        // Without a known location, 0,0 is sent as the position.
        if (clientLocation == null) {
            mobileMetrics.setGps(new LatLng(0d, 0d));
        } else {
            mobileMetrics.setGps(new LatLng(clientLocation.getLatitude(), clientLocation.getLongitude()));
        }
        // Without a stored test result, the IP and operator are sent empty and the type as GPRS.
        if (lastResult == null) {
            mobileMetrics.setIpAddress("");
            mobileMetrics.setOperator("");
            mobileMetrics.setType(InternetType.TYPE_GPRS);
        } else {
            mobileMetrics.setIpAddress(lastResult.getIpAddress());
            mobileMetrics.setOperator(lastResult.getOperatorName());
            mobileMetrics.setType(InternetType.byType(lastResult.getConnectionType()));
        }
        mobileMetrics.setReferrer(WiTest.getInstance().getReferrer());
        return mobileMetrics;
    }
}
