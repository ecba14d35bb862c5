/*
 * Uploads a POI review taken from the first POIUserReview: OSM id, POI name, score, user name,
 * comment, timestamp, comment reference id and three accessibility flags. onPreExecute puts the
 * review activity into its loading state. A failed call is reported from doInBackground itself, so
 * onPostExecute returns early on null. A 200 or 400 ends the activity after a snackbar, and only a
 * 200 raises MainControllerActivity's static flag. A 409 ends it only when the user confirms the
 * conflict dialog, and a 500 shows the error state and leaves it open.
 */
package com.welletor.mep.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.POIsLeaveReviewActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.service.POIsService;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that uploads the user's review of a POI.
 */

public class UpdatePOIsLeaveReviewTask extends AsyncTask<POIUserReview, String, Response> {

    // Fields
    private POIsLeaveReviewActivity reviewActivity;

    public UpdatePOIsLeaveReviewTask(POIsLeaveReviewActivity reviewActivity){
        this.reviewActivity = reviewActivity;
    }

    @Override
    protected void onPreExecute() {
        reviewActivity.onLoadingDetails(); // Show the loading state
    }

    @Override
    protected Response doInBackground(POIUserReview... poiUserReviews) {
        // Starts as null so that the exception path returns null without a second return
        // statement.
        Response response = null;
        try {
            // The comment reference id is sent as its String.valueOf text.
            response = new POIsService().UpdatePOIReview(
                    poiUserReviews[0].getOsm_id(),
                    poiUserReviews[0].getPoi_name(),
                    poiUserReviews[0].getScore(),
                    poiUserReviews[0].getUser_name(),
                    poiUserReviews[0].getComment(),
                    poiUserReviews[0].getTimestamp(),
                    String.valueOf(poiUserReviews[0].getComment_ref_id()),
                    poiUserReviews[0].isEntrance(),
                    poiUserReviews[0].isToilet(),
                    poiUserReviews[0].isLift()
            ).execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Called from the background thread on failure; this is why onPostExecute does nothing
            // more when response is null.
            reviewActivity.onErrorUpdateVisualization();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (response == null) {
            // The error has already been shown
            return;
        }
        switch (response.code()){
            case 200:
                Snackbar.make(reviewActivity.getParentLayout(), reviewActivity.getString(R.string.report_ok), Snackbar.LENGTH_LONG).show();
                reviewActivity.onFinish();
                // Flag the main activity that a review was uploaded
                MainControllerActivity.isReviewUploaded = true;
                break;
            case 400:
                Snackbar.make(reviewActivity.getParentLayout(), reviewActivity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                reviewActivity.onFinish();
                break;
            // onFinish is called only from the OK button, so the activity stays open until the
            // user acknowledges the conflict.
            case 409:
                // Alert Dialog: the review is in conflict
                AlertDialog.Builder builder = new AlertDialog.Builder(reviewActivity);
                builder.setMessage(reviewActivity.getString(R.string.comment_conflict));
                builder.setPositiveButton(reviewActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        reviewActivity.onFinish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            // Unlike 400, a 500 does not call onFinish; the activity remains open in its error
            // state.
            case 500:
                reviewActivity.onErrorUpdateVisualization();
                break;
        }
    }
}
