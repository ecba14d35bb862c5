/*
 * Draws the result of the current search onto the fragment's map, choosing what to draw from the
 * search type held in the SearchingElements singleton. onPreExecute marks the fragment and
 * activity busy and, for obstacle searches, shows progress and disables the map. doInBackground
 * reads shared singletons (city polygon, obstacles, path neurons, POIs, line routes) and posts
 * each map change to the UI thread through runOnUiThread, so the changes run later in the order
 * they were posted. onPostExecute sets the drawn flags, re-enables the map or fits the zoom, and
 * clears the busy flags that onPreExecute set.
 */
package com.welletor.mep.tasks;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.graphics.HeatmapVisualizer;
import com.welletor.mep.model.ATMLinesModel;
import com.welletor.mep.model.AllPathElementsArray;
import com.welletor.mep.model.CityPolygon;
import com.welletor.mep.model.MapItemClusters;
import com.welletor.mep.model.ObstaclesArray;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.model.VisualizationParamsModel;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

/**
 * Takes no parameters and yields true when every drawing step was dispatched without an exception,
 * false when the catch block ran.
 */
public class ShowElementsOnMapTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Source of the map, the owning activity and the busy/drawn/progress flags that this task sets
     * and later resets.
     */
    private MapFragment mapFragment;
    /**
     * Tag used for the failure log in onPostExecute.
     */
    private static final String TAG = ".tasks.ShowElementsOnMapTask";

    public ShowElementsOnMapTask(MapFragment mapFragment){
        this.mapFragment = mapFragment;
    }

    /**
     * Runs on the UI thread before doInBackground; the two busy flags set here are cleared again
     * at the end of onPostExecute.
     */
    @Override
    protected void onPreExecute() {
        mapFragment.setThreadExecution(true);
        mapFragment.getMainControllerActivity().setNoTaskRunning(false);
        // Restores the cluster renderer before any new cluster items are set below.
        mapFragment.onRestoreClusterRender();
        // Only obstacle searches block the map with the progress layout; the map is re-enabled
        // either in the catch block or in onPostExecute.
        if(SearchingElements.getInstance().getSearchType().equals("obstacles")) {
            mapFragment.setMainProgressLayoutVisible();
            mapFragment.onDisableMap();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // A search type matching no case draws nothing and still returns true.
            switch (SearchingElements.getInstance().getSearchType()) {
                case "obstacles":
                    // For any type other than "city", "administrative" or "hamlet", only the city
                    // outline is drawn and obstacles are skipped; for example type "city" falls to
                    // the else branch and draws obstacles.
                    if (!SearchingElements.getInstance().getType().equals("city") && !SearchingElements.getInstance().getType().equals("administrative") && !SearchingElements.getInstance().getType().equals("hamlet")) {
                        mapFragment.getMainControllerActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // With no polygon nothing is drawn and the camera is left
                                        // where it was.
                                        if (CityPolygon.getInstance().getPolygon() != null) {
                                            CityPolygon.getInstance().addPolygonOnMap(mapFragment.getMap());
                                            mapFragment.fixZoom(CityPolygon.getInstance().getPolygon().getPoints());
                                        }
                                    }
                                });
                    } else {
                        // A null obstacle list skips all drawing here, including the heatmap
                        // button below.
                        if (ObstaclesArray.getInstance().getObstacles() != null) {
                            // The user preference chooses between heatmaps and clustered markers;
                            // exactly one of the two branches runs.
                            if (CurrentUser.getInstance().isEnableHeatmap()) {
                                //Add Path Heatmap
                                HeatmapVisualizer.getInstance().addPathHeatmap(mapFragment.getMap(), mapFragment.getMainControllerActivity(), AllPathElementsArray.getInstance().getNeurons());
                                //Add Obstacles Heatmap
                                HeatmapVisualizer.getInstance().addObstaclesHeatmap(mapFragment.getMap(), mapFragment.getMainControllerActivity(), ObstaclesArray.getInstance().getObstacles());
                                //Fix zoom
                                mapFragment.getMainControllerActivity().runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Fits the camera to the path when it has neurons;
                                                // otherwise centers on the searched coordinates at
                                                // zoom level 12.
                                                if (AllPathElementsArray.getInstance().getNeurons().size() != 0)
                                                    mapFragment.fixZoom(AllPathElementsArray.getInstance().getPoints());
                                                else
                                                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(SearchingElements.getInstance().getLatitude(), SearchingElements.getInstance().getLongitude()), 12));
                                                // Applied after the camera move, inside the same UI
                                                // runnable, so the heatmap style is set once the
                                                // view is positioned.
                                                mapFragment.setGoogleHeatmapStyle();
                                            }
                                        });
                            } else {
                                // Marker mode: cluster items are added first so they exist before
                                // the camera is fitted.
                                mapFragment.getMainControllerActivity().runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                //Add Map Item
                                                MapItemClusters.getInstance().setClusterMapItems(mapFragment);
                                                // Camera priority is city polygon, then obstacle
                                                // points, then the searched coordinates at zoom 12
                                                // when there are no obstacle points.
                                                if (CityPolygon.getInstance().getPolygon() != null) {
                                                    CityPolygon.getInstance().addPolygonOnMap(mapFragment.getMap());
                                                    mapFragment.fixZoom(CityPolygon.getInstance().getPolygon().getPoints());
                                                } else if (ObstaclesArray.getInstance().getPoints().size() != 0) {
                                                    mapFragment.fixZoom(ObstaclesArray.getInstance().getPoints());
                                                } else
                                                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(SearchingElements.getInstance().getLatitude(), SearchingElements.getInstance().getLongitude()), 12));
                                                // Restores the normal style, undoing a heatmap style
                                                // from an earlier run.
                                                mapFragment.setGoogleMapStyle();
                                            }
                                        });
                            }
                            // Shown in both heatmap and marker mode whenever the path has at least
                            // one neuron.
                            if (AllPathElementsArray.getInstance().getNeurons().size() > 0)
                                mapFragment.getMainControllerActivity().runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mapFragment.getMainControllerActivity().setHeatmapButtonVisible();
                                            }
                                        });
                        }
                    }
                    break;
                // The clear is posted before any line drawing, and posted runnables run in order,
                // so old overlays are removed before the new polylines appear.
                case "pois":
                    //Add Map Item
                    mapFragment.getMainControllerActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mapFragment.getMap().clear();
                                    MapItemClusters.getInstance().setClusterMapItems(mapFragment);
                                }
                            });
                    // Lines are drawn only when the list is non-empty and the first POI's operator
                    // equals the expected literal; only element 0 is checked.
                    if (POIsArray.getInstance().getPoIs() != null && !POIsArray.getInstance().getPoIs().isEmpty() && POIsArray.getInstance().getPoIs().get(0).getOperator() != null &&
                            POIsArray.getInstance().getPoIs().get(0).getOperator().equals("ATM")) {
                        // The static station type picks the kind of line drawn; any other value
                        // draws no lines.
                        switch (MainControllerActivity.STATIONS_TYPE) {
                            // Tram and bus cases both use the same route-based drawing from
                            // ATMLinesModel.
                            case "SURFACE_TRAM_LINES":

                                onAddSurfaceStopLines();

                                break;
                            case "UNDERGROUND_LINES":
                                // For each POI and each enabled line flag, a polyline is drawn
                                // only if the POI's line code matches and its route name equals
                                // one of the listed names; a POI with line "M1" but another route
                                // name draws nothing.
                                for (int i = 0; i < POIsArray.getInstance().getPoIs().size(); i++) {
                                    // Marks which of the two listed route names matched; both
                                    // branches use the same color.
                                    int isM1_1 = 0;
                                    int isM1_2 = 0;
                                    if (VisualizationParamsModel.getInstance().isM1()) {
                                        if (POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLineName().equals("M1 (Sesto FS → Bisceglie)")) {
                                            isM1_1 = 1;
                                        } else if (POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLineName().equals("M1 (Sesto FS → Rho Fiera)")) {
                                            isM1_2 = 1;
                                        }
                                        if (POIsArray.getInstance().getPoIs().get(i).getLine().equals("M1")) {
                                            // The index, not the POI, is handed on, because the
                                            // posted runnable looks the POI up again when it runs.
                                            final int finalIsM1_ = i;
                                            // A fresh options object per POI, since
                                            // onAddUndergroundStopLines appends points into it and
                                            // a shared one would join separate lines.
                                            PolylineOptions polylineOptions = new PolylineOptions();
                                            // Underground lines are width 5, thinner than the
                                            // width 8 used for surface routes.
                                            polylineOptions.width(5);
                                            if (isM1_1 == 1) {
                                                polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.m1_color));
                                                onAddUndergroundStopLines(finalIsM1_, polylineOptions);
                                            } else if (isM1_2 == 1) {
                                                polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.m1_color));
                                                onAddUndergroundStopLines(finalIsM1_, polylineOptions);
                                            }
                                        }
                                    }
                                    // Same matching scheme as M1, with two route names for the M2
                                    // code.
                                    int isM2_1 = 0;
                                    int isM2_2 = 0;
                                    if (VisualizationParamsModel.getInstance().isM2()) {
                                        if (POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLineName().equals("M2 (Cologno Nord → Assago Milanofiori Forum)")) {
                                            isM2_1 = 1;
                                        } else if (POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLineName().equals("M2 (Gessate → Abbiategrasso)")) {
                                            isM2_2 = 1;
                                        }

                                        if (POIsArray.getInstance().getPoIs().get(i).getLine().equals("M2")) {
                                            final int finalIsM2_ = i;
                                            PolylineOptions polylineOptions = new PolylineOptions();
                                            polylineOptions.width(5);
                                            if (isM2_1 == 1) {
                                                polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.m2_color));
                                                onAddUndergroundStopLines(finalIsM2_, polylineOptions);
                                            } else if (isM2_2 == 1) {
                                                polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.m2_color));
                                                onAddUndergroundStopLines(finalIsM2_, polylineOptions);
                                            }
                                        }
                                    }
                                    // M3 has a single accepted route name, so one flag is enough.
                                    int isM3 = 0;
                                    if (VisualizationParamsModel.getInstance().isM3()) {
                                        if (POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLineName().equals("M3 (Comasina → San Donato)"))
                                            isM3 = 1;
                                        if (POIsArray.getInstance().getPoIs().get(i).getLine().equals("M3")) {
                                            final int finalIsM3 = i;
                                            PolylineOptions polylineOptions = new PolylineOptions();
                                            polylineOptions.width(5);
                                            if (isM3 == 1) {
                                                polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.m3_color));
                                                onAddUndergroundStopLines(finalIsM3, polylineOptions);
                                            }
                                        }
                                    }
                                    // M5 follows the same single-route check as M3.
                                    int isM5 = 0;
                                    if (VisualizationParamsModel.getInstance().isM5()) {
                                        if (POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLineName().equals("M5 (Bignami Parco Nord → San Siro Stadio)"))
                                            isM5 = 1;
                                        if (POIsArray.getInstance().getPoIs().get(i).getLine().equals("M5")) {
                                            final int finalIsM5 = i;
                                            PolylineOptions polylineOptions = new PolylineOptions();
                                            polylineOptions.width(5);
                                            if (isM5 == 1) {
                                                polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.m5_color));
                                                onAddUndergroundStopLines(finalIsM5, polylineOptions);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "SURFACE_BUS_LINES":

                                onAddSurfaceStopLines();

                                break;
                        }
                    }
                    // For "notifyTransportAndParking" the map starts rotating unless a path is
                    // being acquired; any other value draws a circle with radius argument 1000
                    // around the last GPS position from the static service fields.
                    if (MainControllerActivity.aroundNotificationType.equals("notifyTransportAndParking"))
                        mapFragment.getMainControllerActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mapFragment.getMainControllerActivity().isNotifyWhileAcquiringPath())
                                            mapFragment.getMainControllerActivity().onStartMapRotation();
                                    }
                                });
                    else
                        mapFragment.onDrawCircleOnMap(new LatLng(GpsLocationManagerService.latitude, GpsLocationManagerService.longitude), 1000, ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.gray),
                                Color.parseColor("#22D1D1D1"));
                    break;
                // The map is cleared only when no path is being acquired, so a path being recorded
                // stays on screen while cluster items are refreshed.
                case "around":
                    mapFragment.getMainControllerActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!mapFragment.getMainControllerActivity().isNotifyWhileAcquiringPath())
                                        mapFragment.getMap().clear();
                                    MapItemClusters.getInstance().setClusterMapItems(mapFragment);
                                }
                            });
                    break;
                // Clears the map and resets clusters, then adds area polygons, then starts
                // rotation, all posted in that order.
                case "notification":
                    //Add Map Item
                    mapFragment.getMainControllerActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mapFragment.getMap().clear();
                                    MapItemClusters.getInstance().setClusterMapItems(mapFragment);
                                }
                            });
                    for (int i = 0; i < POIsArray.getInstance().getPoIs().size(); i++) {
                        // Only POIs whose value is empty get a polygon; the rest appear only as
                        // cluster markers.
                        if (POIsArray.getInstance().getPoIs().get(i).getValue().equals("")) {
                            // Built in the background from the POI's geometry vertices in order,
                            // then added on the UI thread; final so the runnable can capture it.
                            final PolygonOptions polygonOptions = new PolygonOptions();
                            polygonOptions.strokeColor(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.red));
                            polygonOptions.fillColor(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.grayMedium));
                            for (int j = 0; j < POIsArray.getInstance().getPoIs().get(i).getGeometry().size(); j++) {
                                polygonOptions.add(new LatLng(POIsArray.getInstance().getPoIs().get(i).getGeometry().get(j).getLat(), POIsArray.getInstance().getPoIs().get(i).getGeometry().get(j).getLon()));
                            }
                            mapFragment.getMainControllerActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Get back the mutable Polygon
                                            Polygon polygon = mapFragment.getMap().addPolygon(polygonOptions);
                                            // Clickable together with the empty listener below, so
                                            // taps on the polygon are consumed without action; the
                                            // map keeps a single listener, replaced for each
                                            // polygon.
                                            polygon.setClickable(true);

                                            // Polygon clicks are consumed without any action
                                            mapFragment.getMap().setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                                                @Override
                                                public void onPolygonClick(Polygon polygon) {
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                    // Posted after all polygons, so rotation begins once they are queued.
                    mapFragment.getMainControllerActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!mapFragment.getMainControllerActivity().isNotifyWhileAcquiringPath())
                                        mapFragment.getMainControllerActivity().onStartMapRotation();
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mapFragment.setIsClusteredPathDrawn(true);
            mapFragment.setIsViewRoutePath(false);
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
            mapFragment.setZoomButtonsVisible();
            mapFragment.setThreadExecution(false);
            mapFragment.getMainControllerActivity().setNoTaskRunning(true);
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread after every runnable posted earlier by doInBackground, so cluster
     * items are already set when the POI zoom is fitted.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // On failure the flags below were already reset in the catch block; they are reset again
        // here.
        if(result) {
            mapFragment.setElementsDrawn(true);
            mapFragment.mapElementsLoaded= true;
            // Obstacle searches undo the map lock from onPreExecute; POI searches fit the camera
            // to the cluster items.
            if(SearchingElements.getInstance().getSearchType().equals("obstacles")) {
                mapFragment.setIsClusteredPathDrawn(true);
                mapFragment.setIsViewRoutePath(false);
                mapFragment.onEnableMap();
                mapFragment.setMainProgressLayoutGone();
            } else if (SearchingElements.getInstance().getSearchType().equals("pois"))
                mapFragment.fixZoom(MapItemClusters.getInstance().getItems());
        } else {
            Log.e(TAG, "error on showing elements task");
        }
        // Runs for both outcomes so the activity is never left marked as busy.
        mapFragment.setThreadExecution(false);
        mapFragment.getMainControllerActivity().setNoTaskRunning(true);
    }

    /**
     * Appends every point of POI i's route to the given options in order and adds one polyline;
     * the POI list must not change before the runnable runs, since it is read by index then.
     */
    private void onAddUndergroundStopLines(final int i, final PolylineOptions polylineOptions) {
        mapFragment.getMainControllerActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        for (int j = 0; j < POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLinePoints().size(); j++) {
                            polylineOptions.add(new LatLng(POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLinePoints().get(j).getLat(), POIsArray.getInstance().getPoIs().get(i).getAtmLine().getLinePoints().get(j).getLon()));
                        }
                        mapFragment.getMap().addPolyline(polylineOptions);
                    }
                });
    }

    /**
     * With no route points, fits the camera to all POI positions and shows a snackbar naming the
     * route between two message strings; otherwise draws one blue width-8 polyline through the
     * route points in order.
     */
    private void onAddSurfaceStopLines() {
        mapFragment.getMainControllerActivity().runOnUiThread(
        new Runnable() {
            @Override
            public void run() {
                if(ATMLinesModel.getInstance().getRoutes().size()==0) {
                    ArrayList<LatLng> points = new ArrayList<>();
                    for (int i = 0; i < POIsArray.getInstance().getPoIs().size(); i++)
                        points.add(new LatLng(POIsArray.getInstance().getPoIs().get(i).getLat(), POIsArray.getInstance().getPoIs().get(i).getLon()));
                    mapFragment.fixZoom(points);
                    Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.line_not_found_1) + " " + ATMLinesModel.getInstance().getRouteName() + " " + mapFragment.getMainControllerActivity().getString(R.string.line_not_found_2), Snackbar.LENGTH_LONG).show();
                } else {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(8);
                    polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.blue));
                    for (int i = 0; i < ATMLinesModel.getInstance().getRoutes().size(); i++) {
                        polylineOptions.add(new LatLng(ATMLinesModel.getInstance().getRoutes().get(i).getLat(), ATMLinesModel.getInstance().getRoutes().get(i).getLon()));
                    }
                    mapFragment.getMap().addPolyline(polylineOptions);
                }
            }
        });
    }
}
