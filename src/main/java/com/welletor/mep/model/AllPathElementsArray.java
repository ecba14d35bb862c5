/*
 * Keeps one shared store of path data: trace points, two kinds of corrected points, neurons, and
 * the map markers, marker options and polylines. getInstance creates the store on its first call
 * and returns the same object afterwards, so every caller reads and writes the same lists. Getters
 * return the live lists, setters swap in the caller's list, and the four onInit methods replace
 * their lists with fresh empty ones. getPoints turns the neuron list into map coordinates.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

/**
 * all elements of paths saved in this class
 */
public class AllPathElementsArray {

    /**
     * Created lazily by getInstance; the private constructor keeps other code from making a second
     * store.
     */
    private static AllPathElementsArray Instance;

    private ArrayList<TracePoint> tracePoints = new ArrayList<>();
    private ArrayList<ROAMFreeCorrectedPoints> roamFreeCorrectedPoints = new ArrayList<>();
    private ArrayList<GNSSCorrectedPoints> gnssCorrectedPoints = new ArrayList<>();
    private ArrayList<Marker> allNeuronsMarkers = new ArrayList<>();
    private ArrayList<Neurons> neurons = new ArrayList<>();
    private ArrayList<Polyline> polylines = new ArrayList<>();
    private ArrayList<MarkerOptions> allNeuronsMarkersOptions = new ArrayList<>();

    private AllPathElementsArray() {
    }

    public static AllPathElementsArray getInstance() {
        if (Instance == null) {
            Instance = new AllPathElementsArray();
        }
        return Instance;
    }

    public ArrayList<TracePoint> getTracePoints() {
        return tracePoints;
    }

    public void setTracePoints(ArrayList<TracePoint> tracePoints) {
        this.tracePoints = tracePoints;
    }

    public ArrayList<ROAMFreeCorrectedPoints> getRoamFreeCorrectedPoints() {
        return roamFreeCorrectedPoints;
    }

    public void setRoamFreeCorrectedPoints(ArrayList<ROAMFreeCorrectedPoints> roamFreeCorrectedPoints) {
        this.roamFreeCorrectedPoints = roamFreeCorrectedPoints;
    }

    public ArrayList<GNSSCorrectedPoints> getGnssCorrectedPoints() {
        return gnssCorrectedPoints;
    }

    public void setGnssCorrectedPoints(ArrayList<GNSSCorrectedPoints> gnssCorrectedPoints) {
        this.gnssCorrectedPoints = gnssCorrectedPoints;
    }


    public ArrayList<Marker> getAllNeuronsMarkers() {
        return allNeuronsMarkers;
    }

    public void setAllNeuronsMarkers(ArrayList<Marker> allNeuronsMarkers) {
        this.allNeuronsMarkers = allNeuronsMarkers;
    }

    /**
     * Replaces the list rather than clearing it. A reference taken earlier through getTracePoints
     * keeps its old points and does not see later additions.
     */
    public void onInitTracePoints(){
        tracePoints = new ArrayList<>();
    }

    public void onInitROAMFreePoints(){
        roamFreeCorrectedPoints = new ArrayList<>();
    }

    public void onInitGNSSPoints(){
        gnssCorrectedPoints = new ArrayList<>();
    }

    /**
     * Only the marker references are dropped; nothing here removes the markers from a map.
     */
    public void onInitNeuronsMarkers(){
        allNeuronsMarkers = new ArrayList<>();
    }

    public ArrayList<Neurons> getNeurons() {
        return neurons;
    }

    public void setNeurons(ArrayList<Neurons> neurons) {
        this.neurons = neurons;
    }

    public ArrayList<Polyline> getPolylines() {
        return polylines;
    }

    public void setPolylines(ArrayList<Polyline> polylines) {
        this.polylines = polylines;
    }

    public ArrayList<MarkerOptions> getAllNeuronsMarkersOptions() {
        return allNeuronsMarkersOptions;
    }

    public void setAllNeuronsMarkersOptions(ArrayList<MarkerOptions> allNeuronsMarkersOptions) {
        this.allNeuronsMarkersOptions = allNeuronsMarkersOptions;
    }

    /**
     * Builds a new list on each call, one LatLng per neuron in list order. An empty neuron list
     * gives an empty result, and a neuron at latitude 45.0, longitude 9.0 becomes LatLng(45.0,
     * 9.0).
     */
    public ArrayList<LatLng> getPoints(){
        ArrayList<LatLng> coordinateList = new ArrayList<>();
        for(int i = 0; i< neurons.size(); i++){
            coordinateList.add(new LatLng(neurons.get(i).getLatitude(), neurons.get(i).getLongitude()));
        }
        return coordinateList;
    }

}
