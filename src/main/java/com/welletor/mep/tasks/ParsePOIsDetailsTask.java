/*
 * Shows the details of one point of interest, chosen by its index in the shared POIsArray list.
 * Before the work starts, on the UI thread, the camera centres on that POI and the marker details
 * panel opens while other panels and controls are hidden. The background step fetches the details
 * with a blocking Retrofit call. Afterwards the panel is filled with the result, or, on a null
 * result, the panel is closed and the controls and bottom bar are restored.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.service.POIsService;

import retrofit2.Call;
import retrofit2.Response;

public class ParsePOIsDetailsTask extends AsyncTask<Void, Integer, POIs> {

    private MapFragment mapFragment;

    /**
     * Index into POIsArray's list; it must be in range for both onPreExecute and doInBackground,
     * which each catch the resulting exception.
     */
    private int numMarker = 0;

    public ParsePOIsDetailsTask(MapFragment mapFragment, int numMarker) {
        this.mapFragment = mapFragment;
        this.numMarker = numMarker;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Throws if the index is out of range or the list is null; the catch only prints it,
            // so the task continues to doInBackground.
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(POIsArray.getInstance().getPoIs().get(numMarker).getLatitude(), POIsArray.getInstance().getPoIs().get(numMarker).getLongitude())));
            mapFragment.onShowMarkerFragment();
            mapFragment.onRemoveCommentsFragment("poi");
            mapFragment.onRemoveArrivalTimesFragment();
            mapFragment.setMainSearchLayoutGone();
            mapFragment.setZoomButtonsInvisible();
            mapFragment.getMainControllerActivity().setBottomBarGone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected POIs doInBackground(Void... params) {
        POIs poi = null;
        try {
            // Every request field is read from the same list entry, and the current time in
            // milliseconds is sent with them.
            Call<POIs> call = new POIsService().GetPOIDetails(POIsArray.getInstance().getPoIs().get(numMarker).getId(), POIsArray.getInstance().getPoIs().get(numMarker).getRef_id(), System.currentTimeMillis(), POIsArray.getInstance().getPoIs().get(numMarker).getRoute_short_name(), POIsArray.getInstance().getPoIs().get(numMarker).getType(),
                    POIsArray.getInstance().getPoIs().get(numMarker).getKey(), POIsArray.getInstance().getPoIs().get(numMarker).getValue());
            // execute() blocks until the HTTP exchange finishes, which is allowed here because
            // doInBackground runs off the main thread.
            Response<POIs> response = call.execute();
            // Retrofit's body() is null for a non-successful response, so server errors and
            // exceptions both reach onPostExecute as null.
            poi = response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poi;
    }

    @Override
    protected void onPostExecute(POIs poi) {
        super.onPostExecute(poi);

        try{
            if (poi != null) {
                // onPostExecute already runs on the main thread, so runOnUiThread runs the update
                // at once.
                mapFragment.getMainControllerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapFragment.onUpdatePOIsDetailsFragment(poi);
                    }
                });
            }else{
                // A null result undoes the onPreExecute layout changes and clears the POI
                // selection flag.
                mapFragment.onHideMarkerFragment(false);
                mapFragment.setZoomButtonsVisible();
                mapFragment.getMainControllerActivity().setBottomBarVisible();
                mapFragment.setPOIsSelected(false);
            }
        }catch (Exception e){
            // Any failure while updating the UI is shown as a short toast with the exception
            // message.
            Toast.makeText(mapFragment.getMainControllerActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
