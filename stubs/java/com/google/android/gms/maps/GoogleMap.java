/*
 * Stand-in for GoogleMap of the Google Maps Android API (Google Play services), of which the
 * versions served (17.0.0 on) are built on AndroidX and lack what this code and android-maps-utils
 * 0.4 call (OnCameraChangeListener, support-v4's SupportMapFragment). There is no map renderer or
 * map service here, so it draws no map: it keeps its markers, camera and listeners, has its MapView
 * draw the markers again when they or the camera change, calls the camera-change listener when the
 * camera moves, shows an info window as a view on its MapView, and works out its Projection from
 * the camera and the size of its MapView (spherical Mercator, 256 dp tiles).
 *
 * For a host or a test, which has no finger on a real map: getMarkers() lists the markers,
 * clickMarker(Marker) taps a marker and clickInfoWindow() taps the open info window. The map's
 * size is its MapView's size (laid out by the host, or measured and laid out by hand).
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private volatile CameraPosition cameraPosition;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(MapView view, CameraPosition cameraPosition) {
        this.view = view;
        this.cameraPosition = cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        // A tile is 256 dp wide, as on a real map.
        double tileSize = 256 * view.getResources().getDisplayMetrics().density;
        return new Projection(cameraPosition, view.getWidth(), view.getHeight(), tileSize);
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = update.zoom != null ? update.zoom : cameraPosition.zoom;
        cameraPosition = CameraPosition.fromLatLngZoom(update.target, zoom);
        view.postInvalidate();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker(options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * There are no tiles to load: the callback comes on the main thread after the caller returns.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Stand-in only: the markers on this map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Stand-in only: a tap on the marker. The marker-click listener gets it; unless it returns
     * true, the marker's info window opens.
     */
    public void clickMarker(Marker marker) {
        // Unlike a real map, a false return here only opens the info window. The camera does not
        // move to centre the marker.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * Stand-in only: a tap on the open info window, if one is open.
     */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // This view becomes the whole window, while a real map puts the contents inside
                // its default frame.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            // The default window: the title, and the snippet under it.
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        // Like a real map, a marker with no title and no adapter view gets no window.
        if (window == null) {
            return;
        }
        // One window is open at a time; adapters may hand out the same view again.
        hideInfoWindow();
        infoWindowMarker = marker;
        infoWindow = window;
        // A real map draws the window as an image above the marker. Here the live view is centred
        // on the map view.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindowMarker = null;
        infoWindow = null;
    }

    private class MapMarker extends Marker {

        MapMarker(MarkerOptions options) {
            super(options);
        }

        @Override
        public void remove() {
            markers.remove(this);
            view.postInvalidate();
            if (infoWindowMarker == this) {
                hideInfoWindow();
            }
        }

        @Override
        public void setPosition(LatLng position) {
            super.setPosition(position);
            view.postInvalidate();
        }

        @Override
        public void showInfoWindow() {
            GoogleMap.this.showInfoWindow(this);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
