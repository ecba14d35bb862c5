package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play services renderer and never becomes ready here. */

/** A change of the camera, worked out against the map's camera when it is applied */
public final class CameraUpdate {

    final Function<GoogleMap, CameraPosition> change;

    CameraUpdate(Function<GoogleMap, CameraPosition> change) {
        this.change = change;
    }
}
