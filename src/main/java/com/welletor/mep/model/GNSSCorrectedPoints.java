/*
 * Carries one corrected position: device id, timestamp, user email, time zone and location as
 * strings, plus latitude, longitude and an accessibility level. Objects are created either empty
 * or from a latitude and longitude pair. Every other field is filled through its setter.
 */
package com.welletor.mep.model;

public class GNSSCorrectedPoints {

    private String device_id;

    private String ts;

    private String user_email;

    private String time_zone;

    private String location;

    private double latitude;
    private double longitude;
    private int accessibility_level;

    /**
     * An instance field, not a static one. Each object holds its own lazily created companion, so
     * getInstance on two different objects returns two different objects.
     */
    public GNSSCorrectedPoints Instance = null;

    public GNSSCorrectedPoints() {
    }

    /**
     * Sets only the coordinates; the strings stay null and accessibility_level stays 0.
     */
    public GNSSCorrectedPoints(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }


    public GNSSCorrectedPoints getInstance() {

        if (Instance == null) {
            Instance = new GNSSCorrectedPoints();
        }
        return Instance;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAccessibility_level() {
        return accessibility_level;
    }

    public void setAccessibility_level(int accessibility_level) {
        this.accessibility_level = accessibility_level;
    }
}
