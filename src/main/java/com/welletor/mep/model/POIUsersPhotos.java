/*
 * Serializable record of one user photo of a point of interest. It holds the uploader's name and
 * profile picture bytes, the photo bytes, ids, time, a report flag, a like count, voting user ids,
 * tag key and value, city, a full name and a voting time. It also works as a shared singleton:
 * getInstance creates an object only when none exists, while onInit always swaps in a fresh empty
 * one. Calling onInit therefore drops every value set on the previous instance, and anyone still
 * holding the old reference keeps that old object.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

public class POIUsersPhotos implements Serializable {

    /**
     * Static, so it is not written out when an instance is serialized.
     */
    private static POIUsersPhotos Instance = null;

    private String user_name;
    private byte[] photo_profile;
    private byte[] photo;
    private long osm_id;
    private long timestamp;
    private String poi_name;
    private boolean report;
    private String ref_id;
    /**
     * Null until setUsersVotingIDs runs, and both addUserVotingID and removeVotingID need it to be
     * set first.
     */
    private ArrayList<String> usersVotingIDs;
    private int likes;
    private String key;
    private String value;
    private String city;
    private String osm_complete_name;
    private Timestamp votingTimestamp;


    /**
     * Private, so new objects come only from onInit.
     */
    private POIUsersPhotos() {
    }

    public static POIUsersPhotos getInstance() {
        if (Instance == null) {
            onInit();
        }
        return Instance;
    }

    /**
     * Public and unconditional, so any caller can reset the shared object at any time, not only on
     * first use.
     */
    public static void onInit() {
        Instance = new POIUsersPhotos();
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public byte[] getPhoto_profile() {
        return photo_profile;
    }

    public void setPhoto_profile(byte[] photo_profile) {
        this.photo_profile = photo_profile;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public long getOsm_id() {
        return osm_id;
    }

    public void setOsm_id(long osm_id) {
        this.osm_id = osm_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPoi_name() {
        return poi_name;
    }

    public void setPoi_name(String poi_name) {
        this.poi_name = poi_name;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public String getRef_id() {
        return ref_id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public ArrayList<String> getUsersVotingIDs() {
        return usersVotingIDs;
    }

    public void setUsersVotingIDs(ArrayList<String> usersVotingIDs) {
        this.usersVotingIDs = usersVotingIDs;
    }

    /**
     * Appends without checking for duplicates, so the same id can appear twice. Throws
     * NullPointerException if no list has been set.
     */
    public void addUserVotingID(String user_voting_id) {
        this.usersVotingIDs.add(user_voting_id);
    }

    /**
     * Resolves to List.remove(Object) because the argument is a String, so it removes only the
     * first equal entry. The boolean result is ignored, so a missing id is skipped without notice.
     * Throws NullPointerException when no list has been set.
     */
    public void removeVotingID(String user_voting_id) {
        this.usersVotingIDs.remove(user_voting_id);
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOsm_complete_name() {
        return osm_complete_name;
    }

    public void setOsm_complete_name(String osm_complete_name) {
        this.osm_complete_name = osm_complete_name;
    }

    public Timestamp getVotingTimestamp() {
        return votingTimestamp;
    }

    public void setVotingTimestamp(Timestamp votingTimestamp) {
        this.votingTimestamp = votingTimestamp;
    }
}
