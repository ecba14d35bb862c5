/*
 * Shows a wait dialog, then fetches the full details of one review, looked up by the user name and
 * OSM id of the review passed in. It rebuilds that review from the details and opens
 * POIsLeaveReviewActivity with it, using a slide transition. If nothing comes back, it shows a
 * snackbar and stays on the current screen. The review field carries the request from
 * doInBackground to onPostExecute.
 */
package com.welletor.mep.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.POIsLeaveReviewActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.service.POIsService;

/**
 * This task loads one of the current user's reviews, then opens it to be read and changed.
 */
public class GetUserPOIsReviewDetailsTask extends AsyncTask<POIUserReview, String, POIsNotification> {

    private Activity activity;
    private ProgressDialog dialog;
    private POIUserReview review;

    public GetUserPOIsReviewDetailsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage(activity.getString(R.string.wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected POIsNotification doInBackground(POIUserReview... params) {
        // The review is stored before the request is sent, because onPostExecute takes the user
        // name from it rather than from the details.
        review = params[0];
        try {
            // A null params[0] or a failed request is caught and becomes null, which leads to the
            // snackbar.
            return new POIsService().GetPOIsUserReviewDetails(review.getUser_name(), review.getOsm_id()).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(POIsNotification details) {
        dialog.dismiss();
        if (details == null) {
            // The snackbar is anchored to the activity's content root, and returning here keeps
            // the current screen without opening the review.
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
            return;
        }
        // the review opens where it can be changed
        Intent intent = new Intent(activity, POIsLeaveReviewActivity.class);
        intent.putExtra("type", "update");
        // The user name comes from the requested review and every other value comes from the
        // server details. An accessible-entrance value above zero becomes true, so 2 gives true
        // and 0 gives false.
        intent.putExtra("leaveReview", new POIUserReview(details.getOsm_id(), details.getPoiName(), details.getScore(), review.getUser_name(),
                details.getComment(), details.getTimestamp(), details.getRef_id(), details.getAccessibleEntrance() > 0, details.isAccBath(), details.isElevator()));
        activity.startActivity(intent);
        // Called right after startActivity, this sets the slide animation for this one transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
