package com.welletor.mep.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.ArrivalTimesListAdapter;
import com.welletor.mep.extra.DateComputing;

import java.util.ArrayList;

//Fragment showing the arrival times window
public class ArrivalTimesWindowFragment extends Fragment{
    private ArrayList<String> times;
    private String line;


    //Reference to activity
    private MainControllerActivity activity;

    //Constructor
    public ArrivalTimesWindowFragment(MainControllerActivity activity, ArrayList<String> times, String line){
        this.activity= activity;
        this.times = times;
        this.line = line;
        // The bundle is what survives when the system makes the fragment anew through the empty
        // constructor, and onAttach reads times and line back from it.
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("times", times);
        arguments.putString("line", line);
        setArguments(arguments);
    }

    /**
     * The system uses this constructor when it makes the fragment anew, and onAttach then fills in
     * the fields from the arguments.
     */
    public ArrivalTimesWindowFragment() {
    }

    /**
     * The screen it is shown in, and the times it shows, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainControllerActivity, otherwise this cast throws.
        this.activity = (MainControllerActivity) context;
        // getArguments() is null unless the three-argument constructor set it, so the fragment
        // must be first created through that constructor.
        times = getArguments().getStringArrayList("times");
        line = getArguments().getString("line");
    }


    //Fragment onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_arrival_times_window, container, false);

        ListView mArrivalTimesListView =  v.findViewById(R.id.id_arrival_times_list_view);
        //add header to the listview showing the current date and time
        LayoutInflater inflater_header = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View list_header_user = inflater_header.inflate(R.layout.fragment_arrival_time_header,
                null, false);
        TextView currentTime = list_header_user.findViewById(R.id.id_current_date_time);
        // The header shows the time when the view is built and is not refreshed afterwards.
        currentTime.setText(new DateComputing().getCurrentDateTime(System.currentTimeMillis()));
        // The header is added before setAdapter and takes list position 0, which shifts every
        // arrival time down by one.
        mArrivalTimesListView.addHeaderView(list_header_user);

        //Set the arrival times adapter
        ArrivalTimesListAdapter arrivalTimesListAdapter = new ArrivalTimesListAdapter
                (activity, times, line);
        mArrivalTimesListView.setAdapter(arrivalTimesListAdapter);

        //Set the back button
        Button backButton = v.findViewById(R.id.id_back);
        //On click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Remove the arrival times fragment from the mapFragment*/
                activity.getMapFragment().onRemoveArrivalTimesFragment();
            }
        });

        //Set the close button
        Button closeButton = v.findViewById(R.id.close_button);
        //On click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Remove the arrival times fragment and close the details window*/
                activity.getMapFragment().onRemoveArrivalTimesFragment();
                // The arrival times fragment is removed first, and then the details window is
                // closed.
                activity.getMapFragment().getPoIsDetailsFragment().onCloseWindow();
            }
        });

        return v;
    }
}
