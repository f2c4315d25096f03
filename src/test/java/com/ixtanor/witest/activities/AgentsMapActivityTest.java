/*
 * Drives AgentsMapActivity with agents built in the test, or with the agents the Test tab loads
 * from a StubServer that is started and stopped around each test. Helpers create ActiveAgent
 * objects, pack them into the intent the activity reads, fetch the GoogleMap from its fragment,
 * and wait until the clustering has drawn a given number of markers. The tests check camera
 * placement, the grouping of agents at one place into a single "2 servers" marker, and the result
 * intent carrying the chosen agent's name. They also follow a choice made in a cluster's dialog
 * back to the Test tab, and cover the Servers button when no agents loaded.
 */
package com.ixtanor.witest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixtanor.witest.R;
import com.ixtanor.witest.Wait;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.fragments.ChooseAgentDialog;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.parcelable.ParcelableAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AgentsMapActivityTest {

    /**
     * Extra key under which the map activity's result intent carries the chosen agent's name.
     */
    private static final String CHOSEN_AGENT_NAME = "com.ixtanor.witest.intent.extra.CHOSEN_AGENT_NAME";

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
     * The address is derived from the name, so "Moscow-1" becomes "moscow-1.example.net" on port
     * 80; only the name and coordinates matter to the assertions.
     */
    private static ActiveAgent agent(String name, double latitude, double longitude) {
        ActiveAgent agent = new ActiveAgent();
        agent.setName(name);
        agent.setAddress(name.toLowerCase() + ".example.net");
        agent.setPort(80);
        GeoAddress geoAddress = new GeoAddress();
        geoAddress.setLatitude(latitude);
        geoAddress.setLongitude(longitude);
        agent.setGeoAddress(geoAddress);
        return agent;
    }

    /** The intent TestTabFragment.onShowServersMap makes. */
    private static Intent mapIntent(ActiveAgent current, ActiveAgent... available) {
        // Each agent is wrapped in a ParcelableAgent so the list can travel in the intent; callers
        // may also list the current agent among the available ones.
        ArrayList<ParcelableAgent> agents = new ArrayList<>();
        for (ActiveAgent agent : available) {
            agents.add(new ParcelableAgent(agent));
        }
        return new Intent(WiTest.getInstance(), AgentsMapActivity.class)
                .putExtra("com.ixtanor.witest.intent.extra.CURRENT_AGENT", new ParcelableAgent(current))
                .putExtra("com.ixtanor.witest.intent.extra.AVAILABLE_AGENTS", agents);
    }

    private static GoogleMap map(Activity activity) {
        SupportMapFragment fragment = (SupportMapFragment) ((AgentsMapActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.mapView);
        // A one-element array lets the lambda store the map, since a captured local must be
        // effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        // The getMapAsync callback is posted to the main looper, so idling runs it; if it still
        // has not run, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Waits until the clustering has drawn this many markers, and returns their titles. */
    private static Set<String> titles(GoogleMap map, int count) throws Exception {
        // Fails the test after 10 seconds if the marker count never settles on the expected
        // number.
        Wait.until(count + " markers", 10000, () -> map.getMarkers().size() == count);
        // A set collapses duplicate titles, so callers compare titles rather than count markers
        // through it.
        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        // Throwing AssertionError fails the test with the missing title instead of returning null.
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void showsOneMarkerOrClusterPerPlace() throws Exception {
        // The two Moscow agents share exact coordinates, so the clustering draws them as one
        // marker titled "2 servers", while Tver gets its own.
        ActiveAgent moscow1 = agent("Moscow-1", 55.7558, 37.6173);
        ActiveAgent moscow2 = agent("Moscow-2", 55.7558, 37.6173);
        ActiveAgent tver = agent("Tver-1", 56.8587, 35.9176);
        AgentsMapActivity activity = Robolectric.buildActivity(AgentsMapActivity.class,
                mapIntent(tver, moscow1, moscow2, tver)).setup().get();
        GoogleMap map = map(activity);

        // The camera is centred on the current agent, Tver, at zoom 10.
        assertEquals(new LatLng(56.8587, 35.9176), map.getCameraPosition().target);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        assertEquals(Set.of("2 servers", "Tver-1"), titles(map, 2));

        // The current agent's info window is checked.
        map.clickMarker(marker(map, "Tver-1"));
        // The info window's radio button is checked through its Checkable parent, which marks the
        // current agent.
        assertTrue(((Checkable) activity.findViewById(R.id.radioButton).getParent()).isChecked());
    }

    @Test
    public void infoWindowOfOneAgentReturnsItsName() throws Exception {
        ActiveAgent moscow = agent("Moscow-1", 55.7558, 37.6173);
        ActiveAgent tver = agent("Tver-1", 56.8587, 35.9176);
        // Moscow is current here, so choosing Tver shows that a different agent is returned.
        AgentsMapActivity activity = Robolectric.buildActivity(AgentsMapActivity.class,
                mapIntent(moscow, moscow, tver)).setup().get();
        GoogleMap map = map(activity);
        titles(map, 2);

        map.clickMarker(marker(map, "Tver-1"));
        // Clicking the single agent's info window finishes the activity with RESULT_OK and that
        // agent's name in the result.
        map.clickInfoWindow();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Tver-1", shadowOf(activity).getResultIntent().getStringExtra(CHOSEN_AGENT_NAME));
    }

    @Test
    public void agentChosenInTheDialogBecomesTheTestTabsCurrentAgent() throws Exception {
        WiTestTabActivity tabs = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        Wait.until("the Test tab ready", 30000, () -> tabs.findViewById(R.id.button_begin_test) != null
                && tabs.findViewById(R.id.button_begin_test).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.serversButton).performClick();
        // The intent the Servers button starts for a result is replayed into the map activity, so
        // the map sees exactly the agents the Test tab loaded.
        Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;

        AgentsMapActivity mapActivity = Robolectric.buildActivity(AgentsMapActivity.class, request).setup().get();
        GoogleMap map = map(mapActivity);
        // The stand-in's agents: Moscow (current), Saint Petersburg, Novosibirsk, Yekaterinburg.
        assertEquals(4, titles(map, 4).size());
        // Zoomed out, Moscow and Saint Petersburg make one cluster.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.7558, 37.6173), 2));
        // At zoom 2 around Moscow, Moscow and Saint Petersburg merge, so four markers become three
        // and one of them is the cluster.
        assertTrue(titles(map, 3).contains("2 servers"));
        map.clickMarker(marker(map, "2 servers"));
        map.clickInfoWindow();
        // Clicking the cluster's info window shows the choose-agent dialog through a fragment
        // transaction, which idling commits.
        shadowOf(Looper.getMainLooper()).idle();

        ChooseAgentDialog dialog = (ChooseAgentDialog) mapActivity.getSupportFragmentManager()
                .findFragmentByTag("chooseAgentDialog");
        ListView list = (ListView) dialog.getDialog().findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // The list order is not fixed, so Saint Petersburg's index is found first: for a list of
        // Moscow then Saint Petersburg, spb is 1 and the checked row must be 0, the current Moscow
        // agent.
        int spb = ((ActiveAgent) list.getItemAtPosition(0)).getName().equals("Saint-Petersburg-1") ? 0 : 1;
        assertEquals("Saint-Petersburg-1", ((ActiveAgent) list.getItemAtPosition(spb)).getName());
        assertEquals(1 - spb, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(spb);

        assertTrue(mapActivity.isFinishing());
        Intent result = shadowOf(mapActivity).getResultIntent();
        assertEquals("Saint-Petersburg-1", result.getStringExtra(CHOSEN_AGENT_NAME));

        // Hands the map's result back to the Test tab as the platform would, after which its
        // current agent must be the one chosen.
        shadowOf(tabs).receiveResult(request, shadowOf(mapActivity).getResultCode(), result);
        TestTabFragment testTab = (TestTabFragment) tabs.getSupportFragmentManager().findFragmentByTag("test");
        assertEquals("Saint-Petersburg-1", testTab.getCurrentAgentObservable().getValue().getName());
        // After the switch, the latest toast must read "localhost".
        assertEquals("localhost", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAgentsLoadedTheServersButtonOpensNoMap() throws Exception {
        // With the server stopped before launch, the agent load fails, which the wait confirms
        // through the prepare error in the status text.
        server.stop();
        WiTestTabActivity tabs = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        String error = tabs.getString(R.string.prepare_error);
        Wait.until("the agents load to fail", 30000, () -> tabs.findViewById(R.id.status_text_view) != null
                && error.equals(((TextView) tabs.findViewById(R.id.status_text_view)).getText().toString()));

        tabs.findViewById(R.id.serversButton).performClick();

        // No activity is started and a toast reports the empty servers list instead.
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());
        assertEquals(tabs.getString(R.string.message_servers_list_empty), ShadowToast.getTextOfLatestToast());
    }
}
