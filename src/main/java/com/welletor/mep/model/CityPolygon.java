/*
 * Keeps one shared polygon and its drawing options, created on the first getInstance call, and
 * draws polygons onto a GoogleMap passed in by the caller.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

public class CityPolygon {

    public static CityPolygon Instance;
    private Polygon polygon;
    private PolygonOptions polygonOptions;


    private CityPolygon() { }

    public static CityPolygon getInstance() {
        if(Instance==null) {
            Instance = new CityPolygon();
        }
        return Instance;
    }


    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }


    /**
     * Draws the stored options, so setPolygonOptions must run first. The Polygon that addPolygon
     * returns is not kept, so getPolygon still returns only what setPolygon last stored.
     */
    public void addPolygonOnMap(GoogleMap googleMap) {
        googleMap.addPolygon(polygonOptions);
    }



    /**
     * Draws the options passed in and ignores the stored ones; the returned Polygon is likewise
     * dropped.
     */
    public void addPolygonHeatmap(GoogleMap googleMap, PolygonOptions polygonOptionsMap) {
        googleMap.addPolygon(polygonOptionsMap);
    }


    public PolygonOptions getPolygonOptions() {
        return polygonOptions;
    }

    public void setPolygonOptions(PolygonOptions polygonOptions) {
        this.polygonOptions = polygonOptions;
    }


}
