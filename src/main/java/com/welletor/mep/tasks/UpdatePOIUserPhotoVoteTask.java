/*
 * Sends a vote on a POI photo, built from the OSM id, reference id, user name and timestamp of the
 * first POIVotingModel passed to execute. On a 200 the photo details activity updates its vote
 * state. A 500 or a null response (any exception during the call) shows a service-unavailable
 * snackbar, and other codes are ignored.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.POIsUserPhotoDetailsActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIVotingModel;
import com.welletor.mep.service.POIsService;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that sends a vote for a photo about a POI.
 */

public class UpdatePOIUserPhotoVoteTask extends AsyncTask<POIVotingModel, String, Response> {

    // Fields
    private POIsUserPhotoDetailsActivity activity;

    /**
     * The activity both receives the state update and hosts the snackbars.
     */
    public UpdatePOIUserPhotoVoteTask(POIsUserPhotoDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    protected Response doInBackground(POIVotingModel... POIVoting) {
        // Taken outside the try, so an empty argument array raises out of doInBackground rather
        // than returning null.
        POIVotingModel currPOIVotingModel = POIVoting[0];
        try {
            return new POIsService().UpdatePOIPhotoVote(
                    currPOIVotingModel.getOsm_id(),
                    currPOIVotingModel.getRef_id(),
                    currPOIVotingModel.getUser_name(),
                    currPOIVotingModel.getTimestamp()
            ).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // Null means the call threw; it gets the same message as a 500.
        if(response != null) {
            switch (response.code()) {
                case 200:
                    // Update the state of the voted photo
                    activity.onUpdateState();
                    break;
                case 500:
                    // Server-side error
                    Snackbar.make(
                            activity.getParentLayout(),
                            activity.getString(R.string.MEP_service_not_available),
                            Snackbar.LENGTH_LONG
                    ).show();
                    break;
            }
        } else {
            // Request failed
            Snackbar.make(
                    activity.getParentLayout(),
                    activity.getString(R.string.MEP_service_not_available),
                    Snackbar.LENGTH_LONG
            ).show();
        }
    }
}
