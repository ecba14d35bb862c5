/*
 * Shared singleton holding one list of POIUsersPhotos. The list is null until setUsersPhotos
 * stores one, and the getter returns that same list object to every caller.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

public class POIUsersPhotosArray {

    private ArrayList<POIUsersPhotos> usersPhotos;
    private static POIUsersPhotosArray Instance = null;

    private POIUsersPhotosArray() {
    }

    public static POIUsersPhotosArray getInstance() {
        if (Instance == null) {
            Instance = new POIUsersPhotosArray();
        }
        return Instance;
    }

    public ArrayList<POIUsersPhotos> getUsersPhotos() {
        return usersPhotos;
    }

    public void setUsersPhotos(ArrayList<POIUsersPhotos> usersPhotos) {
        this.usersPhotos = usersPhotos;
    }
}
