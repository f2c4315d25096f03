/*
 * Shows the agents passed in the launching intent as clustered markers on a Google map, and
 * returns the name of the agent the user picks. onCreate reads the extras into currentAgent and
 * activeAgents, then requests the map asynchronously. onMapReady builds the ClusterManager and
 * MyRenderer, wires the info-window clicks, adds one marker per agent and centres on the current
 * agent. A tap on a single agent's info window, or a pick from ChooseAgentDialog for a cluster,
 * ends in onAgentChosen, which sets RESULT_OK with the chosen name and finishes. Because
 * getExtraData runs before getMapAsync, activeAgents is filled before onMapReady uses it.
 */
package com.ixtanor.witest.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.ixtanor.witest.R;
import com.ixtanor.witest.constans.Constants;
import com.ixtanor.witest.fragments.ChooseAgentDialog;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.map.AgentItem;
import com.ixtanor.witest.parcelable.ParcelableAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AgentsMapActivity extends TrackedActivity implements OnMapReadyCallback, ChooseAgentDialog.OnAgentChosenListener {

    public static final String TAG = "MapActivity";

    private ArrayList<ActiveAgent> activeAgents;
    private ActiveAgent currentAgent;

    /**
     * Returns the field itself, so callers see and can change the list this activity draws from.
     */
    public List<ActiveAgent> getAgentsList() {
        return activeAgents;
    }

    private ClusterManager<AgentItem> clusterManager;
    private GoogleMap googleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_section);

        getExtraData();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
    }

    /**
     * Wraps each agent in an AgentItem and hands it to the cluster manager. It needs
     * clusterManager, which onMapReady creates, and within this class it is called only from
     * there.
     */
    public void disposeAgentsOnMap() {

        for (ActiveAgent agent : activeAgents) {
            AgentItem agentOnMap = new AgentItem(agent);
            clusterManager.addItem(agentOnMap);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        UiSettings settings = googleMap.getUiSettings();
        settings.setMapToolbarEnabled(false);

        clusterManager = new ClusterManager<AgentItem>(this, googleMap);
        // The renderer gets the current agent's name so that agent's info window is shown checked;
        // it gets null when there is no current agent.
        MyRenderer renderer = new MyRenderer(this, googleMap, clusterManager, currentAgent != null ? currentAgent.getName() : null);
        clusterManager.setRenderer(renderer);

        // The cluster manager must receive camera changes so it can re-cluster on zoom. It must
        // also receive info-window clicks so it can route them to the item and cluster listeners
        // set below.
        googleMap.setOnCameraChangeListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);

        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<AgentItem>() {
            @Override
            public void onClusterItemInfoWindowClick(AgentItem agentItem) {
                onAgentChosen(agentItem.getAgent().getName());
            }
        });

        clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<AgentItem>() {
            @Override
            public void onClusterInfoWindowClick(Cluster<AgentItem> cluster) {
                // A tap on a cluster's info window opens a dialog that lists that cluster's
                // agents, with the current agent's name passed as the selection.
                showChoosingDialog(currentAgent.getName(), cluster.getItems());
            }
        });

        // The same renderer also supplies the info-window contents.
        googleMap.setInfoWindowAdapter(renderer);

        // Markers are added only after the renderer and listeners are in place, so every marker is
        // drawn and handled by them.
        disposeAgentsOnMap();

        // With no current agent, the camera stays at the map's starting position.
        if (currentAgent != null) {
            setCameraPosition(currentAgent);
        }
    }

    public GeoAddress getGeoAddress(ActiveAgent agent) {
        return agent.getGeoAddress();
    }

    public void setCameraPosition(ActiveAgent agent) {
        GeoAddress geoAddress = getGeoAddress(agent);
        // Centres on the agent's latitude and longitude at a fixed zoom of 10.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(geoAddress.getLatitude(), geoAddress.getLongitude()))
                .zoom(10)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Copies the current agent and the list of available agents out of the intent, unwrapping each
     * ParcelableAgent into its ActiveAgent.
     */
    public void getExtraData() {

        Intent intent = getIntent();

        ParcelableAgent currentAgent = intent.getParcelableExtra(Constants.EXTRA_CURRENT_AGENT);
        ArrayList<ParcelableAgent> availableAgentsParcelable = intent.getParcelableArrayListExtra(Constants.EXTRA_AVAILABLE_AGENTS);
        this.currentAgent = currentAgent.getAgent();
        activeAgents = new ArrayList<ActiveAgent>();
        for (ParcelableAgent agent : availableAgentsParcelable) {
            activeAgents.add(agent.getAgent());
        }
    }

    /**
     * Takes the agents out of the cluster items for the dialog; "chooseAgentDialog" is the
     * fragment tag it is shown under.
     */
    private void showChoosingDialog(String selectedAgentName, Collection<AgentItem> agentsOneClusterItem) {
        FragmentManager fm = getSupportFragmentManager();
        ChooseAgentDialog fragmentDialog = new ChooseAgentDialog();
        ArrayList<ActiveAgent> agents = new ArrayList<ActiveAgent>(agentsOneClusterItem.size());
        for (AgentItem agentOnMap : agentsOneClusterItem) {
            agents.add(agentOnMap.getAgent());
        }
        fragmentDialog.initialize(selectedAgentName, agents);
        fragmentDialog.show(fm, "chooseAgentDialog");
    }

    @Override
    public void onAgentChosen(String agentName) {
        // The result intent carries only the chosen name, under EXTRA_CHOSEN_AGENT_NAME, for the
        // caller's result handler.
        Intent intent = new Intent(this, AgentsMapActivity.class);
        intent.putExtra(Constants.EXTRA_CHOSEN_AGENT_NAME, agentName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
