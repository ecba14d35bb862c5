/*
 * Shows a path's distance and duration in two text views, with a navigate image button. The host
 * activity arrives through the constructor or onAttach. onCreateView inflates the layout and
 * caches the two views. The setters then write strings into those views, so they only work after
 * the view exists.
 */
package com.welletor.mep.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;

public class PathInfoFragment extends Fragment {

    //Reference to the main activity
    protected MainControllerActivity activity;

    private final String TAG = ".fragments.dialogs.PathInfoFragment";

    private TextView distTextView;
    private TextView durTextView;

    public PathInfoFragment(MainControllerActivity activity) {
        this.activity = activity;
    }

    /**
     * Needed so the system can re-create the fragment; in that case activity comes only from
     * onAttach.
     */
    public PathInfoFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainControllerActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_path_info, container, false);

        // Cached here for the setters and null until this method runs.
        distTextView = (TextView) v.findViewById(R.id.id_path_distance_value);
        durTextView = (TextView) v.findViewById(R.id.id_duration_distance_value);

        ImageView navigate = (ImageView) v.findViewById(R.id.id_navigate_button);
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }

    /**
     * Takes already formatted text. Calling this before onCreateView throws NullPointerException
     * because the view is still null.
     */
    public void setPathDistance(String distance) {
        distTextView.setText(distance);
    }

    public void setPathDuration(String duration) {
        durTextView.setText(duration);
    }
}
