/*
 * Searches POIs near the last GPS position for the given text and replaces the shared POIsArray
 * content with the answer. Two callers are served. When searchNearPOIsActivity is set it takes
 * precedence and mainControllerActivity is ignored. Otherwise the main activity shows and
 * dismisses a dialog and, on success, loads the POIs around. The search type is set to "pois"
 * before the request.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.SearchNearPOIsActivity;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;

/**
 * This task is responsible to search obstacles near the user current position.
 */

public class GetSearchNearPOIsTask extends AsyncTask<String, String, ArrayList<POIs>> {

    private SearchNearPOIsActivity searchNearPOIsActivity;
    private MainControllerActivity mainControllerActivity;

    public GetSearchNearPOIsTask(SearchNearPOIsActivity searchNearPOIsActivity, MainControllerActivity mainControllerActivity) {
        this.searchNearPOIsActivity = searchNearPOIsActivity;
        this.mainControllerActivity = mainControllerActivity;
    }

    @Override
    protected void onPreExecute() {
        SearchingElements.getInstance().setSearchType("pois");

        if (searchNearPOIsActivity != null) {
            // Progress is shown only when isNotifyTransportAndParking is false. The same check
            // guards onHideProgress on failure, so showing and hiding stay paired.
            if (!searchNearPOIsActivity.isNotifyTransportAndParking())
                searchNearPOIsActivity.onShowProgress();
        }
        else if (mainControllerActivity != null) {
            mainControllerActivity.onShowDialog();
        }
    }

    @Override
    protected ArrayList<POIs> doInBackground(String... params) {

        try {
            // Reads static fields of the GPS service at call time, so the search uses whatever
            // position they last held.
            double latitude = GpsLocationManagerService.latitude;
            double longitude = GpsLocationManagerService.longitude;
            String searchedField = params[0];

            POIsService service = new POIsService();
            // Any exception, including a missing argument or a failed call, falls through to
            // return null.
            return service.SearchNearPOIs(latitude, longitude, searchedField).execute().body();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<POIs> result) {
        super.onPostExecute(result);

        if(result != null) {
            // onInit runs on the singleton before the new list is stored.
            POIsArray.getInstance().onInit();
            POIsArray.getInstance().setPoIs(result);

            // If both references are null, the only effect of a success is storing the list, and a
            // failure does nothing.
            if (searchNearPOIsActivity != null)
                searchNearPOIsActivity.onExit();
            else if (mainControllerActivity != null) {
                mainControllerActivity.onDismissDialog();
                mainControllerActivity.onLoadAroundPOIs();
            }
        }
        else {
            if (searchNearPOIsActivity != null) {
                Snackbar.make(searchNearPOIsActivity.getParentLayout(), searchNearPOIsActivity.getString(R.string.MEP_service_not_available),
                        Snackbar.LENGTH_LONG).show();

                if (!searchNearPOIsActivity.isNotifyTransportAndParking())
                    searchNearPOIsActivity.onHideProgress();
            }
            else if (mainControllerActivity != null) {
                Snackbar.make(mainControllerActivity.getParentLayout(), mainControllerActivity.getString(R.string.MEP_service_not_available),
                        Snackbar.LENGTH_LONG).show();
                mainControllerActivity.onDismissDialog();
            }
        }
    }
}
