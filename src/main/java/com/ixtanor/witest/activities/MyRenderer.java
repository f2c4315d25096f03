/*
 * Decides how agent markers are drawn: whether items are grouped into a cluster marker, which
 * titles and icon they get, and what their info windows contain. onCameraChange rebuilds a
 * spherical Mercator projection for the current zoom. shouldRenderAsCluster uses that projection
 * to draw a cluster as one marker only when some pair of its agents would sit closer than 35 units
 * on screen. A single pre-inflated CheckableLinearLayout is reused for every agent's info window,
 * and it is checked when the agent is the current one.
 */
package com.ixtanor.witest.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.ixtanor.witest.R;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.map.AgentItem;

import java.util.ArrayList;
import java.util.List;

import ru.ixtanor.wiandroidlib.view.CheckableLinearLayout;

class MyRenderer extends DefaultClusterRenderer<AgentItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.InfoWindowAdapter {

    /**
     * Threshold in projected world units at the current zoom; any pair of items closer than this
     * forces cluster rendering.
     */
    private static final double minDistanceBetweenMarkers = 35.0;

    /**
     * One view is shared by all agent info windows and is refilled in getInfoContents for each
     * marker.
     */
    private CheckableLinearLayout view;

    @InjectView(R.id.agentNameView) TextView agentNameView;
    @InjectView(R.id.agentAddressView) TextView agentAddressView;
    @InjectView(R.id.radioButton) ImageView radioButton;

    private SphericalMercatorProjection projection;

    private CameraPosition cameraPosition;

    private Resources resources;

    private String currentAgentName;

    /**
     * The context is wrapped in Holo Light on Honeycomb and later, and in plain Light before that,
     * so the inflated info window takes that theme. The view is inflated against a FrameLayout
     * parent without being attached, so its root layout params are kept.
     */
    MyRenderer(Context context, GoogleMap googleMap, ClusterManager<AgentItem> clusterManager, String currentAgentName) {
        super(context, googleMap, clusterManager);
        this.resources = context.getResources();
        this.currentAgentName = currentAgentName;
        ContextThemeWrapper themeWrapper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        } else {
            themeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        }
        FrameLayout parent = new FrameLayout(themeWrapper);
        final LayoutInflater inflater = (LayoutInflater)themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (CheckableLinearLayout) inflater.inflate(R.layout.agent_info_window_content, parent, false);
        // Fills the three @InjectView fields from the inflated view through the generated
        // injector.
        ButterKnife.inject(this, view);
        // Runs once here so projection is set before the first clustering decision.
        onCameraChange(googleMap.getCameraPosition());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        // One world width covers the whole globe. Example: at zoom 10, worldWidth = 256 × 1024 =
        // 262144, so 35 units is a small on-screen gap.
        double worldWidth = 256 * Math.pow(2, cameraPosition.zoom);
        projection = new SphericalMercatorProjection(worldWidth);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<AgentItem> cluster) {
        List<AgentItem> items;
        // Casts instead of copying when the items already form a List.
        if(cluster.getItems() instanceof List) {
            items = (List<AgentItem>) cluster.getItems();
        } else {
            items = new ArrayList<AgentItem>(cluster.getItems());
        }
        // Checks every ordered pair, so each pair is measured twice, and returns true on the first
        // close pair. A cluster of one item has no pairs and returns false. Example: points at
        // (100,100) and (120,115) give sqrt(400 + 225) = 25, which is below 35, so the items
        // cluster.
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (i != j) {
                    LatLng latlng1 = items.get(i).getPosition();
                    LatLng latlng2 = items.get(j).getPosition();
                    Point p1 = projection.toPoint(latlng1);
                    Point p2 = projection.toPoint(latlng2);
                    double distance = Math.sqrt(Math.pow(p1.x - p2.x, 2)
                            + Math.pow(p1.y - p2.y, 2));
                    if (distance < minDistanceBetweenMarkers) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<AgentItem> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        // The cluster title is the string resource formatted with the number of items.
        String title = resources.getString(R.string.servers_cluster_title, cluster.getSize());
        markerOptions.title(title);
    }

    @Override
    protected void onBeforeClusterItemRendered(AgentItem item, MarkerOptions markerOptions) {
        markerOptions.title(item.getAgent().getName());
        markerOptions.snippet(item.getAgent().getAddress());
        // Every individual agent marker gets the same server icon.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.server));
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame and makes the map ask getInfoContents for
        // the inner content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Clusters return null here, so their window falls back to default content built from the
        // marker title.
        Cluster<AgentItem> cluster = getCluster(marker);
        if(cluster != null) {
            return null;
        } else {
            AgentItem item = getClusterItem(marker);
            ActiveAgent agent = item.getAgent();
            String agentName  = agent.getName();
            agentNameView.setText(agentName);
            agentAddressView.setText(agent.getAddress());
            // With a null currentAgentName, equals is false and no agent is checked.
            if(agentName.equals(currentAgentName)) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            return view;
        }
    }
}
