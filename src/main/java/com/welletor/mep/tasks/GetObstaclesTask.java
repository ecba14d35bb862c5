/*
 * Downloads crowd-reported obstacles for a place name from NotificationService, stores them in
 * ObstaclesArray and starts ParseObstaclesPositionTask for the same name. The constructor switches
 * the shared state to obstacle search with the heatmap off. onPreExecute invalidates the POI and
 * task flags and shows the progress layout. The failure paths hide the progress layout and
 * re-enable the map.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.ObstacleCrowd;
import com.welletor.mep.model.ObstaclesArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.NotificationService;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

public class GetObstaclesTask extends AsyncTask<String, Void, ArrayList<ObstacleCrowd>> {

    private static final String TAG = ".tasks.GetObstaclesTask";
    protected MapFragment mapFragment;
    /**
     * Holds the name from params[0], so onPostExecute can pass the follow-up parsing task the same
     * name that was requested.
     */
    private String searchLocation = null;

    public GetObstaclesTask(MapFragment mapFragment){

        this.mapFragment = mapFragment;

        // This runs at construction, so the shared search mode changes as soon as the task is
        // created, before execute is called.
        CurrentUser.getInstance().setEnableHeatmap(false);
        SearchingElements.getInstance().setSearchType("obstacles");
    }

    @Override
    protected void onPreExecute() {

        mapFragment.setThreadExecution(true);

        // invalidate local POI variable
        mapFragment.getMainControllerActivity().setPOIsUpdated(false);

        // invalidate local tasks variables
        mapFragment.getMainControllerActivity().setNoTaskRunning(false);

        // init the obstacles array
        mapFragment.onInitObstaclesArray();

        // show loading layout
        mapFragment.setMainProgressLayoutVisible();
    }

    @Override
    protected ArrayList<ObstacleCrowd> doInBackground(String... params) {

        ArrayList<ObstacleCrowd> obstacles= new ArrayList<>();

        searchLocation = params[0];

        try {

            // contact the server using retrofit library
            obstacles = new NotificationService().
                    GetObstaclesCrowdPosition(params[0]).execute().body();


        } catch (Exception e) {
            e.printStackTrace();

            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                public void run() {

                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();

                    // hide loading layout
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                    mapFragment.setZoomButtonsVisible();
                }
            });

            // Null marks the failure for onPostExecute, which then shows the snackbar and hides
            // the layout from its else branch; a null body from a successful call ends up there
            // too.
            obstacles = null;
        }

        return obstacles;
    }


    @Override
    protected void onPostExecute(ArrayList<ObstacleCrowd> obstacles) {
        super.onPostExecute(obstacles);
        if (obstacles != null) {

            try {

                // initialize the shared obstacle array
                ObstaclesArray.getInstance().setObstacles(obstacles);

                // mark the obstacles as loaded
                mapFragment.setLoadObstacles(true);

                // parse obstacles position
                new ParseObstaclesPositionTask(mapFragment, searchLocation).executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);

                // Logs the name from SearchingElements, which can differ from searchLocation if
                // the shared search has changed in the meantime.
                Log.d(TAG, "all obstacles loaded in " + SearchingElements.getInstance().getSearchName());

            } catch (Exception e) {
                // An exception while storing the obstacles or starting the parse only re-enables
                // the map and hides the layout, without a snackbar.
                e.printStackTrace();

                mapFragment.onEnableMap();

                // set loading layout not visible
                mapFragment.setMainProgressLayoutGone();
            }

        } else {

            Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();

            // set loading layout not visible
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }
    }
}
