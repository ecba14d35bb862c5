package com.welletor.mep.model;

/**
 * A photo of a POI sent by a user; in the user's list, one row per POI with the number of photos
 */
public class POIUserPhoto {

    private long osm_id;
    private String user_name;
    private byte[] photo;
    private long timestamp;
    private String poi_name;
    private String key;
    private String value;
    private String city;
    private String osm_complete_name;
    private int num_photos;

    public POIUserPhoto(long osm_id, String user_name, byte[] photo, long timestamp, String poi_name) {
        this.osm_id = osm_id;
        this.user_name = user_name;
        this.photo = photo;
        this.timestamp = timestamp;
        this.poi_name = poi_name;
    }

    public long getOsm_id() {
        return osm_id;
    }

    public String getPoi_name() {
        return poi_name;
    }

    public String getOsm_complete_name() {
        return osm_complete_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getValue() {
        return value;
    }

    public int getNum_photos() {
        return num_photos;
    }
}
