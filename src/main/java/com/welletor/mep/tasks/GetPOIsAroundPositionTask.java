/*
 * Loads the elements inside a map area for the current zoom and user, then hands them to
 * ParsePOIsPositionTask. onPreExecute marks both the map fragment and the activity as busy, resets
 * SearchingElements to an "around" search and empties the shared POIsArray list. On success the
 * list is stored in POIsArray and the parse task is started on the thread pool executor. On
 * failure the progress layout is hidden, the map is re-enabled and both busy flags are cleared.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsAround;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.POIsService;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

/**
 * This task is responsible to get elements near a specific position given latitude
 * and longitude.
 */

public class GetPOIsAroundPositionTask extends AsyncTask<POIsAround, String, ArrayList<POIs>> {

    private MainControllerActivity activity;
    /**
     * Zoom level sent together with the bounds; it is fixed when the task is built.
     */
    private int currZoom;

    public GetPOIsAroundPositionTask(MainControllerActivity activity, int currZoom) {
        this.activity = activity;
        this.currZoom = currZoom;
    }

    protected void onPreExecute() {
        activity.getMapFragment().setThreadExecution(true);
        activity.getMapFragment().getMainControllerActivity().setNoTaskRunning(false);

        SearchingElements.getInstance().onInit();
        SearchingElements.getInstance().setSearchType("around");
        // The list is cleared on the UI thread before the request, so it stays empty while the
        // request runs.
        POIsArray.getInstance().getPoIs().clear();
    }

    @Override
    protected ArrayList<POIs> doInBackground (POIsAround... params){
        ArrayList<POIs> pois = null;

        try {
            POIsService service = new POIsService();
            // Sends the northeast latitude and longitude, then the southwest latitude and
            // longitude, then the zoom and the current user name.
            pois = service.GetAroundPOIsPositions(params[0].getLatLngBounds().northeast.latitude,
                    params[0].getLatLngBounds().northeast.longitude, params[0].getLatLngBounds().southwest.latitude,
                    params[0].getLatLngBounds().southwest.longitude, currZoom, CurrentUser.getInstance().getUserName()).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            // doInBackground runs on a worker thread, so the view changes are posted to the UI
            // thread. onPostExecute then sees null and repeats them, and it also clears the busy
            // flags.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getMapFragment().setMainProgressLayoutGone();
                    activity.getMapFragment().onEnableMap();
                }
            });
        }
        return pois;
    }

    @Override
    protected void onPostExecute (ArrayList < POIs > result) {
        super.onPostExecute(result);

        if (result != null) {
            POIsArray.getInstance().setPoIs(result);
            // setPoIs runs before the parse task is created, so the new list is in place when that
            // task starts. The argument array holds one null element.
            new ParsePOIsPositionTask(activity.getMapFragment()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        } else {
            // no answer: the map is the user's again
            activity.getMapFragment().setMainProgressLayoutGone();
            activity.getMapFragment().onEnableMap();
            // The busy flags are reset here only on failure; on success this task leaves them set.
            activity.getMapFragment().setThreadExecution(false);
            activity.getMapFragment().getMainControllerActivity().setNoTaskRunning(true);
        }
    }
}
