/*
 * Loads one user's photo details for one POI from POIsService and passes them to the activity's
 * grid. The POIsUserListPhotos given to execute supplies both the osm id and the username.
 * onLoadingStart and onLoadingStop bracket the request.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.VisualizePOIUserPhotosDetailsActivity;
import com.welletor.mep.model.POIsUserListPhotos;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;

public class GetPOIUserListPhotosTask extends AsyncTask<POIsUserListPhotos, String, ArrayList<POIsUserListPhotos>> {

    private VisualizePOIUserPhotosDetailsActivity activity;

    public GetPOIUserListPhotosTask(VisualizePOIUserPhotosDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.onLoadingStart();
    }

    @Override
    protected ArrayList<POIsUserListPhotos> doInBackground(POIsUserListPhotos... params) {

        ArrayList<POIsUserListPhotos> photos = new ArrayList<>();
        try {
            // retrieve the user's POI photos from the server using retrofit library
            photos = new POIsService().
                    GetUserPOIPhotoDetails(params[0].getOsm_id(), params[0].getUserName()).execute().body();

        } catch (Exception e) {
            e.printStackTrace();

            activity.onLoadingStop();

            // Null marks the failure, so onPostExecute shows the service-unavailable snackbar, as
            // it does for a null body.
            photos = null;
        }

        return photos;
    }

    @Override
    protected void onPostExecute(ArrayList<POIsUserListPhotos> usersListPhotos) {
        super.onPostExecute(usersListPhotos);
        if (usersListPhotos != null) {

            // load all the photos of a list
            activity.onUpdateGridView(usersListPhotos);

        } else {

            Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
        }

        // Called after either outcome, so the loading state ends whether or not photos arrived.
        activity.onLoadingStop();
    }
}
