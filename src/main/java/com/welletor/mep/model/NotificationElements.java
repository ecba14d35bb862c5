/*
 * Holds one user report of a barrier or an accessibility element as a mutable bean, filled after
 * the no-argument constructor through its setters. It is Serializable, so Java serialization
 * carries every field with it, the photo bytes included.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.util.UUID;

/**
 * A report of a barrier or of an accessibility element: its kind, level, position, photo and description
 */
public class NotificationElements implements Serializable {

    private String userName;
    private long timestamp;
    private long modified_timestamp;
    private UUID ref_id;
    private String notification_type;
    private int level;
    private double latitude;
    private double longitude;
    private byte[] photo;
    private String description;

    /**
     * Every number starts at zero and every reference at null, so a report whose position was
     * never set reads as latitude 0, longitude 0, and getRef_id gives null until setRef_id is
     * called.
     */
    public NotificationElements() {
    }

    public int getLevel() {
        return level;
    }

    /**
     * Any int is stored as given; this class enforces no range for the level.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public byte[] getPhoto() {
        return photo;
    }

    /**
     * The caller's array itself is kept, not a copy, so later writes to that array show through
     * getPhoto and through serialization.
     */
    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setModified_timestamp(long modified_timestamp) {
        this.modified_timestamp = modified_timestamp;
    }

    public UUID getRef_id() {
        return ref_id;
    }

    public void setRef_id(UUID ref_id) {
        this.ref_id = ref_id;
    }
}
