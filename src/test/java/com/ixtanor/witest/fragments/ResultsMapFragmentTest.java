/*
 * Tests the results map, ResultsMapActivity and its ResultsMapFragment, on a fixed 360x640 dp
 * screen with a StubServer started for each test. ownResult inserts a row into the local database,
 * and serverResult opens and closes a session through CentralServer so that the server keeps the
 * result. map() finds the SupportMapFragment inside the results fragment and idles the main looper
 * so the async callback hands over the GoogleMap. positions and markerAt then read the markers by
 * their coordinates. The tests cover opening the map, the star filters, the details dialog with
 * its results-nearby request, removal of location listeners and the toast for a failed request.
 */
package com.ixtanor.witest.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.activities.ResultsMapActivity;
import com.ixtanor.witest.activities.WiTestTabActivity;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.ClientInformation;
import com.ixtanor.witest.general.result.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ResultsMapFragmentTest {

    /**
     * A fresh server for each test, since several tests stop it partway through.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Only the three speeds are set, and serverResult uses this too, with ping 30 and upload 700.
     */
    private static WiTestResult result(double ping, double download, double upload) {
        WiTestResult result = new WiTestResult();
        result.setPingResult(ping);
        result.setDownloadResult(download);
        result.setUploadResult(upload);
        return result;
    }

    /** A result of this phone, saved as TestTask.saveResult does. */
    private static long ownResult(double latitude, double longitude, double download, double upload) {
        WiTestResult result = result(23.4, download, upload);
        result.setAgentAddress("localhost");
        // Start and stop lie 40000 ms apart.
        result.setStartTimestamp(1418400000000L);
        result.setStopTimestamp(1418400040000L);
        result.setConnectionType(1);
        result.setAsu(20);
        result.setOperatorName("LocalNet");
        result.setIpAddress("127.0.0.1");
        result.setLocation(new LatLng(latitude, longitude));
        // The returned row id is what tests pass as EXTRA_SELECTED_RESULT_ID.
        return new DatabaseHelper(WiTest.getInstance()).getResultsDao().addResult(result);
    }

    /** A result the central server keeps: a session started and stopped with a location, as TestTask does. */
    private static void serverResult(double latitude, double longitude, double download) throws Exception {
        CentralServer centralServer = new CentralServer("localhost");
        ActiveAgent agent = new ActiveAgent();
        agent.setName(StubServer.LOCAL_AGENT_NAME);
        ClientInformation client = new ClientInformation();
        client.setClientName("Android");
        // The location is set on the session's client information after the start and before the
        // stop, so it goes to the server with the stop.
        TestSession session = centralServer.startSession(client, agent);
        GeoAddress geoAddress = new GeoAddress();
        geoAddress.setLatitude(latitude);
        geoAddress.setLongitude(longitude);
        session.getClientInformation().setGeoAddress(geoAddress);
        centralServer.stopSession(session, result(30, download, 700), false);
    }

    private static ResultsMapActivity openMap(Intent intent) {
        return Robolectric.buildActivity(ResultsMapActivity.class, intent).setup().get();
    }

    private static ResultsMapFragment mapFragment(ResultsMapActivity activity) {
        // A lookup by tag; the cast fails if the fragment is missing or of another type.
        return (ResultsMapFragment) activity.getSupportFragmentManager().findFragmentByTag("resultsMapFragment");
    }

    private static GoogleMap map(ResultsMapActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) mapFragment(activity).getChildFragmentManager()
                .findFragmentByTag("mapFragment");
        // A one-element array lets the lambda store the map, and idling the looper runs the
        // callback before map[0] is returned.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static Set<String> positions(GoogleMap map) {
        Set<String> result = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            // Keys come from Double.toString, so 55.70 becomes "55.7", and the expected sets are
            // written in that form.
            result.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return result;
    }

    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // Exact double comparison works because the markers are placed from the same literals
            // the tests seed.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + latitude + "," + longitude);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showResultsMapButtonCentresTheMapOnTheGeoAddressByIp() throws Exception {
        WiTestTabActivity tabs = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        tabs.findViewById(R.id.results).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.showResultsMapButton).performClick();
        // The button's intent is reused to open the map exactly as the app would.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ResultsMapActivity.class.getName(), intent.getComponent().getClassName());

        GoogleMap map = map(openMap(intent));
        // The stand-in places this machine's address in Moscow.
        Wait.until("the camera on the geo address", 15000,
                () -> Math.abs(map.getCameraPosition().target.latitude - 55.7558) < 1e-6);
        assertEquals(37.6173, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void showsOwnAndServerResultsOfTheChosenRatingsOnly() throws Exception {
        long moscowSlow = ownResult(55.70, 37.60, 800, 300);      // rating 1
        ownResult(55.80, 37.70, 5000, 1000);                       // rating 4
        ownResult(55.90, 37.80, 15000, 4000);                      // rating 5
        serverResult(59.93, 30.33, 1500);                          // rating 2
        serverResult(55.00, 82.93, 6000);                          // rating 4

        ResultsMapActivity activity = openMap(new Intent(WiTest.getInstance(), ResultsMapActivity.class)
                .putExtra(ResultsMapActivity.EXTRA_SELECTED_RESULT_ID, moscowSlow));
        GoogleMap map = map(activity);
        // At first only the three own results show; the server results appear only after a
        // results-nearby request.
        assertEquals(Set.of("55.7,37.6", "55.8,37.7", "55.9,37.8"), positions(map));

        // Untick 4 stars: the own result rated 4 goes.
        LinearLayout filters = (LinearLayout) activity.findViewById(R.id.filterButtonsContainer);
        filters.getChildAt(4).performClick();
        assertEquals(Set.of("55.7,37.6", "55.9,37.8"), positions(map));

        // The details of an own result ask the central server for the results nearby.
        map.clickMarker(markerAt(map, 55.70, 37.60));
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment details = (DialogFragment) mapFragment(activity).getChildFragmentManager()
                .findFragmentByTag("detailsDialog");
        details.getDialog().findViewById(R.id.resultsNearbyButton).performClick();

        // The rating 2 server result joins, while the rating 4 one stays hidden because its filter
        // is still off.
        Wait.until("the results nearby", 15000, () -> map.getMarkers().size() == 3);
        assertEquals(Set.of("55.7,37.6", "55.9,37.8", "59.93,30.33"), positions(map));

        // A server result's details have no results-nearby button.
        map.clickMarker(markerAt(map, 59.93, 30.33));
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        details = (DialogFragment) mapFragment(activity).getChildFragmentManager().findFragmentByTag("detailsDialog");
        assertEquals(View.GONE, details.getDialog().findViewById(R.id.resultsNearbyButton).getVisibility());
    }

    @Test
    public void rowWithLocationOpensTheMapOnItAndItsInfoWindowOpensTheDetails() {
        ownResult(55.70, 37.60, 800, 300);
        long id = ownResult(55.75, 37.61, 15320.55, 480.5);
        WiTestTabActivity tabs = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        tabs.findViewById(R.id.results).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The clicked row is expected to carry the second result's id.
        shadowOf((ListView) tabs.findViewById(R.id.listView)).performItemClick(2);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(id, intent.getExtras().getLong(ResultsMapActivity.EXTRA_SELECTED_RESULT_ID));

        ResultsMapActivity activity = openMap(intent);
        GoogleMap map = map(activity);
        // The camera is on the result, and its info window is open.
        assertEquals(new com.google.android.gms.maps.model.LatLng(55.75, 37.61), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        // Ping 23.4 shows as 23, download 15320.55 as 15320.55 / 1000 = 15.32 Mbit/s, and upload
        // 480.5 stays in Kbit/s as 480.50.
        assertEquals("23 ms | \u219315.32 Mbit/s | \u2191480.50 Kbit/s",
                ((TextView) activity.findViewById(R.id.contentTextView)).getText().toString());
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ((DialogFragment) mapFragment(activity).getChildFragmentManager()
                .findFragmentByTag("detailsDialog")).getDialog();
        assertEquals("LocalNet", text(dialog, R.id.textProviderName));
        assertEquals("23", text(dialog, R.id.result_ping_data));
        assertEquals("15.32", text(dialog, R.id.result_download_data));
        assertEquals("Mbit/s", text(dialog, R.id.result_download_measurement));
        assertEquals("480.50", text(dialog, R.id.result_upload_data));
        assertEquals("Kbit/s", text(dialog, R.id.result_upload_measurement));
        // The agent address is shown as the server IP.
        assertEquals("Server IP: localhost", text(dialog, R.id.testAgentIp));
    }

    @Test
    public void leavingTheMapBeforeAnyFixStopsLookingForTheLocation() {
        server.stop();
        LocationManager locationManager = WiTest.getInstance().getSystemService(LocationManager.class);
        ActivityController<ResultsMapActivity> controller = Robolectric.buildActivity(ResultsMapActivity.class,
                new Intent(WiTest.getInstance(), ResultsMapActivity.class)).setup();
        map(controller.get());
        // While the map is open, at least one location listener is registered.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // Running the full pause, stop and destroy sequence must remove every listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedNearbyResultsAreReported() throws Exception {
        long id = ownResult(55.75, 37.61, 800, 300);
        ResultsMapActivity activity = openMap(new Intent(WiTest.getInstance(), ResultsMapActivity.class)
                .putExtra(ResultsMapActivity.EXTRA_SELECTED_RESULT_ID, id));
        GoogleMap map = map(activity);
        // The server is stopped only after the map is up, so the map opens normally and only the
        // nearby request fails.
        server.stop();

        // The selected result's info window is already open, so no marker click is needed first.
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) mapFragment(activity).getChildFragmentManager().findFragmentByTag("detailsDialog"))
                .getDialog().findViewById(R.id.resultsNearbyButton).performClick();

        String failed = activity.getString(R.string.failed_to_loader_nearest_results);
        Wait.until("the failure toast", 20000, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // A failed request adds no markers and leaves only the selected result.
        assertEquals(1, map.getMarkers().size());
    }
}
