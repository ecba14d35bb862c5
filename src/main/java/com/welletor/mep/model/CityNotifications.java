/*
 * Pairs a user id and a city with a notification count. Because it is Serializable, it can be
 * written out and read back with standard Java serialization, and its setters let each value
 * change after construction.
 */
package com.welletor.mep.model;

import java.io.Serializable;
import java.util.UUID;

public class CityNotifications implements Serializable {

    private UUID userId;
    private String city;
    private int notificationsNumber;

    /**
     * Stores the arguments as given; the count is not checked, so zero or negative values are
     * kept.
     */
    public CityNotifications(UUID id, String city, int notificationsNumber){
        this.userId = id;
        this.city = city;
        this.notificationsNumber = notificationsNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getNotificationsNumber() {
        return notificationsNumber;
    }

    public void setNotificationsNumber(int notificationsNumber) {
        this.notificationsNumber = notificationsNumber;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }
}
