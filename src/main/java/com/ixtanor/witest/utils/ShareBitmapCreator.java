/*
 * Renders a shareable bitmap that shows a test result as a marker on a small lite-mode map.
 * create() builds an off-screen MapView centred on the result and sizes it from a marker icon
 * built from the result details view, then waits for the map. onMapReady shifts the camera and
 * adds the marker. onMapLoaded draws the laid-out view into a bitmap and passes it to the
 * listener. Only one map and one listener call are set up per instance.
 */
package com.ixtanor.witest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.fragments.ResultDetailsViewCreator;
import com.ixtanor.witest.general.result.GeotaggedResult;

public class ShareBitmapCreator implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    private Context context;
    public static final String TAG = "ShareBitmapCreator";
    private GeotaggedResult geotaggedResult;
    private MapView mapView;
    private Bitmap result;
    private Bitmap icon;
    private OnBitmapCreatedListener onBitmapCreatedListener;

    /**
     * mapWidthK and mapHeightK scale the map view relative to the marker icon. For a 200×100 icon
     * the map becomes 260×209 pixels.
     */
    private static final float mapZoom = 12f;
    private static final double mapHeightK = 2.09;
    private static final double mapWidthK = 1.3;
    /**
     * Target position of the marker as a fraction of map width and height. The Y value is matched
     * by the 0.255 used in onMapReady.
     */
    private static final double relMarkerX = 0.5;
    private static final double relMarkerY = 0.745;

    public ShareBitmapCreator(
            GeotaggedResult geotaggedResult,
            OnBitmapCreatedListener onBitmapCreatedListener
    ) {
        this.geotaggedResult = geotaggedResult;
        this.onBitmapCreatedListener = onBitmapCreatedListener;
        context = WiTest.getInstance();
    }

    public void create() {
        createMapView();
    }

    /**
     * The view is never attached to a window, so it is measured and laid out by hand with exact
     * sizes. onMapReady reads its width and height afterwards.
     */
    private void createMapView() {
        GoogleMapOptions options = new GoogleMapOptions();
        options.liteMode(true);
        options.camera(CameraPosition.fromLatLngZoom(
                new LatLng(geotaggedResult.getPosition().getLatitude(),
                        geotaggedResult.getPosition().getLongitude()),
                mapZoom
        ));

        mapView = new MapView(context, options);

        ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(layoutParameters);
        // MapView needs its lifecycle forwarded, and onCreate must run before the map is
        // requested. There is no saved state here, hence null.
        mapView.onCreate(null);

        mapView.getMapAsync(this);

        // The icon must exist before the view is measured, because its size decides the map size.
        icon = getMarkerIconBitmap();
        int mapViewWidth = (int)(icon.getWidth() * mapWidthK);
        int mapViewHeight = (int)(icon.getHeight() * mapHeightK);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mapViewWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mapViewHeight, View.MeasureSpec.EXACTLY);
        mapView.measure(widthMeasureSpec, heightMeasureSpec);
        mapView.layout(0, 0, mapView.getMeasuredWidth(), mapView.getMeasuredHeight());
    }

    /**
     * Draws the whole laid-out MapView, at its measured size, into a new ARGB_8888 bitmap.
     */
    private Bitmap createResultBitmap() {
        Bitmap b = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        mapView.draw(c);
        return b;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapLoadedCallback(this);

        int mapWidth = mapView.getWidth();
        int mapHeight = mapView.getHeight();

        // Shift the camera so the marker ends up in the lower part of the map
        int newCenterX = (int)(relMarkerX * mapWidth);
        // Moving the point at 0.255 of the height to the centre shifts everything down by 0.245 of
        // the height. The result position, previously at 0.5, therefore ends up at 0.745, the
        // value in relMarkerY. For a height of 209, the new centre is y = 53.
        int newCenterY = (int)(mapHeight * 0.255);
        LatLng latLng = googleMap.getProjection().fromScreenLocation(new Point(newCenterX, newCenterY));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        MarkerOptions markerOptions  = new MarkerOptions();
        // The marker uses the rendered result details view as its image instead of a default pin.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        LatLng position = new LatLng(
                geotaggedResult.getPosition().getLatitude(),
                geotaggedResult.getPosition().getLongitude());
        markerOptions.position(position);
        googleMap.addMarker(markerOptions);
    }

    private Bitmap getMarkerIconBitmap() {
        // Inflating through a light-theme wrapper gives the view theme attributes that the bare
        // application context does not carry.
        Context contextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);

        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ResultDetailsViewCreator viewCreator = new ResultDetailsViewCreator();
        View view = viewCreator.inflateAndConfigureView(contextThemeWrapper, inflater, geotaggedResult, false, null);

        IconGenerator iconGenerator = new IconGenerator(contextThemeWrapper);
        iconGenerator.setContentView(view);
        return iconGenerator.makeIcon();
    }

    /**
     * The bitmap is taken only once the map reports it has loaded, so the tiles and the marker are
     * part of the drawn image.
     */
    @Override
    public void onMapLoaded() {
        result = createResultBitmap();
        if (onBitmapCreatedListener != null) {
            onBitmapCreatedListener.onBitmapCreated(result);
        }
    }

    public interface OnBitmapCreatedListener {
        void onBitmapCreated(Bitmap result);
    }
}
