package com.welletor.mep.model;

import java.util.ArrayList;

/**
 * A user's comment on an obstacle, with the users who liked it
 */
public class ObstacleCrowdComment {

    private long id_description;
    private String user_name;
    private String account_name;
    private byte[] photo_profile;
    private String comment;
    private long timestamp;
    private int commentLikes;
    private ArrayList<String> usersVotingIDs;
}
