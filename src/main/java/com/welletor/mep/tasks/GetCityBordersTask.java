package com.welletor.mep.tasks;

import android.location.Address;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.SearchingElements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.bonuspack.location.GeocoderNominatim;
import org.osmdroid.util.GeoPoint;

// ASYNC task that retrieves the city borders using the OSMdroid Nominatim geocoder.
public class GetCityBordersTask extends AsyncTask<String, String, List<Address>> {
    
    private MapFragment mapFragment;
    private GeocoderNominatim geocoder;

    public GetCityBordersTask(MapFragment mapFragment){
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        mapFragment.setMainProgressLayoutVisible();

        // Built on the UI thread before doInBackground runs, so the background call always finds
        // it set. Results are localised in Italian.
        geocoder = new GeocoderNominatim(Locale.ITALIAN, "contact@mail.example");
        // Asks Nominatim for the boundary polygon too; it comes back in the address extras under
        // "polygonpoints", which onPostExecute reads.
        geocoder.setOptions(true);
    }

    @Override
    protected List<Address> doInBackground(String... params) {

        // At most one match is requested, so only index 0 is ever read.
        try {

            // geocode your location
            return geocoder.getFromLocationName(params[0], 1);


        } catch (IOException e) {
            e.printStackTrace();
            
            mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // hide the loading layout
                    mapFragment.setMainProgressLayoutGone();

                    // city borders are not available, animate camera to the searched coordinates
                    CameraUpdate cu = CameraUpdateFactory.newLatLng(SearchingElements.getInstance().geoPoint());
                    mapFragment.getMap().animateCamera(cu);
                }
            });

            // load the city elements
            mapFragment.onGetCityElements(SearchingElements.getInstance().getSearchName());
        }
        // Null is returned only after an IOException, whose fallback has already been posted, so
        // onPostExecute skips all of its work.
        return null;
    }

    @Override
    protected void onPostExecute(List<Address> foundGeocode) {
        super.onPostExecute(foundGeocode);

        if (foundGeocode != null) {

            // close the open map elements
            mapFragment.getMainControllerActivity().onCloseMapElements();

            // if there is already a thread drawing city borders, cancel it
            if (mapFragment.getDrawCityBordersTask() != null) {
                // Stop the old drawer, cancel it, then drop the reference, so
                // initDrawCityBordersTask below starts from a clean slate.
                mapFragment.getDrawCityBordersTask().setCityBorders(false);
                mapFragment.getDrawCityBordersTask().cancel(true);
                mapFragment.setDrawCityBordersTaskNull();
            }

            mapFragment.setRequestCityElements(true);

            // close loading layout
            mapFragment.setMainProgressLayoutGone();

            // no place found has no borders either
            ArrayList<GeoPoint> geoPoints = foundGeocode.isEmpty() ? null : foundGeocode.get(0).getExtras().getParcelableArrayList("polygonpoints");
            // Converts osmdroid GeoPoints to Maps LatLngs, one for one.
            ArrayList<LatLng> cityBorders = new ArrayList<>();
            if (geoPoints != null) {
                for (GeoPoint geoPoint : geoPoints) {
                    cityBorders.add(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
                }
                
                // Frame the camera on the polygon before drawing starts.
                mapFragment.fixZoom(cityBorders);
                
                // draw city borders
                mapFragment.initDrawCityBordersTask(cityBorders);
            } else {
                
                // onPostExecute already runs on the UI thread, so this Runnable runs at once
                // rather than being queued.
                mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // hide the loading layout
                        mapFragment.setMainProgressLayoutGone();

                        // if city borders are not found animate camera to coordinates
                        CameraUpdate cu = CameraUpdateFactory.newLatLng(SearchingElements.getInstance().geoPoint());
                        mapFragment.getMap().animateCamera(cu);
                    }
                });

                // load the city elements
                mapFragment.onGetCityElements(SearchingElements.getInstance().getSearchName());
            }
        }
    }
}
