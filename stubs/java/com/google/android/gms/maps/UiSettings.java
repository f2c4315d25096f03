/*
 * Stand-in for UiSettings of the Google Maps Android API (Google Play services), which no registry
 * serves. The stand-in map has no toolbar, so the setting changes nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
