/*
 * Sends a vote on a POI comment, built from the OSM id, reference id, user name and timestamp of
 * the first POIVotingModel passed to execute. On a 200 the adapter updates the row at the position
 * given to the constructor. A null response (any exception during the call) or a 500 shows a
 * service-unavailable snackbar through the adapter's activity, and other codes are ignored.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.extra.CommentsListAdapter;
import com.welletor.mep.model.POIVotingModel;
import com.welletor.mep.service.POIsService;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that sends a vote for a comment about a POI.
 */

public class UpdatePOIUserCommentVoteTask extends AsyncTask<POIVotingModel, String, Response> {

    // Fields
    private int position;
    /**
     * Provides the activity for messages and the row update; position is fixed at construction.
     */
    private CommentsListAdapter commentsListAdapter;

    public UpdatePOIUserCommentVoteTask(CommentsListAdapter commentsListAdapter, int position){
        this.commentsListAdapter = commentsListAdapter;
        this.position = position;
    }

    @Override
    protected Response doInBackground(POIVotingModel... POIVoting) {
        // Read before the try, so executing with no argument raises out of doInBackground instead
        // of producing the null-response message.
        POIVotingModel currPOIVotingModel = POIVoting[0];
        try {
            return new POIsService().UpdatePOICommentVote(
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
        if (response == null) {
            // Request failed
            Snackbar.make(
                    commentsListAdapter.getActivity().getParentLayout(),
                    commentsListAdapter.getActivity().getString(R.string.MEP_service_not_available),
                    Snackbar.LENGTH_LONG
            ).show();
            return;
        }
        // Any code other than 200 or 500 leaves the row as it was and shows nothing.
        switch (response.code()){
            case 200:
                // Update the state of the voted comment
                commentsListAdapter.onUpdateState(position);
                break;
            case 500:
                // Server-side error
                Snackbar.make(
                        commentsListAdapter.getActivity().getParentLayout(),
                        commentsListAdapter.getActivity().getString(R.string.MEP_service_not_available),
                        Snackbar.LENGTH_LONG
                ).show();
                break;
        }
    }
}
