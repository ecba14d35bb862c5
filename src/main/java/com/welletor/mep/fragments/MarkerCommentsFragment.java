package com.welletor.mep.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.CommentsListAdapter;
import com.welletor.mep.model.ObstacleCrowdComment;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.model.POIs;

import java.util.ArrayList;

/**
 * This fragment lists the comments of either an obstacle or a POI, and shows the wait layout until
 * onShowInfo is called.
 */
public class MarkerCommentsFragment extends Fragment {

    //Reference to activity
    private MainControllerActivity activity;

    //Variable to indicate if the user has voted
    private boolean hasVoted=false;


    private ArrayList<View> views;

    //List showing the comments
    private ListView commentsList;
    private CommentsListAdapter commentsListAdapter;

    private View.OnClickListener onClickListener;

    private ArrayList<ObstacleCrowdComment> obstacleComments;
    private ArrayList<POIUsersComments> poiComments;
    private POIs poIs;

    //Wait content layout and main content layout
    private RelativeLayout mainContentLayout;
    private RelativeLayout waitContentLayout;

    //Close button
    private Button closeButton;

    //Constructor
    public MarkerCommentsFragment(MainControllerActivity activity, View.OnClickListener onClickListener){
        this.activity= activity;
        this.onClickListener= onClickListener;
    }

    public MarkerCommentsFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainControllerActivity) context;
        // The host must be a MainControllerActivity and also implement View.OnClickListener,
        // otherwise one of these casts throws.
        this.onClickListener = (View.OnClickListener) context;
    }


    //Fragment onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_marker_comments, container, false);

        //Set the back button
        Button backButton = v.findViewById(R.id.id_back);
        //On click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both lists are set only in onUpdateUI, so before onShowInfo this button does
                // nothing. Obstacle comments are checked first, so when both lists are set the
                // fragment is removed as "obstacle".
                if(obstacleComments!=null){
                    /*Remove the comments fragment from the mapFragment*/
                    activity.getMapFragment().onRemoveCommentsFragment("obstacle");
                }else{
                    if(poiComments!=null){
                        /*Remove the comments fragment from the mapFragment*/
                        activity.getMapFragment().onRemoveCommentsFragment("poi");
                    }
                }

            }
        });


        commentsList = v.findViewById(R.id.id_comment_list);
        commentsList.setFastScrollEnabled(true);

        //Set the close button
        Button closeButton = v.findViewById(R.id.close_button);
        //On click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(obstacleComments!=null){
                        /*Remove the comments fragment from the mapFragment*/
                        activity.getMapFragment().onRemoveCommentsFragment("obstacle");
                    }else{
                        if(poiComments!=null){
                            /*Remove the comments fragment from the mapFragment*/
                            activity.getMapFragment().onRemoveCommentsFragment("poi");
                        }
                    }

                    // The info window is closed whether or not a comments fragment was removed,
                    // and any exception is printed and then dropped.
                    activity.getMapFragment().getInfoWindowFragment().onCloseWindow();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //Set the contentLayout up
        mainContentLayout = v.findViewById(R.id.id_main_content);
        // The fragment starts hidden behind the wait layout, and onShowInfo swaps the two layouts.
        mainContentLayout.setVisibility(View.GONE);

        //Set the waitLayout up
        waitContentLayout = v.findViewById(R.id.id_main_progress_layout);
        waitContentLayout.setVisibility(View.VISIBLE);

        return v;
    }


    //Update UI with the comments
    private void onUpdateUI(ArrayList<ObstacleCrowdComment> obstacleComments, ArrayList<POIUsersComments> poiComments){
        this.obstacleComments= obstacleComments;
        this.poiComments= poiComments;

        //Set the comments adapter
        commentsListAdapter = new CommentsListAdapter(activity, this, obstacleComments, poiComments);
        commentsList.setAdapter(commentsListAdapter);
    }

    //Show the loaded comments
    public void onShowInfo(ArrayList<ObstacleCrowdComment> obstacleComments, ArrayList<POIUsersComments> poiComments){
        // onShowInfo must run after onCreateView, because the layouts and the list are only found
        // there.
        waitContentLayout.setVisibility(View.GONE);
        mainContentLayout.setVisibility(View.VISIBLE);

        onUpdateUI(obstacleComments, poiComments);
    }

    public CommentsListAdapter getCommentsListAdapter() {
        // This returns null until the first onShowInfo.
        return commentsListAdapter;
    }

    public ListView getCommentsList() {
        return commentsList;
    }
}
