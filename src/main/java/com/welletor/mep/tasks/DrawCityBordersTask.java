/*
 * Turns a list of map coordinates into a city outline drawn on a Google map. onPreExecute marks a
 * task as running and disables the map, doInBackground builds the polygon options, and
 * onPostExecute adds the polygon, records it in the shared CityPolygon singleton and, for city or
 * administrative searches, chains a ParseObstaclesPositionTask. When the options cannot be built,
 * the progress layout is hidden and the map re-enabled.
 */
package com.welletor.mep.tasks;

import android.graphics.Color;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.CityPolygon;
import com.welletor.mep.model.SearchingElements;

import java.util.ArrayList;

public class DrawCityBordersTask extends AsyncTask<ArrayList<LatLng>, Void , PolygonOptions> {


    private MapFragment mapFragment;
    private Polygon cityPolygon;
    private GoogleMap map;
    /**
     * Becomes true only once a polygon has actually been added to the map in onPostExecute.
     */
    private boolean isCityBorders = false;

    public DrawCityBordersTask(MapFragment fragment, GoogleMap map){
        this.mapFragment = fragment;
        this.map = map;
    }

    @Override
    protected void onPreExecute() {
        this.mapFragment.getMainControllerActivity().setNoTaskRunning(false);
        this.mapFragment.onDisableMap();
    }

    @SafeVarargs
    @Override
    protected final PolygonOptions doInBackground(ArrayList<LatLng>... points) {
        try {
            // Fill alpha 0 keeps the area transparent, so only the 4-pixel border in the app
            // colour shows; only the first point list passed to execute is used.
            return new PolygonOptions()
                    .fillColor(Color.argb(0, 100, 100, 100))
                    .strokeColor(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.app_color))
                    .strokeWidth(4)
                    .addAll(points[0]);

        }catch (Exception e){
            e.printStackTrace();
            // doInBackground runs off the UI thread, so the map controls are restored through
            // runOnUiThread.
            this.mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                }
            });
            return null;
        }
    }

    @Override
    protected void onPostExecute(PolygonOptions polygonOptions) {
        super.onPostExecute(polygonOptions);
        if(polygonOptions!=null) {
            cityPolygon = map.addPolygon(polygonOptions);

            // Kept in the singleton, the outline outlives this task; getPathOverlay returns the
            // same polygon.
            CityPolygon.getInstance().setPolygon(cityPolygon);
            CityPolygon.getInstance().setPolygonOptions(polygonOptions);
            setCityBorders(true);


            // Obstacle parsing follows only when the search type is "city" or "administrative",
            // and runs on the thread pool with the current search name.
            if (SearchingElements.getInstance().getType().equals("city") || SearchingElements.getInstance().getType().equals("administrative")) {
                new ParseObstaclesPositionTask(mapFragment, SearchingElements.getInstance().getSearchName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        }else{
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }
    }

    /**
     * Returns null until onPostExecute has added the polygon.
     */
    public Polygon getPathOverlay() {
        return cityPolygon;
    }

    public boolean isCityBorders() {
        return isCityBorders;
    }

    public void setCityBorders(boolean cityBorders) {
        isCityBorders = cityBorders;
    }
}
