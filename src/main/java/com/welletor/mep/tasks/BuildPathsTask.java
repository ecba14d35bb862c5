/*
 * Turns a list of Neurons into map markers on a background thread and hands each marker to the UI
 * thread, where it is appended to the marker list held by the AllPathElementsArray singleton.
 * onPreExecute marks the main activity as busy and re-initialises that list before any marker
 * arrives. When the loop finishes, onPostExecute flags the fragment's paths as loaded and starts a
 * GetObstaclesTask for the current search name. If a step fails, the map is enabled again so the
 * user is not locked out of it.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.AllPathElementsArray;
import com.welletor.mep.model.Neurons;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.model.TracePoint;

import java.util.ArrayList;

public class BuildPathsTask extends AsyncTask<ArrayList<Neurons>, MarkerOptions, Void> {

    private static final String TAG = ".tasks.BuildPathsTask";

    private ArrayList<TracePoint> points;

    private MapFragment mapFragment;
    private GoogleMap map;

    public BuildPathsTask(MapFragment mapFragment, GoogleMap map) {
        this.points = new ArrayList<>();
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {
        try {

            // Passing false marks the main activity as having a task running while the markers are
            // built.
            mapFragment.getMainControllerActivity().setNoTaskRunning(false);
            //INIT THE LIST
            AllPathElementsArray.getInstance().onInitNeuronsMarkers();

        } catch (Exception e) {
            // If setup fails, the map is enabled again because no marker run will follow to do it.
            e.printStackTrace();
            mapFragment.onEnableMap();
        }
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(ArrayList<Neurons>... elements) {
        try {

            // Only the first list passed to execute is read, and each element yields exactly one
            // marker with the point_2 icon.
            for (int i = 0; i < elements[0].size(); i++) {

                // publishProgress queues one onProgressUpdate call on the UI thread for each
                // marker, so markers are appended in list order.
                this.publishProgress(new MarkerOptions()
                        .position(new LatLng(elements[0].get(i).getLatitude(), elements[0].get(i).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_2)));

                // Cancellation is checked after each marker. AsyncTask then calls onCancelled
                // instead of onPostExecute, so GetObstaclesTask does not start.
                if (isCancelled()) {
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Snackbars and fragment views must be touched on the main thread, while this code
            // runs on the worker thread.
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //SHOW CONNECTION ERROR MESSAGE
                    Snackbar.make(
                            mapFragment.getMainControllerActivity().getParentLayout(),
                            mapFragment.getMainControllerActivity().getString(R.string.error_server_connection),
                            Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                    mapFragment.setZoomButtonsVisible();
                }
            });

        }

        return null;
    }

    @Override
    protected void onProgressUpdate(MarkerOptions... values) {
        super.onProgressUpdate(values);

        if (values != null) {

            // Each publishProgress call passes a single marker, so values[0] is that marker.
            AllPathElementsArray.getInstance().getAllNeuronsMarkersOptions().add(values[0]);

        } else {
            //END
            mapFragment.setMainProgressLayoutGone();
            //ENABLE MAP
            mapFragment.onEnableMap();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        try {
            if (aVoid == null) {
                // Starting on THREAD_POOL_EXECUTOR lets the obstacles task run alongside other
                // tasks instead of queuing behind them on the default serial executor.
                mapFragment.setPathsLoaded(true);
                Log.d(TAG, "all paths in " + SearchingElements.getInstance().getSearchName() + " added into the arrayPath...");
                //START ASYNC TASK TO SHOW OBSTACLES
                GetObstaclesTask getObstaclesTask = new GetObstaclesTask(mapFragment);
                getObstaclesTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        SearchingElements.getInstance().getSearchName());
            } else {
                //NOT EXECUTED
                Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(),
                        mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available),
                        Snackbar.LENGTH_LONG).show();
                mapFragment.setMainProgressLayoutGone();
                mapFragment.onEnableMap();
            }
        } catch (Exception e) {
            // Whatever fails here, the progress layout is hidden and the map is enabled again.
            e.printStackTrace();
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }
    }
}
