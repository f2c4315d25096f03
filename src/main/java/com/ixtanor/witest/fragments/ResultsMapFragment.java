/*
 * Shows the user's stored test results and mobile-data failure records on a Google map, along with
 * results fetched from the server near a location when showResultsNearby is called. onCreateView
 * adds the map as a child fragment and hooks up the filter checkboxes. onMapReady then wires the
 * click listeners and info-window adapter, draws the local markers and any cached server markers,
 * and picks a camera target. The target comes from a restored position, a preselected record, or
 * the first device or geo-address location to arrive. markersMap links each marker to its record
 * so clicks and the info window can look it up. The selected record, camera position and server
 * results are kept across recreation through the instance-state bundle.
 */
package com.ixtanor.witest.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtanor.witest.Analytics;
import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.DAO.OperatorsDbHelper;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.general.result.MobileDataFailRecord;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.location.LocationTracker;
import com.ixtanor.witest.utils.PingFormat;
import com.ixtanor.witest.utils.RatingHelper;
import com.ixtanor.witest.utils.SpeedFormatter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.ixtanor.wiandroidlib.events.MtpObserver;
import ru.ixtanor.wiandroidlib.operations.ExtraDataOperationState;

public class ResultsMapFragment extends TrackedFragment implements OnMapReadyCallback,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = "ResultsMapFragment";

    /**
     * These keys name the instance-state entries that onSaveInstanceState writes and onCreate
     * reads back.
     */
    private static final String KEY_SELECTED_OBJECT = "selectedObject";
    private static final String KEY_LOADED_NEAREST_RESULTS = "loadedNearestResults";
    private static final String KEY_SAVED_CAMERA_POSITION = "savedCameraPosition";

    /**
     * Set by initialize and read in onCreate, but only when there is no saved state, because a
     * restored selectedObject supersedes it.
     */
    private static final String ARG_SELECTED_RESULT_ID = "selectedResultId";

    /**
     * Holds the record whose info window is open, either a GeotaggedResult or a
     * MobileDataFailRecord, which are the two kinds stored as marker values. It is set by a marker
     * click or by a local result matching selectedResultId, and cleared by a map click.
     * scheduleCameraMove zooms to it.
     */
    private Serializable selectedObject;

    /**
     * When Map fragment is created, it tries to find user's location. Center of this location
     * will be map's center.
     *
     * Optional param: if present, that result will appear as marker and info window will be shown for it.
     * Map will be centered on this result's position.
     *
     * This allows creating Map Fragment with concrete result: just supply it's id to fragment.
     * The result is then found among the results loaded via {@link DatabaseHelper}
     * and its position becomes Map's center.
     */
    public void initialize(Long resultId) {
        Bundle args = new Bundle();

        // A null id leaves the bundle empty, so no record is preselected and the camera falls back
        // to the user's location.
        if (resultId != null)
            args.putLong(ARG_SELECTED_RESULT_ID, resultId);

        setArguments(args);
    }

    /**
     * Every child is cast to CheckBox. Child 0 toggles data-fail markers, and child i for i ≥ 1
     * stands for star rating i.
     */
    private LinearLayout filterButtonsContainer;

    /**
     * Null until onMapReady and again after onDestroyView. The filter listener checks it before
     * touching markers.
     */
    private GoogleMap googleMap;
    /**
     * Non-null once this fragment has positioned the camera. Its presence makes scheduleCameraMove
     * restore the position instead of locating the user.
     */
    private CameraPosition savedCameraPosition;

    private List<GeotaggedResult> localResults;
    private List<MobileDataFailRecord> localDataFailRecords;

    /**
     * Server results from the last successful request, or null. Kept across recreation so they are
     * not fetched again.
     */
    private List<GeotaggedResult> loadedNearestResults;

    /**
     * Every marker added through addMarker is recorded here with its record. The three sets group
     * markers by origin so one group can be replaced without touching the others.
     */
    private Map<Marker, Object> markersMap = new HashMap<>();
    private Set<Marker> localDataFailRecordMarkers = new HashSet<>();
    private Set<Marker> localResultsMarkers = new HashSet<>();
    private Set<Marker> serverResultsMarkers = new HashSet<>();

    private CentralServer centralServer = new CentralServer(WiTest.getInstance().getString(R.string.destination));
    /**
     * The most recent nearest-results request, whose state observable feeds
     * nearestResultLoadedListener.
     */
    private CentralServer.GetNearestMobileResultsTask task;
    private LocationTracker locationTracker;
    private OperatorsDbHelper operatorsDbHelper = new OperatorsDbHelper(WiTest.getInstance());

    /**
     * On success it caches the list and draws server markers, and on error it shows a toast. Other
     * states are ignored.
     */
    private MtpObserver<ExtraDataOperationState<List<GeotaggedResult>>> nearestResultLoadedListener =
            new MtpObserver<ExtraDataOperationState<List<GeotaggedResult>>>() {
                @Override
                public void valueUpdated(ExtraDataOperationState<List<GeotaggedResult>> value) {
                    if (value.isCompletedSuccessfully()) {
                        loadedNearestResults = value.extraData;
                        addMarkersForServerResults(loadedNearestResults);
                    } else if (value.isCompletedWithError()) {
                        Toast.makeText(getActivity(), R.string.failed_to_loader_nearest_results,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };

    /**
     * One instance is shared by every filter checkbox, so any toggle triggers the same reload.
     */
    CompoundButton.OnCheckedChangeListener filterButtonsCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // checked state of buttons should be applied to currently visible local markers or reloaded markers from local db
            if (googleMap != null) {
                loadAndAddLocalMarkers();
                // remove all server markers; they can be refreshed by showing results nearby again
                removeAllMarkers(serverResultsMarkers);
                // Clearing the cache stops onSaveInstanceState from persisting results that were
                // fetched under the old filter.
                loadedNearestResults = null;
            }
        }
    };

    /**
     * If there is no saved camera position, then get location once.
     * Tracking is stopped right after the camera is moved.
     */
    private MtpObserver<Location> locationListener = new MtpObserver<Location>() {
        @Override
        public void valueUpdated(Location location) {
            // if value is null, then user has no location providers on
            if (location != null) {
                // The fix is converted to the app's LatLng type. performCameraMove then zooms to
                // it and disconnects both location sources, so later fixes are ignored.
                LatLng latlng = new LatLng(location);
                performCameraMove(latlng);
            }
        }
    };

    /**
     * Gives a second source for the initial camera target, taken from the server's geo address.
     * Whichever of this and the device fix reaches performCameraMove first wins. On error only
     * this listener is disconnected, so the device fix can still arrive.
     */
    private MtpObserver<ExtraDataOperationState<GeoAddress>> getGeoaddressListener = new MtpObserver<ExtraDataOperationState<GeoAddress>>() {
        @Override
        public void valueUpdated(ExtraDataOperationState<GeoAddress> value) {
            if (value.isCompletedWithError()) {
                disconnect();
            }

            if (value.isCompletedSuccessfully() && value.extraData != null) {
                LatLng latlng = LatLng.fromGeoAddress(value.extraData);
                performCameraMove(latlng);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments, because after recreation the selected record
        // itself is restored and the id is no longer needed.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_SAVED_CAMERA_POSITION)) {
                savedCameraPosition = savedInstanceState.getParcelable(KEY_SAVED_CAMERA_POSITION);
            }
            if (savedInstanceState.containsKey(KEY_LOADED_NEAREST_RESULTS)) {
                // Unchecked cast that matches the list that onSaveInstanceState puts under this
                // key.
                loadedNearestResults = (ArrayList<GeotaggedResult>) savedInstanceState.getSerializable(KEY_LOADED_NEAREST_RESULTS);
            }
            if (savedInstanceState.containsKey(KEY_SELECTED_OBJECT)) {
                selectedObject = savedInstanceState.getSerializable(KEY_SELECTED_OBJECT);
            }
        } else if (getArguments() != null && getArguments().containsKey(ARG_SELECTED_RESULT_ID)) {
            selectedResultId = getArguments().getLong(ARG_SELECTED_RESULT_ID);
        }
    }

    /**
     * Id of a stored result to preselect. It is matched against database ids in
     * loadAndAddLocalMarkers. If the star filter excludes that result, selectedObject stays null
     * and the camera locates the user instead.
     */
    private Long selectedResultId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_results_map, container, false);

        filterButtonsContainer = (LinearLayout) view.findViewById(R.id.filterButtonsContainer);
        registerStarsCheckedListener();

        // A new map fragment is created for each view. replace swaps out any earlier one, and the
        // "mapFragment" tag is how sendMapToBack finds it. getMapAsync calls onMapReady once the
        // map is available.
        SupportMapFragment mapFragment = new SupportMapFragment();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.container, mapFragment, "mapFragment");
        ft.commit();

        mapFragment.getMapAsync(this);

        return view;
    }

    /**
     * Attaches the shared listener to all children. A child that is not a CheckBox would throw
     * ClassCastException here.
     */
    private void registerStarsCheckedListener() {
        for (int i = 0; i < filterButtonsContainer.getChildCount(); i++) {
            CheckBox star = (CheckBox) filterButtonsContainer.getChildAt(i);
            star.setOnCheckedChangeListener(filterButtonsCheckedChangeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera is saved only after this fragment has positioned it. The value is refreshed
        // from the live map so the user's pans and zooms are kept.
        if (savedCameraPosition != null) {
            if (googleMap != null) {
                savedCameraPosition = googleMap.getCameraPosition();
            }
            outState.putParcelable(KEY_SAVED_CAMERA_POSITION, savedCameraPosition);
        }
        if (loadedNearestResults != null) {
            // cache loaded data to avoid its reloading on each rotation
            outState.putSerializable(KEY_LOADED_NEAREST_RESULTS, (Serializable) loadedNearestResults);
        }
        // save object that is drawn
        outState.putSerializable(KEY_SELECTED_OBJECT, selectedObject);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listeners are disconnected before the map reference is dropped, so late location or
        // server callbacks cannot add markers to a destroyed map.
        nearestResultLoadedListener.disconnect();
        locationListener.disconnect();
        getGeoaddressListener.disconnect();
        // Still tracking if no fix came; scheduleCameraMove tracks again with the next map.
        if (locationTracker != null) locationTracker.stopTracking();

        // The markers belonged to the destroyed map, so their collections are emptied.
        // loadedNearestResults and selectedObject are kept so the next onMapReady can redraw them.
        googleMap = null;
        markersMap.clear();
        localDataFailRecordMarkers.clear();
        localResultsMarkers.clear();
        serverResultsMarkers.clear();
    }

    /**
     * Order matters here. loadAndAddLocalMarkers may set selectedObject from selectedResultId, and
     * scheduleCameraMove runs last because it reads that value.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.getUiSettings().setMapToolbarEnabled(false);

        this.googleMap.setOnMapClickListener(this);
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);
        this.googleMap.setInfoWindowAdapter(new InfoWindowAdapter());

        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);

        sendMapToBack();

        loadAndAddLocalMarkers();

        if (loadedNearestResults != null) {
            addMarkersForServerResults(loadedNearestResults);
        }

        scheduleCameraMove();
    }

    /**
     * Removes itself first, so this adjustment happens once per registration.
     */
    @Override
    public void onGlobalLayout() {
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // move filter buttons above Google copyrights
        View copyrights = getView().findViewWithTag("GoogleCopyrights");
        if (copyrights != null) {
            FrameLayout.LayoutParams filterBtnsLayoutParams
                    = (FrameLayout.LayoutParams) filterButtonsContainer.getLayoutParams();
            filterBtnsLayoutParams.bottomMargin = copyrights.getHeight();
            filterButtonsContainer.setLayoutParams(filterBtnsLayoutParams);
        }
    }

    /**
     * Requeries the database with the current filters and redraws only the local markers. Example:
     * with stars 2 and 4 checked, rates is {2, 4}. With no star checked the results query is
     * skipped and no result markers are drawn. Data-fail records load only when child 0 is
     * checked.
     */
    private void loadAndAddLocalMarkers() {
        DatabaseHelper dbHelper = new DatabaseHelper(WiTest.getInstance());
        long t1 = SystemClock.elapsedRealtime();
        localResults = new ArrayList<>();
        Set<Integer> rates = getStarsSet();
        if (!rates.isEmpty()) {
            List<WiTestResult> wiTestResults = dbHelper.getResultsDao().getResults(rates, true, false);
            for (WiTestResult result : wiTestResults) {
                GeotaggedResult geotaggedResult = new GeotaggedResult(result);
                localResults.add(geotaggedResult);
                // Long.equals returns false for a null selectedResultId, so with no preselection
                // nothing matches.
                if (result.getId() != null && result.getId().equals(selectedResultId)) {
                    selectedObject = geotaggedResult;
                }
            }
        }

        if (isDataFailsEnabled()) {
            localDataFailRecords = dbHelper.getMobileDataFailRecordsDao()
                    .getRecords(true, false);
        } else {
            localDataFailRecords = new ArrayList<>();
        }
        long t2 = SystemClock.elapsedRealtime();
        Log.d(TAG, "getMobileResults + getRecords took " + (t2 - t1));
        // remove all previous markers and add new with applying filter
        removeAllMarkers(localResultsMarkers);
        removeAllMarkers(localDataFailRecordMarkers);

        addMarkersForLocalResults(localResults);
        addMarkersForLocalDataFailRecords(localDataFailRecords);
    }

    private void addMarkersForLocalResults(List<GeotaggedResult> geotaggedResults) {
        createAndAddMarkers(geotaggedResults, localResultsMarkers);
    }

    private void addMarkersForLocalDataFailRecords(List<MobileDataFailRecord> records) {
        createAndAddDataFailMarkers(records, localDataFailRecordMarkers);
    }

    private void addMarkersForServerResults(List<GeotaggedResult> geotaggedResults) {
        createAndAddMarkers(geotaggedResults, serverResultsMarkers);
    }

    /**
     * Draws one marker per result, reopens the info window of the marker whose record equals
     * selectedObject, and records each marker in the given set when one is passed.
     */
    private void createAndAddMarkers(List<GeotaggedResult> geotaggedResults, Collection<Marker> markersSet) {
        // it's easier to loop creation and adding in one cycle
        for (GeotaggedResult result : geotaggedResults) {
            MarkerOptions markerOptions = createResultMarkerOptions(result);
            Marker marker = addMarker(markerOptions, result);
            if (result.equals(selectedObject)) {
                marker.showInfoWindow();
            }
            if (markersSet != null) {
                markersSet.add(marker);
            }
        }
    }

    /**
     * Same as createAndAddMarkers, but uses the fixed cross icon used for failure records.
     */
    private void createAndAddDataFailMarkers(List<MobileDataFailRecord> records, Collection<Marker> markersSet) {
        for (MobileDataFailRecord record : records) {
            MarkerOptions markerOptions = createDataFailRecordMarkerOptions(record);
            Marker marker = addMarker(markerOptions, record);
            if (record.equals(selectedObject)) {
                marker.showInfoWindow();
            }
            if (markersSet != null) {
                markersSet.add(marker);
            }
        }
    }

    private MarkerOptions createResultMarkerOptions(GeotaggedResult result) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Converts the app's LatLng into the Maps API type. The icon resource is chosen from the
        // result's rating by RatingHelper.
        markerOptions.position(new com.google.android.gms.maps.model.LatLng(result.getPosition().getLatitude(), result.getPosition().getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(RatingHelper.getMarkerResId(result.getRating())));

        return markerOptions;
    }

    private MarkerOptions createDataFailRecordMarkerOptions(MobileDataFailRecord record) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new com.google.android.gms.maps.model.LatLng(record.getPosition().getLatitude(), record.getPosition().getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_cross));

        return markerOptions;
    }

    /**
     * Needs googleMap to be non-null. Registering the marker in markersMap is what later lets
     * clicks and the info window find its record.
     */
    private Marker addMarker(MarkerOptions markerOptions, Object markerValue) {
        Marker marker = googleMap.addMarker(markerOptions);
        markersMap.put(marker, markerValue);
        return marker;
    }

    /**
     * Removes the marker from both the map and the lookup, then returns the same marker.
     */
    private Marker removeMarker(Marker oldMarker) {
        oldMarker.remove();
        markersMap.remove(oldMarker);
        return oldMarker;
    }

    /**
     * The collection is cleared after the loop rather than inside it, which avoids modifying it
     * during iteration.
     */
    private void removeAllMarkers(Collection<Marker> markers) {
        for (Marker oldMarker : markers) {
            removeMarker(oldMarker);
        }
        markers.clear();
    }

    private Object getMarkerValue(Marker marker) {
        return markersMap.get(marker);
    }

    /**
     * Moves the map view to index 0 of its parent, so siblings that come after it, such as the
     * filter buttons, draw on top of the map.
     */
    private void sendMapToBack() {

        View mapWrapperView = getChildFragmentManager().findFragmentByTag("mapFragment").getView();

        ViewGroup parent = (ViewGroup) mapWrapperView.getParent();
        if (parent != null) {
            parent.removeView(mapWrapperView);
            parent.addView(mapWrapperView, 0);
        }
    }

    /**
     * Only result markers open the details dialog, and clicks on failure-record windows are
     * ignored. isLocal tells the dialog whether the result came from the local database or from
     * the server.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Object markerValue = getMarkerValue(marker);
        if (markerValue instanceof GeotaggedResult) {
            getAnalytics().sendEvent("resultsMap", "infoWindowClicked");

            GeotaggedResult result = (GeotaggedResult) markerValue;
            ResultDetailsDialogFragment fragment = new ResultDetailsDialogFragment();
            boolean isLocal = localResultsMarkers.contains(marker);
            fragment.initialize(result, isLocal);
            fragment.show(getChildFragmentManager(), "detailsDialog");
        }
    }

    @Override
    public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
        // reset selected object on map background click
        selectedObject = null;
    }

    /**
     * Records the clicked record so it survives recreation. Returning false lets the map keep its
     * default behaviour of centering on the marker and opening its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object markerValue = markersMap.get(marker);
        if (markerValue instanceof Serializable) selectedObject = (Serializable) markerValue;
        getAnalytics().sendEvent("resultsMap", "markerClicked");
        return false;
    }

    /**
     * Child 0 of the filter container is the data-fail toggle.
     */
    private boolean isDataFailsEnabled() {
        return ((CheckBox) filterButtonsContainer.getChildAt(0)).isChecked();
    }

    /**
     * The child index is the star value. Example: with the toggle plus five stars, checking the
     * third star box (index 3) adds 3 to the set.
     */
    private Set<Integer> getStarsSet() {
        Set<Integer> result = new HashSet<>();
        for (int i = 1; i < filterButtonsContainer.getChildCount(); i++) {
            CheckBox star = (CheckBox) filterButtonsContainer.getChildAt(i);
            if (star.isChecked()) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Replaces any server markers with results near the given location, filtered by the checked
     * stars. Markers appear only when the task's state reaches nearestResultLoadedListener.
     */
    public void showResultsNearby(LatLng location) {
        // firstly send user action to analytics
        WiTest.getInstance().getAnalytics().sendEvent("resultsMap", "showResultsNearbyCalled");

        // then remove all previous markers
        removeAllMarkers(serverResultsMarkers);

        // start loading new
        Set<Integer> rates = getStarsSet();

        task = centralServer.getNearestMobileResults(WiTest.getInstance().getClientId(), location, rates);
        nearestResultLoadedListener.connect(task.getStateObservable());
    }

    /**
     * Zooms to level 12 and stores the resulting camera position, so a later save or
     * scheduleCameraMove restores it. It then stops tracking and disconnects both location sources
     * so no further fix moves the camera. It is only reached through listeners connected after
     * locationTracker is created.
     */
    private void performCameraMove(LatLng latlng) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(latlng.getLatitude(), latlng.getLongitude()),
                12); // zoom for user's location
        googleMap.moveCamera(update);
        savedCameraPosition = googleMap.getCameraPosition();
        // after getting location stop tracking
        locationTracker.stopTracking();

        locationListener.disconnect();
        getGeoaddressListener.disconnect();
    }

    /**
     * Chooses one of three camera sources in order: a restored position, then the device and
     * geo-address lookups when nothing is selected, then a zoom-18 view of the selected record.
     * Example: opening the map with a result id that matches a local result lands on that result
     * at zoom 18.
     */
    private void scheduleCameraMove() {
        if (savedCameraPosition != null) {
            // camera position is restored (when switching views or rotating)
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(savedCameraPosition));
        } else if (selectedObject == null) {
            // if object is not known yet (no result information was passed) then get User's location
            locationTracker = new LocationTracker(getActivity());
            locationTracker.startTracking();

            locationListener.connect(locationTracker.getLocationObservable());

            CentralServer.GetGeoAddressTask task = centralServer.getGeoAddress();
            getGeoaddressListener.connect(task.getStateObservable());
        } else {
            // move camera to the selected object
            LatLng resultPosition;
            if (selectedObject instanceof GeotaggedResult) {
                resultPosition = ((GeotaggedResult) selectedObject).getPosition();
            } else {
                // Anything other than a GeotaggedResult is treated as a failure record, which
                // matches the two kinds of value stored for markers.
                resultPosition = ((MobileDataFailRecord) selectedObject).getPosition();
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new com.google.android.gms.maps.model.LatLng(resultPosition.getLatitude(), resultPosition.getLongitude()),
                    18); // move closer to this result's position

            googleMap.moveCamera(cameraUpdate);
            savedCameraPosition = googleMap.getCameraPosition();
        }
    }


    /**
     * Info Window Adapter
     *
     * Depending on type of object which {@link Marker} points on
     * it creates different content view.
     */
    class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated on first use and reused for every marker. ButterKnife binds the two fields
         * once, and each call overwrites the text.
         */
        View convertView;

        @InjectView(R.id.providerIconView)
        ImageView providerIconView;

        @InjectView(R.id.contentTextView)
        TextView contentTextView;

        /**
         * Built when onMapReady creates the adapter, which needs the fragment to be attached so
         * getResources works.
         */
        SpeedFormatter speedFormatter = new SpeedFormatter(getResources());

        /**
         * Returning null keeps the map's default window frame and makes it call getInfoContents
         * for the inner view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.results_map_info_window_content, null);
                ButterKnife.inject(this, convertView);
            }

            Object markerValue = getMarkerValue(marker);
            if (markerValue instanceof GeotaggedResult) {
                GeotaggedResult result = (GeotaggedResult) markerValue;
                // The separator is only set after a part has been written, so there is never a
                // leading " | ". Example: no delay, but download and upload present, gives "↓x |
                // ↑y". Delay 35 with download only gives "35 ms | ↓x".
                String contents = "";
                String separator = "";

                NumberFormat numberFormat = PingFormat.getNumberFormat();
                if (result.getTwoWayDelay() != null) {
                    contents += numberFormat.format(result.getTwoWayDelay()) + " " + getResources().getText(R.string.ms);
                    separator = " | ";
                }
                if (result.getDownloadSpeed() != null) {
                    contents += separator + "\u2193" + speedFormatter.formatMeasurement(result.getDownloadSpeed().doubleValue());
                    separator = " | ";
                }
                if (result.getUploadSpeed() != null) {
                    contents += separator + "\u2191" + speedFormatter.formatMeasurement(result.getUploadSpeed().doubleValue());
                }
                contentTextView.setText(contents);
            }
            else if (markerValue instanceof MobileDataFailRecord) {
                MobileDataFailRecord record = (MobileDataFailRecord) markerValue;
                // The text is built as the header line, then an optional operator line, then the
                // date and time.
                String contents = getString(R.string.data_fail_info_window_header) + "\n";
                if (record.getMobileInformation() != null) {
                    MobileInformation mobileInfo = record.getMobileInformation();
                    String mcc = mobileInfo.getMCC();
                    String mnc = mobileInfo.getMNC();
                    if (mcc != null && mnc != null) {
                        // If the operator lookup throws, the error is reported to analytics and
                        // the operator line is left out. The window is still shown.
                        try {
                            String operatorName = operatorsDbHelper.getOperatorName(mcc, mnc);
                            contents += getString(R.string.data_fail_info_window_operator_name) + " " + operatorName + "\n";
                        } catch (Exception ex) {
                            Analytics analytics = WiTest.getInstance().getAnalytics();
                            analytics.sendException("Operator not found ("+ mcc + ", " + mnc + ")", false);
                        }
                    }
                }
                if (record.getTimestamp() != null) {
                    // Short date and time styles in the default locale, passed as the two
                    // arguments of the format string.
                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

                    String date = dateFormat.format(record.getTimestamp());
                    String time = timeFormat.format(record.getTimestamp());

                    contents += getString(R.string.data_fail_info_window_date_time, date, time);
                }
                contentTextView.setText(contents);
            }
            return convertView;
        }
    }

}
