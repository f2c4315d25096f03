/*
 * Stand-in for BitmapDescriptor of the Google Maps Android API (Google Play services), which no
 * registry serves: a marker icon. The stand-in map draws no markers, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
