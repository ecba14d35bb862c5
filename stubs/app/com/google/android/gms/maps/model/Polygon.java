package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public final class Polygon {

    private final PolygonOptions options;
    private final Collection<Polygon> map;
    private boolean clickable;

    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void remove() {
        map.remove(this);
    }
}
