/*
 * Stand-in for VisibleRegion of the Google Maps Android API (Google Play services), whose served
 * versions do not fit this code (see GoogleMap): the part of the earth a map shows. Its callers
 * read only latLngBounds.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
