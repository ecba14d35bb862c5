/*
 * Deletes one file on a background thread and, if that step did not throw, shows a snackbar on the
 * main controller activity that the acquisition was deleted.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.extra.DelegateClass;

import java.io.File;

public class DeleteAcquisitionTask extends AsyncTask<File, Void, Boolean> {

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(File... params) {
        try {
            //DELETE THE FILE
            params[0].delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isDeleted) {
        super.onPostExecute(isDeleted);

        try {
            // When deletion reports false, no message is shown.
            if (isDeleted) {
                //DELETED
                Snackbar.make(DelegateClass.getInstance().getMainControllerActivity().getParentLayout(), DelegateClass.getInstance().getMainControllerActivity().getString(R.string.acquisition_delete), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
