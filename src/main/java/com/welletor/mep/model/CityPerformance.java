package com.welletor.mep.model;

/**
 * The distance walked and the time spent recording paths in a city
 */
public class CityPerformance {

    private String city;
    private String distance;
    private String time;

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }
}
