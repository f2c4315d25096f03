/*
 * Stand-in for OnMapReadyCallback of the Google Maps Android API (Google Play services), whose
 * served versions do not fit this code (see GoogleMap).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
