/*
 * Keeps the state of the current search in one process-wide instance: the kind of search and its
 * name, the OSM id, type, key and value, the position, the chosen city and the two ends of a route
 * with its directions result. getInstance creates the instance on its first call, and onInit
 * replaces it. setSearchName, setLatitude and setLongitude also write into the one Address object,
 * so getAddress reflects what those setters last stored.
 */
package com.welletor.mep.model;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DirectionsResult;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What the user is looking for on the map: the kind of search, the place or city chosen
 * and the two ends of a route. It implements the singleton pattern
 */
public class SearchingElements {

    /**
     * Stays null until the first getInstance or onInit call.
     */
    private static SearchingElements Instance = null;

    /** where the map opens: the centre of Italy */
    private static final double INIT_LATITUDE = 41.8719;
    private static final double INIT_LONGITUDE = 12.5674;

    /**
     * The empty-string defaults make getSearchType and getSearchName give "" rather than null
     * before anything is set, although a setter can still store null.
     */
    private String searchType = "";
    private String searchName = "";
    private long id;
    private String type;
    private String key;
    private String value;
    private double latitude;
    private double longitude;
    /** the place of the search result: its name and position */
    private Address address = new Address(Locale.getDefault());
    private Address cityAddress;
    private LatLng geoPointCity;
    private LatLng startingPoint;
    private LatLng endingPoint;
    private Address startingAddress;
    private Address endingAddress;
    private String startingString;
    private String endingString;
    private DirectionsResult directionsResult;

    private SearchingElements() {
    }

    public static SearchingElements getInstance() {
        if (Instance == null) {
            onInit();
        }
        return Instance;
    }

    /**
     * Each call builds a fresh instance, so every field goes back to its default, the address
     * included. Callers that still hold the old instance keep it and no longer see later changes.
     */
    public static void onInit() {
        Instance = new SearchingElements();
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
        // A null or empty name leaves the locality as it was. For example, after
        // setSearchName("Roma") and then setSearchName(""), getSearchName gives "" while
        // getAddress().getLocality() still gives "Roma".
        if (searchName != null && !searchName.equals("")) {
            address.setLocality(searchName);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Collections.singletonList gives a one-element list that cannot be modified, and it accepts
     * null, so an unset key yields a list holding null rather than an empty list.
     */
    public List<String> getKeys() {
        return Collections.singletonList(key);
    }

    public List<String> getValues() {
        return Collections.singletonList(value);
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The field and the address latitude are written together, which keeps them equal as long as
     * they change only through this setter.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
        address.setLatitude(latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        address.setLongitude(longitude);
    }

    /**
     * These give the fixed initial map centre, not the current search position held in latitude
     * and longitude.
     */
    public double getInitLatitude() {
        return INIT_LATITUDE;
    }

    public double getInitLongitude() {
        return INIT_LONGITUDE;
    }

    public Address getAddress() {
        return address;
    }

    public Address getCityAddress() {
        return cityAddress;
    }

    public void setCityAddress(Address cityAddress) {
        this.cityAddress = cityAddress;
    }

    /**
     * Returns what setGeoPointCity stored, or null before that call.
     */
    public LatLng geoPoint() {
        return geoPointCity;
    }

    public void setGeoPointCity(LatLng geoPointCity) {
        this.geoPointCity = geoPointCity;
    }

    /**
     * startingPoint and endingPoint stay null until their setters run.
     */
    public LatLng getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(LatLng startingPoint) {
        this.startingPoint = startingPoint;
    }

    public LatLng getEndingPoint() {
        return endingPoint;
    }

    public void setEndingPoint(LatLng endingPoint) {
        this.endingPoint = endingPoint;
    }

    public void setStartingAddress(Address startingAddress) {
        this.startingAddress = startingAddress;
    }

    public void setEndingAddress(Address endingAddress) {
        this.endingAddress = endingAddress;
    }

    public void setStartingString(String startingString) {
        this.startingString = startingString;
    }

    public void setEndingString(String endingString) {
        this.endingString = endingString;
    }

    public void setDirectionsResult(DirectionsResult directionsResult) {
        this.directionsResult = directionsResult;
    }
}
