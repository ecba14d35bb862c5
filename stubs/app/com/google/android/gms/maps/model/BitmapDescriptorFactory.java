package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public final class BitmapDescriptorFactory {

    public static final float HUE_CYAN = 180.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, -1);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap, -1);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, null, hue);
    }
}
