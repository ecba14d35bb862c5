/*
 * Starts a search for points of interest around the device position. onCreateDialog inflates
 * dialog_choose_poi_distance and wires a close button and a search button. It then creates and
 * shows the AlertDialog itself before returning it. The search button checks the map fragment's
 * location service. Only when GPS is on and a position is acquired does it set
 * MainControllerActivity.isNearPOIs and run GetPOIsAroundPositionTask with a POIsAround built from
 * distance and the current coordinates.
 */
package com.welletor.mep.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIsAround;
import com.welletor.mep.tasks.GetPOIsAroundPositionTask;

/**
 * Fragment dialog that searches the points of interest within a
 * distance from current position in order to show them on the map
 */

public class ChoosePOIDistanceDialog extends DialogFragment {
    private final String TAG = ".fragments.dialogs.ChoosePOIDistanceDialog";
    protected MainControllerActivity activity;
    private TextView distanceText;
    /**
     * This is the distance handed to POIsAround. It stays 100 because no code in this class
     * assigns it again, and getDistance returns it.
     */
    private int distance = 100;

    /**
     * Takes the main activity as argument
     *
     * @param activity
     */
    public ChoosePOIDistanceDialog(MainControllerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Used when the system recreates the dialog, and onAttach then sets activity.
     */
    public ChoosePOIDistanceDialog() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainControllerActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View promptsView = inflater.inflate(R.layout.dialog_choose_poi_distance, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        // listener
        Button close = (Button) promptsView.findViewById(R.id.id_close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button searchButton = (Button) promptsView.findViewById(R.id.id_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // if gps enabled and launch task
                if (activity.getMapFragment().getLocationManagerService().isGPSEnabled()) {
                    if (activity.getMapFragment().getLocationManagerService().isLocationAcquired()) {
                        MainControllerActivity.isNearPOIs = true;
                        // The camera zoom is a float cast to int, so 15.8 becomes 15.
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of queuing on the serial default executor.
                        new GetPOIsAroundPositionTask(activity, (int) activity.getMapFragment().getMap().getCameraPosition().zoom).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new POIsAround(distance, activity.getMapFragment().getLocationManagerService().getLatitude(), activity.getMapFragment().getLocationManagerService().getLongitude()));
                    }else{
                        // When GPS is on but there is no fix yet, the same waiting message appears
                        // as when GPS is off, and no task is started.
                        Toast.makeText(activity,activity.getString(R.string.wait_gps_coordinates), Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(activity,activity.getString(R.string.wait_gps_coordinates), Toast.LENGTH_SHORT).show();
                }
                // Runs on every path, so the dialog closes whether or not a search started.
                dismiss();
            }
        });

        distanceText = (TextView) promptsView.findViewById(R.id.id_distance_text);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        alertDialog.show();
        return alertDialog;
    }

    public int getDistance(){
        return distance;
    }
}
