package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public final class Polyline {

    private final PolylineOptions options;
    private final Collection<Polyline> map;

    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }

    public void remove() {
        map.remove(this);
    }
}
