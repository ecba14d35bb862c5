/*
 * Loads the accessibility points of a city and then starts placing them on the map. onPreExecute
 * asks the fragment to initialise its points array, doInBackground fetches the list through
 * NotificationService and stores it in the AccessibilityPointsArray singleton, and onPostExecute
 * either launches ParseAccessibilityPointsPositionTask with the city name or reports that the city
 * has no data and restores the map.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.AccessibilityPoint;
import com.welletor.mep.model.AccessibilityPointsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.NotificationService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GetAccessibilityPointsTask extends AsyncTask<String, Void, ArrayList<AccessibilityPoint>> {

    /**
     * Log tag for the debug message written once parsing has been started.
     */
    private static final String TAG = ".tasks.GetAccessibilityPointsTask";
    private MapFragment mapFragment;
    /**
     * Kept from doInBackground so onPostExecute can pass the same city to the parse task.
     */
    private String cityName;

    public GetAccessibilityPointsTask(MapFragment mapFragment){
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {
        mapFragment.onInitAccessibilityPointsArray();
    }

    @Override
    protected ArrayList<AccessibilityPoint> doInBackground(String... strings){

        // Marks a task as running from the background thread, not in onPreExecute as the other
        // tasks do.
        mapFragment.getMainControllerActivity().setNoTaskRunning(false);

        cityName = strings[0]; //city

        try {
            NotificationService notificationService = new NotificationService();
            Call<ArrayList<AccessibilityPoint>> call = notificationService.GetAccessibilityPointsPosition(cityName);
            Response<ArrayList<AccessibilityPoint>> response = call.execute();

            // The body, null for a non-2xx response, is stored as is; the method returns the
            // singleton's list rather than the response, so after a failure the result is whatever
            // the singleton already held.
            AccessibilityPointsArray.getInstance().setPoints(response.body());
        }catch (Exception e){
            e.printStackTrace();
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                    mapFragment.setZoomButtonsVisible();
                }
            });
        }
        return AccessibilityPointsArray.getInstance().getPoints();
    }

    @Override
    protected void onPostExecute(ArrayList<AccessibilityPoint> poiArrayList) {
        super.onPostExecute(poiArrayList);
        if(poiArrayList!=null){
            try {
                mapFragment.setLoadAccessibilityPoints(true);
                new ParseAccessibilityPointsPositionTask(mapFragment, cityName).executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);
                Log.d(TAG, "all accessibility points loaded in "+ SearchingElements.getInstance().getSearchName());
            }catch (Exception e){
                e.printStackTrace();
                mapFragment.setMainProgressLayoutGone();
                mapFragment.onEnableMap();
            }
        }else{
            // A null list shows a message built from two strings around the current search name.
            Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getString(R.string.info_city_updated_1) + " "+ SearchingElements.getInstance().getSearchName()+ " " + mapFragment.getString(R.string.info_city_updated_2), Snackbar.LENGTH_LONG).show();
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }
    }
}
