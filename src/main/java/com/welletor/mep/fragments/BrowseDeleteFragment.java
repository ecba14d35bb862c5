/*
 * Shows one delete button inside a BrowseLocationActivity and, on each tap, asks that activity to
 * delete its content folder; the fragment holds no folder state of its own, so the deletion and
 * any confirmation are handled by the activity.
 */
package com.welletor.mep.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.welletor.mep.BrowseLocationActivity;
import com.welletor.mep.R;

public class BrowseDeleteFragment extends Fragment {
    protected BrowseLocationActivity locationActivity;
    private Context context;
    private Button mDeleteButton;

    public BrowseDeleteFragment(){}

    public BrowseDeleteFragment(Context context, BrowseLocationActivity locationActivity){
        this.locationActivity = locationActivity;
        this.context = context;
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        // Both fields are set from the attached context, so a fragment the system rebuilds through
        // the empty constructor ends up like one built with the two-argument constructor; the cast
        // throws ClassCastException if the host is not a BrowseLocationActivity.
        super.onAttach(context);
        this.context = context;
        locationActivity = (BrowseLocationActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_browse_delete, container, false);

        mDeleteButton = v.findViewById(R.id.id_delete_button);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationActivity.onDeleteContentFolder();
            }
        });

        return v;
    }
}
