/*
 * Uses the same shared-holder pattern as RoadNodeMarkers, for Google Maps polylines, and adds the
 * index of the polyline picked before.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

public class RoadsPolylines {

    private static RoadsPolylines Instance;
    private ArrayList<Polyline> roadsPolylines;
    /**
     * Starts at 0, which is also the index of the first polyline; it is not checked against the
     * list size, and clearing the list does not reset it.
     */
    private int mSelectedRoad; //offset of roadPolyline[] selected before

    private RoadsPolylines(){
        if(this.roadsPolylines == null){
            this.roadsPolylines = new ArrayList<Polyline>();
        }
    }

    public static RoadsPolylines getInstance(){
        if(Instance == null){
            Instance = new RoadsPolylines();
        }
        return Instance;
    }

    public ArrayList<Polyline> getRoadsPolylines() {
        return roadsPolylines;
    }

    public void setRoadsPolylines(ArrayList<Polyline> roadsPolylines) {
        this.roadsPolylines = roadsPolylines;
    }

    public void setRoadsPolylinesClear() {
        this.roadsPolylines.clear();
    }

    public int getmSelectedRoad() {
        return mSelectedRoad;
    }

    public void setmSelectedRoad(int mSelectedRoad) {
        this.mSelectedRoad = mSelectedRoad;
    }
}
