/*
 * Opens the details of a tapped obstacle. On the UI thread it moves the camera to the obstacle at
 * numMarker in the shared ObstaclesArray list, opens the marker fragment and hides the zoom
 * buttons and the bottom bar. In the background it fetches the obstacle's details by city name and
 * the obstacle's time stamp. On success it fills the info window; on failure it puts back the
 * hidden controls and clears the selection. numMarker must index the same obstacle in both steps,
 * so the list must not change while the task runs.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.ObstacleCrowd;
import com.welletor.mep.model.ObstaclesArray;
import com.welletor.mep.service.NotificationService;

/**
 * This task loads the details of the obstacle tapped on the map and shows them in its window.
 */
public class ParseObstaclesDetailsTask extends AsyncTask<String, Void, ObstacleCrowd> {

    private MapFragment mapFragment;

    private int numMarker;

    public ParseObstaclesDetailsTask(MapFragment mapFragment, int numMarker) {
        this.mapFragment = mapFragment;
        this.numMarker = numMarker;
    }

    @Override
    protected void onPreExecute() {
        try {
            // An invalid numMarker throws here and only stack-traces, so the UI may be left partly
            // changed. doInBackground then fails on the same index and returns null, and
            // onPostExecute runs its restore branch.
            ObstacleCrowd obstacle = ObstaclesArray.getInstance().getObstacles().get(numMarker);
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(obstacle.getLatitude(), obstacle.getLongitude())));
            mapFragment.onShowMarkerFragment();
            mapFragment.setZoomButtonsInvisible();
            mapFragment.getMainControllerActivity().setBottomBarGone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ObstacleCrowd doInBackground(String... cityName) {
        try {
            // cityName[0] names the city, and the obstacle is identified by its time stamp.
            return new NotificationService().GetObstacleCrowdDetails(cityName[0],
                    ObstaclesArray.getInstance().getObstacles().get(numMarker).getTime_stamp()).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ObstacleCrowd obstacle) {
        super.onPostExecute(obstacle);
        if (obstacle != null) {
            mapFragment.onUpdateMarkerInfoWindowFragment(obstacle);
        } else {
            // The marker fragment, zoom buttons and bottom bar changed in onPreExecute are put
            // back and the selection is cleared. The camera stays where it was moved.
            mapFragment.onHideMarkerFragment(false);
            mapFragment.setZoomButtonsVisible();
            mapFragment.getMainControllerActivity().setBottomBarVisible();
            mapFragment.setObstacleSelected(false);
        }
    }
}
