/*
 * Writes one photo's bytes to a file under the external storage root on a background thread,
 * creating the app folder named by a string resource if needed. It returns true when the write
 * succeeds.
 */
package com.welletor.mep.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.welletor.mep.R;
import com.welletor.mep.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoTask extends AsyncTask<PhotoModel,String,Boolean> {

    public Activity activity;

    public SavePhotoTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(PhotoModel... params) {
        boolean isOk = false;
        PhotoModel photo = params[0];
        File fileDirectory;
        try {
            // The folder path comes from the mep_folder string resource; the result of mkdirs is
            // not checked.
            fileDirectory = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.mep_folder));
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            // The photo path is taken as relative to the external storage root, and an existing
            // file there is deleted before writing.
            File myFile = new File(Environment.getExternalStorageDirectory() + "/" + photo.getPhotoPath());
            if (myFile.exists()) {
                myFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(myFile.getPath());
            fos.write(photo.getPhotoData());
            fos.close();
            // Reached only if write and close complete without an IOException; any other exception
            // type is not caught here.
            isOk = true;
        } catch (IOException e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

}
