package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public final class BitmapDescriptor {

    /** the drawable resource id, 0 if none */
    public final int resourceId;
    /** the bitmap, null if none */
    public final Bitmap bitmap;
    /** the hue of a default marker, -1 if none */
    public final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
