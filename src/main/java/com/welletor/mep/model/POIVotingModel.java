/*
 * Plain record pairing an osm id and a user name with a long timestamp and a String reference id.
 * All four values come from the single constructor, and setters can replace them. It has the same
 * fields as POIUserCommentLike, except that its reference id is a String rather than a UUID.
 */
package com.welletor.mep.model;

public class POIVotingModel {
    private long osm_id;
    private String user_name;
    private long timestamp;
    private String ref_id;

    /**
     * Argument order is osm_id, user_name, timestamp, ref_id. Since this is the only constructor,
     * all four values must be known at creation.
     */
    public POIVotingModel(long osm_id, String user_name, long timestamp, String ref_id){
        this.osm_id = osm_id;
        this.user_name = user_name;
        this.timestamp = timestamp;
        this.ref_id = ref_id;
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
}
