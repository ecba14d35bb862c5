package com.welletor.mep.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The area in which to look for POIs: the map's visible region, or a square around a point
 */
public class POIsAround {

    /** metres in a degree of latitude */
    private static final double METERS_PER_DEGREE = 111320.0;

    private LatLngBounds latLngBounds;

    public POIsAround(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    /**
     * The square whose sides lie the given distance in metres north, south, east and west of the point
     */
    public POIsAround(int distance, double latitude, double longitude) {
        double dLat = distance / METERS_PER_DEGREE;
        double dLon = distance / (METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude)));
        this.latLngBounds = new LatLngBounds(new LatLng(latitude - dLat, longitude - dLon), new LatLng(latitude + dLat, longitude + dLon));
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }
}
