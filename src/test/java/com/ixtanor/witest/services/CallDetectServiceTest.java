/*
 * Runs CallDetectService end to end against StubServer. It seeds four calls in the radio-log
 * database, one radio log line, a saved speed result and a network location. It then has the
 * application start the service and waits until the server has received metrics. A second start
 * command must not register a second outgoing-call receiver, and destroying the service must
 * unregister it. Finally it checks the single metrics message: call counts, operator, address,
 * connection type, referrer and position from the seeded data.
 */
package com.ixtanor.witest.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ixtanor.witest.DAO.DataBaseRadioLogHandler;
import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.radiolog.PhoneCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallDetectServiceTest {

    /**
     * Every seeded call has type 3 and the same number; only the cause code and the fail type
     * vary.
     */
    private static PhoneCall call(int causeCode, int typeOfFail) {
        PhoneCall call = new PhoneCall();
        call.setTypeCall(3);
        call.setNumber("+79161234567");
        call.setCauseCode(causeCode);
        call.setTypeOfFail(typeOfFail);
        return call;
    }

    /**
     * Counts the registered receivers whose filter has ACTION_NEW_OUTGOING_CALL, which is how the
     * test sees whether call detection is running.
     */
    private static long outgoingCallReceivers(WiTest app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_NEW_OUTGOING_CALL)).count();
    }

    @Test
    public void theCollectedMetricsReachTheServerAndStoppingTheServiceStopsTheCallDetection() throws Exception {
        WiTest app = WiTest.getInstance();
        DataBaseRadioLogHandler calls = new DataBaseRadioLogHandler(app);
        calls.addContact(call(16, 1));
        calls.addContact(call(17, 0));
        calls.addContact(call(21, 0));
        calls.addContact(call(34, 1));
        // The detection's start records the phone's idle state as one more call, before or after
        // the metrics are collected; with this radio log it is a normal clearing, not a failure.
        Files.write(Paths.get(System.getenv("LOGCAT_RADIO_FILE")),
                Collections.singletonList("D/RILJ    ( 1200): [0101]< LAST_CALL_FAIL_CAUSE {16}"));
        // The saved result supplies operator, address and connection type to the metrics;
        // connection type 1, ConnectivityManager.TYPE_WIFI, is reported as TYPE_WIFI.
        WiTestResult result = new WiTestResult();
        result.setPingResult(20.0);
        result.setDownloadResult(5000.0);
        result.setUploadResult(1000.0);
        result.setOperatorName("MTS");
        result.setIpAddress("95.24.10.17");
        result.setConnectionType(1);
        new DatabaseHelper(app).getResultsDao().addResult(result);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(55.0);
        location.setLongitude(37.0);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The enabled network provider and its last known location give the position reported
        // under gps.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        StubServer server = StubServer.start();
        // switched on from the CDR page, then started again by the next launch of the main screen
        app.setServiceStart(true);
        app.startServiceIfNeeded();
        // Under Robolectric the start is only recorded; the test builds the service from that
        // intent to run its lifecycle itself.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CallDetectService.class.getName(), intent.getComponent().getClassName());
        ServiceController<CallDetectService> service = Robolectric.buildService(CallDetectService.class, intent);
        try {
            // The first start command, with start id 1, begins detection and collection. The
            // second, with start id 2, checks that a repeated start keeps a single receiver.
            service.create().startCommand(0, 1);
            Wait.until("the metrics", 20000, () -> !server.getMetrics().isEmpty());
            // Waiting for the fifth record makes sure the idle state is stored before destroy,
            // whichever side of the metrics collection it fell on.
            Wait.until("the idle state's record", 10000, () -> calls.getContactsCount() == 5);
            service.startCommand(0, 2);
            assertEquals(1, outgoingCallReceivers(app));
        } finally {
            // Destroying in finally stops the detection even when a wait fails, and the stub
            // server is stopped so the next test can start one.
            service.destroy();
            server.stop();
        }
        assertEquals(0, outgoingCallReceivers(app));
        assertEquals(1, server.getMetrics().size());

        Map<String, Object> metrics = server.getMetrics().get(0);
        // Four seeded calls, plus the idle-state record if it was stored before collection.
        assertTrue(metrics.get("totalCalls").equals(4L) || metrics.get("totalCalls").equals(5L));
        // The idle-state record is a normal clearing, so the failed and interrupted counts are the
        // same whether or not it was counted.
        assertEquals(2L, metrics.get("callFailed"));
        assertEquals(1L, metrics.get("callInterrupted"));
        assertEquals("MTS", metrics.get("operator"));
        assertEquals("95.24.10.17", metrics.get("ipAddress"));
        assertEquals("TYPE_WIFI", metrics.get("type"));
        assertEquals("witest", metrics.get("referrer"));
        assertEquals(55.0, ((Map<?, ?>) metrics.get("gps")).get("latitude"));
        assertEquals(37.0, ((Map<?, ?>) metrics.get("gps")).get("longitude"));
    }
}
