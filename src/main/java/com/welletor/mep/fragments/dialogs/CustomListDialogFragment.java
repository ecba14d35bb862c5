/*
 * Shows a dialog with two fixed options that decide where a route starts. Row 0 uses the GPS fix
 * when the map fragment's location service has one. It then locks the route-from text field, turns
 * current position on, and writes the start point and city name into SearchingElements. Without a
 * fix, row 0 empties the field and asks the user to wait. Row 1 makes the field editable again and
 * turns current position off. Every row tap dismisses the dialog.
 */
package com.welletor.mep.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.sensors.GpsLocationManagerService;

import java.util.ArrayList;

/**
 * Class represents the dialog that is called when:
 * - system has options to be selected to the user
 */

public class CustomListDialogFragment extends DialogFragment {

    private TextView dialogTitle;
    private MainControllerActivity activity;

    /**
     * The system uses this no-argument form for recreation, and the activity then comes from
     * onAttach.
     */
    public CustomListDialogFragment (){}

    /**
     * Constructor
     * @param activity main activity
     */
    public CustomListDialogFragment(MainControllerActivity activity){
        this.activity = activity;
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a MainControllerActivity.
        this.activity = (MainControllerActivity) context;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View promptsView = inflater.inflate(R.layout.fragment_dialog_custom_list, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        dialogTitle = (TextView) promptsView.findViewById(R.id.id_choose_results_text);

        //listener
        ImageView close = (ImageView) promptsView.findViewById(R.id.id_close_results_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ListView cityNamesList = (ListView) promptsView.findViewById(R.id.id_city_list);
        ArrayList<String> optionsList = new ArrayList<>();
        // The order of these two strings fixes the meaning of positions 0 and 1 in the click
        // listener below.
        optionsList.add(activity.getString(R.string.current_position));
        optionsList.add(activity.getString(R.string.from_current_location));
        cityNamesList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, optionsList));
        cityNamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    if (activity.getMapFragment().getLocationManagerService().isLocationAcquired()) {
                        // text editing
                        activity.getMapFragment().getRouteFromText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.person2, 0, 0, 0);
                        activity.getMapFragment().getRouteFromText().setText(activity.getString(R.string.current_position));
                        activity.getMapFragment().getRouteFromText().setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                        activity.getMapFragment().getRouteFromText().setCursorVisible(false);
                        activity.getMapFragment().getRouteFromText().setFocusable(false);
                        activity.getMapFragment().getRouteFromText().setFocusableInTouchMode(false);
                        activity.getMapFragment().getRouteFrom().setEnabled(false);

                        // others
                        activity.getMapFragment().setCurrentPosition(true);
                        // Coordinates and city name come from static fields of
                        // GpsLocationManagerService. getCurrentLocation is only read after
                        // onInitCurrentGeoLocation has been called with those coordinates.
                        activity.getMapFragment().onInitCurrentGeoLocation(GpsLocationManagerService.latitude, GpsLocationManagerService.longitude);
                        SearchingElements.getInstance().setStartingPoint(activity.getMapFragment().getCurrentLocation());
                        SearchingElements.getInstance().setSearchName(GpsLocationManagerService.cityName);

                    } else {
                        // text editing
                        activity.getMapFragment().getRouteFromText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        activity.getMapFragment().setSearchProgress_2_Gone();
                        activity.getMapFragment().getRouteFromText().setCursorVisible(false);
                        activity.getMapFragment().getRouteFromText().setText("");
                        activity.getMapFragment().getRouteFromText().setHint(activity.getString(R.string.from_current_location));
                        Toast.makeText(activity, getString(R.string.wait_gps_coordinates), Toast.LENGTH_SHORT).show();

                        // others
                        activity.getMapFragment().setCurrentPosition(true);
                        activity.getMapFragment().getRouteFrom().setFocusable(true);
                        activity.getMapFragment().getRouteFrom().setFocusableInTouchMode(true);
                    }

                } else if (i == 1) {

                        // text editing
                        activity.getMapFragment().getRouteFromText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        activity.getMapFragment().setSearchProgress_2_Gone();
                        activity.getMapFragment().getRouteFromText().setFocusable(true);
                        activity.getMapFragment().getRouteFromText().setText("");
                        activity.getMapFragment().getRouteFromText().setCursorVisible(true);
                        activity.getMapFragment().getRouteFromText().setHint(activity.getString(R.string.from_current_location));
                        activity.getMapFragment().getRouteFromText().setFocusableInTouchMode(true);
                        activity.getMapFragment().getRouteFrom().setEnabled(true);

                        // others
                        activity.getMapFragment().setCurrentPosition(false);
                }
                // Reached for any position, so every tap closes the dialog.
                dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        alertDialog.setCancelable(false);
        alertDialog.show();
        return alertDialog;
    }


    /**
     * Set the dialog title
     * @param t title
     */
    public void setDialogTitle(String t){
        // dialogTitle is only assigned in onCreateDialog, so calling this earlier throws
        // NullPointerException.
        dialogTitle.setText(t);
    }
}
