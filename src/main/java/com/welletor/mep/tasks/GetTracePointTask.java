/*
 * Loads trace points from the server for the string argument. On success it creates a
 * BuildPathsTask, which the caller collects through getBuildPathsTask; this task never executes
 * it. The map is disabled before the request and again on success, and re-enabled on failure. The
 * activity is marked busy in doInBackground, and this task does not set that flag back.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.TracePoint;
import com.welletor.mep.service.TracePointService;

import java.util.ArrayList;

/**
 * This task is responsible to load the trace points from the server.
 */

public class GetTracePointTask extends AsyncTask<String, Void, ArrayList<TracePoint>> {

    private static final String TAG = ".tasks.GetTracePointTask";
    private BuildPathsTask buildPathsTask;
    private GoogleMap map;
    private MapFragment mapFragment;

    public GetTracePointTask(MapFragment mapFragment, GoogleMap map) {
        this.mapFragment = mapFragment;
        this.map = map;
    }

    protected void onPreExecute() {
        mapFragment.onDisableMap();
    }


    @Override
    protected ArrayList<TracePoint> doInBackground (String... params){
        mapFragment.getMainControllerActivity().setNoTaskRunning(false);
        // The empty list is replaced by the service answer, which may itself be null, or by null
        // when the call throws.
        ArrayList<TracePoint> trace = new ArrayList<>();

        try {
            TracePointService service = new TracePointService();
            trace = service.GetTracePoint(params[0]).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            trace = null;
            // The snackbar and showing the zoom buttons come only from this posted block.
            // onPostExecute then also hides the progress layout and re-enables the map.
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(),
                            mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                    mapFragment.setZoomButtonsVisible();
                }
            });
        }
        return trace;
    }

    @Override
    protected void onPostExecute (ArrayList < TracePoint > trace) {
        super.onPostExecute(trace);

        if (trace != null) {
            Log.d(TAG, "path points loaded from the server...");
            // Created but not started here; the map stays disabled until whoever takes it from
            // getBuildPathsTask goes on.
            buildPathsTask = new BuildPathsTask(mapFragment, map);
            mapFragment.onDisableMap();
        }
        else {
            Log.e(TAG, "paths not loaded from the server...");
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }

    }

    /**
     * Null until a successful load, and null again after setBuildPathsTask.
     */
    public BuildPathsTask getBuildPathsTask() {
        return buildPathsTask;
    }

    /**
     * Takes no argument and only sets the stored task to null.
     */
    public void setBuildPathsTask() {
        this.buildPathsTask = null;
    }
}
