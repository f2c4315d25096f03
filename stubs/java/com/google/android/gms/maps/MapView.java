/*
 * Stand-in for MapView of the Google Maps Android API (Google Play services), whose served versions
 * do not fit this code (see GoogleMap): a plain FrameLayout that owns one GoogleMap (see GoogleMap
 * for what it does). Its size is the map's size. It draws no tiles: only each marker's icon at the
 * marker's point on the screen, anchored at the icon's bottom centre (the default anchor), under
 * the info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        // With no camera given, the map looks at latitude 0, longitude 0 from zoom 0.
        CameraPosition camera = options.camera != null ? options.camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
        map = new GoogleMap(this, camera);
    }

    /**
     * Does nothing here, while a real MapView needs this call before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Projection projection = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            Bitmap image = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
            if (image != null) {
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(image, point.x - image.getScaledWidth(canvas) / 2f,
                        point.y - image.getScaledHeight(canvas), null);
            }
        }
        super.dispatchDraw(canvas);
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
