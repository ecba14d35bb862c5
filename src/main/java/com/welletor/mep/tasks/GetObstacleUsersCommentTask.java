/*
 * Fetches the crowd comments for the obstacle identified by the Long passed to execute, and shows
 * them in the map fragment's marker info window. onPreExecute puts that window into a waiting
 * state. onPostExecute then either fills the window with the list, or closes it and shows a
 * service-unavailable snackbar.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.ObstacleCrowdComment;
import com.welletor.mep.service.NotificationService;

import java.util.ArrayList;

public class GetObstacleUsersCommentTask extends AsyncTask<Long, String, ArrayList<ObstacleCrowdComment>> {

    private MainControllerActivity activity;

    public GetObstacleUsersCommentTask(MainControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.getMapFragment().onWaitCommentsListMarkerInfoWindowFragment("obstacle");
    }

    @Override
    protected ArrayList<ObstacleCrowdComment> doInBackground(Long... params) {
        ArrayList<ObstacleCrowdComment> obstacleCrowdComments;

        try {
            obstacleCrowdComments = new NotificationService().
                    GetObstacleCrowdComments(params[0]).execute().body();

        } catch (Exception e) {
            e.printStackTrace();

            activity.getMapFragment().onCloseObstaclesMarkersWindow();

            // Null marks the failure, so onPostExecute closes the window again and shows the
            // snackbar, just as when the server returns a null body.
            obstacleCrowdComments = null;
        }

        return obstacleCrowdComments;
    }

    @Override
    protected void onPostExecute(ArrayList<ObstacleCrowdComment> obstacleCrowdComments) {
        super.onPostExecute(obstacleCrowdComments);

        if (obstacleCrowdComments != null) {

            // The list goes to the info window together with a null second argument.
            activity.getMapFragment().onShowCommentsListMarkerInfoWindowFragment(obstacleCrowdComments, null);
        } else {

            activity.getMapFragment().onCloseObstaclesMarkersWindow();

            Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
        }
    }
}
