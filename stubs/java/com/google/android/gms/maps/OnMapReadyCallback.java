/*
 * Stand-in for OnMapReadyCallback of the Google Maps Android API (Google Play services), which no
 * registry serves.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
