/*
 * Records one reported obstacle: who reported it, when and where, nine yes/no obstacle types,
 * criticality and temporariness levels, up to three photos as byte arrays, and a free-text
 * description. getInstance keeps one shared object created on first use. onInit resets all of its
 * fields to defaults, setters fill them one by one, and onObstacleParametersLog writes the whole
 * record to the debug log. No constructor is declared, so the default public one also lets code
 * create separate objects outside the shared one.
 */
package com.welletor.mep.model;

import android.util.Log;

import java.util.Arrays;

/**
 * Class that contains single obstacle details
 */
public class Obstacle {

    /**
     * Public and static, so any code can read or replace the shared object directly.
     */
    public static Obstacle Instance;

    private long time_stamp;

    /**
     * Protected rather than private, so subclasses and classes in this package can read and write
     * it without the setter.
     */
    protected String description;

    private String userName;

    private String location;

    private double latitude;

    private double longitude;

    private boolean narrow_path;

    private boolean no_sidewalk;

    private boolean flooring;

    private boolean blocked_path;

    private boolean steps;

    private boolean inclined_path;

    private boolean crosswalk_middle;

    private boolean crosswalk_sidewalk;

    private boolean other;

    private int criticality_level;

    private int temporeiness;

    /**
     * Raw photo bytes, null when no photo is set. The getters and setters pass the array reference
     * itself, so changes made to an array after setPhoto_1 show up in the stored obstacle; the
     * same holds for photo_2 and photo_3.
     */
    private byte[] photo_1;

    private byte[] photo_2;

    private byte[] photo_3;


    // singleton
    public static Obstacle getInstance(){
        if (Instance==null) {
            Instance = new Obstacle();
        }
        return Instance;
    }

    /**
     * Without this call, a fresh object has null strings rather than empty ones, because the
     * fields start at Java defaults. Afterwards userName, location and description are "", flags
     * are false, levels are 0 and photos are null.
     */
    public void onInit() {

        userName = "";

        time_stamp = 0L;

        location = "";

        latitude = 0.0;

        longitude = 0.0;

        narrow_path = false;

        no_sidewalk = false;

        flooring = false;

        blocked_path = false;

        steps = false;

        inclined_path = false;

        crosswalk_middle = false;

        crosswalk_sidewalk = false;

        other = false;

        temporeiness = 0;

        criticality_level = 0;

        photo_1 = null;

        photo_2 = null;

        photo_3 = null;

        description = "";
    }


    /**
     * Writes one debug entry tagged .model.Obstacle, with one field per line. Arrays.toString
     * prints a null photo as null and a set photo as every byte, so a 3-byte photo holding 1, 2, 3
     * logs as [1, 2, 3] and a large photo makes a very long entry.
     */
    public void onObstacleParametersLog(){
        Log.d(".model.Obstacle",
        "username: " + userName +
        "\ntime_stamp: " + time_stamp +
        "\nlocation: " + location +
        "\nlatitude: " + latitude +
        "\nlongitude: " + longitude +
        "\nnarrow_path: " + narrow_path +
        "\nno_sidewalk: " + no_sidewalk +
        "\nflooring: " + flooring +
        "\nblocked_path: " + blocked_path +
        "\nsteps: " + steps +
        "\ninclined_path: " + inclined_path +
        "\ncrosswalk_middle: " + crosswalk_middle +
        "\ncrosswalk_sidewalk: " + crosswalk_sidewalk +
        "\nother: " + other +
        "\ntemporariness: " + temporeiness +
        "\ncritical_level: " + criticality_level +
        "\nphoto_1: " + Arrays.toString(photo_1) +
        "\nphoto_2: " + Arrays.toString(photo_2) +
        "\nphoto_3: " + Arrays.toString(photo_3) +
        "\ndescription: " + description);
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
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

    public boolean isNarrow_path() {
        return narrow_path;
    }

    public void setNarrow_path(boolean narrow_path) {
        this.narrow_path = narrow_path;
    }

    public boolean isNo_sidewalk() {
        return no_sidewalk;
    }

    public void setNo_sidewalk(boolean no_sidewalk) { this.no_sidewalk = no_sidewalk; }

    public boolean isBlocked_path() {
        return blocked_path;
    }

    public void setBlocked_path(boolean blocked_path) {
        this.blocked_path = blocked_path;
    }

    public boolean isCrosswalk_middle() {
        return crosswalk_middle;
    }

    public void setCrosswalk_middle(boolean crosswalk_middle) { this.crosswalk_middle = crosswalk_middle; }

    public boolean isCrosswalk_sidewalk() {
        return crosswalk_sidewalk;
    }

    public void setCrosswalk_sidewalk(boolean crosswalk_sidewalk) { this.crosswalk_sidewalk = crosswalk_sidewalk; }

    public boolean isFlooring() {
        return flooring;
    }

    public void setFlooring(boolean flooring) {
        this.flooring = flooring;
    }

    public boolean isInclined_path() {
        return inclined_path;
    }

    public void setInclined_path(boolean inclined_path) {
        this.inclined_path = inclined_path;
    }

    public boolean isOther() { return other; }

    public void setOther(boolean other) {
        this.other = other;
    }

    public boolean isSteps() {
        return steps;
    }

    public void setSteps(boolean steps) {
        this.steps = steps;
    }

    public int getCriticality_level() {
        return criticality_level;
    }

    public void setCriticality_level(int criticality_level) {
        this.criticality_level = criticality_level;
    }

    /**
     * temporeiness is logged under the label temporariness, and criticality_level under
     * critical_level; neither level is range-checked.
     */
    public int getTemporeiness() {
        return temporeiness;
    }

    public void setTemporeiness(int temporeiness) {
        this.temporeiness = temporeiness;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getPhoto_1() {
        return photo_1;
    }

    public byte[] getPhoto_2() {
        return photo_2;
    }

    public byte[] getPhoto_3() {
        return photo_3;
    }

    public void setPhoto_1(byte[] photo_1) {
        this.photo_1 = photo_1;
    }

    public void setPhoto_2(byte[] photo_2) {
        this.photo_2 = photo_2;
    }

    public void setPhoto_3(byte[] photo_3) {
        this.photo_3 = photo_3;
    }
}
