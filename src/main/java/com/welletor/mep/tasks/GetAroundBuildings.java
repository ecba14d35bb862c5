/*
 * Fetches the buildings around a given point from the POIs service and passes them to
 * ParsePOIsPositionTask for display. onPreExecute sets the shared search type to "notification"
 * and shows progress; onPostExecute stores the result in POIsArray or, when nothing came back,
 * shows a no-POIs Snackbar, and hides the progress layout either way.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.Point;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GetAroundBuildings extends AsyncTask<Point, String, ArrayList<POIs>> {

    private MapFragment mapFragment;

    public GetAroundBuildings(MapFragment mapFragment){
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {
        SearchingElements.getInstance().setSearchType("notification");
        this.mapFragment.setMainProgressLayoutVisible();
    }

    @Override
    protected ArrayList<POIs> doInBackground(Point... points) {
        try {
            POIsService service = new POIsService();
            // Only the first point's latitude and longitude are sent; a call with no points throws
            // inside the try and yields null.
            Call<ArrayList<POIs>> call = service.GetAroundBuildings(points[0].getLat(), points[0].getLon());
            Response<ArrayList<POIs>> response = call.execute();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are not reported here; onPostExecute shows the no-POIs message for them as
            // well.
            return null;
        }
    }


    @Override
    protected void onPostExecute(ArrayList<POIs> pOIs) {
        super.onPostExecute(pOIs);
        try {
            if(pOIs!=null){
                POIsArray.getInstance().setPoIs(pOIs);
                new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }else{
                Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.no_pois), Snackbar.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Outside the try, so progress is hidden even if the Snackbar or the parse start throws.
        this.mapFragment.setMainProgressLayoutGone();
    }
}
