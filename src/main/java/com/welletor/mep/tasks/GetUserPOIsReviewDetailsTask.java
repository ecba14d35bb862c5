package com.welletor.mep.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.POIsVisualizationDetailsActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.service.POIsService;

/**
 * This task loads the details of one of the current user's reviews, then shows them on the map.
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
        review = params[0];
        try {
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
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, POIsVisualizationDetailsActivity.class);
        intent.putExtra("notificationTAG", "review");
        intent.putExtra("user_name", review.getUser_name());
        intent.putExtra("osm_id", review.getOsm_id());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
