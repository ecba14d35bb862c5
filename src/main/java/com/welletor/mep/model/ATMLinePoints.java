/*
 * Holds one transit line's name and its list of map points in a single shared instance, reset by
 * onInit.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

//ATM ORIGINAL LINE POINTS
public class ATMLinePoints {

    private static ATMLinePoints Instance = null;

    private String line;
    private ArrayList<LatLng> linePoints;

    private ATMLinePoints() {
        onInit();
    }

    public static ATMLinePoints getInstance(){
        if(Instance == null){
            Instance = new ATMLinePoints();
        }
        return Instance;
    }

    /**
     * Runs from the constructor, so both fields start non-null. A later call replaces the list
     * instead of clearing it, so holders of the old reference keep their points.
     */
    public void onInit() {
        this.line = "";
        this.linePoints = new ArrayList<LatLng>();
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public ArrayList<LatLng> getLinePoints() {
        return linePoints;
    }

    /**
     * Stores the caller's list itself, and accepts null.
     */
    public void setLinePoints(ArrayList<LatLng> linePoints) {
        this.linePoints = linePoints;
    }

}
