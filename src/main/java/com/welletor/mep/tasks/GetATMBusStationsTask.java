/*
 * Loads the stops of one bus line from the POIs service and hands them to the marker-parsing step.
 * The constructor switches the shared search type to "pois", onPreExecute flags the fragment as
 * busy and shows progress, and onPostExecute copies the stops, route points and route name into
 * the POIsArray and ATMLinesModel singletons before starting ParsePOIsPositionTask. The progress
 * layout is hidden on every path.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.ATMLinesModel;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.POIsRelations;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.POIsService;

import retrofit2.Call;
import retrofit2.Response;

public class GetATMBusStationsTask extends AsyncTask<String, String, POIsRelations> {

    private MapFragment mapFragment;

    public GetATMBusStationsTask(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        // Runs at construction, so the search type changes even if the task is never executed.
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
    protected POIsRelations doInBackground(String... strings) {
        try {
            POIsService service = new POIsService();
            // strings[0] is forwarded unchanged; the current time in milliseconds goes along as a
            // second argument, so it differs on every call.
            Call<POIsRelations> call = service.GetATMBusStations(strings[0], System.currentTimeMillis());
            Response<POIsRelations> response = call.execute();
            // Retrofit gives a null body for non-2xx responses; that null reaches onPostExecute
            // and skips the parsing.
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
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
    protected void onPostExecute(POIsRelations pOIsRelations) {
        super.onPostExecute(pOIsRelations);
        if(pOIsRelations!=null){
            POIsArray.getInstance().setPoIs(pOIsRelations.getPoIs());
            ATMLinesModel.getInstance().setRoutes(pOIsRelations.getPoints());
            ATMLinesModel.getInstance().setRouteName(pOIsRelations.getRouteName());
            // Unlike the tram and subway tasks, this uses execute(), so the parse runs on
            // AsyncTask's serial executor.
            new ParsePOIsPositionTask(mapFragment).execute((Void[]) null);
        }

        mapFragment.setMainProgressLayoutGone();
    }
}
