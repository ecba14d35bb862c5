/*
 * Holds one photo entry posted by a user for a point of interest: the user's name and profile
 * image bytes, the photo bytes, a timestamp, a UUID and a like count. The two-argument constructor
 * sets only osm_id and userName, leaving both arrays and ref_id null and timestamp and likes at 0;
 * the seven-argument one fills every field. Unlike POIsNotification this class is not
 * Serializable.
 */
package com.welletor.mep.model;

import java.util.UUID;

public class POIsUserListPhotos {
    /* -- Variables -- */
    private long osm_id;
    private String userName;
    private byte[] user_photo_profile;
    private byte[] photos;
    private long timestamp;
    private UUID ref_id;
    private int likes;

    /**
     * Only osm_id and userName are set here; the remaining fields must be filled with setters
     * before their getters return anything but null or 0.
     */
    public POIsUserListPhotos(long osm_id, String userName) {
        this.osm_id = osm_id;
        this.userName = userName;
    }

    /* - Constructor - */
    public POIsUserListPhotos(byte[] user_photo_profile, String userName,
                              long osm_id, byte[] photos, long timestamp, UUID ref_id, int likes) {
        this.user_photo_profile = user_photo_profile;
        this.userName = userName;
        this.osm_id = osm_id;
        this.photos = photos;
        this.timestamp = timestamp;
        this.ref_id = ref_id;
        this.likes = likes;
    }

    /* - Methods - */
    public byte[] getUser_photo_profile() {
        return user_photo_profile;
    }

    public void setUser_photo_profile(byte[] user_photo_profile) {
        this.user_photo_profile = user_photo_profile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getOsm_id() {
        return osm_id;
    }

    public void setOsm_id(long osm_id) {
        this.osm_id = osm_id;
    }

    public byte[] getPhotos() {
        return photos;
    }

    public void setPhotos(byte[] photos) {
        this.photos = photos;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public UUID getRef_id() {
        return ref_id;
    }

    public void setRef_id(UUID ref_id) {
        this.ref_id = ref_id;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * No bounds check: any int, including a negative one, is stored.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }
}
