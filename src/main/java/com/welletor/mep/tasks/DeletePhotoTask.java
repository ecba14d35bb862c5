/*
 * Deletes a photo's file on a background thread, resolving the model's stored relative path
 * against the external storage root and reporting true unless an exception is thrown.
 */
package com.welletor.mep.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.welletor.mep.model.PhotoModel;

import java.io.File;

public class DeletePhotoTask extends AsyncTask<PhotoModel, String, Boolean> {

    public Activity activity;

    public DeletePhotoTask(Activity activity){
        this.activity = activity;
    }


    @Override
    protected Boolean doInBackground(PhotoModel... photoModels) {
        try {
            String sdCardRoot = Environment.getExternalStorageDirectory() + "/";
            // Only the first model passed to execute is used; e.g. a stored path "photos/a.jpg"
            // becomes the external storage root plus "/photos/a.jpg".
            File myDir = new File(sdCardRoot+photoModels[0].getPhotoPath());
            myDir.delete();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
