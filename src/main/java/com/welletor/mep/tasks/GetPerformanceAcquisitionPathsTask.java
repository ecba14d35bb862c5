/*
 * Loads all acquisitions for one city and time zone, and either gives them to the activity's list
 * or tells it there is none. The single argument carries both values separated by a comma. A wait
 * dialog opens before the request and is dismissed at the end of onPostExecute.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.welletor.mep.PerformanceAcquisitionPathsActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.service.AcquisitionInfoService;

import java.util.ArrayList;

/**
 * This task is responsible to load all paths acquired by the users in the specified city.
 */

public class GetPerformanceAcquisitionPathsTask extends AsyncTask<String, String, ArrayList<AcquisitionInfo>> {
    private PerformanceAcquisitionPathsActivity activity;

    public GetPerformanceAcquisitionPathsTask(PerformanceAcquisitionPathsActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        activity.onShowDialog(activity.getString(R.string.wait));
    }

    @Override
    protected ArrayList<AcquisitionInfo> doInBackground (String... params){
        ArrayList<AcquisitionInfo> list = null;

        try {
            // Splits at the first comma: for "Rome,Europe/Rome", i is 4, giving "Rome" and
            // "Europe/Rome". With no comma, i is -1, substring throws, and the catch leaves list
            // null.
            int i = params[0].indexOf(",");
            int j = params[0].length();

            String city = params[0].substring(0, i);
            String timeZone = params[0].substring(i+1, j);

            AcquisitionInfoService service = new AcquisitionInfoService();
            list = service.GetCityPerformanceAcquisitions(city, timeZone).execute().body();
        } catch (Exception e) {e.printStackTrace();}
        return list;
    }

    @Override
    protected void onPostExecute (ArrayList < AcquisitionInfo > list) {
        super.onPostExecute(list);

        // A null list covers every failure in doInBackground, including the split. If setInfo or
        // onRefreshList throws, the error is printed and onNoList is not called.
        if (list != null) {
            try {
                activity.setInfo(list);
                activity.onRefreshList();
            } catch (Exception e){e.printStackTrace();}
        }
        else
            activity.onNoList();

        activity.onDismissDialog();
    }
}
