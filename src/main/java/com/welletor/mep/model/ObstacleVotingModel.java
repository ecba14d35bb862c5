/*
 * Plain pair of a description id and a user name. There is no no-argument constructor, so every
 * instance starts with both values supplied, and setters can replace them later.
 */
package com.welletor.mep.model;

public class ObstacleVotingModel {
    private long id_description;
    private String user_name;

    public ObstacleVotingModel(long id_description, String user_name) {
        this.id_description = id_description;
        this.user_name = user_name;
    }

    public long getId_description() {
        return id_description;
    }

    public void setId_description(long id_description) {
        this.id_description = id_description;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
