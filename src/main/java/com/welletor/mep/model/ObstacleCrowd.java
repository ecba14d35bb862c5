/*
 * Holds one shared obstacle report: a user name, a time stamp, place text and coordinates, a
 * criticality level, nine obstacle-type flags, a temporeiness value, up to three photos as raw
 * bytes, a comment count and a description id. The constructor is private. getInstance builds the
 * object on its first call and returns that same object afterwards, so every caller reads and
 * writes the same fields. Values persist between uses, and nothing here resets them after
 * construction, so a caller starting a new report must overwrite each field itself.
 */
package com.welletor.mep.model;

public class ObstacleCrowd {
    /**
     * Filled lazily by getInstance and null until its first call.
     */
    private static ObstacleCrowd Instance = null;
    private String userName;
    private long time_stamp;
    private String location;
    private double latitude;
    private double longitude;
    private int criticality_level;
    private boolean blocked_path;
    private boolean no_sidewalk;
    private boolean flooring;
    private boolean narrow_path;
    private boolean crosswalk_middle;
    private boolean steps;
    private boolean inclined_path;
    private boolean crosswalk_sidewalk;
    private boolean other;
    private int temporeiness;
    /**
     * A null array means no photo. Each photo getter returns null until its setter stores an
     * array.
     */
    private byte[] photo_1;
    private byte[] photo_2;
    private byte[] photo_3;
    private int numComments;
    /**
     * onInit never touches this field, so it starts at the Java default of 0.
     */
    private long idDescription;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ObstacleCrowd() {
        onInit();
    }

    /**
     * The first call builds the object, which runs onInit. Later calls return the stored object
     * unchanged.
     */
    public static ObstacleCrowd getInstance() {
        if (Instance == null) {
            Instance = new ObstacleCrowd();
        }
        return Instance;
    }

    /**
     * Gives every field except idDescription an empty, false, zero or null value. It is private
     * and called only from the constructor, so it runs once per instance. The string fields become
     * empty text rather than null, so getUserName and getLocation return non-null values until a
     * setter stores null.
     */
    private void onInit() {
        userName = "";
        time_stamp = 0;
        location = "";
        latitude = 0;
        longitude = 0;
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
        numComments = 0;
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

    public void setNo_sidewalk(boolean no_sidewalk) {
        this.no_sidewalk = no_sidewalk;
    }

    public void setFlooring(boolean flooring) {
        this.flooring = flooring;
    }

    public boolean isFlooring() {
        return flooring;
    }

    public void setBlocked_path(boolean blocked_path) {
        this.blocked_path = blocked_path;
    }

    public boolean isBlocked_path() {
        return blocked_path;
    }

    public boolean isSteps() {
        return steps;
    }

    public void setSteps(boolean steps) {
        this.steps = steps;
    }

    public boolean isInclined_path() {
        return inclined_path;
    }

    public void setInclined_path(boolean inclined_path) {
        this.inclined_path = inclined_path;
    }

    public boolean isCrosswalk_middle() {
        return crosswalk_middle;
    }

    public void setCrosswalk_middle(boolean crosswalk_middle) {
        this.crosswalk_middle = crosswalk_middle;
    }

    public boolean isCrosswalk_sidewalk() {
        return crosswalk_sidewalk;
    }

    public void setCrosswalk_sidewalk(boolean crosswalk_sidewalk) {
        this.crosswalk_sidewalk = crosswalk_sidewalk;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public int getTemporeiness() {
        return temporeiness;
    }

    public void setTemporeiness(int temporeiness) {
        this.temporeiness = temporeiness;
    }

    public int getCriticality_level() {
        return criticality_level;
    }

    public void setCriticality_level(int criticality_level) {
        this.criticality_level = criticality_level;
    }

    public byte[] getPhoto_1() {
        return photo_1;
    }

    /**
     * Stores the caller's array reference itself, not a copy. Later changes the caller makes to
     * that array show through getPhoto_1, and the other two photo setters behave the same way.
     */
    public void setPhoto_1(byte[] photo_1) {
        this.photo_1 = photo_1;
    }

    public byte[] getPhoto_2() {
        return photo_2;
    }

    public void setPhoto_2(byte[] photo_2) {
        this.photo_2 = photo_2;
    }

    public byte[] getPhoto_3() {
        return photo_3;
    }

    public void setPhoto_3(byte[] photo_3) {
        this.photo_3 = photo_3;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public long getIdDescription() {
        return idDescription;
    }

    public void setIdDescription(long idDescription) {
        this.idDescription = idDescription;
    }
}
