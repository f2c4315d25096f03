/*
 * Stand-in for Projection of the Google Maps Android API (Google Play services), whose served
 * versions do not fit this code (see GoogleMap): turns screen points of the map view into places on
 * the earth and back with spherical Mercator maths. It is a copy of the camera and the view size
 * taken by GoogleMap.getProjection(), and never changes, so android-maps-utils may read it on its
 * render thread.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    /**
     * Width (and height) of the whole world in pixels at the camera's zoom.
     */
    private final double worldSize;
    /**
     * The camera target in world pixels: x grows eastward from the 180th meridian, y southward
     * from the north edge of the map.
     */
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Zoom alone sets the scale. There is no tilt or bearing, which a real projection takes into
     * account.
     */
    Projection(CameraPosition camera, int width, int height, double tileSize) {
        worldSize = tileSize * Math.pow(2, camera.zoom);
        centerX = toWorldX(camera.target);
        centerY = toWorldY(camera.target);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return toLatLng(centerX + point.x - width / 2.0, centerY + point.y - height / 2.0);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(toWorldX(location) - centerX + width / 2.0),
                (int) Math.round(toWorldY(location) - centerY + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = toLatLng(centerX - width / 2.0, centerY + height / 2.0);
        LatLng northeast = toLatLng(centerX + width / 2.0, centerY - height / 2.0);
        if (width >= worldSize) {
            // The view is wider than the world: every longitude shows.
            southwest = new LatLng(southwest.latitude, -180);
            northeast = new LatLng(northeast.latitude, 180);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private double toWorldX(LatLng location) {
        return (location.longitude + 180) / 360 * worldSize;
    }

    private double toWorldY(LatLng location) {
        double sinLatitude = Math.sin(Math.toRadians(location.latitude));
        return (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;
    }

    private LatLng toLatLng(double x, double y) {
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / worldSize) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
