/*
 * Fetches the subway stations from the POIs service with no arguments and, when a list arrives,
 * stores it in POIsArray and starts ParsePOIsPositionTask on the thread pool. Like the bus and
 * tram tasks it sets the search type to "pois" at construction, marks the fragment busy in
 * onPreExecute and hides the progress layout on every path; it touches no route data.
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

import retrofit2.Call;
import retrofit2.Response;

public class GetATMSubwayStationsTask extends AsyncTask<Void, String, ArrayList<POIs>> {

    private MapFragment mapFragment;

    public GetATMSubwayStationsTask(MapFragment mapFragment){
        this.mapFragment = mapFragment;
        SearchingElements.getInstance().setSearchType("pois");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mapFragment.setThreadExecution(true);

        mapFragment.getMainControllerActivity().setNoTaskRunning(false);
        mapFragment.setMainProgressLayoutVisible();



    }

    @Override
    protected ArrayList<POIs> doInBackground(Void... voids) {
        try {
            POIsService service = new POIsService();
            Call<ArrayList<POIs>> call = service.GetATMSubwayStations();
            Response<ArrayList<POIs>> response = call.execute();
            // A non-2xx response gives a null body, which onPostExecute treats the same as a
            // failed call.
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
            // The error Snackbar is posted to the UI thread because doInBackground runs off it;
            // onPostExecute then receives null and hides the progress again.
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                }
            });
            return null;
        }
    }


    @Override
    protected void onPostExecute(ArrayList<POIs> pOIs) {
        super.onPostExecute(pOIs);
        if(pOIs!=null){
            POIsArray.getInstance().setPoIs(pOIs);
            new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        mapFragment.setMainProgressLayoutGone();

    }
}
