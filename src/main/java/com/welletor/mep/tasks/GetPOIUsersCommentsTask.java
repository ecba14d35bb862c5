/*
 * Fetches the comments users left near one POI and shows them in the map fragment's comments
 * window. onPreExecute opens that window in a waiting state. doInBackground then runs the service
 * call synchronously for the POI id given as the first argument. onPostExecute either fills the
 * window with the list or closes it and shows a "service not available" snackbar.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.service.POIsService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This task is responsible to get the comments left by users near the input POI.
 */

public class GetPOIUsersCommentsTask extends AsyncTask<Long, String, ArrayList<POIUsersComments>> {

    private MainControllerActivity activity;

    public GetPOIUsersCommentsTask(MainControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.getMapFragment().onWaitCommentsListMarkerInfoWindowFragment("poi");
    }

    @Override
    protected ArrayList<POIUsersComments> doInBackground(Long... params) {

        // Stays null when the call throws, so onPostExecute treats null as failure, the same as a
        // null body.
        ArrayList<POIUsersComments> list = null;
        try {
            POIsService service = new POIsService();
            // Only IOException is caught here; any other exception from building or running the
            // call is not handled.
            list = service.GetPOIComments(params[0]).execute().body();
        } catch (IOException e) {
            e.fillInStackTrace();
            activity.getMapFragment().onCloseObstaclesMarkersWindow();
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<POIUsersComments> result) {
        super.onPostExecute(result);

        if (result != null) {
            // Only the comment list is supplied; the first argument is passed as null.
            activity.getMapFragment().onShowCommentsListMarkerInfoWindowFragment(null, result);
        } else {
            activity.getMapFragment().onCloseObstaclesMarkersWindow();
            Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available),
                    Snackbar.LENGTH_LONG).show();
        }
    }
}
