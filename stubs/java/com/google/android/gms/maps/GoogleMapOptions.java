/*
 * Stand-in for GoogleMapOptions of the Google Maps Android API (Google Play services), whose served
 * versions do not fit this code (see GoogleMap): the starting camera of a MapView. The stand-in map
 * draws no map, so lite mode changes nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {

    CameraPosition camera;

    public GoogleMapOptions liteMode(boolean enabled) {
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
