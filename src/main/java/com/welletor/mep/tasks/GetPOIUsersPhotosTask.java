/*
 * Fetches the photos users left near one POI and shows them in the map fragment's photos window.
 * The constructor stores the POI name. onPreExecute hands that name to the waiting window before
 * the request starts. doInBackground runs the service call synchronously for the POI id given as
 * the first argument. onPostExecute either shows the photos or removes the window and shows a
 * snackbar.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.service.POIsService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This task is responsible to get the photos left by users near the input POI.
 */

public class GetPOIUsersPhotosTask extends AsyncTask<Long, String, ArrayList<POIUsersPhotos>> {

    protected MainControllerActivity activity;
    private String poiName;

    public GetPOIUsersPhotosTask(MainControllerActivity mainActivity, String poiName) {
        this.activity = mainActivity;
        this.poiName = poiName;
    }

    @Override
    protected void onPreExecute() {
        // poiName is used only here, to label the waiting window while the request runs.
        activity.getMapFragment().onWaitUserPhotosWindowFragment(poiName);
    }

    @Override
    protected ArrayList<POIUsersPhotos> doInBackground(Long... params) {

        // Stays null on IOException, and the catch makes no UI change, so all cleanup for a failed
        // call happens in onPostExecute.
        ArrayList<POIUsersPhotos> pois = null;

        try {
            POIsService service = new POIsService();
            // Only IOException is caught; other exceptions from the call are not handled here.
            pois = service.GetPOIPhotos(params[0]).execute().body();
        } catch (IOException e) {
            e.fillInStackTrace();
        }
        return pois;
    }

    @Override
    protected void onPostExecute(ArrayList<POIUsersPhotos> result) {
        super.onPostExecute(result);

        if (result != null)
            activity.getMapFragment().onShowUserPhotosWindowFragment(result);
        else {
            // no photos came: the waiting window goes, and the user is told
            activity.getMapFragment().onRemoveUserPhotosWindowFragment();
            Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
        }
    }
}
