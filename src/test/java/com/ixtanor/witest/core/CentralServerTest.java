package com.ixtanor.witest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.AllAgents;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.general.result.MobileDataFailRecord;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.general.result.TestSession;
import com.ixtanor.witest.location.LocationTracker;
import com.ixtanor.witest.utils.ClientHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.ixtanor.wiandroidlib.operations.ExtraDataOperation;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CentralServerTest {

    private StubServer server;
    private CentralServer centralServer;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        centralServer = new CentralServer(WiTest.getInstance().getString(R.string.destination));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T await(ExtraDataOperation<T> task) throws Exception {
        Wait.until("the task", 20000, () -> task.getState().isCompleted());
        assertTrue(String.valueOf(task.getState().exception), task.getState().isCompletedSuccessfully());
        return task.getState().extraData;
    }

    @Test
    public void loadAgentsGivesTheCurrentAndTheAvailableAgents() throws Exception {
        AllAgents agents = await(centralServer.loadAgents());

        ActiveAgent current = agents.getCurrentAgent();
        assertEquals(StubServer.LOCAL_AGENT_NAME, current.getName());
        assertEquals("localhost", current.getAddress());
        assertEquals(80, current.getPort());
        assertTrue(current.isSpeedtest());
        assertNotNull(current.getGeoAddress().getLatitude());
        assertEquals(4, agents.getAvailableAgents().size());
        assertEquals("Novosibirsk-1", agents.getAvailableAgents().get(2).getName());
        assertEquals(false, agents.getAvailableAgents().get(2).isSpeedtest());
    }

    @Test
    public void getGeoAddressGivesTheAddressOfTheCallersIp() throws Exception {
        GeoAddress address = await(centralServer.getGeoAddress());

        assertEquals("Moscow", address.getCity());
        assertEquals("Russia", address.getCountry());
        assertEquals(55.7558, address.getLatitude(), 1e-9);
        assertEquals(37.6173, address.getLongitude(), 1e-9);
    }

    @Test
    public void aStoppedSessionWithALocationComesBackAsANearestResultWithItsRating() throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(55.70);
        location.setLongitude(37.50);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) WiTest.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        LocationTracker locationTracker = new LocationTracker(WiTest.getInstance());
        locationTracker.startTracking();
        ActiveAgent agent = await(centralServer.loadAgents()).getCurrentAgent();

        TestSession session = centralServer.startSession(new ClientHelper(WiTest.getInstance(), locationTracker).getClientInfo(), agent);
        WiTestResult result = new WiTestResult();
        result.setPingResult(12.5);
        result.setDownloadResult(5000.0);
        result.setUploadResult(1500.0);
        centralServer.stopSession(session, result, false);
        locationTracker.stopTracking();

        String clientId = WiTest.getInstance().getClientId();
        List<GeotaggedResult> found = await(centralServer.getNearestMobileResults(
                clientId, new LatLng(55.75, 37.61), Collections.singleton(4)));
        assertEquals(1, found.size());
        GeotaggedResult nearest = found.get(0);
        assertEquals(session.getId(), nearest.getResultId());
        assertEquals(Integer.valueOf(4), nearest.getRating());
        assertEquals(new LatLng(55.70, 37.50), nearest.getPosition());
        assertEquals(5000.0, nearest.getDownloadSpeed(), 0);
        assertEquals("LocalNet", nearest.getProviderName());
        assertEquals(0, await(centralServer.getNearestMobileResults(
                clientId, new LatLng(55.75, 37.61), Collections.singleton(5))).size());
    }

    @Test
    public void sendMobileDataFailRecordsReachesTheServer() {
        MobileInformation info = new MobileInformation();
        info.setMCC("250");
        info.setMNC("01");
        info.setCI(20563L);
        MobileDataFailRecord record = new MobileDataFailRecord();
        record.setRecordId("record-1");
        record.setTimestamp(new Date(1400000000000L));
        record.setPosition(new LatLng(55.0, 37.0));
        record.setMobileInformation(info);

        centralServer.sendMobileDataFailRecords("client-1", Collections.singletonList(record));

        assertEquals("client-1", server.getMobileDataFailRequests().get(0).get("clientId"));
        Map<String, Object> sent = server.getMobileDataFailRecords().get(0);
        assertEquals("record-1", sent.get("recordId"));
        assertEquals(1400000000000L, sent.get("timestamp"));
        assertEquals(55.0, sent.get("latitude"));
        Map<?, ?> sentInfo = (Map<?, ?>) sent.get("mobileInformation");
        assertEquals("01", sentInfo.get("mnc"));
        assertEquals(20563L, sentInfo.get("ci"));
    }
}
