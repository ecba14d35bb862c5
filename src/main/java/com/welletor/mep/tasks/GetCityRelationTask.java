/*
 * Loads the boundary relation for a searched place and routes the result into the map's shared
 * state. onPreExecute switches the search to obstacle mode, clears neurons, obstacles and cluster
 * markers, and shows the progress layout. doInBackground then fetches a BoundaryRelation from
 * BoundaryService. onPostExecute uses the relation's type and contents to choose one of four
 * actions: show a notice, draw city borders, treat the place as a single POI, or start obstacle
 * parsing. The singletons SearchingElements, AllPathElementsArray, ObstaclesArray and POIsArray
 * carry the data to the follow-up tasks and to MapFragment.
 */
package com.welletor.mep.tasks;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.model.AllPathElementsArray;
import com.welletor.mep.model.BoundaryRelation;
import com.welletor.mep.model.MapItemClusters;
import com.welletor.mep.model.ObstaclesArray;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.service.BoundaryService;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

public class GetCityRelationTask extends AsyncTask<String, Void, BoundaryRelation> {

    private MapFragment mapFragment;
    /**
     * Kept as a field because the OK button's click listener is created before the dialog exists
     * and must dismiss it later.
     */
    private AlertDialog dialog;

    public GetCityRelationTask(MapFragment mapFragment) {

        this.mapFragment = mapFragment;
    }

    @Override
    protected void onPreExecute() {

        mapFragment.setRequestCityElements(true);
        // The search type is set to "obstacles" before the request; the POI branches of
        // onPostExecute later switch it to "pois".
        SearchingElements.getInstance().setSearchType("obstacles");
        CurrentUser.getInstance().setEnableHeatmap(false);

        // These resets run on the UI thread before the request, so markers from a previous search
        // are cleared even if the request then fails.
        mapFragment.setThreadExecution(true);

        // invalidate local POI variable
        mapFragment.getMainControllerActivity().setPOIsUpdated(false);

        // invalidate local tasks variables
        mapFragment.getMainControllerActivity().setNoTaskRunning(false);

        // init the obstacles array
        mapFragment.onInitObstaclesArray();

        // show loading layout
        mapFragment.setMainProgressLayoutVisible();

        // reset current elements
        AllPathElementsArray.getInstance().onInitNeuronsMarkers();
        ObstaclesArray.getInstance().onInitObstacles();

        // clear markers in clusterManager
        MapItemClusters.getInstance().clearClusterMapItems(mapFragment);
    }

    @Override
    protected BoundaryRelation doInBackground(String... params) {

        BoundaryRelation boundaryRelation = null;
        try {
            // contact the server using retrofit library
            boundaryRelation = new BoundaryService().
                    GetBoundaryRelation(params[0], System.currentTimeMillis()).execute().body();

        } catch (Exception e) {
            // Any exception, including a failed network call, leaves boundaryRelation null, which
            // onPostExecute turns into the "city not found" dialog.
            e.printStackTrace();
        }

        // boundary relation is null if the request fails
        return boundaryRelation;
    }

    @Override
    protected void onPostExecute(BoundaryRelation boundaryRelation) {
        super.onPostExecute(boundaryRelation);

        if (boundaryRelation != null) {

            // A city-like type (city, administrative or hamlet) with no obstacles and no neurons
            // leaves nothing to show, so only a notice dialog appears. For example, type "hamlet"
            // with 0 obstacles and 0 neurons lands here, while "hamlet" with 3 obstacles falls
            // through to the polygon branch below.
            if (((boundaryRelation.getType().equals("city") || boundaryRelation.getType().equals("administrative") ||
                    boundaryRelation.getType().equals("hamlet")) && boundaryRelation.getObstacles().size() == 0) &&
                    boundaryRelation.getNeurons().size() == 0) {

                View promptView = LayoutInflater.from(mapFragment.getMainControllerActivity()).inflate(R.layout.fragment_dialog_main, null);

                AlertDialog.Builder builderDialog = new AlertDialog.Builder(mapFragment.getMainControllerActivity());
                builderDialog.setView(promptView);

                final TextView textBody = (TextView) promptView.findViewById(R.id.id_sentence);
                textBody.setText(mapFragment.getMainControllerActivity().getString(R.string.this_city_no_notification));

                Button dialogPositiveButton = (Button) promptView.findViewById(R.id.id_positive_button);
                dialogPositiveButton.setText(mapFragment.getMainControllerActivity().getString(R.string.ok));
                dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button dialogNegativeButton = (Button) promptView.findViewById(R.id.id_negative_button);
                // The shared layout has a negative button, which is hidden so only a single OK
                // button is offered.
                dialogNegativeButton.setVisibility(View.GONE);

                dialog = builderDialog.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                dialog.show();
                // With cancelling disabled, the back key and outside touches do not close the
                // dialog, so the OK button is the only way to dismiss it.
                dialog.setCancelable(false);
            }
            // polygon case
            else if (boundaryRelation.getType().equals("city") || boundaryRelation.getType().equals("administrative") ||
                    boundaryRelation.getType().equals("hamlet")) {

                // This branch is reached by a city-like type with at least one obstacle or neuron;
                // both lists go into the shared singletons before any drawing or parsing starts.
                AllPathElementsArray.getInstance().setNeurons(boundaryRelation.getNeurons());
                ObstaclesArray.getInstance().setObstacles(boundaryRelation.getObstacles());
                mapFragment.setLoadObstacles(true);

                if (boundaryRelation.getBoundary() != null){
                    if (boundaryRelation.getBoundary().size() != 0){

                        ArrayList<LatLng> cityBorders = new ArrayList<>();
                        // Each boundary point becomes a LatLng in the same order, so the drawn
                        // outline follows the server's point order.
                        for (int i=0; i<boundaryRelation.getBoundary().size();i++) {
                            cityBorders.add(new LatLng(boundaryRelation.getBoundary().get(i).getLat(), boundaryRelation.getBoundary().get(i).getLon()));
                        }

                        mapFragment.initDrawCityBordersTask(cityBorders);
                    }
                    else{ // case no borders
                        // the result is a POI
                        if (!SearchingElements.getInstance().getType().equals("city") &&
                                !SearchingElements.getInstance().getType().equals("administrative") &&
                                !SearchingElements.getInstance().getType().equals("hamlet")){

                            // set location type
                            SearchingElements.getInstance().setSearchType("pois");

                            // build POI object
                            ArrayList<POIs> pois = new ArrayList<>();
                            // The POI is built from the relation's id, type and coordinates, with
                            // the other text fields left empty.
                            pois.add(new POIs(boundaryRelation.getOsm_id(), "", "", "", "", boundaryRelation.getType(), "", boundaryRelation.getLat(), boundaryRelation.getLon()));

                            POIsArray.getInstance().setPoIs(pois);

                            // parse POI position
                            new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                        else{
                            // parse obstacles position
                            new ParseObstaclesPositionTask(mapFragment, SearchingElements.getInstance().getSearchName()).executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);
                        }

                    }
                }
                else{ // case no borders
                    // the result is a POI
                    if (!SearchingElements.getInstance().getType().equals("city") &&
                            !SearchingElements.getInstance().getType().equals("administrative") &&
                            !SearchingElements.getInstance().getType().equals("hamlet")){

                        // set location type
                        SearchingElements.getInstance().setSearchType("pois");

                        // build POI object
                        ArrayList<POIs> pois = new ArrayList<>();
                        pois.add(new POIs(boundaryRelation.getOsm_id(), "", "", "", "", boundaryRelation.getType(), "", boundaryRelation.getLat(), boundaryRelation.getLon()));

                        POIsArray.getInstance().setPoIs(pois);

                        // parse POI position
                        new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                    else{
                        // parse obstacles position
                        new ParseObstaclesPositionTask(mapFragment, SearchingElements.getInstance().getSearchName()).executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }
            }
            // point case
            else {
                // the result is a POI

                // set location type
                SearchingElements.getInstance().setSearchType("pois");

                // build POI object
                ArrayList<POIs> pois = new ArrayList<>();
                pois.add(new POIs(boundaryRelation.getOsm_id(), "", "", "", "", boundaryRelation.getType(), "", boundaryRelation.getLat(), boundaryRelation.getLon()));

                POIsArray.getInstance().setPoIs(pois);

                // parse POI position
                new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }

            // The zoom is fitted to every position currently in POIsArray. In the POI branches
            // that is the single POI just built; in the other branches it is whatever the array
            // already held.
            ArrayList<LatLng> poIsLatLng = new ArrayList<>();
            for (int i=0; i<POIsArray.getInstance().getPoIs().size();i++) {
                poIsLatLng.add(new LatLng(POIsArray.getInstance().getPoIs().get(i).getLat(),
                        POIsArray.getInstance().getPoIs().get(i).getLon()));
            }

            mapFragment.fixZoom(poIsLatLng);

        } else {

            // A null relation, from a failed request or an empty body, gets a "city not found"
            // dialog built the same way as the notice above.
            View promptView = LayoutInflater.from(mapFragment.getMainControllerActivity()).inflate(R.layout.fragment_dialog_main, null);

            AlertDialog.Builder builderDialog = new AlertDialog.Builder(mapFragment.getMainControllerActivity());
            builderDialog.setView(promptView);

            final TextView textBody = (TextView) promptView.findViewById(R.id.id_sentence);
            textBody.setText(mapFragment.getMainControllerActivity().getString(R.string.city_not_found));

            Button dialogPositiveButton = (Button) promptView.findViewById(R.id.id_positive_button);
            dialogPositiveButton.setText(mapFragment.getMainControllerActivity().getString(R.string.ok));
            dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button dialogNegativeButton = (Button) promptView.findViewById(R.id.id_negative_button);
            dialogNegativeButton.setVisibility(View.GONE);

            dialog = builderDialog.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.show();
            dialog.setCancelable(false);
        }

        // set the location layout gone in any case
        mapFragment.setMainProgressLayoutGone();
    }
}
