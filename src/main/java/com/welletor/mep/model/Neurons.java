/*
 * Holds one set of path parameters: position and location name, a timestamp, mu, sigma and theta
 * values, a point list string, a point count and an accessibility level. The constructor is
 * private, so objects only come from getInstance, which creates a shared one on first use. Each
 * setter therefore changes that one shared record, and onInit resets every field so the record can
 * be filled again from defaults.
 */
package com.welletor.mep.model;

import java.sql.Timestamp;

/**
 * Class that contains path parameters
 */
public class Neurons {


    /**
     * Public, so code outside can read or replace the shared object directly without getInstance.
     */
    public static Neurons Instance;

    private long timestamp;
    /**
     * A java.sql.Timestamp object kept separately from the long timestamp field; onInit sets it to
     * null.
     */
    private Timestamp time_zone;
    private String location;
    private double latitude;
    private double longitude;
    private double mu_x;
    private double mu_y;
    private double sigma_x;
    private double sigma_y;
    private double theta;
    /**
     * A single string; points_num is stored on its own and is not derived from it here.
     */
    private String point_list;
    private int points_num;
    private int accessibility_level;


    private Neurons(){}

    // singleton
    public static Neurons getInstance(){
        if (Instance==null) {
            Instance = new Neurons();
        }
        return Instance;
    }


    /**
     * Sets numbers to zero, strings to empty rather than null, and time_zone to null. After this
     * call, getLocation and getPoint_list return "" while getTime_zone returns null.
     */
    public void onInit() {

        timestamp = 0L;

        time_zone = null;

        location = "";

        latitude = 0.0;

        longitude = 0.0;

        mu_x = 0.0;

        mu_y = 0.0;

        sigma_x = 0.0;

        sigma_y = 0.0;

        theta = 0.0;

        point_list = "";

        points_num = 0;

        accessibility_level = 0;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Timestamp getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(Timestamp time_zone) {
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

    public double getMu_x() {
        return mu_x;
    }

    public void setMu_x(double mu_x) {
        this.mu_x = mu_x;
    }

    public double getMu_y() {
        return mu_y;
    }

    public void setMu_y(double mu_y) {
        this.mu_y = mu_y;
    }

    public double getSigma_x() {
        return sigma_x;
    }

    public void setSigma_x(double sigma_x) {
        this.sigma_x = sigma_x;
    }

    public double getSigma_y() {
        return sigma_y;
    }

    public void setSigma_y(double sigma_y) {
        this.sigma_y = sigma_y;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public String getPoint_list() {
        return point_list;
    }

    public void setPoint_list(String point_list) {
        this.point_list = point_list;
    }

    public int getPoints_num() {
        return points_num;
    }

    public void setPoints_num(int points_num) {
        this.points_num = points_num;
    }

    public int getAccessibility_level() {
        return accessibility_level;
    }

    public void setAccessibility_level(int accessibility_level) {
        this.accessibility_level = accessibility_level;
    }
}
