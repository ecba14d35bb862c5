package com.welletor.mep;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.CityLocationObtainer;
import com.welletor.mep.model.GNSSCorrectedPoints;
import com.welletor.mep.tasks.GetPathVisualizationDetailsTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

/**
 * Class for creating the activity corresponding to a single user path details visualization.
 */
public class PathVisualizationDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    View parentLayout;

    /**
     * When true, the path is read from a local file through CityLocationObtainer instead of the
     * background task, and the distance is recomputed from the points.
     */
    private boolean preview;

    private final String TAG = ".PathVisualizationDetailsActivity";

    private TextView titleDetails;
    private TextView distance;
    private TextView duration;

    private RelativeLayout mainLayout;

    private ArrayList<LatLng> points;

    private GoogleMapOptions options;

    private Button zoomOutButton;
    private Button zoomInButton;

    private GoogleMap map;

    private ProgressDialog dialog;

    private String city;
    private String timeZone;
    private String currentFileName;

    /**
     * Method to create the activity corresponding to a single user path details.
     *
     * @param savedInstanceState a reference to a Bundle object that is passed into the onCreate method of every Android Activity.
     * @see android.app.Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting the content view.
        setContentView(R.layout.activity_path_visualization_details);

        // Initialize parentLayout.
        parentLayout = findViewById(android.R.id.content);

        Intent intent = getIntent();

        city = intent.getStringExtra("city");
        String path_date = intent.getStringExtra("date");
        String distance = intent.getStringExtra("distance");
        String duration = intent.getStringExtra("duration");
        this.timeZone = intent.getStringExtra("timezone");
        // The assignment stores the preview flag. currentFileName is read only in preview mode and
        // otherwise stays null.
        if ((preview = intent.getBooleanExtra("preview", false)))
            currentFileName = intent.getStringExtra("currentFileName");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_map_performance);

        // Path drawing needs the map, so it is started from onMapReady rather than here.
        mapFragment.getMapAsync(this);

        zoomInButton = findViewById(R.id.zoomInButton);
        zoomOutButton = findViewById(R.id.zoomOutButton);

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        //Action associated to the back button.
        Button backButton = findViewById(R.id.id_path_details_exit_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExit();
            }

        });

        titleDetails = findViewById(R.id.id_title_performance);
        // A missing "city" extra shows up as the text "null" in the title, because that is how
        // string concatenation renders null.
        titleDetails.setText(city + ", " + path_date);

        this.distance = findViewById(R.id.id_distance_details);
        this.distance.setText(distance);

        this.duration = findViewById(R.id.id_duration_details);
        this.duration.setText(duration);

        mainLayout = findViewById(R.id.id_path_details_main_layout);
        // Hidden until a path is shown. In preview mode it is made visible right after drawing;
        // otherwise it stays hidden until setMainLayoutVisible is called.
        mainLayout.setVisibility(View.GONE);

        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.wait));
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

        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);

        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(true);

        // Loading starts here because both branches end up drawing on the map, which only exists
        // from this point.
        if(preview) {
            onRefreshPath(CityLocationObtainer.getPath(currentFileName));
            setMainLayoutVisible();
        } else {
            onGetPath();
        }
    }

    @Override
    public void onClick(View view) {
        //setting the onclick listener for the map zoomIn and zoomOut buttons.
        switch (view.getId()) {
            case R.id.zoomInButton:
                map.animateCamera(CameraUpdateFactory.zoomIn()); // ZoomIn some Level

                break;

            case R.id.zoomOutButton:
                map.animateCamera(CameraUpdateFactory.zoomOut());  // ZoomOut some level

                break;
        }
    }

    /**
     * Method to manage the refresh on the path corresponding to the user details.
     *
     * @param list the array of GNSSCorrectedPoints corresponding to a generic path.
     */
    public void onRefreshPath(ArrayList<GNSSCorrectedPoints> list) {

        // An empty list makes points.get(0) throw IndexOutOfBoundsException, and a null list
        // throws NullPointerException. Both land in the catch and show the service snackbar
        // instead of drawing.
        try {
            this.points = new ArrayList<>();

            //adding the new Latitude-Longitude pairs to the points array.
            for (int i = 0; i < list.size(); i++) {
                points.add(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()));
            }

            //create two markers for each of the initial and final points of the paths, which will be added to the corresponding array.
            ArrayList<MarkerOptions> markers = new ArrayList<>();

            // The start marker sits on the first point and the end marker on the last. With a
            // single point the two overlap.
            MarkerOptions startMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.person2))
                    .position(new LatLng(points.get(0).latitude, points.get(0).longitude));

            MarkerOptions endMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_point_flag))
                    .position(new LatLng(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude));

            markers.add(startMarker);
            markers.add(endMarker);

            //creating the new polyline, which will be added to the map.
            PolylineOptions polyOptions = new PolylineOptions()
                    .width(8)
                    .color(ContextCompat.getColor(this, R.color.green_path));

            for (int i = 0; i < points.size(); i++) {
                polyOptions.add(new LatLng(points.get(i).latitude, points.get(i).longitude));
            }

            // Sums the straight-line distance between consecutive points. distanceTo returns
            // metres, so each step is divided by 1000. For example, steps of 1200 m and 800 m give
            // "2.00 Km". The last index has no successor and adds nothing.
            if(preview) {
                float kilometers = 0f;

                for (int i = 0; i < points.size(); i++) {
                    Location firstLocation = new Location("gps");
                    firstLocation.setLatitude(points.get(i).latitude);
                    firstLocation.setLongitude(points.get(i).longitude);
                    Location secondLocation = new Location("gps");
                    if (i < points.size() - 1) {
                        secondLocation.setLatitude(points.get(i + 1).latitude);
                        secondLocation.setLongitude(points.get(i + 1).longitude);

                        kilometers += firstLocation.distanceTo(secondLocation) / 1000f;
                    }
                }

                // The format uses the default locale, so the decimal separator can be a comma, as
                // in "2,00 Km".
                String newDistance = String.format("%.2f", kilometers) + " Km";

                this.distance.setText(newDistance);
            }

            //adding the polyline to the map.
            map.addPolyline(polyOptions);

            //adding the start marker and end marker
            map.addMarker(startMarker);
            map.addMarker(endMarker);

            //resizing the map to have an overview of the performance executed.
            fixZoom(points);
        } catch (Exception ex) {
            ex.printStackTrace();
            Snackbar.make(parentLayout, getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Fits the camera to every point. build() throws IllegalStateException when no point was
     * included, so callers must pass a non-empty list.
     */
    public void fixZoom(ArrayList<LatLng> points) {
        // zoom fix to show the View
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The padding is 20% of the screen width and is applied on each side. For example, 1080 px
        // gives 216 px.
        int padding = (int) (width * 0.20); // offset from edges of the map 20% of screen width
        // Passing explicit width and height lets newLatLngBounds work even before the map view has
        // been laid out. These are full-screen dimensions, not the map view's own size.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        map.animateCamera(cu);
    }

    /**
     * Method to get the GNSSCorrectedPoints array corresponding to a user's performance.
     */
    private void onGetPath() {
        // The task gets no execute arguments. User, city and time zone travel through its
        // constructor instead.
        new GetPathVisualizationDetailsTask(this, CurrentUser.getInstance().getUserName(), city, timeZone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity. onExit then adds the slide
        // transition.
        super.onBackPressed();

        onExit();
    }

    public void onExit() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void setMainLayoutVisible() {
        this.mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is created in onCreate, so these must not be called before onCreate has run.
     */
    public void onShowDialog() {
        dialog.show();
    }

    public void onDismissDialog() {
        dialog.dismiss();
    }

    public View getParentLayout() {
        return parentLayout;
    }

}
