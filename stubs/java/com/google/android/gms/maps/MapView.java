/*
 * Stand-in for MapView of the Google Maps Android API (Google Play services), which no registry
 * serves: a plain FrameLayout that owns one GoogleMap (see GoogleMap for what it does). Its size
 * is the map's size.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        // With no camera given, the map looks at latitude 0, longitude 0 from zoom 0.
        CameraPosition camera = options.camera != null ? options.camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
        map = new GoogleMap(this, camera);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The map comes on the main thread after the caller returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        map.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
