/*
 * Serializable record of one user review of a point of interest. It holds the id and name, a float
 * score, comment text with two timestamps and a UUID reference, three accessibility flags, tag key
 * and value, operator, city, a review count and two further name fields. Four constructors each
 * fill a different subset, and every field a constructor does not take stays at 0, false or null
 * until a setter runs. city, num_reviews, osm_complete_name, display_name and modifiedTimestamp
 * are reachable only through setters.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.util.UUID;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields changes that value.
 */
public class POIUserReview implements Serializable {
    private long osm_id;
    private String user_name;
    private String comment;
    private long timestamp;
    /**
     * Kept separate from timestamp, and no constructor sets it.
     */
    private long modifiedTimestamp;
    private String poi_name;
    private float score;
    private UUID comment_ref_id;
    private boolean entrance;
    private boolean lift;
    private boolean toilet;
    private String key;
    private String value;
    private String operator;
    private String city;
    private int num_reviews;
    private String osm_complete_name;
    private String display_name;

    /**
     * Fills only the user name and osm_id. Comment, score, flags and every other field keep their
     * defaults.
     */
    public POIUserReview(String user_name, long osm_id) {
        this.user_name = user_name;
        this.osm_id = osm_id;
    }

    /**
     * Argument order differs from the other constructors, with comment first and user name third.
     * osm_id stays 0 and the flags stay false.
     */
    public POIUserReview(String comment, long timestamp, String user_name, UUID comment_ref_id) {
        this.comment = comment;
        this.timestamp = timestamp;
        this.user_name = user_name;
        this.comment_ref_id = comment_ref_id;
    }

    /**
     * Takes toilet before lift, unlike the field order entrance, lift, toilet, so callers must
     * pass the values in this parameter order. The assignments match by name. key, value and
     * operator stay null.
     */
    public POIUserReview(long osm_id, String poi_name, float score, String user_name, String comment, long timestamp, UUID comment_ref_id,
                         boolean entrance, boolean toilet, boolean lift) {
        this.osm_id = osm_id;
        this.poi_name = poi_name;
        this.score = score;
        this.user_name = user_name;
        this.comment = comment;
        this.timestamp = timestamp;
        this.comment_ref_id = comment_ref_id;
        this.entrance = entrance;
        this.toilet = toilet;
        this.lift = lift;
    }

    /**
     * The only constructor that sets key, value and operator. It does not take comment_ref_id,
     * which stays null, and it also expects the flags in the order entrance, toilet, lift.
     */
    public POIUserReview(long osm_id,
                         String user_name,
                         String comment,
                         long timestamp,
                         String poi_name,
                         float score,
                         String key,
                         String value,
                         String operator,
                         boolean entrance,
                         boolean toilet,
                         boolean lift
    ) {
        this.osm_id = osm_id;
        this.user_name = user_name;
        this.comment = comment;
        this.timestamp = timestamp;
        this.poi_name = poi_name;
        this.score = score;
        this.key = key;
        this.value = value;
        this.operator = operator;
        this.entrance = entrance;
        this.lift = lift;
        this.toilet = toilet;
    }

    public long getOsm_id() {
        return osm_id;
    }

    public void setOsm_id(long osm_id) {
        this.osm_id = osm_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getNum_reviews() {
        return num_reviews;
    }

    public void setNum_reviews(int num_reviews) {
        this.num_reviews = num_reviews;
    }

    public String getOsm_complete_name() {
        return osm_complete_name;
    }

    public void setOsm_complete_name(String osm_complete_name) {
        this.osm_complete_name = osm_complete_name;
    }

    public UUID getComment_ref_id() {
        return comment_ref_id;
    }

    public void setComment_ref_id(UUID comment_ref_id) {
        this.comment_ref_id = comment_ref_id;
    }

    public long getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    public void setModifiedTimestamp(long modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
