package com.welletor.mep.model;

/**
 * A photo to save on the external storage: its path there and its bytes
 */
public class PhotoModel {

    private String photoPath;
    private byte[] photoData;

    public PhotoModel(String photoPath, byte[] photoData) {
        this.photoPath = photoPath;
        this.photoData = photoData;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public byte[] getPhotoData() {
        return photoData;
    }
}
