/*
 * Stand-in for BitmapDescriptor of the Google Maps Android API (Google Play services), whose served
 * versions do not fit this code (see GoogleMap): a marker icon. It keeps the image it was made
 * from, a drawable resource or a bitmap, for the stand-in MapView to draw.
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /**
     * Stand-in only: the image, a resource decoded with the given resources on first use.
     */
    public synchronized Bitmap getBitmap(Resources resources) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
