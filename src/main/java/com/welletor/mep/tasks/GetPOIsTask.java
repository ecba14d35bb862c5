/*
 * Runs the search described by the SearchingElements singleton (name, keys and values) and stores
 * the answer in the shared POIsArray. It then starts ParsePOIsPositionTask in both cases.
 * onPreExecute marks the fragment and the activity as busy, shows the progress layout and empties
 * the list. A failed call posts a snackbar and hides the progress layout. After a failure the
 * parse task still runs, on an empty list.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;

/**
 * This task is responsible to get the search result from the server.
 */

public class GetPOIsTask extends AsyncTask<Void, Void, ArrayList<POIs>> {

    private MapFragment mapFragment;

    public GetPOIsTask(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mapFragment.setThreadExecution(true);
        mapFragment.getMainControllerActivity().setNoTaskRunning(false);

        mapFragment.setMainProgressLayoutVisible();
        POIsArray.getInstance().getPoIs().clear();
    }

    @Override
    protected ArrayList<POIs> doInBackground(Void... params) {
        ArrayList<POIs> pois = null;

        try {
            POIsService service = new POIsService();
            // The search fields are read from the singleton when this runs, so they must be set
            // before the task is executed.
            pois = service.GetPOIsPosition(SearchingElements.getInstance().getSearchName(),
                    SearchingElements.getInstance().getKeys(), SearchingElements.getInstance().getValues()).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            // The snackbar and hiding the progress layout are posted to the UI thread. pois stays
            // null, so onPostExecute stores an empty list.
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                }
            });
        }
        return pois;
    }

    @Override
    protected void onPostExecute(ArrayList<POIs> result) {
        super.onPostExecute(result);

        // no answer leaves no places, and a list to clear at the next search
        POIsArray.getInstance().setPoIs(result != null ? result : new ArrayList<POIs>());
        // Neither busy flag is cleared by this task. (Void[]) null passes a null array rather than
        // an array with one null element.
        new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
