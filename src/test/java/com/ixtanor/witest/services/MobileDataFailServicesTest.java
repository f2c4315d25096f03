/*
 * Follows the mobile data failure flow through its services with StubServer. In the first test, an
 * agent load from the central server fails while no network is active. The
 * NetworkOperationFailListener watching the task leads to MobileDataFailRegService, which stores a
 * record with cell, identity and GPS data, starts MobileDataFailSendService and leaves the
 * connectivity receiver enabled. In the second test, a stored record and a raised counter wait
 * until a connected mobile network is broadcast. The receiver then starts the send service, which
 * sends the record, marks it sent, lowers the counter and disables the receiver. Robolectric only
 * records started services, so each test builds and runs them from the recorded intents.
 */
package com.ixtanor.witest.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.DAO.MobileDataFailRecordsDao;
import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.activities.NetworkOperationFailListener;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.MobileDataFailRecord;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.general.result.enums.TelephoneType;
import com.ixtanor.witest.receivers.ConnectivityChangedReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileDataFailServicesTest {

    private WiTest app;
    private MobileDataFailRecordsDao dao;
    /** Held here as its screen holds it: the operation's observable keeps it weakly. */
    private NetworkOperationFailListener listener;

    @Before
    public void setUp() {
        app = WiTest.getInstance();
        // Both tests read through this DAO the records that the services write.
        dao = new DatabaseHelper(app).getMobileDataFailRecordsDao();
    }

    /**
     * Reads the enabled setting of ConnectivityChangedReceiver. The tests expect it enabled while
     * a failure waits to be sent and disabled once it has been sent.
     */
    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ConnectivityChangedReceiver.class));
    }

    /** The next service the app started; it must be of the given class. */
    private Intent startedService(Class<?> serviceClass) {
        // getNextStartedService removes the intent it returns, so each expected service is taken
        // once and in start order.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aLoadFailingWhileOfflineRegistersAFailureWithTheMobileInformation() throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile data is on for a GSM phone with operator 25001 and a cell with LAC 7716 and CID
        // 20563; the record must split the operator into MCC 250 and MNC 01.
        shadowOf(telephonyManager).setDataEnabled(true);
        shadowOf(telephonyManager).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephonyManager).setNetworkOperator("25001");
        shadowOf(telephonyManager).setDeviceId("356938035643809");
        shadowOf(telephonyManager).setSubscriberId("250011234567890");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(7716, 20563);
        shadowOf(telephonyManager).setCellLocation(cell);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(55.75);
        gps.setLongitude(37.62);
        // The last GPS position becomes the record's position, which is compared below as a
        // LatLng.
        gps.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the failure happens while offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        // the agents load over mobile data fails: no central server answers
        StubServer.start().stop();
        CentralServer.LoadAgentsTask task = new CentralServer(app.getString(R.string.destination)).loadAgents();
        listener = new NetworkOperationFailListener(ConnectivityManager.TYPE_MOBILE);
        // The listener is connected before the wait, so it sees the task move into its error
        // state.
        listener.connect(task.getStateObservable());
        Wait.until("the failed load", 20000, () -> task.getState().isCompletedWithError());
        // peekNextStartedService looks without removing, so startedService can still take the
        // intent.
        Wait.until("the failure service", 5000, () -> shadowOf(app).peekNextStartedService() != null);
        // The registration service is run by hand from the recorded intent.
        Robolectric.buildService(MobileDataFailRegService.class, startedService(MobileDataFailRegService.class))
                .create().startCommand(0, 1);
        // the service stores the failure, raises the counter, then starts the sending
        Wait.until("the send service", 20000, () -> shadowOf(app).peekNextStartedService() != null);
        startedService(MobileDataFailSendService.class);

        // One record is stored. It is also among those getRecords(false, true) returns, the query
        // that comes back empty after sending in the other test.
        assertEquals(1, dao.getRecords(false, false).size());
        MobileDataFailRecord record = dao.getRecords(false, true).get(0);
        assertNotNull(record.getTimestamp());
        assertEquals(new LatLng(55.75, 37.62), record.getPosition());
        MobileInformation info = record.getMobileInformation();
        assertEquals("250", info.getMCC());
        assertEquals("01", info.getMNC());
        // LAC and CI come back as Long objects, so the expected values are boxed and compared with
        // equals.
        assertEquals(Long.valueOf(7716), info.getLAC());
        assertEquals(Long.valueOf(20563), info.getCI());
        assertEquals("356938035643809", info.getIMEI());
        assertEquals("250011234567890", info.getIMSI());
        assertEquals(TelephoneType.PHONE_GSM, info.getPhoneType());
        // After a stored failure the receiver is enabled, ready to act when connectivity returns.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    }

    @Test
    public void onceConnectivityReturnsTheReceiverSendsTheRecordsAndMarksThemSent() throws Exception {
        // The server runs for the whole test and is stopped in finally, so a failed wait does not
        // leave it running.
        StubServer server = StubServer.start();
        try {
            MobileInformation info = new MobileInformation();
            info.setMCC("250");
            info.setMNC("02");
            MobileDataFailRecord record = new MobileDataFailRecord();
            record.setRecordId("record-1");
            record.setTimestamp(new Date(1400000000000L));
            record.setPosition(new LatLng(55.0, 37.0));
            record.setMobileInformation(info);
            dao.addRecord(record);
            // The test adds the record and raises the counter itself, the two steps the
            // registration service takes in the first test.
            MobileDataFailRecordsCounter.increaseFailRecordsCounter(1);
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

            ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected mobile network becomes the active one; the CONNECTIVITY_ACTION broadcast
            // that follows makes the receiver start the send service.
            shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Wait.until("the send service", 5000, () -> shadowOf(app).peekNextStartedService() != null);
            Robolectric.buildService(MobileDataFailSendService.class, startedService(MobileDataFailSendService.class))
                    .create().startCommand(0, 1);
            // the counter is lowered, and the receiver disabled, after the records are marked sent
            Wait.until("the receiver disabled", 20000,
                    () -> receiverState() == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            // The record no longer appears in the query it was in before sending.
            assertTrue(dao.getRecords(false, true).isEmpty());

            List<Map<String, Object>> sent = server.getMobileDataFailRecords();
            assertEquals(1, sent.size());
            assertEquals("record-1", sent.get(0).get("recordId"));
            // The timestamp is sent as epoch milliseconds, a number, not as formatted text.
            assertEquals(1400000000000L, sent.get(0).get("timestamp"));
            assertEquals(55.0, sent.get(0).get("latitude"));
            assertEquals("02", ((Map<?, ?>) sent.get(0).get("mobileInformation")).get("mnc"));
            // The request that carries the records also carries the application's client id.
            assertEquals(app.getClientId(), server.getMobileDataFailRequests().get(0).get("clientId"));
        } finally {
            server.stop();
        }
    }
}
