/*
 * Paints heatmap overlays on a Google Map: one from path neuron positions and one from obstacle
 * crowd positions, each with its own three-colour gradient. Both add methods store their arguments
 * in the shared instance's fields and post the building work to the activity's UI thread. The
 * obstacle version also draws the city polygon in translucent blue before the heat layer. The last
 * provider built is kept for getHeatmapTileProvider.
 */
package com.welletor.mep.graphics;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.model.CityPolygon;
import com.welletor.mep.model.Neurons;
import com.welletor.mep.model.ObstacleCrowd;

import java.util.ArrayList;
import java.util.List;

//ADVANCED HEATMAP VISUALIZER
public class HeatmapVisualizer {

    /**
     * Density runs low to high through yellow, orange and red. Each colour pairs with the start
     * point at the same index.
     */
    private static final int[] ObstaclesColors = {
            Color.rgb(255, 255, 0),    // yellow
            Color.rgb(210, 120, 0), // orange
            Color.rgb(255, 0, 0)    // red
    };

    private static final int[] PathsColors = {
        Color.rgb(255, 246, 0),
        Color.rgb(180, 255, 0),
        Color.rgb(0, 255, 0)
    };

    /**
     * Shared by both gradients, so both colour arrays must keep three entries. Density fraction
     * 0.2 maps to the first colour, 0.4 to the second and 1 to the third.
     */
    private static final float[] startPoints = {
            0.2f, 0.4f, 1f
    };

    private static HeatmapVisualizer Instance = null;

    private GoogleMap map;
    private MainControllerActivity activity;
    private ArrayList<ObstacleCrowd> obstacles;
    private ArrayList<Neurons> neurons;
    /**
     * Overwritten by each add call that builds a heatmap; a call with no points leaves the earlier
     * provider in place.
     */
    private HeatmapTileProvider heatmapTileProvider;

    //Unique access point to singleton Class
    public static HeatmapVisualizer getInstance(){
        if(Instance == null)
            Instance = new HeatmapVisualizer();
        return Instance;
    }

    public void addPathHeatmap(final GoogleMap map, final MainControllerActivity activity, final ArrayList<Neurons> neurons)
    {
        // Called on the UI thread, runOnUiThread runs the body at once, so its exceptions land in
        // this catch. Called from another thread, the body is queued and its exceptions fall
        // outside this try.
        try {
            this.map = map;
            this.activity = activity;
            this.neurons = neurons;

            //Build the heatmap on the UI thread
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gradient gradient = new Gradient(PathsColors, startPoints);

                    ArrayList<LatLng> heat_data = new ArrayList<LatLng>();
                    // Only coordinates go in, so every point has the same weight.
                    for(int i = 0; i < neurons.size(); i++)
                        heat_data.add(new LatLng(neurons.get(i).getLatitude(),neurons.get(i).getLongitude()));

                    // An empty list skips building, so no overlay is added for it.
                    if(heat_data.size() != 0) {
                        HeatmapVisualizer.this.heatmapTileProvider = new HeatmapTileProvider.Builder()
                                .data(heat_data)
                                .gradient(gradient)
                                .radius(20)
                                .opacity(1)
                                .build();

                        // Each call adds a new overlay and nothing here removes earlier ones, so
                        // repeated calls stack layers.
                        map.addTileOverlay(new TileOverlayOptions().tileProvider(HeatmapVisualizer.this.heatmapTileProvider));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addObstaclesHeatmap(final GoogleMap map, final MainControllerActivity activity, final ArrayList<ObstacleCrowd> obstacles)
    {
        try {
            this.map = map;
            this.activity = activity;
            this.obstacles = obstacles;
            //Build the heatmap on the UI thread
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gradient gradient = new Gradient(ObstaclesColors, startPoints);

                    ArrayList<LatLng> heat_data = new ArrayList<LatLng>();
                    for(int i = 0; i < obstacles.size(); i++)
                        heat_data.add(new LatLng(obstacles.get(i).getLatitude(),obstacles.get(i).getLongitude()));

                    //Add polygon to heatmap
                    if(CityPolygon.getInstance().getPolygon() != null) {
                        List<LatLng> polyPoints = CityPolygon.getInstance().getPolygon().getPoints();
                        if(polyPoints != null) {
                            // Create the polygon options object
                            PolygonOptions polygOpts = new PolygonOptions()
                                    .fillColor(Color.argb(80,0,0,255))
                                    .strokeWidth(0.0f)
                                    .addAll(polyPoints);

                            // Add the polygon to the map
                            CityPolygon.getInstance().addPolygonHeatmap(map,polygOpts);
                        }
                    }

                    if(heat_data.size() != 0){
                        HeatmapVisualizer.this.heatmapTileProvider  = new HeatmapTileProvider.Builder()
                                .data(heat_data)
                                .gradient(gradient)
                                .radius(20)
                                .opacity(1)
                                .build();

                        map.addTileOverlay(new TileOverlayOptions().tileProvider(HeatmapVisualizer.this.heatmapTileProvider));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until an add call has built a provider on the UI thread.
     */
    public HeatmapTileProvider getHeatmapTileProvider()
    {
        return heatmapTileProvider;
    }

}
