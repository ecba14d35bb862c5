/*
 * Sends one POI review to the server off the main thread and turns the HTTP status into actions on
 * the review screen. onPreExecute puts the activity into its loading state, doInBackground runs
 * the call synchronously and returns the Retrofit response (or null after reporting an error to
 * the activity), and onPostExecute branches on the status code. A 200 shows a toast, deletes the
 * photos, finishes the screen and sets a static flag on MainControllerActivity; a 409 shows a
 * one-button dialog that cannot be cancelled; a 400 or 500 reports an error.
 */
package com.welletor.mep.tasks;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.POIsLeaveReviewActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.service.POIsService;

import java.net.HttpURLConnection;

import retrofit2.Response;

public class UploadPOIsLeaveReviewTask extends AsyncTask<POIsNotification,String,Response> {

    private POIsLeaveReviewActivity reviewActivity;
    /**
     * Kept as a field because the OK button's listener is created before the dialog exists; the
     * field is assigned by create() before any click can happen.
     */
    private AlertDialog mainDialog;

    public UploadPOIsLeaveReviewTask(POIsLeaveReviewActivity reviewActivity) {
        this.reviewActivity = reviewActivity;
    }


    @Override
    protected void onPreExecute() {
        reviewActivity.onLoadingDetails();
    }

    @Override
    protected Response doInBackground(POIsNotification... pois) {

        Response response;

        try {
            // Only the first argument is sent, and execute() blocks this worker thread until the
            // server answers.
            response = new POIsService().InsertPOIReview(pois[0]).execute();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            reviewActivity.onErrorUpdateVisualization();

        }

        return null;
    }

    @Override
    protected void onPostExecute(Response response) {

        super.onPostExecute(response);

        // the failure was already reported in doInBackground
        if (response == null) {
            return;
        }

        int status = response.code();

        // Only 200, 409, 400 and 500 are handled; any other code, such as 404, matches no case and
        // nothing further happens here.
        switch (status){

            case HttpURLConnection.HTTP_OK:
                Toast.makeText(reviewActivity,reviewActivity.getString(R.string.report_ok),Toast.LENGTH_LONG).show();
                reviewActivity.onDeletePhotos();
                reviewActivity.onFinish();
                // Static flag on MainControllerActivity, set only after a 200 answer.
                MainControllerActivity.isReviewUploaded = true;
                break;

            case HttpURLConnection.HTTP_CONFLICT:

                final View view = LayoutInflater.from(reviewActivity).inflate(com.welletor.mep.R.layout.fragment_dialog_main, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(reviewActivity);
                dialog.setView(view);

                TextView sentenceText = view.findViewById(R.id.id_sentence);
                sentenceText.setText(reviewActivity.getString(R.string.comment_conflict));

                Button posButton = view.findViewById(R.id.id_positive_button);
                posButton.setText(reviewActivity.getString(R.string.ok));
                posButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainDialog.dismiss();
                        reviewActivity.onFinish();
                    }
                });

                Button negButton = view.findViewById(R.id.id_negative_button);
                // The negative button is hidden, so the conflict message offers a single OK that
                // dismisses the dialog and finishes the screen.
                negButton.setVisibility(View.GONE);

                mainDialog = dialog.create();
                mainDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                mainDialog.show();
                // With cancelling disabled, back or an outside tap cannot close the dialog, so OK
                // is the only way out.
                mainDialog.setCancelable(false);

                break;

            case HttpURLConnection.HTTP_BAD_REQUEST:

                reviewActivity.onErrorUpdateVisualization();
                break;

            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                reviewActivity.onErrorUpdateVisualization();
                break;

        }

    }
}
