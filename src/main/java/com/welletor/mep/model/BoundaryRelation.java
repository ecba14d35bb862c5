package com.welletor.mep.model;

import java.util.ArrayList;

/**
 * A place found by name: its OSM type and position, the city border and the obstacles and paths recorded there
 */
public class BoundaryRelation {

    private String type;
    private long osm_id;
    private double lat;
    private double lon;
    private ArrayList<Point> boundary;
    private ArrayList<ObstacleCrowd> obstacles;
    private ArrayList<Neurons> neurons;

    public String getType() {
        return type;
    }

    public long getOsm_id() {
        return osm_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public ArrayList<Point> getBoundary() {
        return boundary;
    }

    public ArrayList<ObstacleCrowd> getObstacles() {
        return obstacles;
    }

    public ArrayList<Neurons> getNeurons() {
        return neurons;
    }
}
