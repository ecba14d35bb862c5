/*
 * Holds a user's comment on an obstacle as the adapter reads it. Only the like count and the voter
 * list have setters, which CommentsListAdapter uses to apply a vote in memory.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

/**
 * A user's comment on an obstacle, with the users who liked it
 */
public class ObstacleCrowdComment {

    /**
     * This is sent as the comment's key when the current user votes on it.
     */
    private long id_description;
    private String user_name;
    private String account_name;
    private byte[] photo_profile;
    private String comment;
    private long timestamp;
    private int commentLikes;
    /**
     * This may be null, and the adapter treats null as no voters.
     */
    private ArrayList<String> usersVotingIDs;

    public long getId_description() {
        return id_description;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public byte[] getPhoto_profile() {
        return photo_profile;
    }

    public String getComment() {
        return comment;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCommentLikes() {
        return commentLikes;
    }

    public void setCommentLikes(int commentLikes) {
        this.commentLikes = commentLikes;
    }

    public ArrayList<String> getUsersVotingIDs() {
        return usersVotingIDs;
    }

    public void setUsersVotingIDs(ArrayList<String> usersVotingIDs) {
        this.usersVotingIDs = usersVotingIDs;
    }
}
