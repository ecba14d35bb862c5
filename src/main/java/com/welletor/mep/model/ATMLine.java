package com.welletor.mep.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The transit line a station belongs to, with the points of its route
 */
public class ATMLine implements Serializable {

    private String lineName;
    private ArrayList<Point> linePoints;
    private String route_long_name;

    public String getLineName() {
        return lineName;
    }

    public ArrayList<Point> getLinePoints() {
        return linePoints;
    }

    public String getRoute_long_name() {
        return route_long_name;
    }
}
