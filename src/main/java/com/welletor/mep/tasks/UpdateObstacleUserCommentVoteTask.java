/*
 * Sends a vote on an obstacle comment, identified by the description id and voter name of the
 * first ObstacleVotingModel passed to execute. On a 200 the adapter refreshes the row at the
 * position given to the constructor. A null response or a 500 shows a service-unavailable snackbar
 * through the adapter's activity, and any other code is ignored.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.extra.CommentsListAdapter;
import com.welletor.mep.model.ObstacleVotingModel;
import com.welletor.mep.service.NotificationService;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that sends a vote for a comment about an obstacle.
 */

public class UpdateObstacleUserCommentVoteTask extends AsyncTask<ObstacleVotingModel, String, Response> {

    // Fields
    private int position;
    /**
     * Supplies both the activity used for messages and the row update; position must still point
     * to the voted row when the response arrives.
     */
    private CommentsListAdapter commentsListAdapter;

    public UpdateObstacleUserCommentVoteTask(CommentsListAdapter commentsListAdapter, int position){
        this.commentsListAdapter = commentsListAdapter;
        this.position = position;
    }

    @Override
    protected Response doInBackground(ObstacleVotingModel... obstacleVotingModel) {
        // Only the first model is used; executing with no argument throws inside the try and ends
        // in the null-response message.
        try {
            return new NotificationService().UpdateObstacleCommentVote(
                    obstacleVotingModel[0].getId_description(),
                    obstacleVotingModel[0].getUser_name()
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
        // Codes other than 200 and 500 produce no feedback and leave the row unchanged.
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
