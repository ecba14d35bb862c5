/*
 * Deletes one review a user posted on a point of interest through POIsService.DeletePOIReview,
 * with the activity's progress layout visible while the request runs. On status 200 it opens a new
 * ShowPOIsCustomListActivity for the user's comments and finishes the current one; on 400 or 500 a
 * snackbar reports that the service is not available. A null response, caused by any exception
 * during the request, only hides the progress layout.
 */
package com.welletor.mep.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.service.POIsService;

import retrofit2.Response;

public class DeletePOIReviewTask extends AsyncTask<POIUserReview, String, Response> {

    protected ShowPOIsCustomListActivity activity;

    public DeletePOIReviewTask(ShowPOIsCustomListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        //SHOW PROGRESS LAYOUT
        activity.onShowProgressLayout();
    }

    @Override
    protected Response doInBackground(POIUserReview... params) {
        Response response = null;
        try {
            //DELETE REVIEW
            response = new POIsService().DeletePOIReview(
                    params[0].getOsm_id(),
                    params[0].getPoi_name(),
                    String.valueOf(params[0].getComment_ref_id()),
                    params[0].getUser_name()).execute();

        } catch (Exception e) {
            e.printStackTrace();
            activity.onHideProgressLayout();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        //HIDE PROGRESS LAYOUT
        activity.onHideProgressLayout();

        //CHECK RESPONSE
        if (response != null) {
            //CHECK IF RESPONSE CODE IS 200 (OK), 400 OR 500
            switch (response.code()) {
                case 200:
                    // The new screen gets queryTAG "userCommentsTAG" and enters with
                    // slide_in_right as this one leaves with slide_out_left.
                    Intent toShowPOIsCustomListActivity = new Intent(activity, ShowPOIsCustomListActivity.class);
                    //USER COMMENTS TAG
                    toShowPOIsCustomListActivity.putExtra("queryTAG", "userCommentsTAG");
                    //START
                    activity.startActivity(toShowPOIsCustomListActivity);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    activity.finish();
                    //REVIEW DELETED MESSAGE
                    Snackbar.make(
                            activity.getParentLayout(),
                            activity.getString(R.string.poi_review_deleted),
                            Snackbar.LENGTH_LONG).show();
                    break;
                // 400 and 500 show the same message, and any other status shows nothing.
                case 400:
                    Snackbar.make(
                            activity.getParentLayout(),
                            activity.getString(R.string.MEP_service_not_available),
                            Snackbar.LENGTH_LONG).show();
                    break;
                case 500:
                    //INTERNAL SERVER ERROR
                    Snackbar.make(
                            activity.getParentLayout(),
                            activity.getString(R.string.MEP_service_not_available),
                            Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
