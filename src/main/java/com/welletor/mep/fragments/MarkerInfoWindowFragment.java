/*
 * Drives the info bubble shown for a selected obstacle marker in MainControllerActivity. After
 * onCreateView the fragment starts in a loading state, with the spinner layout visible and the
 * content hidden. The caller later passes an ObstacleCrowd to onShowInfo, which swaps the layouts
 * and fills in the title, criticality colours and icons, a scrollable strip of up to three photos,
 * the report time, and a comments button that starts GetObstacleUsersCommentTask. onCloseWindow
 * restores the map controls and hides the marker fragment, and onLoadingDetails puts the bubble
 * back into loading for the next obstacle. All of these use view fields set in onCreateView, so
 * they must not be called before it has run.
 */
package com.welletor.mep.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.DateComputing;
import com.welletor.mep.extra.NotificationImagesAdapter;
import com.welletor.mep.model.ObstacleCrowd;
import com.welletor.mep.tasks.GetObstacleUsersCommentTask;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

//Fragment to controls the window bubble fragment
public class MarkerInfoWindowFragment extends Fragment {
    //TextView
    private TextView bubbleTitle;
    /**
     * Shows the obstacle's report time; it is hidden when onUpdateUI receives a null obstacle.
     */
    private TextView notificationDate;

    // Widgets
    private ImageView bubbleLevelIcon;
    /**
     * Horizontal picker for the obstacle photos; it gets a new NotificationImagesAdapter on every
     * update.
     */
    private DiscreteScrollView imageScrollView;
    private ImageView bubbleClose;

    /**
     * Container of the photo picker; it is hidden only in the null-obstacle branch of onUpdateUI.
     */
    private RelativeLayout imageLayout;

    //Temporariness labels
    private ArrayList<String> temporariness;

    /**
     * Path under external storage built in onCreateView. This class only exposes it through
     * getImagePath and does not read or write the file itself.
     */
    private String imagePath;
    /**
     * Its label shows the comment count, and its click listener is replaced on every update with
     * one bound to the current obstacle.
     */
    private Button visualizeCommentsButton;

    //Reference to MainControllerActivity
    private MainControllerActivity activity;

    //Gesture detector
    private GestureDetector mGestureDetector;

    //Wait content layout and main content layout
    private RelativeLayout mainContentLayout;
    private RelativeLayout waitContentLayout;

    /**
     * Wraps the comments button; it is visible only when the obstacle has at least one comment.
     */
    private RelativeLayout mainCommentLayout;


    //Constructor
    public MarkerInfoWindowFragment(){
    }

    //Constructor
    public MarkerInfoWindowFragment(MainControllerActivity activity){
        this.activity= activity;
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taking the activity from the context here means the empty constructor is enough when the
        // system recreates the fragment; the cast throws ClassCastException under any other host.
        this.activity = (MainControllerActivity) context;
    }


    //Fragment onCreateView()
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_marker_info_window, container, false);

        //Init array
        temporariness = new ArrayList<>();
        // Index 0 must stay the temporary label and index 1 the permanent one, because onUpdateUI
        // picks between them by position from getTemporeiness.
        temporariness.add(activity.getString(R.string.temporary));
        temporariness.add(activity.getString(R.string.permanent));


        //Set the Titles
        bubbleTitle = v.findViewById(R.id.bubble_title);


        // Setting the Icon
        bubbleLevelIcon = v.findViewById(R.id.id_level_image);


        //Set the image available
        imageScrollView = v.findViewById(R.id.picker);
        // Photos snap one item at a time after a fling. The centred item is drawn at up to 1.05
        // scale and its neighbours shrink toward 0.8, pivoting on their bottom centre.
        imageScrollView.setSlideOnFling(true);
        imageScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.8f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());


        // Listener
        bubbleClose = v.findViewById(R.id.close_button);
        imageLayout = v.findViewById(R.id.id_obstacle_image_layout);
        notificationDate = v.findViewById(R.id.id_last_update_text);

        // The close icon's image is changed per criticality level in onUpdateUI, but this listener
        // stays the same.
        bubbleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseWindow();
            }
        });


        visualizeCommentsButton = v.findViewById(R.id.id_comments_button);

        //Set the gesture detector
        CustomGestureDetector customGestureDetector = new CustomGestureDetector();
        // Nothing in this class passes touch events to the detector; callers obtain it through
        // getmGestureDetector.
        mGestureDetector = new GestureDetector(this.activity, customGestureDetector);

        //Set the contentLayout up
        mainContentLayout = v.findViewById(R.id.id_main_content);
        //Set the waitLayout up
        waitContentLayout = v.findViewById(R.id.id_main_progress_layout);
        mainCommentLayout = v.findViewById(R.id.id_main_comment_layout);


        // The folder name comes from the mep_folder string resource, giving <external storage
        // root>/<mep_folder>/obstacle_image.png.
        imagePath = Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.mep_folder)
                + "/obstacle_image.png";

        //Initialize the UI loading container
        onInitUI();
        // onInitUI runs only after every view field has been looked up; calling it earlier would
        // make onLoadingDetails hit null layouts.
        return v;
    }

    //Initialize the UI of fragment
    public void onInitUI(){
        // Any exception from onLoadingDetails is printed and ignored, leaving the layouts as they
        // were inflated.
        try {
            //Show the loading layout
            onLoadingDetails();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Update the UI with the obstacle details
    public void onUpdateUI(final ObstacleCrowd obstacle){
        // Everything below is in one catch-all, so a failure part way through leaves the bubble
        // partly filled instead of crashing the screen.
        try {

            if(obstacle!=null) {

                // Shown again here because the null-obstacle branch below hides it.
                notificationDate.setVisibility(View.VISIBLE);

                // count tracks how many flags have matched so far: the first match replaces
                // obstacleType and each later match is appended after a comma, in the order
                // no_sidewalk, blocked_path, crosswalk_middle, crosswalk_sidewalk, flooring,
                // inclined_path, narrow_path, other, steps. Example: with only no_sidewalk and
                // steps set, count goes 1 then 2 and the text is "<no_sidewalk>, <steps>". With no
                // flag set, obstacleType stays empty and the title is just the parenthesised
                // temporariness label.
                int count=0;
                String obstacleType="";
                //Set the bubbleTitle based on the obstacle type
                if(obstacle.isNo_sidewalk()){
                    count= count+1;
                    obstacleType= activity.getString(R.string.no_sidewalk);
                }

                if(obstacle.isBlocked_path()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.blocking_path);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.blocking_path);
                    }
                }

                if(obstacle.isCrosswalk_middle()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.crosswalk);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.crosswalk);
                    }
                }


                if(obstacle.isCrosswalk_sidewalk()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.crosswalk_step);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.crosswalk_step);
                    }
                }


                if(obstacle.isFlooring()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.flooring);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.flooring);
                    }
                }

                if(obstacle.isInclined_path()){
                    count= count+1;

                    if(count==1){
                        obstacleType= activity.getString(R.string.inclined_path);
                    }else{
                        obstacleType=obstacleType+", "+activity.getString(R.string.inclined_path);
                    }
                }

                if(obstacle.isNarrow_path()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.narrow_path);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.narrow_path);
                    }
                }


                if(obstacle.isOther()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.other);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.other);
                    }
                }

                if(obstacle.isSteps()){
                    count= count+1;
                    if(count==1){
                        obstacleType= activity.getString(R.string.steps);
                    }else{
                        obstacleType= obstacleType+", "+activity.getString(R.string.steps);
                    }
                }


                // Only 0 selects the temporary label; any other value gets the permanent one.
                if(obstacle.getTemporeiness()==0){
                    bubbleTitle.setText(obstacleType+" ("+temporariness.get(0)+")");

                }else{
                    bubbleTitle.setText(obstacleType+" ("+temporariness.get(1)+")");
                }


                //Set the text and the image view
                if(obstacle.getCriticality_level()==1){
                    // Levels 1, 2 and 3 map to a yellow, orange or red title colour with a
                    // matching face icon and close icon. Any other level leaves the colour and
                    // icons the views already had, for example those of the previous obstacle.
                    bubbleTitle.setTextColor(activity.getResources().getColor(R.color.yellowIcon));
                    bubbleLevelIcon.setImageResource(R.drawable.confused);
                    bubbleClose.setImageResource(R.drawable.close_window_yellow);
                }else{
                    if(obstacle.getCriticality_level()==2){
                        bubbleTitle.setTextColor(activity.getResources().getColor(R.color.orangeIcon));
                        bubbleLevelIcon.setImageResource(R.drawable.sad);
                        bubbleClose.setImageResource(R.drawable.close_window_orance);
                    }else{
                        if(obstacle.getCriticality_level()==3){
                            bubbleTitle.setTextColor(activity.getResources().getColor(R.color.redIcon));
                            bubbleLevelIcon.setImageResource(R.drawable.crying_1);
                            bubbleClose.setImageResource(R.drawable.close_window_red);
                        }
                    }
                }


                // bitmaps and drawables are filled from the same bytes in the same order, so index
                // i in both lists is the same photo. A null photo is skipped, so each list holds
                // zero to three items. BitmapFactory.decodeByteArray returns null for bytes it
                // cannot decode.
                ArrayList<Bitmap> bitmaps= new ArrayList<>();
                ArrayList<Drawable> drawables= new ArrayList<>();
                if(obstacle.getPhoto_1()!=null){
                    bitmaps.add(
                            BitmapFactory.decodeByteArray(obstacle.getPhoto_1(), 0, obstacle.getPhoto_1().length, new BitmapFactory.Options())
                    );

                    drawables.add(new BitmapDrawable(this.getResources(), BitmapFactory.decodeByteArray(obstacle.getPhoto_1(), 0, obstacle.getPhoto_1().length)));
                }

                if(obstacle.getPhoto_2()!=null){
                    bitmaps.add(
                            BitmapFactory.decodeByteArray(obstacle.getPhoto_2(), 0, obstacle.getPhoto_2().length, new BitmapFactory.Options())
                    );
                    drawables.add(new BitmapDrawable(this.getResources(), BitmapFactory.decodeByteArray(obstacle.getPhoto_2(), 0, obstacle.getPhoto_2().length)));
                }

                if(obstacle.getPhoto_3()!=null){
                    bitmaps.add(
                            BitmapFactory.decodeByteArray(obstacle.getPhoto_3(), 0, obstacle.getPhoto_3().length, new BitmapFactory.Options())
                    );
                    drawables.add(new BitmapDrawable(this.getResources(), BitmapFactory.decodeByteArray(obstacle.getPhoto_3(), 0, obstacle.getPhoto_3().length)));
                }

                // A new adapter on each update replaces the previous obstacle's photos in the
                // picker.
                imageScrollView.setAdapter(new NotificationImagesAdapter(activity, this, drawables, imageScrollView, bitmaps));
                // Formats the obstacle's own time_stamp, not the present time.
                notificationDate.setText(new DateComputing().getCurrentDateTime(obstacle.getTime_stamp()));


                Log.d(".MarkerInfoWindowFragment", "comments: "+obstacle.getNumComments());

                // Example: a count of 1 gives "1 " followed by the a_comment string, a count of 5
                // gives "5 " followed by the comments string, and 0 hides the whole comment
                // layout.
                if(obstacle.getNumComments()!=0){

                    String comments="";
                    if(obstacle.getNumComments()==1){
                        comments= String.valueOf(obstacle.getNumComments())+" "+activity.getString(R.string.a_comment);
                    }else{
                        comments= String.valueOf(obstacle.getNumComments())+" "+activity.getString(R.string.comments);
                    }
                    visualizeCommentsButton.setText(comments);
                    mainCommentLayout.setVisibility(View.VISIBLE);

                    // The listener captures this obstacle, so a tap loads comments for its
                    // getIdDescription value. Running on THREAD_POOL_EXECUTOR lets the task run in
                    // parallel with other AsyncTasks instead of queueing on the serial default
                    // executor.
                    visualizeCommentsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new GetObstacleUsersCommentTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    obstacle.getIdDescription());
                        }
                    });

                }else{
                    mainCommentLayout.setVisibility(View.GONE);
                }

            }else{
                // With no obstacle, these pieces are hidden instead of filled; the comment layout
                // and the button listener are left as they were.
                bubbleTitle.setVisibility(View.GONE);
                bubbleLevelIcon.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                notificationDate.setVisibility(View.GONE);
                notificationDate.setVisibility(View.GONE);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //Reset the fragment for a new use
    public void onLoadingDetails(){
        //Hide the mainContentLayout
        mainContentLayout.setVisibility(View.GONE);

        //Show the wait layout while loading
        waitContentLayout.setVisibility(View.VISIBLE);
    }

    //Show the obstacle details
    public void onShowInfo(ObstacleCrowd obstacleCrowd){
        // Shows the content before filling it, the reverse of what onLoadingDetails does.
        mainContentLayout.setVisibility(View.VISIBLE);
        waitContentLayout.setVisibility(View.GONE);

        onUpdateUI(obstacleCrowd);
    }


    //Custom START-END Gesture detector
    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if(event1.getX()<event2.getX()){
            }

            if(event2.getX()>event1.getX()){
            }

            // Returns the base SimpleOnGestureListener result, false, so the fling is not
            // consumed.
            return super.onFling(event1, event2, velocityX, velocityY);
        }
    }


    /**
     * Makes the zoom buttons, bottom bar, search layout and heatmap button visible again, then
     * hides this marker fragment and clears the obstacle-selected flag.
     */
    public void onCloseWindow(){

        try {

            activity.getMapFragment().setZoomButtonsVisible();
            activity.setBottomBarVisible();

            activity.getMapFragment().setMainSearchLayoutVisible();

            activity.getMapFragment().getMainControllerActivity().setHeatmapButtonVisible();

            /*Hide the marker fragment*/
            activity.getMapFragment().onHideMarkerFragment(false);

            activity.getMapFragment().setObstacleSelected(false);

            // Scrolls the content back to the top so the next obstacle shown in this fragment
            // starts at its header.
            mainContentLayout.scrollTo(0,0);
        }catch (Exception e){
            // If any call above throws, for instance when the map fragment is unavailable, the
            // error is printed and the remaining steps are skipped.
            e.printStackTrace();
        }
    }

    public GestureDetector getmGestureDetector() {
        return mGestureDetector;
    }

    /**
     * Returns the path built in onCreateView, or null if that has not run yet.
     */
    public String getImagePath(){
        return imagePath;
    }

}
