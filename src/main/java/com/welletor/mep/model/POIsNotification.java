/*
 * Holds one user's report about a point of interest as a mutable, serializable record: who sent
 * it, when, which point it concerns (osm_id), its own UUID, free text, a key/value/operator
 * triple, a score and a set of accessibility answers. The answers are stored as ints, booleans,
 * photo bytes and descriptions. Callers either fill everything through the long constructor or
 * build an empty object and use the setters. onInit puts only the accessibility answers back to
 * their unanswered values (-1, false, null) and leaves identity, text and score alone. onLog dumps
 * every field to standard output.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serializable with no declared serialVersionUID, so Java derives the version from the class
 * shape; adding, removing or retyping a field makes streams written with the old shape unreadable.
 * Every field type here (String, long, UUID, byte[], float, int, boolean) is itself serializable,
 * so default serialization covers the whole object.
 */
public class POIsNotification implements Serializable {
    /* -- Variables -- */
    private String userName;
    /**
     * Kept apart from userName; both are taken by the long constructor and both are printed by
     * onLog, and nothing in this class links one to the other.
     */
    private String nickName;
    /**
     * Stored as given; its unit and epoch are whatever the builder of the object uses, and no
     * method here checks or converts it.
     */
    private long timestamp;
    private long osm_id; //id generic of POI
    /**
     * Null on an object made with the no-arg constructor until setRef_id is called, and onLog then
     * prints "null".
     */
    private UUID ref_id; //id univoco of this notification of POI
    private String comment;
    private String poiName;
    /**
     * key, value and operator are opaque strings in this class: no method parses, compares or
     * validates them, they are only stored, returned and printed.
     */
    private String key;
    private String value;
    private String operator;
    /**
     * 0.0 on a no-arg object; setScore accepts any float, including negative values or NaN, with
     * no range check.
     */
    private float score;
    /**
     * The only field the long constructor does not take, so there it stays null until
     * setPoiDescription runs; onInit does not touch it either.
     */
    private String poiDescription;
    /**
     * The int answers (this one, pathAccessibleEntrance, signsToReachEntrance, internalRoutes,
     * mapBuilding, signageRouteIdentify) read -1 after onInit, but a no-arg object holds 0 until
     * onInit runs, so code that treats -1 as unanswered must call onInit first. Example: new
     * POIsNotification().getAccessibleEntrance() returns 0, and after onInit() it returns -1.
     */
    private int accessibleEntrance;
    /**
     * The photo arrays are stored by reference in the constructor and setters and returned by
     * reference from the getters, so a caller that edits an array it passed in or got back changes
     * this object's photo too.
     */
    private byte[] accessibleEntrancePhoto;
    private int pathAccessibleEntrance;
    private byte[] pathAccessibleEntrancePhoto;
    /**
     * The boolean answers are false both on a fresh object and after onInit, so false cannot tell
     * an unanswered question from an answered "no".
     */
    private boolean tactilePathsEntrance;
    private boolean accBath;
    private boolean accServices;
    private boolean visualEmergency;
    private boolean transportServicesProcedures;
    private int signsToReachEntrance;
    private boolean elevator;
    private boolean stairlift;
    private boolean escalatorUp;
    private boolean escalatorDown;
    /**
     * Null after onInit, like horizontalDescription.
     */
    private String verticalDescription;
    private int internalRoutes;
    private String horizontalDescription;
    private int mapBuilding;
    private boolean tactileMap;
    private boolean tactilePathToReachMap;
    private int signageRouteIdentify;
    private boolean tactilePathsAlongPath;
    private boolean presenceCaaSigns;
    private boolean noiseTooLoud;
    private boolean lightsTooStrong;
    private boolean excessiveExternalStimuli;
    private boolean softColors;
    private boolean seats;

    /* -- Constructor -- */
    public POIsNotification() { }
    /**
     * Assigns each argument to the field of the same name; poiDescription is not a parameter and
     * stays null. Many neighbouring parameters share a type (runs of booleans and ints), so
     * swapped arguments still compile, and callers must follow the exact order shown. Every
     * reference argument may be null.
     */
    public POIsNotification(String userName, String nickName, long timestamp, long osm_id, UUID ref_id,
                            String comment, String poiName, String key, String value, String operator,
                            float score, int accessibleEntrance, byte[] accessibleEntrancePhoto,
                            int pathAccessibleEntrance, byte[] pathAccessibleEntrancePhoto,
                            boolean tactilePathsEntrance, boolean accBath, boolean accServices,
                            boolean visualEmergency, boolean transportServicesProcedures, int signsToReachEntrance,
                            boolean elevator, boolean stairlift, boolean escalatorUp, boolean escalatorDown, String verticalDescription,
                            int internalRoutes, String horizontalDescription, int mapBuilding, boolean tactileMap, boolean tactilePathToReachMap, int signageRouteIdentify,
                            boolean tactilePathsAlongPath, boolean presenceCaaSigns, boolean noiseTooLoud, boolean lightsTooStrong,
                            boolean excessiveExternalStimuli, boolean softColors, boolean seats) {
        this.userName = userName;
        this.nickName = nickName;
        this.timestamp = timestamp;
        this.osm_id = osm_id;
        this.ref_id = ref_id;
        this.comment = comment;
        this.poiName = poiName;
        this.key = key;
        this.value = value;
        this.operator = operator;
        this.score = score;
        this.accessibleEntrance = accessibleEntrance;
        this.accessibleEntrancePhoto = accessibleEntrancePhoto;
        this.pathAccessibleEntrance = pathAccessibleEntrance;
        this.pathAccessibleEntrancePhoto = pathAccessibleEntrancePhoto;
        this.tactilePathsEntrance = tactilePathsEntrance;
        this.accBath = accBath;
        this.accServices = accServices;
        this.visualEmergency = visualEmergency;
        this.transportServicesProcedures = transportServicesProcedures;
        this.signsToReachEntrance = signsToReachEntrance;
        this.elevator = elevator;
        this.stairlift = stairlift;
        this.escalatorUp = escalatorUp;
        this.escalatorDown = escalatorDown;
        this.verticalDescription = verticalDescription;
        this.internalRoutes = internalRoutes;
        this.horizontalDescription = horizontalDescription;
        this.mapBuilding = mapBuilding;
        this.tactileMap = tactileMap;
        this.tactilePathToReachMap = tactilePathToReachMap;
        this.signageRouteIdentify = signageRouteIdentify;
        this.tactilePathsAlongPath = tactilePathsAlongPath;
        this.presenceCaaSigns = presenceCaaSigns;
        this.noiseTooLoud = noiseTooLoud;
        this.lightsTooStrong = lightsTooStrong;
        this.excessiveExternalStimuli = excessiveExternalStimuli;
        this.softColors = softColors;
        this.seats = seats;
    }

    /* -- Methods -- */
    public void onLog(){
        // Builds one string with a "name: value" line per field and prints it with println, so the
        // output ends with an empty line after the trailing newline. Null strings and a null UUID
        // appear as "null" through string concatenation; the byte arrays go through
        // Arrays.toString, which prints each byte as a signed number, such as [12, -3, 0], or
        // "null", so a large photo yields a very long line.
        System.out.println(
                "userName: " + this.userName + "\n"
                + "nickName: " + this.nickName + "\n"
                + "timestamp: " + String.valueOf(this.timestamp) + "\n"
                + "osm_id: " + String.valueOf(this.osm_id) + "\n"
                + "ref_id: " + this.ref_id + "\n"
                + "comment: " + this.comment + "\n"
                + "poiName: " + this.poiName + "\n"
                + "key: " + this.key + "\n"
                + "value: " + this.value + "\n"
                + "operator" + this.operator + "\n"
                + "score: " + this.score + "\n"
                + "poiDescription: " + this.poiDescription + "\n"
                + "acc_entrance: " + String.valueOf(this.accessibleEntrance) + "\n"
                + "acc_entrance_photo: " + Arrays.toString(this.accessibleEntrancePhoto) + "\n"
                + "pathAccessibleEntrance: " + String.valueOf(this.pathAccessibleEntrance) + "\n"
                + "pathAccessibleEntrancePhoto: " + Arrays.toString(this.pathAccessibleEntrancePhoto) + "\n"
                + "tactilePathsEntrance: " + String.valueOf(this.tactilePathsEntrance) + "\n"
                + "accBath: " + String.valueOf(this.accBath) + "\n"
                + "accServices: " + String.valueOf(this.accServices) + "\n"
                + "visualEmergency: " + String.valueOf(this.visualEmergency) + "\n"
                + "transportServicesProcedures: " + String.valueOf(this.transportServicesProcedures) + "\n"
                + "signsToReachEntrance: " + String.valueOf(this.signsToReachEntrance) + "\n"
                + "elevator: " + String.valueOf(this.elevator) + "\n"
                + "stairlift: " + String.valueOf(this.stairlift) + "\n"
                + "escalatorUp: " + String.valueOf(this.escalatorUp) + "\n"
                + "escalatorDown: " + String.valueOf(this.escalatorDown) + "\n"
                + "verticalDescription: " + this.verticalDescription + "\n"
                + "internalRoutes: " + String.valueOf(this.internalRoutes) + "\n"
                + "horizontalDescription: " + this.horizontalDescription + "\n"
                + "mapBuilding: " + String.valueOf(this.mapBuilding) + "\n"
                + "tactileMap: " + String.valueOf(this.tactileMap) + "\n"
                + "tactilePathToReachMap: " + String.valueOf(this.tactilePathToReachMap) + "\n"
                + "signageRouteIdentify: " + String.valueOf(this.signageRouteIdentify) + "\n"
                + "tactilePathsAlongPath: " + String.valueOf(this.tactilePathsAlongPath) + "\n"
                + "presenceCaaSigns: " + String.valueOf(this.presenceCaaSigns) + "\n"
                + "noiseTooLoud: " + String.valueOf(this.noiseTooLoud) + "\n"
                + "lightsTooStrong: " + String.valueOf(this.lightsTooStrong) + "\n"
                + "excessiveExternalStimuli: " + String.valueOf(this.excessiveExternalStimuli) + "\n"
                + "softColors: " + String.valueOf(this.softColors) + "\n"
                + "seats: " + String.valueOf(this.seats) + "\n"
        );
    }

    /* -- Methods -- */
    public void onInit(){
        // Resets every accessibility answer to its unanswered marker: -1 for the ints, false for
        // the booleans, null for photos and descriptions. userName, nickName, timestamp, osm_id,
        // ref_id, comment, poiName, key, value, operator, score and poiDescription keep their
        // values, so running it on a filled report clears only the answers.
        this.accessibleEntrance = -1;
        this.accessibleEntrancePhoto = null;
        this.pathAccessibleEntrance = -1;
        this.pathAccessibleEntrancePhoto = null;
        this.tactilePathsEntrance = false;
        this.accBath = false;
        this.accServices = false;
        this.visualEmergency = false;
        this.transportServicesProcedures = false;
        this.signsToReachEntrance = -1;
        this.elevator = false;
        this.stairlift = false;
        this.escalatorUp = false;
        this.escalatorDown = false;
        this.verticalDescription = null;
        this.internalRoutes = -1;
        this.horizontalDescription = null;
        this.mapBuilding = -1;
        this.tactileMap = false;
        this.tactilePathToReachMap = false;
        this.signageRouteIdentify = -1;
        this.tactilePathsAlongPath = false;
        this.presenceCaaSigns = false;
        this.noiseTooLoud = false;
        this.lightsTooStrong = false;
        this.excessiveExternalStimuli = false;
        this.softColors = false;
        this.seats = false;
    }

    /**
     * None of the accessors below validate, copy or convert: each setter overwrites its field with
     * the value given and each getter returns it unchanged.
     */
    public float getScore() {
        return this.score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getPoiDescription() {
        return this.poiDescription;
    }

    public void setPoiDescription(String poiDescription) {
        this.poiDescription = poiDescription;
    }

    public int getAccessibleEntrance() {
        return this.accessibleEntrance;
    }

    public void setAccessibleEntrance(int accessibleEntrance) {
        this.accessibleEntrance = accessibleEntrance;
    }

    /**
     * Returns the stored array itself, or null after onInit or when none was set.
     */
    public byte[] getAccessibleEntrancePhoto() {
        return this.accessibleEntrancePhoto;
    }

    /**
     * Keeps the caller's array; passing null removes the photo.
     */
    public void setAccessibleEntrancePhoto(byte[] accessibleEntrancePhoto) {
        this.accessibleEntrancePhoto = accessibleEntrancePhoto;
    }

    public int getPathAccessibleEntrance() {
        return this.pathAccessibleEntrance;
    }

    public void setPathAccessibleEntrance(int pathAccessibleEntrance) {
        this.pathAccessibleEntrance = pathAccessibleEntrance;
    }

    public byte[] getPathAccessibleEntrancePhoto() {
        return this.pathAccessibleEntrancePhoto;
    }

    public void setPathAccessibleEntrancePhoto(byte[] pathAccessibleEntrancePhoto) {
        this.pathAccessibleEntrancePhoto = pathAccessibleEntrancePhoto;
    }

    public boolean isTactilePathsEntrance() {
        return this.tactilePathsEntrance;
    }

    public void setTactilePathsEntrance(boolean tactilePathsEntrance) {
        this.tactilePathsEntrance = tactilePathsEntrance;
    }

    public boolean isAccBath() {
        return this.accBath;
    }

    public void setAccBath(boolean accBath) {
        this.accBath = accBath;
    }

    public boolean isAccServices() {
        return this.accServices;
    }

    public void setAccServices(boolean accServices) {
        this.accServices = accServices;
    }

    public boolean isVisualEmergency() {
        return this.visualEmergency;
    }

    public void setVisualEmergency(boolean visualEmergency) {
        this.visualEmergency = visualEmergency;
    }

    public boolean isTransportServicesProcedures() {
        return this.transportServicesProcedures;
    }

    public void setTransportServicesProcedures(boolean transportServicesProcedures) {
        this.transportServicesProcedures = transportServicesProcedures;
    }

    /**
     * Like the other int answers, returns -1 after onInit and 0 on a fresh no-arg object.
     */
    public int getSignsToReachEntrance() {
        return this.signsToReachEntrance;
    }

    public void setSignsToReachEntrance(int signsToReachEntrance) {
        this.signsToReachEntrance = signsToReachEntrance;
    }

    public boolean isElevator() {
        return this.elevator;
    }

    public void setElevator(boolean elevator) {
        this.elevator = elevator;
    }

    public boolean isStairlift() {
        return this.stairlift;
    }

    public void setStairlift(boolean stairlift) {
        this.stairlift = stairlift;
    }

    public boolean isEscalatorUp() {
        return this.escalatorUp;
    }

    public void setEscalatorUp(boolean escalatorUp) {
        this.escalatorUp = escalatorUp;
    }

    public boolean isEscalatorDown() {
        return this.escalatorDown;
    }

    public void setEscalatorDown(boolean escalatorDown) {
        this.escalatorDown = escalatorDown;
    }

    /**
     * Returns null after onInit until a description is set again.
     */
    public String getVerticalDescription() {
        return this.verticalDescription;
    }

    public void setVerticalDescription(String verticalDescription) {
        this.verticalDescription = verticalDescription;
    }

    public int getInternalRoutes() {
        return this.internalRoutes;
    }

    public void setInternalRoutes(int internalRoutes) {
        this.internalRoutes = internalRoutes;
    }

    public String getHorizontalDescription() {
        return this.horizontalDescription;
    }

    public void setHorizontalDescription(String horizontalDescription) {
        this.horizontalDescription = horizontalDescription;
    }

    public int getMapBuilding() {
        return this.mapBuilding;
    }

    public void setMapBuilding(int mapBuilding) {
        this.mapBuilding = mapBuilding;
    }

    public boolean isTactileMap() {
        return this.tactileMap;
    }

    public void setTactileMap(boolean tactileMap) {
        this.tactileMap = tactileMap;
    }

    public boolean isTactilePathToReachMap() {
        return this.tactilePathToReachMap;
    }

    public void setTactilePathToReachMap(boolean tactilePathToReachMap) {
        this.tactilePathToReachMap = tactilePathToReachMap;
    }

    public int getSignageRouteIdentify() {
        return this.signageRouteIdentify;
    }

    public void setSignageRouteIdentify(int signageRouteIdentify) {
        this.signageRouteIdentify = signageRouteIdentify;
    }

    public boolean isTactilePathsAlongPath() {
        return this.tactilePathsAlongPath;
    }

    public void setTactilePathsAlongPath(boolean tactilePathsAlongPath) {
        this.tactilePathsAlongPath = tactilePathsAlongPath;
    }

    public boolean isPresenceCaaSigns() {
        return this.presenceCaaSigns;
    }

    public void setPresenceCaaSigns(boolean presenceCaaSigns) {
        this.presenceCaaSigns = presenceCaaSigns;
    }

    public boolean isNoiseTooLoud() {
        return this.noiseTooLoud;
    }

    public void setNoiseTooLoud(boolean noiseTooLoud) {
        this.noiseTooLoud = noiseTooLoud;
    }

    public boolean isLightsTooStrong() {
        return this.lightsTooStrong;
    }

    public void setLightsTooStrong(boolean lightsTooStrong) {
        this.lightsTooStrong = lightsTooStrong;
    }

    public boolean isExcessiveExternalStimuli() {
        return this.excessiveExternalStimuli;
    }

    public void setExcessiveExternalStimuli(boolean excessiveExternalStimuli) {
        this.excessiveExternalStimuli = excessiveExternalStimuli;
    }

    public boolean isSoftColors() {
        return this.softColors;
    }

    public void setSoftColors(boolean softColors) {
        this.softColors = softColors;
    }

    public boolean isSeats() {
        return this.seats;
    }

    public void setSeats(boolean seats) {
        this.seats = seats;
    }

    /**
     * osm_id is a primitive long, so an object where it was never set reports 0 rather than null.
     */
    public long getOsm_id() {
        return osm_id;
    }

    public void setOsm_id(long osm_id) {
        this.osm_id = osm_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * May return null on an object built with the no-arg constructor.
     */
    public UUID getRef_id() {
        return ref_id;
    }

    public void setRef_id(UUID ref_id) {
        this.ref_id = ref_id;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Any string, including null, is accepted.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
