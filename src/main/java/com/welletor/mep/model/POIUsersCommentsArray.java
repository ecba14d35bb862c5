/*
 * Shared singleton holding one list of POIUsersComments. The list is null until setUsersComments
 * stores one, and the getter hands out that same list, so changes through it are seen by every
 * caller.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

public class POIUsersCommentsArray {
    private ArrayList<POIUsersComments> usersComments;
    private static POIUsersCommentsArray Instance = null;

    private POIUsersCommentsArray() {
    }

    public static POIUsersCommentsArray getInstance() {
        if (Instance == null) {
            Instance = new POIUsersCommentsArray();
        }
        return Instance;
    }

    public ArrayList<POIUsersComments> getUsersComments() {
        return usersComments;
    }

    public void setUsersComments(ArrayList<POIUsersComments> usersComments) {
        this.usersComments = usersComments;
    }
}
