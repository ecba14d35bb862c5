/*
 * Fetches the city performance list for a username from AcquisitionInfoService on a background
 * thread and gives it to ShowUserPerformanceActivity, which shows a wait dialog while the request
 * runs. onPreExecute opens the dialog and doInBackground makes the blocking call. onPostExecute
 * then either stores the list and refreshes it, or reports that there is no list, and closes the
 * dialog in both cases.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.welletor.mep.R;
import com.welletor.mep.ShowUserPerformanceActivity;
import com.welletor.mep.model.CityPerformance;
import com.welletor.mep.service.AcquisitionInfoService;

import java.util.ArrayList;

public class GetCityPerformanceTask extends AsyncTask<String, String, ArrayList<CityPerformance>> {
    
    private ShowUserPerformanceActivity activity;

    public GetCityPerformanceTask(ShowUserPerformanceActivity activity){
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.onShowDialog(activity.getString(R.string.wait));
    }

    @Override
    protected ArrayList<CityPerformance> doInBackground(String... params) {

        String username = params[0];

        // This starts as an empty list, so if the call throws, the empty list is returned and
        // onPostExecute refreshes an empty list; only a null body leads to onNoList.
        ArrayList<CityPerformance> cities = new ArrayList<>();
        
        try {

            cities = new AcquisitionInfoService().
                    GetCityPerformance(username).execute().body();

        } catch (Exception e) {
            e.printStackTrace();

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.onDismissDialog();
                }
            });
        }

        return cities;
    }

    @Override
    protected void onPostExecute(ArrayList<CityPerformance> citiesPerformanceList) {
        super.onPostExecute(citiesPerformanceList);
        if (citiesPerformanceList != null) {

            activity.setCityPerformance(citiesPerformanceList);
            activity.onRefreshList();
        } else{
            activity.onNoList();
        }
        activity.onDismissDialog();
    }


}
