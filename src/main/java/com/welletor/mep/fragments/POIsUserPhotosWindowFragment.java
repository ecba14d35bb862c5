package com.welletor.mep.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.UserPhotosAdapter;
import com.welletor.mep.model.POIUsersPhotos;

import java.util.ArrayList;

/**
 *Class that allows the gallery to shows the user photos
 * of an attraction
 */
public class POIsUserPhotosWindowFragment extends Fragment {

    private MainControllerActivity activity;
    private String poiName;

    private RelativeLayout mainContentLayout;
    private RelativeLayout waitContentLayout;
    private GridView gridView;

    /**
     * Stores the name in the arguments too, so onAttach can read it back when the system makes the
     * fragment anew through the empty constructor.
     */
    public POIsUserPhotosWindowFragment(MainControllerActivity activity, String poiName) {
        this.activity = activity;
        this.poiName = poiName;
        Bundle arguments = new Bundle();
        arguments.putString("poi_name", poiName);
        setArguments(arguments);
    }

    /**
     * Used when the system makes the fragment anew; onAttach then fills in the activity and the
     * name from the arguments.
     */
    public POIsUserPhotosWindowFragment() {
    }

    /**
     * The screen it is shown in, and the place it shows, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainControllerActivity, or this cast throws a ClassCastException.
        this.activity = (MainControllerActivity) context;
        // Needs the "poi_name" arguments set by the two-argument constructor; a fragment made
        // without them has no arguments bundle to read.
        poiName = getArguments().getString("poi_name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pois_user_photos_window, container, false);

        //name of the attraction
        TextView poiNameTextView = (TextView) view.findViewById(R.id.id_poi_name);
        poiNameTextView.setText(poiName);

        gridView = (GridView) view.findViewById(R.id.id_photos_grid);

        //back button, call the same method as the exit button
        Button backButton = (Button) view.findViewById(R.id.id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //the grid view of pictures is removed again, thus remaining again on the details of the attraction
                activity.getMapFragment().onRemoveUserPhotosWindowFragment();
            }
        });

        mainContentLayout = (RelativeLayout) view.findViewById(R.id.id_main_content);
        waitContentLayout = (RelativeLayout) view.findViewById(R.id.id_main_progress_layout);

        TextView exitButton = (TextView) view.findViewById(R.id.close_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            /**
             * The entire attractions details fragment is removed and the grid in it as well
             */
            @Override
            public void onClick(View view) {
                // The photos window is removed first, then the details window it sits on is
                // closed.
                activity.getMapFragment().onRemoveUserPhotosWindowFragment();
                activity.getMapFragment().getPoIsDetailsFragment().onCloseWindow();
            }
        });

        // Starts in the waiting state. This must stay after the two layouts are looked up, as
        // onLoadingDetails uses them.
        onLoadingDetails();

        return view;
    }

    /**
     * Update the grid view of the photos of an attraction.
     * This method is called after the pictures are downloaded
     *
     * @param userPhotos information about picture from which is extract the url for display
     */
    private void onUpdateUI(ArrayList<POIUsersPhotos> userPhotos) {
        //every grid shows the pictures at the url
        gridView.setAdapter(new UserPhotosAdapter(activity, userPhotos));
    }

    /**
     * Hide the grid of the attraction details and shows a progress bar while the photos are downloaded
     */
    public void onLoadingDetails() {
        mainContentLayout.setVisibility(View.GONE);
        waitContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the progress bar once the pictures are downloaded and shows the grid.
     * Then, call the update method
     *
     * @param userPhotos information about the photos that must be shown in the grid
     */
    public void onShowInfo(ArrayList<POIUsersPhotos> userPhotos) {
        // Call only after onCreateView, because the layouts and the grid are looked up there. Each
        // call puts a new adapter on the grid, replacing the previous photos.
        waitContentLayout.setVisibility(View.GONE);
        mainContentLayout.setVisibility(View.VISIBLE);
        onUpdateUI(userPhotos);
    }

}
