package com.welletor.mep;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.model.POIUserReview;

/**
 * Class for creating the activity corresponding to a single user POI details visualization.
 */

public class POIsVisualizationDetailsActivity extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the "notificationTAG" extra, which decides in onCreate which details are loaded.
     */
    private String notificationTAG;

    private TextView date;
    private TextView username;

    private RelativeLayout mainLayout;
    private ImageView userPhotoProfile;

    private GoogleMap map;

    private GoogleMapOptions options;

    private Button zoomOutButton;
    private Button zoomInButton;

    private TextView review;


    private POIUserPhoto poiUserPhoto;
    private POIUserReview poiUserReview;

    private int likes;
    private int score;

    /**
     * Method to create the activity corresponding to a single POI.
     *
     * @param savedInstanceState A reference to a Bundle object that is passed into the onCreate method of every Android Activity.
     * @see android.app.Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pois_visualization_details);

        // The extra must be present, because a switch on a null String throws
        // NullPointerException.
        notificationTAG = getIntent().getStringExtra("notificationTAG");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_map_performance);

        // The map arrives later through onMapReady, so map stays null until that callback has run.
        mapFragment.getMapAsync(this);


        options = new GoogleMapOptions();
        options.compassEnabled(true);
        options.zoomGesturesEnabled(true);
        options.rotateGesturesEnabled(true);
        options.tiltGesturesEnabled(true);

        mainLayout = findViewById(R.id.id_main_poi_details_content);

        zoomInButton = findViewById(R.id.zoomInButton);
        zoomOutButton = findViewById(R.id.zoomOutButton);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        //setting the properties depending on the notificationTAG value
        switch (notificationTAG) {
            case "photo":
                break;

            case "review":
                // Only the "review" tag starts a task. The thread pool executor keeps it from
                // waiting behind other AsyncTasks on the serial executor. A missing "osm_id" extra
                // gives 0.
                new GetUserReview(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new POIUserReview(getIntent().getStringExtra("user_name"), (getIntent().getLongExtra("osm_id", 0))));
                break;

            case "photosLikes":
                break;

            case "reviewsLikes":
                break;
        }
    }


    /**
     * Method that is called when the map is ready to be used.
     * <p>
     * This callback is triggered when the map is ready to be used and provides an instance of GoogleMap.
     * From this point, we have full access to the GoogleMap API.
     *
     * @param googleMap The corresponding google map loaded in the activity.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        //initializing the Google Map.

        map = googleMap;

        options = new GoogleMapOptions();

        map.setBuildingsEnabled(true);
        map.setIndoorEnabled(true);

        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(true);

        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    }


    @Override
    public void onClick(View view) {
        // A zoom tap before onMapReady reaches a null map. The catch turns that into a logged
        // stack trace instead of a crash.
        try {
            //setting the onclick listener for the map zoomIn and zoomOut buttons.
            switch (view.getId()) {
                case R.id.zoomInButton:
                    map.animateCamera(CameraUpdateFactory.zoomIn()); // ZoomIn some Level
                    break;

                case R.id.zoomOutButton:
                    map.animateCamera(CameraUpdateFactory.zoomOut());  // ZoomOut some level

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask task to get a POI user review details.
     */
    public class GetUserReview extends AsyncTask<POIUserReview, String, POIUserReview> {

        private POIsVisualizationDetailsActivity activity;

        private ProgressDialog dialog;

        /**
         * The activity reference is kept so the dialog and its string can be built in
         * onPreExecute.
         */
        GetUserReview(POIsVisualizationDetailsActivity activity) { this.activity = activity; }

        /**
         * Method to prepare the progress dialog.
         */
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.wait));
            dialog.setIndeterminate(true);
            // With cancelable set to false, the back key cannot close the dialog while the task
            // runs.
            dialog.setCancelable(false);
        }

        /**
         * Method to dismiss the progress dialog once the task is over.
         *
         * @param poiUserReview the corresponding POIUserReview object.
         */
        @Override
        protected void onPostExecute(POIUserReview poiUserReview) {
            // onPostExecute runs on the UI thread, so the dialog can be dismissed here.
            dialog.dismiss();
        }

        /**
         * Method that currently retrieves no review details.
         */
        @Override
        protected POIUserReview doInBackground(POIUserReview... arg) {
            // Always returns null, so onPostExecute receives null.
            return null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves every touch event to the other handlers.
        return false;
    }
}
