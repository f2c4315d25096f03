/*
 * Stand-in for BitmapDescriptorFactory of the Google Maps Android API (Google Play services), whose
 * served versions do not fit this code (see GoogleMap): a descriptor keeps the image it is made
 * from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(0, image);
    }
}
