/*
 * Offers two ways to search and a cancel button. One row calls onStartSearchActivity and the other
 * calls onItinerarySelection on the map fragment's MainControllerActivity. Each choice dismisses
 * the dialog only after handing control to the activity.
 */
package com.welletor.mep.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;

/**
 * Class represents the dialog shown when:
 *  - user presses to find locations by first point or by route (from - to)
 */

public class ChooseTypeSearchDialogFragment extends DialogFragment {
    private MapFragment mapFragment;
    /**
     * Assigned near the end of onCreateDialog. The listeners can still use it because they can
     * only fire once the dialog has been created and shown.
     */
    private AlertDialog dialog;

    /**
     * Constructor
     * @param mapFragment
     */
    public ChooseTypeSearchDialogFragment(MapFragment mapFragment){
        super();
        this.mapFragment = mapFragment;
    }

    /**
     * Used by the system when recreating the dialog. onCreateDialog fills mapFragment from the
     * host activity either way.
     */
    public ChooseTypeSearchDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // the map of the screen, also when the system makes the dialog anew
        mapFragment = ((MainControllerActivity) getActivity()).getMapFragment();
        // Both the inflater and the builder use the map fragment's main activity as their context.
        LayoutInflater inflater = LayoutInflater.from(mapFragment.getMainControllerActivity());
        View promptsView = inflater.inflate(R.layout.dialog_choose_type_search, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mapFragment.getMainControllerActivity());
        builder.setView(promptsView);

        // listeners
        LinearLayout searchOrigin = (LinearLayout) promptsView.findViewById(R.id.id_search_city_layout);
        searchOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapFragment.getMainControllerActivity().onStartSearchActivity();
                // Dismiss runs after the activity call, so the dialog is still up while
                // onStartSearchActivity runs.
                dialog.dismiss();
            }
        });
        LinearLayout routeDest = (LinearLayout) promptsView.findViewById(R.id.id_find_path);
        routeDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapFragment.getMainControllerActivity().onItinerarySelection();
                dialog.dismiss();
            }
        });
        Button cancel = (Button) promptsView.findViewById(R.id.id_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // Window settings are applied between create and show, so the first display already uses
        // dialog_animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // getting rid of the dialog shape
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }
}
