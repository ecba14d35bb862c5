/*
 * Builds one map marker per point in the shared AccessibilityPointsArray, its icon chosen by the
 * point's accessibility level, and adds each, wrapped in a MapItem, to the shared MapItemClusters.
 * The loop runs off the main thread; the finishing step runs on it, sets the activity's flags and
 * asks the fragment to show its elements.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.graphics.MapItem;
import com.welletor.mep.model.AccessibilityPoint;
import com.welletor.mep.model.AccessibilityPointsArray;
import com.welletor.mep.model.MapItemClusters;

/**
 * This task makes the markers of a city's accessibility points, coloured by their accessibility level.
 */
public class ParseAccessibilityPointsPositionTask extends AsyncTask<Void, Void, Void> {

    /**
     * Indexed by the accessibility level clamped to 0..2: a level of 5 gives min(2, 5) = 2, the
     * high icon, and -1 gives max(0, -1) = 0, the low one.
     */
    private static final int[] LEVEL_ICONS = {R.drawable.poi_comfort_low, R.drawable.poi_comfort_medium, R.drawable.poi_comfort_high};

    private MapFragment mapFragment;

    private String cityName;

    public ParseAccessibilityPointsPositionTask(MapFragment mapFragment, String cityName) {
        this.mapFragment = mapFragment;
        this.cityName = cityName;
        // Runs on the thread that makes the task, before execute, so the fragment is told it has
        // no accessible points before any marker is built.
        mapFragment.setNoAccessiblePoints();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < AccessibilityPointsArray.getInstance().getPoints().size(); i++) {
            AccessibilityPoint point = AccessibilityPointsArray.getInstance().getPoints().get(i);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(point.getLatitude(), point.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(LEVEL_ICONS[Math.max(0, Math.min(2, point.getAccessibility_level()))]));
            MapItem item = new MapItem(markerOptions);
            // Keeps the point's index in the shared list, so the item leads back to its
            // AccessibilityPoint.
            item.setCurrentItem(i);
            MapItemClusters.getInstance().addMapItems(item);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // On the main thread; all three flags are set before onShowElements is called.
        mapFragment.getMainControllerActivity().setPOIsUpdated(true);
        mapFragment.setThreadExecution(false);
        mapFragment.getMainControllerActivity().setNoTaskRunning(true);
        mapFragment.onShowElements();
    }
}
