package com.welletor.mep.model;

import java.util.ArrayList;

/**
 * The stations of a surface line, with the points of its route and its name
 */
public class POIsRelations {

    private ArrayList<POIs> poIs;
    private ArrayList<Point> points;
    private String routeName;

    public ArrayList<POIs> getPoIs() {
        return poIs;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public String getRouteName() {
        return routeName;
    }
}
