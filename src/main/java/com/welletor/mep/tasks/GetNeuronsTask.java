/*
 * Downloads the neurons for a search name from NeuronService, sorts them by timestamp and stores
 * them in AllPathElementsArray. It then starts GetObstaclesTask with the current search name.
 * Failures hide the progress layout and re-enable the map, and a thrown request error also shows a
 * service-unavailable snackbar.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.AllPathElementsArray;
import com.welletor.mep.model.Neurons;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.NeuronService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetNeuronsTask extends AsyncTask<String, Void, ArrayList<Neurons>> {

    private static final String TAG = ".tasks.GetNeuronsTask";

    private GoogleMap map;
    private MapFragment mapFragment;
    private BuildPathsTask buildPathsTask;

    public GetNeuronsTask(MapFragment mapFragment, GoogleMap map) {
        this.mapFragment = mapFragment;
        this.map = map;
    }

    /**
     * Holds the last downloaded list, and is reset to an empty list at the start of each
     * doInBackground run.
     */
    ArrayList<Neurons> neurons = new ArrayList<>();

    @Override
    protected ArrayList<Neurons> doInBackground(String... params) {

        mapFragment.getMainControllerActivity().setNoTaskRunning(false);

        // Because this empty list is set before the call, an exception leaves it in place and
        // onPostExecute receives an empty list rather than null. It therefore still stores the
        // empty list and starts GetObstaclesTask; only a null body takes the else branch.
        neurons = new ArrayList<>();

        try {
            // contact the server using retrofit library
            neurons = new NeuronService().
                    GetNeurons(params[0]).execute().body();

        } catch (Exception e) {
            e.printStackTrace();
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                    mapFragment.setZoomButtonsVisible();
                }
            });
        }

        return neurons;
    }

    @Override
    protected void onPostExecute(ArrayList<Neurons> neuronsDownloaded) {
        super.onPostExecute(neuronsDownloaded);
        try {
            if (neuronsDownloaded != null) {

                // reorder the neurons per time
                Collections.sort(neuronsDownloaded, new Comparator<Neurons>() {

                    public int compare(Neurons neuron1, Neurons neuron2) {

                        return Long.compare(neuron1.getTimestamp(), neuron2.getTimestamp());
                    }
                });

                // initialize the shared path points array
                AllPathElementsArray.getInstance().setNeurons(neuronsDownloaded);

                Log.d(TAG, "path points loaded from the server...");

                // find obstacles
                new GetObstaclesTask(mapFragment).execute(SearchingElements.getInstance().getSearchName());

            } else {
                Log.e(TAG, "paths not loaded from the server...");
                mapFragment.setMainProgressLayoutGone();
                mapFragment.onEnableMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }
    }

    public BuildPathsTask getBuildPathsTask() {
        return buildPathsTask;
    }

    /**
     * Takes no argument and only clears the field.
     */
    public void setBuildPathsTask() {
        this.buildPathsTask = null;
    }
}
