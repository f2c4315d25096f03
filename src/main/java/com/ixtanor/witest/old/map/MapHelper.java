package com.ixtanor.witest.old.map;

import android.content.Context;

import com.ixtanor.witest.R;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.parcelable.ParcelableAgent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class MapHelper {

    private final Context context;
    private ArrayList<ActiveAgent> activeAgents;

    public MapHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds one marker per agent with a geo address in the order of availableAgents, each titled
     * with the agent's address and placed at its geo address.
     */
    public ArrayList<OverlayItem> locateAllAgents(final ArrayList<ParcelableAgent> availableAgents) {
        ArrayList<OverlayItem> overlayItemArray;

        overlayItemArray=new ArrayList<>();

        for (ActiveAgent agent : getActiveAgents(availableAgents)) {
            GeoPoint geoPoint = getGeoPoint(agent.getGeoAddress());
            //Create overlayitem
            OverlayItem overlayItem=new OverlayItem(agent.getAddress(), "Overlay Sample Description", geoPoint);
            // Each item gets its own drawable from resources rather than sharing one instance.
            overlayItem.setMarker(context.getResources().getDrawable(R.drawable.server));
            overlayItemArray.add(overlayItem);
        }

        return overlayItemArray;
    }

    public GeoPoint getGeoPoint(GeoAddress geoAddress) {
        // Throws if the address or either coordinate is null; values are taken in degrees as
        // stored.
        return new GeoPoint(geoAddress.getLatitude().doubleValue(), geoAddress.getLongitude().doubleValue());
    }

    public ArrayList<ActiveAgent> getActiveAgents(final ArrayList<ParcelableAgent> availableAgents) {
        ArrayList<ActiveAgent> activeAgents = new ArrayList<>();

        // Agents without a geo address have no place on the map.
        for (ParcelableAgent agent : availableAgents) {
            if (agent.getAgent().getGeoAddress() != null) activeAgents.add(agent.getAgent());
        }
        // Also kept in the field, so each call replaces what the previous call stored.
        this.activeAgents = activeAgents;
        return activeAgents;
    }
}
