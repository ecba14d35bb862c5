/*
 * Carries one search result as read-only values: there are no setters and no constructor
 * arguments, so its fields keep 0 and null unless something sets them by reflection, as a JSON
 * mapper does.
 */
package com.welletor.mep.model;

/**
 * One result of boundary/search: a city or a place, with its OSM tags and position
 */
public class SearchModel {

    private long id;
    private String name;
    private String mShortName;
    private String type;
    private String key;
    private String value;
    private double mLatitude;
    private double mLongitude;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The getter names keep the m prefix of their fields as they stand.
     */
    public String getmShortName() {
        return mShortName;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }
}
