package com.welletor.mep.model;

import java.io.Serializable;

/**
 * A geographic point: a vertex of a building, of a line or of a city border
 */
public class Point implements Serializable {

    private double lat;
    private double lon;

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
