/*
 * Shows a blocking "searching destination" progress dialog around a background step that records
 * an index from its arguments. doInBackground reads the second argument as an int into mIndex and
 * returns null, so onPostExecute takes its null branch and dismisses the dialog.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.location.Address;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;

import java.util.List;

public class GeoCodingTask extends AsyncTask<Object, Void, List<Address>> {

    private ProgressDialog dialog;
    private MapFragment mapFragment;
    /**
     * Set from objects[1]; a second argument that is not an Integer fails the cast with a
     * ClassCastException.
     */
    private int mIndex;

    public GeoCodingTask(MapFragment fragment){
        this.mapFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(mapFragment.getMainControllerActivity());
        dialog.setMessage(mapFragment.getString(R.string.searching_destination));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected List<Address> doInBackground(Object... objects) {
        mIndex = (int) objects[1];
        return null;
    }

    @Override
    protected void onPostExecute(List<Address> ls) {
        if (ls == null) {
            dialog.dismiss();
        } else if (ls.size() == 0) {
            Snackbar.make(mapFragment.getMainControllerActivity().getParentLayout(), mapFragment.getMainControllerActivity().getString(R.string.address_not_found), Snackbar.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }
}
