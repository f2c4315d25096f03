/*
 * Stand-in for CameraUpdate of the Google Maps Android API (Google Play services), whose served
 * versions do not fit this code (see GoogleMap): a camera move that GoogleMap.moveCamera applies.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    /**
     * Null keeps the zoom the camera has.
     */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
