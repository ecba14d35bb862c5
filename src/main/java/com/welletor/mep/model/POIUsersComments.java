/*
 * Serializable record of a user comment on a point of interest. It carries the commenter's names
 * and profile photo bytes, comment text, a long timestamp, a String reference id, three
 * accessibility flags, a report flag, a like count, a voting score and the list of voting user
 * ids. It also holds tag key and value, city, a full name and a separate java.sql.Timestamp for
 * voting. The constructors fill at most the id, user, time, comment and reference fields;
 * everything else starts at 0, false or null and must be set through setters.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

public class POIUsersComments implements Serializable {
    private long osm_id;
    private String user_name;
    private String account_name;
    private byte[] photo_profile;
    private String poi_name;
    private String comment;
    private long timestamp;
    /**
     * Held as a String here, while POIUserReview holds its comment reference as a UUID, so moving
     * a value between the two needs a conversion.
     */
    private String ref_id;
    private boolean entrance;
    private boolean lift;
    private boolean toilet;
    private boolean report;
    private int commentLikes;
    private float userPOIVotingScore;
    /**
     * Null until setUsersVotingIDs is called. No constructor creates a list, so callers must check
     * before reading it.
     */
    private ArrayList<String> usersVotingIDs;
    private String key;
    private String value;
    private String city;
    private String osm_complete_name;
    /**
     * java.sql.Timestamp is Serializable, so it is written out with the object. It is independent
     * of the long timestamp field.
     */
    private Timestamp votingTimestamp;

    /**
     * Leaves every field at its default, for callers that fill values one by one through setters.
     */
    public POIUsersComments() {
    }

    /**
     * Takes osm_id first and leaves comment null.
     */
    public POIUsersComments(long osm_id, String user_name, long timestamp, String ref_id) {
        this.osm_id = osm_id;
        this.user_name = user_name;
        this.timestamp = timestamp;
        this.ref_id = ref_id;
    }

    /**
     * Puts the comment first and the user name third, leaving osm_id at 0 and poi_name null.
     */
    public POIUsersComments(String comment, long timestamp, String user_name, String ref_id) {
        this.comment = comment;
        this.timestamp = timestamp;
        this.user_name = user_name;
        this.ref_id = ref_id;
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

    /**
     * Stores the given array reference, not a copy.
     */
    public void setPhoto_profile(byte[] photo_profile) {
        this.photo_profile = photo_profile;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public ArrayList<String> getUsersVotingIDs() {
        return usersVotingIDs;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show here.
     */
    public void setUsersVotingIDs(ArrayList<String> usersVotingIDs) {
        this.usersVotingIDs = usersVotingIDs;
    }


    public String getPoi_name() {
        return poi_name;
    }

    public void setPoi_name(String poi_name) {
        this.poi_name = poi_name;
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

    public String getRef_id() {
        return ref_id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public boolean isEntrance() {
        return entrance;
    }

    public void setEntrance(boolean entrance) {
        this.entrance = entrance;
    }

    public boolean isLift() {
        return lift;
    }

    public void setLift(boolean lift) {
        this.lift = lift;
    }

    public boolean isToilet() {
        return toilet;
    }

    public void setToilet(boolean toilet) {
        this.toilet = toilet;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public int getCommentLikes() {
        return commentLikes;
    }

    public void setCommentLikes(int commentLikes) {
        this.commentLikes = commentLikes;
    }

    public float getUserPOIVotingScore() {
        return userPOIVotingScore;
    }

    public void setUserPOIVotingScore(float userPOIVotingScore) {
        this.userPOIVotingScore = userPOIVotingScore;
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
