/*
 * Stand-in for LatLng of the Google Maps Android API (Google Play services), whose served versions
 * do not fit this code (see GoogleMap): a point on the earth, in degrees. Written from its callers
 * in this project and in android-maps-utils 0.4.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Latitude is clamped to [-90, 90]; a longitude outside [-180, 180] is wrapped into
        // [-180, 180) (maps-utils' marker animation steps past the 180th meridian).
        this.latitude = Math.max(-90, Math.min(90, latitude));
        // Exactly 180 stays 180 here, while the real class turns it into -180.
        if (longitude < -180 || longitude > 180) {
            longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        }
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
