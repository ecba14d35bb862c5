package com.welletor.mep.tasks;

import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.android.PolyUtil;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.TravelMode;
import com.welletor.mep.R;
import com.welletor.mep.extra.GoogleAPIKey;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.NavigationParameters;
import com.welletor.mep.model.SearchingElements;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * - (Asynchronous) Task that retrieves a walking route to the destination from the Google Directions API and draws it on the map.
 */

public class UpdateRoadTask extends AsyncTask<Void, Void, DirectionsResult> {

    // Context
    private MapFragment mapFragment;
    private int pathSelected;

    private final String TAG = ".tasks.UpdateRoadTask";

    public UpdateRoadTask(MapFragment mapFragment){
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {
        // The progress layout and map lock are undone on every path: in the catch below and at the
        // end of onPostExecute.
        mapFragment.setMainProgressLayoutVisible();
        // Disable map interaction while the path is loaded and drawn
        mapFragment.onDisableMap();
    }

    @Override
    protected DirectionsResult doInBackground(Void... empty) {
        try{
            // Requests a walking route from the SearchingElements starting point to its ending
            // point. The rate limit is 3 queries per second. The 1-second connect, read and write
            // timeouts make a slow reply fail quickly and end as road_not_found. The language is
            // the device's language code, e.g. "it".
            return DirectionsApi.newRequest(
                    new GeoApiContext()
                            .setApiKey(GoogleAPIKey.getInstance().getApiKey(mapFragment.getMainControllerActivity()))
                            .setQueryRateLimit(3)
                            .setConnectTimeout(1, TimeUnit.SECONDS)
                            .setReadTimeout(1, TimeUnit.SECONDS)
                            .setWriteTimeout(1, TimeUnit.SECONDS))
                    .mode(TravelMode.WALKING)
                    .origin(new com.google.maps.model.LatLng(SearchingElements.getInstance().getStartingPoint().latitude, SearchingElements.getInstance().getStartingPoint().longitude))
                    .destination(new com.google.maps.model.LatLng(SearchingElements.getInstance().getEndingPoint().latitude, SearchingElements.getInstance().getEndingPoint().longitude))
                    .departureTime(new DateTime())
                    .language(Locale.getDefault().getLanguage())
                    .await();
        }catch (Exception e){
            e.printStackTrace();
            // UI Update - Hide the progress layout and reactivate the map
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapFragment.setMainProgressLayoutGone();
                    mapFragment.onEnableMap();
                }
            });
            mapFragment.setSearchBestPath(false);
            // With a null result, onPostExecute shows road_not_found and resets the progress
            // layout and map again.
            return null;
        }
    }

    @Override
    protected void onPostExecute(DirectionsResult result) {
        super.onPostExecute(result);
        // Update the UI with the new road geopoints
        if(result != null) {
            // The result is saved before drawing, so it stays stored even if drawing fails.
            try {
                // Save the result
                SearchingElements.getInstance().setDirectionsResult(result);
                updateUIWithRoads(result);
            } catch (Exception e) {
                e.printStackTrace();
                // Reactivate the map functionalities
                mapFragment.setMainProgressLayoutGone();
                mapFragment.onEnableMap();
                // Show error to the user
                Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.road_not_found), Snackbar.LENGTH_LONG).show();
            }
        } else {
            // Show error to the user
            Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.road_not_found), Snackbar.LENGTH_LONG).show();
        }
        // Reactivate the map functionalities
        mapFragment.setMainProgressLayoutGone();
        // This runs after both branches. After a drawing failure it runs a second time, following
        // the reset in the catch.
        mapFragment.onEnableMap();
    }

    // Function that updates the main UI when the new roads are received
    private void updateUIWithRoads(DirectionsResult directionsResult){
        // First of all: close the current elements on the map in order not to have any visual overlay problem
        mapFragment.getMainControllerActivity().onCloseMapElements();

        // The result is kept both here and in SearchingElements.
        NavigationParameters.getInstance().setDirectionsResult(directionsResult);

        // Draw the route and the destination marker
        List<com.google.android.gms.maps.model.LatLng> directionPolylines = PolyUtil.decode(directionsResult.routes[0].overviewPolyline.getEncodedPath());
        // Only the first route and its first leg are used. An empty routes or legs array throws,
        // which onPostExecute catches and reports as road_not_found.
        PolylineOptions polylineOptions = new PolylineOptions().addAll(directionPolylines);
        // The width is in screen pixels.
        polylineOptions.width(16);
        polylineOptions.color(ContextCompat.getColor(mapFragment.getMainControllerActivity(), R.color.green_path));
        mapFragment.getMap().addPolyline(polylineOptions);
        // Zooms to fit the decoded route points.
        mapFragment.fixZoom(directionPolylines);
        mapFragment.getMap().addMarker(new MarkerOptions()
                .position(new com.google.android.gms.maps.model.LatLng(directionsResult.routes[0].legs[0].endLocation.lat, directionsResult.routes[0].legs[0].endLocation.lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_point_flag)));

        // Set the path info (duration and distance)
        String formattedDuration = String.valueOf(directionsResult.routes[0].legs[0].duration.toString());
        // Reset other previous interface elements
        mapFragment.getMainControllerActivity().setNavigationLayoutTopGone();
        mapFragment.getMainControllerActivity().setBottomBarGone();
        // Earlier layouts are hidden before the path info is shown. Distance is whole meters plus
        // " m", e.g. 1250 gives "1250 m". Duration uses the library's own toString() text.
        mapFragment.setPathInfoGone();
        // Start the setting of the correct parameters
        mapFragment.onSetPathInfoVisible(String.valueOf(directionsResult.routes[0].legs[0].distance.inMeters)+" m", formattedDuration);
    }
}
