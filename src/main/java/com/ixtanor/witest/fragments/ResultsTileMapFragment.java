/*
 * Shows test results on a Google map inside a fragment. onCreateView embeds a SupportMapFragment
 * under the tag "mapFragment" and waits for it asynchronously. onMapReady then routes the map's
 * camera, info-window click and info-window adapter callbacks to this fragment and creates the
 * MarkersTileManager that owns the markers. Each camera move rewrites an overlay text with the
 * zoom, visible bounds and covering tiles, then passes the position to the manager. googleMap and
 * markersTileManager are set only between onMapReady and onDestroyView.
 */
package com.ixtanor.witest.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.map.MarkersTileManager;
import com.ixtanor.witest.map.TileAddress;
import com.ixtanor.witest.map.TileUtils;
import com.ixtanor.witest.utils.SpeedFormatter;

import java.util.HashMap;
import java.util.List;

public class ResultsTileMapFragment extends Fragment
        implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener {

    public static final String TAG = "ResultsMapFragment";

    private GoogleMap googleMap;
    private MarkersTileManager markersTileManager;

    /**
     * Server client handed to MarkersTileManager; its address is the destination string resource
     * of the application instance, read when the fragment is constructed.
     */
    private CentralServer centralServer = new CentralServer(WiTest.getInstance().getString(R.string.destination));

    private HashMap<Marker, GeotaggedResult> markers = new HashMap<Marker, GeotaggedResult>();
    private TextView infoTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_results_map, container, false);

        SupportMapFragment mapFragment = new SupportMapFragment();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, mapFragment, "mapFragment");
        transaction.commit();

        // onMapReady runs later, once the map is available, so nothing that needs the map can be
        // used before then.
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the map and manager, which belong to the destroyed view, and empties the marker
        // map.
        markersTileManager = null;
        googleMap = null;
        markers.clear();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        UiSettings settings = googleMap.getUiSettings();
        settings.setMapToolbarEnabled(false);

        googleMap.setOnCameraChangeListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        // The adapter is created here because its SpeedFormatter calls getResources, which needs
        // the fragment to be attached.
        googleMap.setInfoWindowAdapter(new InfoWindowAdapter());

        markersTileManager = new MarkersTileManager(googleMap, centralServer);

        addInfoTextView();

        sendMapToBack();
    }

    /**
     * Moves the map's view to child index 0 of its parent so that later children of the same
     * parent draw over it; the fragment is found by the tag given in onCreateView, and a view with
     * no parent is left where it is.
     */
    public void sendMapToBack() {
        View mapFragmentView = getChildFragmentManager().findFragmentByTag("mapFragment").getView();
        ViewGroup parent = (ViewGroup) mapFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mapFragmentView);
            parent.addView(mapFragmentView, 0);
        }
    }

    private void addInfoTextView() {
        // The root of fragment_results_map must be a FrameLayout for this cast and for the
        // gravity-based layout params below.
        FrameLayout layout = (FrameLayout) getView();
        infoTextView = new TextView(getActivity());
        infoTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        infoTextView.setGravity(Gravity.RIGHT);
        infoTextView.setText("OLOLOLO!!!");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        layout.addView(infoTextView, params);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        Projection projection = googleMap.getProjection();
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        String text = "zoom = " + cameraPosition.zoom + "\n";
        LatLngBounds bounds = visibleRegion.latLngBounds;
        text += "NE " + bounds.northeast + "\n";
        text += "SW " + bounds.southwest + "\n";

        // Zoom is truncated before tiling, so a camera at zoom 12.7 lists the tiles of level 12
        // that cover the visible bounds, one per line.
        List<TileAddress> tiles = TileUtils
                .coverBoundsWithTiles((int) cameraPosition.zoom, visibleRegion.latLngBounds);

        for (TileAddress tile : tiles) {
            text += tile + "\n";
        }

        infoTextView.setText(text);

        // Both this call and the projection read above need onMapReady to have run, since they use
        // the fields it sets.
        markersTileManager.onCameraChange(cameraPosition);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only markers whose stored value is a GeotaggedResult open the details dialog; any other
        // value, or none, is ignored.
        Object value = markersTileManager.getMarkerValue(marker);
        if (value instanceof GeotaggedResult) {
            GeotaggedResult result = (GeotaggedResult) value;
            ResultDetailsDialogFragment dialogFragment = new ResultDetailsDialogFragment();
            dialogFragment.initialize(result, false);
            dialogFragment.show(getChildFragmentManager(), "detailsDialog");
        }
    }

    /**
     * Fills the body of marker info windows; its two view fields are bound by the matching
     * ViewInjector when the layout is first inflated.
     */
    class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        View convertView;

        @InjectView(R.id.contentTextView) TextView downloadSpeedView;
        @InjectView(R.id.providerIconView) ImageView providerIconView;

        SpeedFormatter speedFormatter = new SpeedFormatter(getResources());

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map call
            // getInfoContents for the inside.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View contentsView = null;
            // For markers without a GeotaggedResult this method returns null, leaving the map's
            // default contents.
            Object value = markersTileManager.getMarkerValue(marker);
            if (value instanceof GeotaggedResult) {
                GeotaggedResult result = (GeotaggedResult) value;

                // The layout is inflated and bound once and then reused, so each later call only
                // refills the same two views for the current marker.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater()
                            .inflate(R.layout.results_map_info_window_content, null);
                    ButterKnife.inject(this, convertView);
                }

                downloadSpeedView
                        .setText(speedFormatter.formatMeasurement(result.getDownloadSpeed().doubleValue()));

                String providerName = result.getProviderName();
                // Provider names are compared ignoring case against three fixed names, so a
                // lowercase name matches too; any other name keeps the unknown-provider icon.
                int iconResId = R.drawable.provider_icon_unknown;
                if (providerName.equalsIgnoreCase("BEELINE")) {
                    iconResId = R.drawable.provider_icon_beeline;
                } else if (providerName.equalsIgnoreCase("MTS")) {
                    iconResId = R.drawable.provider_icon_mts;
                } else if (providerName.equalsIgnoreCase("MEGAFON")) {
                    iconResId = R.drawable.provider_icon_megafon;
                }
                providerIconView.setImageResource(iconResId);

                contentsView = convertView;
            }
            return contentsView;
        }
    }

}
