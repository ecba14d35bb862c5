/*
 * Gathers preview data for a recorded path folder in the background and opens
 * PathVisualizationDetailsActivity with it. An indefinite snackbar with a progress bar acts as the
 * wait indicator. Meanwhile doInBackground reads the duration and date through
 * AcquisitionTimeElapsed and resolves a city name from the folder's latitude and longitude in the
 * device language. The city is the task's result, while the other values reach onPostExecute
 * through fields. onPostExecute builds the intent only when the city is non-null.
 */
package com.welletor.mep.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.BrowseLocationActivity;
import com.welletor.mep.PathVisualizationDetailsActivity;
import com.welletor.mep.R;
import com.welletor.mep.config.AcquisitionTimeElapsed;
import com.welletor.mep.extra.CityLocationObtainer;

import java.util.Locale;

public class VisualizePathPreviewTask extends AsyncTask<String,String,String> {

    private BrowseLocationActivity activity;
    private Snackbar dialog;
    /**
     * Folder all the path data is read from; it is also passed on as currentFileName.
     */
    private String currFolder;
    private String distance;
    private String duration;
    private String date;
    private String timezone;

    public VisualizePathPreviewTask(BrowseLocationActivity activity, String currFolder) {

        this.activity = activity;
        this.currFolder = currFolder;

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        dialog = Snackbar.make(activity.getParentLayout(),activity.getString(R.string.wait),BaseTransientBottomBar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) dialog.getView();
        // The progress bar is appended to the snackbar's own layout, so the spinner appears next
        // to the wait text.
        layout.addView(new ProgressBar(activity));
        dialog.show();

    }

    /**
     * The execute() arguments are ignored; every input comes from currFolder.
     */
    @Override
    protected String doInBackground(String... strings) {

        try{

            distance = "";

            duration = AcquisitionTimeElapsed.obtainDuration(currFolder);

            date = AcquisitionTimeElapsed.obtainDate(currFolder);

            return CityLocationObtainer.onGetCityLocation(CityLocationObtainer.onGetLatitude(currFolder),
                    CityLocationObtainer.onGetLongitude(currFolder), Locale.getDefault().getLanguage());

        }catch (Exception e){
            e.printStackTrace();
            // On any failure the snackbar is dismissed on the UI thread and null is returned, so
            // onPostExecute does not navigate.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
            return null;
        }

    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        // Dismissed for every result, including null.
        dialog.dismiss();

        if(s != null){

            Log.e("previewTask","city: " + s + "; distance: " + distance + "; duration: " + duration + "; date: " + date);

            Intent intent = new Intent(activity, PathVisualizationDetailsActivity.class);
            intent.putExtra("city",s);
            intent.putExtra("date",date);
            intent.putExtra("distance",distance);
            intent.putExtra("duration", duration);
            intent.putExtra("timezone",timezone);
            intent.putExtra("preview",true);
            intent.putExtra("currentFileName",currFolder);

            // Only a non-null city gets this far; the detail screen is then started with a slide
            // transition applied right after.
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }

    }
}
