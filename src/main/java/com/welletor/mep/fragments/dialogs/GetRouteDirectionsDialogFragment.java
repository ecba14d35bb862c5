/*
 * Shows a dialog whose list is filled by a GetRouteDirectionsArrayAdapter built from the main
 * activity. onCreateDialog inflates fragment_dialog_get_route_directions and wires the close icon
 * to dismiss. It then creates and shows the AlertDialog itself before returning it.
 */
package com.welletor.mep.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.GetRouteDirectionsArrayAdapter;

/**
 * Class represents the dialog to show the steps of the route which is obtained by
 * making a research.
 */

public class GetRouteDirectionsDialogFragment extends DialogFragment {
    private MainControllerActivity activity;

    public GetRouteDirectionsDialogFragment(MainControllerActivity activity){
        this.activity = activity;
    }

    /**
     * Used when the system recreates the dialog, and onAttach then provides the activity that the
     * adapter is built from.
     */
    public GetRouteDirectionsDialogFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainControllerActivity, or the cast throws.
        this.activity = (MainControllerActivity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View promptsView = inflater.inflate(R.layout.fragment_dialog_get_route_directions, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        // listeners
        ImageView close = (ImageView) promptsView.findViewById(R.id.id_close_directions_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ListView directionsList = (ListView) promptsView.findViewById(R.id.id_directions_list);
        // The dialog passes the adapter nothing but the activity.
        directionsList.setAdapter(new GetRouteDirectionsArrayAdapter(activity));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The animation is set between create and show so the dialog opens with dialog_animation.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        alertDialog.setCancelable(false);
        alertDialog.show();

       return alertDialog;
    }
}
