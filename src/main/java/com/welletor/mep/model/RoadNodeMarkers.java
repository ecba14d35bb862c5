/*
 * Keeps one shared list of Google Maps markers that any caller reaches through getInstance, which
 * creates the holder on first use and returns that same holder afterwards.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class RoadNodeMarkers {

    private static RoadNodeMarkers Instance;
    private ArrayList<Marker> roadNodeMarkers;

    private RoadNodeMarkers(){
        if(this.roadNodeMarkers == null){
            this.roadNodeMarkers = new ArrayList<Marker>();
        }
    }

    public static RoadNodeMarkers getInstance(){
        if(Instance == null){
            Instance = new RoadNodeMarkers();
        }
        return Instance;
    }

    public ArrayList<Marker> getRoadNodeMarkers() {
        return roadNodeMarkers;
    }

    public void setRoadNodeMarkers(ArrayList<Marker> roadNodeMarkers) {
        this.roadNodeMarkers = roadNodeMarkers;
    }
    /**
     * Empties the current list in place, so a list fetched earlier with getRoadNodeMarkers becomes
     * empty too; throws NullPointerException if null was set as the list.
     */
    public void setRoadNodeMarkersClear() {
        this.roadNodeMarkers.clear();
    }
}
