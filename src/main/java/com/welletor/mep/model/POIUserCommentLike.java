/*
 * Value object tying a user name to a point-of-interest id, a UUID reference and a long timestamp.
 * All four values come from the single constructor, and setters replace them one at a time.
 * Nothing here checks for null or defines equality between instances.
 */
package com.welletor.mep.model;

import java.util.UUID;

public class POIUserCommentLike {
    private long osm_id;
    private String user_name;
    private UUID ref_id;
    private long timestamp;


    /**
     * Parameter order is osm_id, user_name, ref_id, timestamp. POIVotingModel instead puts the
     * timestamp before the reference id and holds that id as a String.
     */
    public POIUserCommentLike(long osm_id, String user_name, UUID ref_id, long timestamp) {
        this.osm_id = osm_id;
        this.user_name = user_name;
        this.ref_id = ref_id;
        this.timestamp = timestamp;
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

    public UUID getRef_id() {
        return ref_id;
    }

    public void setRef_id(UUID ref_id) {
        this.ref_id = ref_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
