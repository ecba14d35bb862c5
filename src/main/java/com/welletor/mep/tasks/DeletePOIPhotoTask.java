/*
 * Deletes the photos identified by ref_ids for element osm_id and user username through
 * POIsService.DeletePOIPhotos, with the activity's loading indicator shown around the request. On
 * status 200 the activity leaves delete mode, its grid adapter is notified and the photos are
 * fetched again. On 400 or 500 a snackbar reports that the service is not available.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.VisualizePOIUserPhotosDetailsActivity;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Response;

public class DeletePOIPhotoTask extends AsyncTask<Void, String, Response> {

    private VisualizePOIUserPhotosDetailsActivity activity;
    private ArrayList<UUID> ref_ids;
    private long osm_id;
    private String username;

    public DeletePOIPhotoTask(VisualizePOIUserPhotosDetailsActivity activity, ArrayList<UUID> ref_ids, long osm_id, String username) {
        this.activity = activity;
        this.ref_ids = ref_ids;
        this.osm_id = osm_id;
        this.username = username;
    }

    @Override
    protected void onPreExecute() {
        activity.onLoadingStart();
    }

    @Override
    protected Response doInBackground(Void... integers) {
        Response response = null;
        try {
            // Any exception leaves response null; onPostExecute then only stops the loading
            // indicator and shows no message.
            response = new POIsService().DeletePOIPhotos(ref_ids, osm_id, username).execute();
        } catch (Exception e) {
            e.printStackTrace();
            activity.onLoadingStop();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        // The indicator is stopped before the response is checked, so every outcome ends it,
        // including a null response.
        activity.onLoadingStop();

        //CHECK RESPONSE
        if (response != null) {
            //CHECK IF RESPONSE CODE IS 400 (NOT FOUND) OR 200 (OK) OR 500 (INTERNAL SERVER ERROR - NOT AVAIABLE)
            switch (response.code()) {
                // The adapter is notified after onDisableDelete and before onGetPhotos reloads the
                // grid.
                case 200:
                    //DELETED
                    //REMOVE ELEMEJNTS IS SELCETED ARRAY LIST
                    activity.onDisableDelete();
                    activity.getGridAdapter().notifyDataSetChanged();
                    //UPDATE GRID
                    activity.onGetPhotos();
                    break;
                // 400 and 500 show the same message, and any other status shows nothing.
                case 400:
                    //NOT FOUND
                    Snackbar.make(
                            activity.getParentLayout(),
                            activity.getString(R.string.MEP_service_not_available),
                            Snackbar.LENGTH_LONG).show();
                    break;
                case 500:
                    // INTERNAL SERVER ERROR
                    Snackbar.make(
                            activity.getParentLayout(),
                            activity.getString(R.string.MEP_service_not_available),
                            Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
