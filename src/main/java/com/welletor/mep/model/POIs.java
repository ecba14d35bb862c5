/*
 * Mutable record for one point of interest: identity, position, address and contact text,
 * accessibility flags, route and stop fields, photo bytes and rating counters. Callers fill it
 * through one of three public constructors, each covering a different subset of fields, and then
 * through setters. Fields no constructor or setter touches keep Java defaults: null, 0, 0.0 or
 * false. getInstance lazily builds one shared object with the private constructor, so every caller
 * of it reads and writes the same fields. Serialization writes the non-static fields, including
 * the atmLine and geometry references, but not the static Instance.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.util.ArrayList;

/*
  POI model class. Implements Serializable.
 */
public class POIs implements Serializable {

    /**
     * Every public constructor sets id, as does setId; only the object from getInstance starts at
     * 0 until setId is called.
     */
    private long id;
    private String name;
    private String type;
    /**
     * The eight- and nine-argument constructors both set type, key and value together; the
     * two-argument one leaves all three null.
     */
    private String key;
    private String value;
    private String street;
    private String houseNumber;
    private String cuisine;
    private String operator;

    private String postCode;
    private String website;
    private String phone;
    private String description;
    private String email;
    private String facebook;
    /**
     * lat and lon are exposed twice, through getLatitude/getLat and getLongitude/getLon, and both
     * pairs read the same two fields.
     */
    private double lat;
    private double lon;
    /**
     * setPhoto keeps the caller's array reference and getPhoto hands it back, so writing into that
     * array later changes this object's photo too.
     */
    private byte[] photo;
    /**
     * Every accessibility flag below starts false, and no constructor sets one, so each stays
     * false until its setter is called.
     */
    private boolean accessible_toilet;
    private boolean accessible_entrance;
    private boolean escalator_to_north_direction;
    private boolean escalator_to_south_direction;
    private boolean escalator_outwards;
    private boolean stairlift_to_north_direction;
    private boolean stairlift_to_south_direction;
    private boolean stairlift_outwards;
    private boolean lift_to_north_direction;
    private boolean lift_to_south_direction;
    private boolean lift_outwards;
    private String bench;
    private String route_id;
    private String ref_id;
    private String route_short_name;
    private String shelter;
    private int id_stop;
    private boolean lift;
    private String line;
    /**
     * score and the three counters after it start at 0 and change only through their setters;
     * nothing here derives score from scoreUserNumber.
     */
    private float score;
    private int scoreUserNumber;
    private int commentsNumber;
    private int photosNumbers;
    private String city;


    /**
     * Static, so it is shared by all callers of getInstance and is left out when an object is
     * serialized.
     */
    private static POIs Instance;
    private String trip_id;
    /**
     * Held by reference: setArrival_time stores the given list and getArrival_time returns it, so
     * either side's later edits show in both.
     */
    private ArrayList<String> arrival_time;

    /**
     * Plain int set only by setWheelchair_boarding; until then it reads as 0.
     */
    private int wheelchair_boarding;
    /**
     * Like arrival_time, the list is stored and returned by reference, not copied.
     */
    private ArrayList<Point> geometry;

    private ATMLine atmLine;

    /* Constructors */
    private POIs() {

    }

    /**
     * Sets only id and name; coordinates stay 0.0 and every other reference field stays null.
     */
    public POIs(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * lat and lon come last here but right after name in the eight-argument constructor, so
     * argument order must be checked when calling either one. name and cuisine stay null.
     */
    public POIs(long id, String ref_id, String route_short_name, String type, String key, String value, String operator,double lat,double lon) {
        this.id = id;
        this.ref_id = ref_id;
        this.route_short_name = route_short_name;
        this.type = type;
        this.key = key;
        this.value = value;
        this.operator = operator;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Leaves ref_id, route_short_name and operator null; of the three public constructors, only
     * this one sets cuisine.
     */
    public POIs( long id, String name,double lat, double lon, String type, String key, String value, String cuisine) {
        this.id=id;
        this.name=name;
        this.lat=lat;
        this.lon=lon;
        this.type = type;
        this.key = key;
        this.value = value;
        this.cuisine = cuisine;
    }


    /* DESIGN PATTERN */
    public static POIs getInstance() {//Implementation of Singleton DesignPattern
        // The first call creates the object and stores it; every later call returns that same
        // object, so a setter called through one caller is seen by all of them.
        if (Instance == null)
            Instance = new POIs();
        return Instance;
    }


    /* Getter  */
    public long getId() {
        return id;
    }

    /**
     * Same value as getLat; getLongitude likewise matches getLon.
     */
    public double getLatitude() {
        return lat;
    }
    public double getLongitude() {
        return lon;
    }
    public String getName() {
        return name;
    }

    public boolean isAccessible_entrance() {
        return accessible_entrance;
    }

    public boolean isAccessible_toilet() {
        return accessible_toilet;
    }

    public boolean isEscalator_outwards() {
        return escalator_outwards;
    }

    public boolean isLift() {
        return lift;
    }

    public boolean isEscalator_to_north_direction() {
        return escalator_to_north_direction;
    }

    public boolean isEscalator_to_south_direction() {
        return escalator_to_south_direction;
    }

    public boolean isStairlift_to_north_direction() {
        return stairlift_to_north_direction;
    }

    /**
     * Returns the stored array itself; null until setPhoto is called.
     */
    public byte[] getPhoto() {
        return photo;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getId_stop() {
        return id_stop;
    }

    public boolean isLift_outwards() {
        return lift_outwards;
    }

    public float getScore() {
        return score;
    }

    public boolean isStairlift_outwards() {
        return stairlift_outwards;
    }

    public String getBench() {
        return bench;
    }

    public boolean isStairlift_to_south_direction() {
        return stairlift_to_south_direction;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getKey() {
        return key;
    }

    public String getLine() {
        return line;
    }

    public String getOperator() {
        return operator;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getShelter() {
        return shelter;
    }

    public String getValue() {
        return value;
    }

    public String getStreet() {
        return street;
    }

    public String getWebsite() {
        return website;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    /**
     * Plain setters like this one do no checks: any value, including null for String fields, is
     * stored as given.
     */
    public void setAccessible_entrance(boolean accessible_entrance) {
        this.accessible_entrance = accessible_entrance;
    }

    public boolean isLift_to_north_direction() {
        return lift_to_north_direction;
    }

    public void setLift_to_north_direction(boolean lift_to_north_direction) {
        this.lift_to_north_direction = lift_to_north_direction;
    }

    public boolean isLift_to_south_direction() {
        return lift_to_south_direction;
    }

    public void setLift_to_south_direction(boolean lift_to_south_direction) {
        this.lift_to_south_direction = lift_to_south_direction;
    }

    public void setAccessible_toilet(boolean accessible_toilet) {
        this.accessible_toilet = accessible_toilet;
    }

    public void setBench(String bench) {
        this.bench = bench;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEscalator_outwards(boolean escalator_outwards) {
        this.escalator_outwards = escalator_outwards;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setEscalator_to_north_direction(boolean escalator_to_north_direction) {
        this.escalator_to_north_direction = escalator_to_north_direction;
    }

    public void setEscalator_to_south_direction(boolean escalator_to_south_direction) {
        this.escalator_to_south_direction = escalator_to_south_direction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId_stop(int id_stop) {
        this.id_stop = id_stop;
    }

    /**
     * Writes the field read by both getLat and getLatitude.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLift(boolean lift) {
        this.lift = lift;
    }

    public void setLine(String line) {
        this.line = line;
    }

    /**
     * Writes the field read by both getLon and getLongitude.
     */
    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setShelter(String shelter) {
        this.shelter = shelter;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStairlift_to_north_direction(boolean stairlift_to_north_direction) {
        this.stairlift_to_north_direction = stairlift_to_north_direction;
    }

    public void setStairlift_to_south_direction(boolean stairlift_to_south_direction) {
        this.stairlift_to_south_direction = stairlift_to_south_direction;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setLift_outwards(boolean lift_outwards) {
        this.lift_outwards = lift_outwards;
    }

    public void setStairlift_outwards(boolean stairlift_outwards) {
        this.stairlift_outwards = stairlift_outwards;
    }

    public ATMLine getAtmLine() {
        return atmLine;
    }

    /**
     * Stores the reference as given; the object is shared with the caller.
     */
    public void setAtmLine(ATMLine atmLine) {
        this.atmLine = atmLine;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getRef_id() {
        return ref_id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public String getRoute_short_name() {
        return route_short_name;
    }

    public void setRoute_short_name(String route_short_name) {
        this.route_short_name = route_short_name;
    }

    /**
     * Returns 0 when setWheelchair_boarding has never been called.
     */
    public int getWheelchair_boarding() {
        return wheelchair_boarding;
    }

    public void setWheelchair_boarding(int wheelchair_boarding) {
        this.wheelchair_boarding = wheelchair_boarding;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    /**
     * Returns null until setArrival_time is called.
     */
    public ArrayList<String> getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(ArrayList<String> arrival_time) {
        this.arrival_time = arrival_time;
    }

    public int getScoreUserNumber() {
        return scoreUserNumber;
    }

    public void setScoreUserNumber(int scoreUserNumber) {
        this.scoreUserNumber = scoreUserNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public int getPhotosNumbers() {
        return photosNumbers;
    }

    public void setPhotosNumbers(int photosNumbers) {
        this.photosNumbers = photosNumbers;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    /**
     * Returns null until setGeometry is called.
     */
    public ArrayList<Point> getGeometry() { return geometry; }

    public void setGeometry(ArrayList<Point> geometry) { this.geometry = geometry; }
}
