/*
 * Stand-in for Marker of the Google Maps Android API (Google Play services), whose served versions
 * do not fit this code (see GoogleMap): a marker on a map, drawn by the stand-in MapView as its
 * icon with the default anchor, the bottom centre. Only GoogleMap.addMarker makes one (its own
 * subclass does remove, showInfoWindow and redraws the map when the marker moves). equals and
 * hashCode are Object's, so a marker is only equal to itself.
 */
package com.google.android.gms.maps.model;

public abstract class Marker {

    /**
     * maps-utils moves markers while animating them; it reads them on the main thread only.
     */
    private volatile LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Stand-in only: the icon, or null when none was given.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes this marker off its map (and closes its info window).
     */
    public abstract void remove();

    /**
     * Opens this marker's info window on its map.
     */
    public abstract void showInfoWindow();
}
