/*
 * Stand-in for SupportMapFragment of the Google Maps Android API (Google Play services), whose
 * served versions do not fit this code (see GoogleMap): a support-v4 Fragment (usable as <fragment
 * class="...">) whose view is a MapView. A map asked for before the view exists comes once the view
 * is made.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private MapView mapView;
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity(), new GoogleMapOptions());
        for (OnMapReadyCallback callback : waitingCallbacks) {
            mapView.getMapAsync(callback);
        }
        waitingCallbacks.clear();
        return mapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            waitingCallbacks.add(callback);
        }
    }
}
