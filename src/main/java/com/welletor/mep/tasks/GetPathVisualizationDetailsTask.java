/*
 * Loads the corrected GNSS points of one user's path for a city and time zone, then shows them on
 * the path details activity. A dialog opens before the request. On success the path is refreshed
 * and the main layout made visible, and onPostExecute dismisses the dialog in either case. On
 * failure a snackbar is posted, and the activity is told to dismiss its dialog and exit.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.PathVisualizationDetailsActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.GNSSCorrectedPoints;
import com.welletor.mep.service.AcquisitionInfoService;

import java.util.ArrayList;

/**
 * This task is responsible to load points of path selected from the user.
  */

public class GetPathVisualizationDetailsTask extends AsyncTask<Void, String, ArrayList<GNSSCorrectedPoints>> {
    private PathVisualizationDetailsActivity pathVisualizationDetailsActivity;
    private String userName;
    private String city;
    private String timeZone;

    /**
     * The three strings are passed unchanged to the service call; none of them are checked here.
     */
    public GetPathVisualizationDetailsTask(PathVisualizationDetailsActivity activity, String userName, String city, String timeZone){
        this.pathVisualizationDetailsActivity = activity;
        this.userName = userName;
        this.city = city;
        this.timeZone = timeZone;
    }

    protected void onPreExecute() {
        pathVisualizationDetailsActivity.onShowDialog();
    }

    @Override
    protected ArrayList<GNSSCorrectedPoints> doInBackground (Void... params){
        ArrayList<GNSSCorrectedPoints> result = null;

        try {
            AcquisitionInfoService service = new AcquisitionInfoService();
            result = service.GetAcquisitionPathDetails(userName, city, timeZone).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            pathVisualizationDetailsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(pathVisualizationDetailsActivity.getParentLayout(), pathVisualizationDetailsActivity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                }
            });
            pathVisualizationDetailsActivity.onDismissDialog();
            pathVisualizationDetailsActivity.onExit();
            // Null makes onPostExecute skip the refresh and only dismiss the dialog.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute (ArrayList < GNSSCorrectedPoints > result) {
        super.onPostExecute(result);

        // Exceptions thrown by the activity while refreshing or dismissing are caught and printed,
        // so they do not escape the UI callback. If onRefreshPath throws, the dialog is not
        // dismissed here.
        try {
            if (result != null) {
                pathVisualizationDetailsActivity.onRefreshPath(result);
                pathVisualizationDetailsActivity.setMainLayoutVisible();
            }
            pathVisualizationDetailsActivity.onDismissDialog();
        } catch (Exception e) {e.printStackTrace();}
    }
}
