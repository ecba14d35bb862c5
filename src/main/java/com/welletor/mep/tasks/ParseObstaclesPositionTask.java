/*
 * Loads every obstacle from the shared ObstaclesArray into map cluster items on a background
 * thread, giving each a yellow, orange or red icon by criticality level. Each item records its
 * list index, and the click listener hands that index, with the city name, to
 * ParseObstaclesDetailsTask. After each item a progress update may recentre the camera on the UI
 * thread. On completion the fragment and activity flags are set to mark elements loaded and no
 * task running. If loading throws, a snackbar reports the service as unavailable and the map is
 * cleared and unlocked.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterManager;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.graphics.MapItem;
import com.welletor.mep.model.CityPolygon;
import com.welletor.mep.model.MapItemClusters;
import com.welletor.mep.model.ObstaclesArray;
import com.welletor.mep.model.SearchingElements;

public class ParseObstaclesPositionTask extends AsyncTask<Void, Integer, Void> {

    private MapFragment mapFragment;

    private String cityName;

    public ParseObstaclesPositionTask(MapFragment mapFragment, String cityName) {
        this.mapFragment = mapFragment;

        this.cityName = cityName;

        // Runs in the constructor on the creating thread, so the fragment is put in its
        // no-obstacles state before the task executes.
        mapFragment.setNoObstacles();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (ObstaclesArray.getInstance().getObstacles() != null) {
                // One MarkerOptions instance is reused for every obstacle, so each iteration
                // overwrites its position and icon.
                MarkerOptions markerOptions = new MarkerOptions();
                for (int i = 0; i < ObstaclesArray.getInstance().getObstacles().size(); i++) {
                    markerOptions.position(new LatLng(ObstaclesArray.getInstance().getObstacles().get(i).getLatitude(), ObstaclesArray.getInstance().getObstacles().get(i).getLongitude()));
                    // Levels 1, 2 and 3 pick the yellow, orange and red drawables; any other level
                    // sets no icon here, so the options keep whatever icon the previous obstacle
                    // set.
                    if (ObstaclesArray.getInstance().getObstacles().get(i).getCriticality_level() == 1) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.obstacle_yellow));
                    } else if (ObstaclesArray.getInstance().getObstacles().get(i).getCriticality_level() == 2) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.obstacle_orange));
                    } else if (ObstaclesArray.getInstance().getObstacles().get(i).getCriticality_level() == 3) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.obstacle_red));
                    }

                    MapItem item = new MapItem(markerOptions);
                    // Stores the list index so a later click can find this obstacle again through
                    // getCurrentItem.
                    item.setCurrentItem(i);

                    MapItemClusters.getInstance().addMapItems(item);

                    // The listener is installed on each pass, and each replaces the last, so one
                    // listener serves all items after the loop.
                    mapFragment.getClusterManager().setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapItem>() {
                        @Override
                        public boolean onClusterItemClick(MapItem mapItem) {
                            mapFragment.setObstacleSelected(true);
                            MapItemClusters.getInstance().setCurrentMapItem(mapItem);

                            ParseObstaclesDetailsTask task = new ParseObstaclesDetailsTask(mapFragment, mapItem.getCurrentItem());
                            // Uses THREAD_POOL_EXECUTOR rather than execute(), so the details task
                            // can run alongside other AsyncTasks instead of queuing on the serial
                            // default executor; cityName becomes its first parameter.
                            task.executeOnExecutor(ParseObstaclesDetailsTask.THREAD_POOL_EXECUTOR, cityName);//start task

                            // Returning false leaves the click unconsumed by this listener.
                            return false;
                        }
                    });

                    // Calls onProgressUpdate on the UI thread once per obstacle; with 20 obstacles
                    // the camera may be animated 20 times.
                    this.publishProgress(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // doInBackground runs off the main thread, so the snackbar and map changes must be
            // posted to the UI thread.
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                    mapFragment.setZoomButtonsVisible();
                    mapFragment.getMap().clear();
                    CityPolygon.getInstance().getPolygon().remove();
                }
            });
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (values != null){
            // Only during a path search is the camera moved: to the device location for a nearby
            // search, otherwise to the searched geopoint.
            if (mapFragment.isSearchPath()){
                if (mapFragment.isNearBy()){
                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(mapFragment.getCurrentLocation()));
                }else{
                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(SearchingElements.getInstance().geoPoint()));
                }
            }
        }else{
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
            mapFragment.getMap().clear();
            CityPolygon.getInstance().getPolygon().remove();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        // doInBackground returns null on every path, including after the error handler, so
        // completion takes this branch and marks map elements loaded and the thread as no longer
        // running.
        if (v == null) {
            mapFragment.getMainControllerActivity().setPOIsUpdated(true);
            mapFragment.setThreadExecution(false);
            mapFragment.mapElementsLoaded = true;
            mapFragment.getMainControllerActivity().setNoTaskRunning(true);
            mapFragment.onShowElements();
        }else{
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
            mapFragment.getMap().clear();
        }
    }


    public MapFragment getMapFragment() {
        return mapFragment;
    }
}
