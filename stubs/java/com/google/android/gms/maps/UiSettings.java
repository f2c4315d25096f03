/*
 * Stand-in for UiSettings of the Google Maps Android API (Google Play services), whose served
 * versions do not fit this code (see GoogleMap). The stand-in map has no toolbar, so the setting
 * changes nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
