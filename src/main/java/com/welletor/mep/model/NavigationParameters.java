/*
 * Holds one shared navigation route: road node markers, polylines and a DirectionsResult.
 * getInstance creates it on first use with both lists empty. Callers then add polylines, replace
 * either list, or store the directions result.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.model.DirectionsResult;

import java.util.ArrayList;

/**
 * Class that holds the navigation route: road node markers, polylines and directions result
 */
public class NavigationParameters {


    public static NavigationParameters Instance;
    private ArrayList<Marker> mRoadNodeMarkers;
    private ArrayList<Polyline> polyLines;
    public DirectionsResult directionsResult;


    private NavigationParameters(){
        if (mRoadNodeMarkers == null) {
            mRoadNodeMarkers = new ArrayList<>();
        }
        if (polyLines == null) {
            polyLines  = new ArrayList<>();
        }
    }

    public static NavigationParameters getInstance(){
        if (Instance==null) {
            Instance = new NavigationParameters();
        }
        return Instance;
    }


    /**
     * Returns the live list, so changes made through this reference change the shared route.
     */
    public ArrayList<Marker> getmRoadNodeMarkers() {
        return mRoadNodeMarkers;
    }

    public void setmRoadNodeMarkers(ArrayList<Marker> mRoadNodeMarkers) {
        this.mRoadNodeMarkers = mRoadNodeMarkers;
    }

    /**
     * Appends to whichever list is current, including one passed in through setPolyLines.
     */
    public void addPolyLine(Polyline polyLines) { this.polyLines.add(polyLines); }

    public void setPolyLines(ArrayList<Polyline> polyLines) {
        this.polyLines = polyLines;
    }

    /**
     * directionsResult is also a public field, so it can be read or written without these methods.
     */
    public void setDirectionsResult(DirectionsResult directionsResult) {
        this.directionsResult = directionsResult;
    }

    public DirectionsResult getDirectionsResult() {
        return directionsResult;
    }
}
