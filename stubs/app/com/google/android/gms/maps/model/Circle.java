package com.google.android.gms.maps.model;

import java.util.Collection;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public final class Circle {

    private final CircleOptions options;
    private final Collection<Circle> map;

    public Circle(CircleOptions options, Collection<Circle> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void remove() {
        map.remove(this);
    }
}
