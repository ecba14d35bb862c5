/*
 * Shows a list of user reports, received as a serializable Intent extra, as markers on a Google
 * map and lets the user inspect, move, edit or delete one. onCreate wires the views and requests
 * the map. onMapReady styles the map and calls onLoadNotification, which adds one marker per list
 * element, tagged with that element's index. A marker tap stores the index in currMarkerSelected
 * and starts GetUserNotificationDetailsTask, whose result fills the details panel and is copied
 * back into the list. The floating buttons then enter position editing or open
 * DetailsNotifyActivity, and the save and delete buttons run background tasks whose success path
 * calls onRefreshView to redraw every marker.
 */
package com.welletor.mep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.model.PhotoModel;
import com.welletor.mep.service.NotificationService;
import com.welletor.mep.tasks.DeletePhotoTask;
import com.welletor.mep.tasks.SavePhotoTask;
import com.welletor.mep.utility.CurrentUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

/**
 * The activity is its own click, marker-click and touch listener, so onClick picks its branch by
 * view id and onMarkerClick receives every marker tap on the map.
 */
public class NotificationElementsVisualizationDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, View.OnTouchListener, GoogleMap.OnMarkerClickListener {

    private final String TAG = ".NotificationElementsVisualizationDetailsActivity";
    /**
     * Holds all reports shown on the map. Marker tags and currMarkerSelected are indexes into this
     * list, so any removal has to be followed by a full marker rebuild, as the delete path does
     * through onRefreshView.
     */
    private ArrayList<NotificationElements> notificationElements;
    private FloatingActionButton mainFloatButton;
    private FloatingActionButton positionFloatButton;
    private FloatingActionButton settingsFloatButton;
    private LinearLayout dateLayout;
    private LinearLayout poiLayoutTitle;
    private LinearLayout positionFabLayout;
    private LinearLayout settingsFabLayout;
    private RelativeLayout buttonsLayout;
    private RelativeLayout notificationDetailsLayout;
    private RelativeLayout mainContentDetails;
    private RelativeLayout mainContentView;
    private RelativeLayout mainProgressLayout;
    private Button cancelButton;
    private Button deleteButton;
    private Button savePositionButton;
    private ImageView bubbleLevelIcon;
    private TextView bubbleTitle;
    private TextView bubbleDescription;
    private TextView notificationDate;
    private ImageView photo;
    private Button zoomInButton;
    private Button zoomOutButton;
    private GoogleMap map;
    private GoogleMapOptions options;
    /**
     * Set by the first marker tap and cleared only in onBackPressed; it decides whether the back
     * key first closes the details panel.
     */
    private boolean isMarkerSelected = false;
    /**
     * True while the two secondary floating buttons are shown; a tap on the main floating button
     * toggles on this value.
     */
    private boolean isFloatSelected = false;
    /**
     * True while the selected report is being moved; in that state marker taps are ignored and the
     * back key returns to the normal view.
     */
    private boolean isMarkerEnablePosition = false;
    /**
     * Keeps the most recent confirmation dialog so the Yes and No listeners built inside onClick
     * can dismiss it.
     */
    private AlertDialog mainDialog;
    /**
     * Last point tapped in position mode. Null means no tap has happened yet, and in that case
     * saving keeps the report's old coordinates.
     */
    private LatLng newMarkerPosition;
    private TextView changePositionSentence;
    /**
     * Index of the last tapped report, used for both notificationElements and markers; it stays 0
     * until a marker is tapped.
     */
    private int currMarkerSelected;
    /**
     * MarkerOptions kept in the same order as notificationElements, so position mode can reuse the
     * selected marker's position and icon after map.clear() has removed the live markers.
     */
    private ArrayList<MarkerOptions> markers;
    private String notificationTAG;
    private Context context;
    private ProgressDialog progressDialog;
    private View parentLayout;
    /**
     * Photo written when the picture is tapped. It is kept in a field so that onActivityResult can
     * pass the same object to DeletePhotoTask when the image viewer returns.
     */
    private PhotoModel photoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be present, because onLoadNotification iterates it without a null check.
        notificationElements = (ArrayList<NotificationElements>) getIntent().getSerializableExtra("notificationElements");
        // Kept in notificationTAG, which no other code in this class reads.
        notificationTAG = getIntent().getStringExtra("type");
        setContentView(R.layout.activity_obstacle_visualization_detail);
        context = this;
        // The root content view, used as the anchor for every snackbar here, including those shown
        // by the background tasks.
        parentLayout = findViewById(android.R.id.content);
        poiLayoutTitle = findViewById(R.id.id_poi_mod_title);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.id_map_performance);
        // The map is delivered later to onMapReady, and markers are drawn only from there, because
        // onLoadNotification calls methods on map.
        mapFragment.getMapAsync(this);

        // map options
        options = new GoogleMapOptions();
        options.compassEnabled(true);
        options.zoomGesturesEnabled(true);
        options.rotateGesturesEnabled(true);
        options.tiltGesturesEnabled(true);

        zoomInButton = findViewById(R.id.zoomInButton);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = findViewById(R.id.zoomOutButton);
        zoomOutButton.setOnClickListener(this);
        bubbleTitle = findViewById(R.id.bubble_title);
        bubbleLevelIcon = findViewById(R.id.id_level_image);
        bubbleDescription = findViewById(R.id.bubble_description);
        photo = findViewById(R.id.id_notification_photo);
        photo.setOnClickListener(this);
        notificationDate = findViewById(R.id.id_last_update_text);
        dateLayout = findViewById(R.id.id_layout_notification_date);
        mainContentView = findViewById(R.id.id_main_poi_details_content);
        notificationDetailsLayout = findViewById(R.id.id_notification_details);
        // The details panel, floating buttons, edit buttons and move hint all start hidden. They
        // appear only after a marker tap or on entering position mode.
        notificationDetailsLayout.setVisibility(View.GONE);
        mainContentDetails = findViewById(R.id.id_main_content);
        mainProgressLayout = findViewById(R.id.id_main_progress_layout);
        // One indeterminate progress dialog, shared by the update and delete tasks through
        // onShowDialog and onDismissDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);

        Button exitButton = findViewById(R.id.id_performance_exit_button);
        // The exit button leaves at once and does not go through the staged back-key handling in
        // onBackPressed.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
        mainFloatButton = findViewById(R.id.id_main_fab);
        mainFloatButton.setOnClickListener(this);
        mainFloatButton.setVisibility(View.GONE);
        positionFloatButton = findViewById(R.id.id_position_fab);
        positionFloatButton.setOnClickListener(this);
        settingsFloatButton = findViewById(R.id.id_settings_fab);
        settingsFloatButton.setOnClickListener(this);
        positionFabLayout = findViewById(R.id.id_position_fab_layout);
        positionFabLayout.setVisibility(View.GONE);
        settingsFabLayout = findViewById(R.id.id_settings_fab_layout);
        settingsFabLayout.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.id_cancel_position_button);
        cancelButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.id_delete_button);
        deleteButton.setOnClickListener(this);
        savePositionButton = findViewById(R.id.id_save_position_button);
        savePositionButton.setOnClickListener(this);
        buttonsLayout = findViewById(R.id.id_menu_layout);
        buttonsLayout.setVisibility(View.GONE);
        changePositionSentence = findViewById(R.id.id_change_position_sentence);
        changePositionSentence.setVisibility(View.GONE);
    }

    /**
     * Runs once the fragment's map is ready. The marker click listener is set before any marker
     * exists, and the markers are drawn last.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        options = new GoogleMapOptions();

        map.setBuildingsEnabled(true);
        map.setIndoorEnabled(true);

        // set google maps UI
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(true);
        map.setOnMarkerClickListener(this);

        // set maps type and style
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Applies a JSON style from the raw resources on top of the normal map type.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_maps_style));

        // First drawing of the markers; later redraws come only from onRefreshView.
        onLoadNotification();
    }

    /**
     * Handles a tap on a report marker. The tag set in onLoadNotification is the list index.
     * Markers added in position mode have no tag, but taps in that mode are skipped before the
     * cast is reached. The panel shows its spinner, the camera pans to the report, and the details
     * are fetched off the UI thread on the shared pool. Returning false lets the map also apply
     * its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!isMarkerEnablePosition) {
            isMarkerSelected = true;
            currMarkerSelected = (int) marker.getTag();
            onVisualizeLoadingDetailsProgress();
            map.animateCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(
                    notificationElements.get(currMarkerSelected).getLatitude(),
                    notificationElements.get(currMarkerSelected).getLongitude())));
            // The element is passed as the task's only argument, so doInBackground can read its
            // ref_id without touching the list from the pool thread.
            new GetUserNotificationDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notificationElements.get(currMarkerSelected));
        }
        return false;
    }

    /**
     * Draws one marker per report and rebuilds the parallel markers list. For each index i, the
     * icon is chosen by report type and by level 0, 1 or 2. Any other type or level leaves the
     * MarkerOptions without an icon, so the map's default marker is shown. Each marker is tagged
     * with i. The method then fits the camera to all points and hides the details panel. It does
     * not clear the map itself; onRefreshView does that before calling it.
     */
    private void onLoadNotification() {

        markers = new ArrayList<>();
        // Exactly one point is added per loop pass, so points.get(i) is always the point of report
        // i.
        List<LatLng> points = new ArrayList<>();

        for (int i = 0; i < notificationElements.size(); i++) {
            MarkerOptions options = new MarkerOptions();
            points.add(new LatLng(notificationElements.get(i).getLatitude(), notificationElements.get(i).getLongitude()));
            options.position(points.get(i));

            // Type strings must match these labels exactly. A null type would throw
            // NullPointerException, because a switch on a String calls hashCode.
            switch (notificationElements.get(i).getNotification_type()) {
                case "flooring_issue":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_floor_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_floor_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_floor_high));
                            break;
                    }
                    break;
                case "narrow_path":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_narrow_path_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_narrow_path_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_narrow_path_high));
                            break;
                    }
                    break;
                case "steps":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_steps_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_steps_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_steps_high));
                            break;
                    }
                    break;
                case "tactile_path":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tactile_path_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tactile_path_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tactile_path_high));
                            break;
                    }
                    break;
                case "signs":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_sings_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_sings_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_sings_high));
                            break;
                    }
                    break;
                case "ramp":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ramp_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ramp_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ramp_high));
                            break;
                    }
                    break;
                case "zebra_crossing":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_zebra_crossing_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_zebra_crossing_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_zebra_crossing_high));
                            break;
                    }
                    break;
                case "comfort":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_comfort_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_comfort_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_comfort_high));
                            break;
                    }
                    break;
                case "inclined_path":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_inclined_path_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_inclined_path_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_inclined_path_high));
                            break;
                    }
                    break;
                case "fixed_obstacle":
                    switch (notificationElements.get(i).getLevel()) {
                        case 0:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fixed_obstacle_low));
                            break;
                        case 1:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fixed_obstacle_medium));
                            break;
                        case 2:
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fixed_obstacle_high));
                            break;
                    }
                    break;
            }
            // Adding to markers and tagging the map marker with i keeps one index shared by
            // notificationElements, markers and the marker on the map. For example, with three
            // reports the tags are 0, 1 and 2.
            markers.add(options);
            map.addMarker(options).setTag(i);
        }
        // The camera is fitted only after every point has been collected.
        fixZoom(points);
        // Ends with the details panel closed. This also runs on each refresh, so every redraw
        // leaves no report open.
        onHideDetails();
    }

    /**
     * Fits the camera to the bounding box of all points. Padding is 20% of the screen width; a
     * 1080-pixel-wide screen gives 216 pixels on each side. With an empty list the camera does not
     * move, which also avoids LatLngBounds.Builder.build(), since that throws when no point was
     * included.
     */
    private void fixZoom(List<LatLng> points) {
        try {
            if (points.size() > 0) {
                // runOnUiThread runs the block at once when the caller is already on the UI
                // thread, as it is from onMapReady and onRefreshView.
                runOnUiThread(new Runnable() {
                    public void run() {
                        LatLngBounds.Builder bc = new LatLngBounds.Builder();
                        for (LatLng item : points) {
                            bc.include(item);
                        }
                        LatLngBounds bounds = bc.build();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        // The overload that takes a width and height can be used before the map
                        // view has been measured. The full display size is passed here, not the
                        // map view's size.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
                                bounds, width, height, (int) (width * 0.20));
                        map.animateCamera(cu);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every registered click by view id. The confirmation dialog layout is inflated on
     * every call so the save and delete branches can fill in its text and buttons; the other
     * branches ignore it. An exception in any branch is printed and swallowed, and any steps
     * already done before it stay applied.
     */
    @Override
    public void onClick(View view) {
        try {
            View viewDialog = LayoutInflater.from(this).inflate(R.layout.fragment_dialog_main, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(viewDialog);
            TextView sentence = viewDialog.findViewById(R.id.id_sentence);
            Button positiveButton = viewDialog.findViewById(R.id.id_positive_button);
            Button negativeButton = viewDialog.findViewById(R.id.id_negative_button);
            Intent intent;
            switch (view.getId()) {
                case R.id.zoomInButton:
                    // Zoom steps are animated and go one level per tap.
                    map.animateCamera(CameraUpdateFactory.zoomIn());
                    break;
                case R.id.zoomOutButton:
                    map.animateCamera(CameraUpdateFactory.zoomOut());
                    break;
                case R.id.id_main_fab:
                    // Toggles the secondary buttons; isFloatSelected is kept in step by
                    // onShowFabMenu and onHideFabMenu.
                    if (!isFloatSelected) {
                        onShowFabMenu();
                    } else {
                        onHideFabMenu();
                    }
                    break;
                // Enters position mode. The details panel and main button go away, the edit
                // buttons and move hint appear, and the map is cleared so that only the selected
                // report is shown, at its current place. newMarkerPosition is reset so that saving
                // without a tap keeps the old coordinates.
                case R.id.id_position_fab:
                    try {
                        isMarkerEnablePosition = true;
                        newMarkerPosition = null;
                        buttonsLayout.setVisibility(View.VISIBLE);
                        buttonsLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
                        notificationDetailsLayout.setVisibility(View.GONE);
                        notificationDetailsLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
                        mainFloatButton.setVisibility(View.GONE);
                        changePositionSentence.setVisibility(View.VISIBLE);
                        changePositionSentence.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_in));
                        poiLayoutTitle.setVisibility(View.GONE);
                        poiLayoutTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
                        positionFloatButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                        onHideFabMenu();
                        // map.clear() removes every marker; the other reports return only through
                        // onRefreshView.
                        map.clear();
                        // Rebuilt from the stored MarkerOptions so the icon still matches the
                        // report's type and level. This marker gets no tag.
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(markers.get(currMarkerSelected).getPosition());
                        markerOptions.icon(markers.get(currMarkerSelected).getIcon());
                        map.addMarker(markerOptions);
                        map.animateCamera(CameraUpdateFactory.newLatLng(
                                new com.google.android.gms.maps.model.LatLng(markerOptions.getPosition().latitude, markerOptions.getPosition().longitude)));
                        // Each tap on the map replaces the single marker with one at the tapped
                        // point and records that point. Nothing is sent until the save dialog's
                        // Yes is pressed.
                        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                                map.clear();
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng);
                                markerOptions.icon((markers.get(currMarkerSelected).getIcon()));
                                map.addMarker(markerOptions);
                                map.animateCamera(CameraUpdateFactory.newLatLng(
                                        new com.google.android.gms.maps.model.LatLng(markerOptions.getPosition().latitude, markerOptions.getPosition().longitude)));
                                // the report moves there once the position is saved
                                newMarkerPosition = new LatLng(latLng.latitude, latLng.longitude);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens the edit screen in update mode for the selected report, with the current
                // user's name set on it. Its result returns to onActivityResult under
                // UPDATE_NOTIFICATION.
                case R.id.id_settings_fab:
                    notificationElements.get(currMarkerSelected).setUserName(CurrentUser.getInstance().getUserName());
                    intent = new Intent(this, DetailsNotifyActivity.class);
                    intent.putExtra("isUpdate", true);
                    intent.putExtra("notificationElements", notificationElements.get(currMarkerSelected));
                    startActivityForResult(intent, UPDATE_NOTIFICATION);
                    // Slides the new screen in from the right; onExit uses the opposite pair.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                // Abandons the picked point by returning to the normal view. newMarkerPosition
                // keeps its value, but the next entry into position mode resets it.
                case R.id.id_cancel_position_button:
                    onRefreshView();
                    break;
                case R.id.id_save_position_button:
                    // The modified time and user name are written to the in-memory report as soon
                    // as save is tapped. The dialog answer decides only whether the coordinates
                    // change and whether the update is sent.
                    notificationElements.get(currMarkerSelected).setModified_timestamp(System.currentTimeMillis());
                    notificationElements.get(currMarkerSelected).setUserName(CurrentUser.getInstance().getUserName());
                    sentence.setText(getString(R.string.save_position));
                    positiveButton.setText(getString(R.string.yes));
                    // Yes copies the picked point, if there is one, into the report and sends the
                    // whole report with UpdateUserNotificationTask. That task's 200 branch leaves
                    // position mode through onRefreshView.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (newMarkerPosition != null) {
                                notificationElements.get(currMarkerSelected).setLatitude(newMarkerPosition.latitude);
                                notificationElements.get(currMarkerSelected).setLongitude(newMarkerPosition.longitude);
                            }
                            new UpdateUserNotificationTask(NotificationElementsVisualizationDetailsActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notificationElements.get(currMarkerSelected));
                            mainDialog.dismiss();

                        }
                    });
                    negativeButton.setText(getString(R.string.no));
                    // No abandons the move and rebuilds the normal view, the same as the cancel
                    // button.
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshView();
                            mainDialog.dismiss();
                        }
                    });
                    // Each save or delete tap creates a new dialog and replaces mainDialog, so the
                    // listeners always dismiss the dialog they belong to.
                    mainDialog = alertDialogBuilder.create();
                    // The window animation is set before show() so that it applies to the opening.
                    mainDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    mainDialog.show();
                    // Once the dialog is not cancelable, back and outside taps do not close it, so
                    // only Yes or No can dismiss it.
                    mainDialog.setCancelable(false);
                    break;
                // Asks for confirmation, then deletes the selected report on the server by its
                // ref_id. The report leaves the local list only when the server answers 200.
                case R.id.id_delete_button:
                    sentence.setText(getString(R.string.delete_contribution));
                    positiveButton.setText(getString(R.string.yes));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DeleteNotificationTask(NotificationElementsVisualizationDetailsActivity.this)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notificationElements.get(currMarkerSelected));
                            mainDialog.dismiss();

                        }
                    });
                    negativeButton.setText(getString(R.string.no));
                    // No only closes the dialog; the map and panel stay as they were.
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainDialog.dismiss();
                        }
                    });
                    mainDialog = alertDialogBuilder.create();
                    mainDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    mainDialog.show();
                    mainDialog.setCancelable(false);
                    break;
                // Tapping the picture writes the bitmap currently shown to a JPEG and opens it in
                // an external image viewer. The drawable must be a BitmapDrawable, which holds
                // when it was set through setImageBitmap in the details task. Otherwise the cast
                // throws and the outer catch swallows it.
                case R.id.id_notification_photo:
                    Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 is the top of the JPEG scale. The bitmap is the scaled copy on
                    // screen, 512 pixels wide, not the originally uploaded bytes.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] photoBytes = stream.toByteArray();
                    try {
                        // A failed close is only printed; the bytes were already copied out by
                        // toByteArray.
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The path is relative: the mep_folder string, a slash, then photo_ followed
                    // by the current millisecond count and .jpeg, for example photo_1234.jpeg at
                    // 1234 ms. String.valueOf receives an already concatenated String, so it adds
                    // nothing.
                    photoModel = new PhotoModel(getString(R.string.mep_folder) + "/photo_" + String.valueOf(System.currentTimeMillis() + ".jpeg"), photoBytes);
                    // Runs on the thread pool, and the viewer Intent below is started without
                    // waiting for it.
                    new SavePhotoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoModel);
                    Intent openIntent = new Intent();
                    openIntent.setType("image/*");
                    openIntent.setAction(Intent.ACTION_VIEW);
                    // The viewer is given the external storage directory joined with the same
                    // relative path, so SavePhotoTask has to write the file under that root for
                    // the viewer to find it. Uri.fromFile yields a file URI.
                    openIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + photoModel.getPhotoPath())), "image/*");
                    // Started for a result so that returning from the viewer reaches the
                    // OPEN_IMAGE branch of onActivityResult.
                    startActivityForResult(openIntent, OPEN_IMAGE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the settings and position buttons and slides them up by standard_130 and standard_65,
     * so they stack above the main button with settings farthest up. The main button plays its
     * rotate animation.
     */
    private void onShowFabMenu() {
        isFloatSelected = true;
        settingsFabLayout.setVisibility(View.VISIBLE);
        positionFabLayout.setVisibility(View.VISIBLE);
        settingsFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_130));
        positionFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        mainFloatButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
    }

    /**
     * Hides both secondary buttons and puts their offsets back to 0, so the next onShowFabMenu
     * animates from the same start. Many transitions call it, which keeps isFloatSelected false
     * whenever the menu is not shown.
     */
    private void onHideFabMenu() {
        isFloatSelected = false;
        settingsFabLayout.setVisibility(View.GONE);
        positionFabLayout.setVisibility(View.GONE);
        settingsFabLayout.animate().translationY(0);
        positionFabLayout.animate().translationY(0);
    }

    /**
     * Returns to the plain map view. It clears all markers, swaps the edit buttons for the details
     * panel, clears the editing flag and redraws every report from notificationElements.
     * onLoadNotification ends with onHideDetails, which runs at once on the UI thread, so the
     * details panel and main button made visible here end up hidden again.
     */
    public void onRefreshView() {
        try {
            map.clear();
            buttonsLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
            buttonsLayout.setVisibility(View.GONE);
            notificationDetailsLayout.setVisibility(View.VISIBLE);
            notificationDetailsLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
            mainFloatButton.setVisibility(View.VISIBLE);
            changePositionSentence.setVisibility(View.GONE);
            changePositionSentence.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_out));
            poiLayoutTitle.setVisibility(View.VISIBLE);
            poiLayoutTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down));
            onHideFabMenu();
            // Cleared before the redraw so that marker taps work again on the new markers.
            isMarkerEnablePosition = false;
            onLoadNotification();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as map still being null before onMapReady, is reported to the user
            // as the service being unavailable.
            Snackbar.make(parentLayout, getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the full report for a tapped marker with a blocking Retrofit call on a pool thread,
     * then fills the details panel on the UI thread. As an inner class it reads the activity's
     * fields directly, including currMarkerSelected at the moment the result arrives.
     */
    public class GetUserNotificationDetailsTask extends AsyncTask<NotificationElements, String, NotificationElements> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected NotificationElements doInBackground(NotificationElements... item) {
            Response<NotificationElements> response;
            try {
                // The current user's ID must parse as a UUID. A malformed ID throws here and is
                // handled the same way as a network error.
                response = new NotificationService().GetUserCityNotificationDetails(UUID.fromString(CurrentUser.getInstance().getID()), item[0].getRef_id()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // onHideDetails posts its work to the UI thread, so it can be called from this
                // background thread. The panel closes and onPostExecute receives null.
                onHideDetails();
                return null;
            }
            // For a reply outside the 2xx range Retrofit's body() is null, so onPostExecute skips
            // all work and the loading spinner stays on the panel.
            return response.body();
        }

        @Override
        protected void onPostExecute(final NotificationElements response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    // Swaps the spinner for the content that onVisualizeLoadingDetailsProgress
                    // hid.
                    mainProgressLayout.setVisibility(View.GONE);
                    mainContentDetails.setVisibility(View.VISIBLE);
                    settingsFabLayout.setVisibility(View.VISIBLE);
                    // The title text is chosen by type, and the icon and title colour by level 0,
                    // 1 or 2. comfort, ramp, zebra_crossing, signs and tactile_path use the happy
                    // icons and accessibility colours; steps, inclined_path, flooring_issue,
                    // narrow_path and fixed_obstacle use the confused, sad and crying icons and
                    // criticity colours. An unmatched type or level leaves whatever the previous
                    // report set in these views.
                    switch (response.getNotification_type()) {
                        case "comfort":
                            bubbleTitle.setText(getText(R.string.comfort_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_3));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_accessibility));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_accessibility));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_4));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_accessibility));
                                    break;
                            }
                            break;
                        case "ramp":
                            bubbleTitle.setText(getText(R.string.ramp_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_3));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_accessibility));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_accessibility));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_4));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_accessibility));
                                    break;
                            }
                            break;
                        case "zebra_crossing":
                            bubbleTitle.setText(getText(R.string.crossing_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_3));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_accessibility));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_accessibility));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_4));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_accessibility));
                                    break;
                            }
                            break;
                        case "signs":
                            bubbleTitle.setText(getText(R.string.sign_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_3));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_accessibility));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_accessibility));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_4));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_accessibility));
                                    break;
                            }
                            break;
                        case "steps":
                            bubbleTitle.setText(getText(R.string.steps_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.confused));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_criticity));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_criticity));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.crying_1));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_criticity));
                                    break;
                            }
                            break;
                        case "tactile_path":
                            bubbleTitle.setText(getText(R.string.tactile_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_3));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_accessibility));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_accessibility));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_4));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_accessibility));
                                    break;
                            }
                            break;
                        case "inclined_path":
                            bubbleTitle.setText(getText(R.string.inclined_path_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.confused));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_criticity));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_criticity));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.crying_1));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_criticity));
                                    break;
                            }
                            break;
                        case "flooring_issue":
                            bubbleTitle.setText(getText(R.string.flooring_issue_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.confused));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_criticity));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_criticity));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.crying_1));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_criticity));
                                    break;
                            }
                            break;
                        case "narrow_path":
                            bubbleTitle.setText(getText(R.string.narrow_path_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.confused));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_criticity));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_criticity));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.crying_1));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_criticity));
                                    break;
                            }
                            break;
                        case "fixed_obstacle":
                            bubbleTitle.setText(getText(R.string.obstacle_fix_temporal_notify));
                            switch (response.getLevel()) {
                                case 0:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.confused));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.low_criticity));
                                    break;
                                case 1:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.medium_criticity));
                                    break;
                                case 2:
                                    bubbleLevelIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.crying_1));
                                    bubbleTitle.setTextColor(ContextCompat.getColor(context, R.color.high_criticity));
                                    break;
                            }
                            break;
                    }

                    // The main button appears only once the details have loaded, so the settings
                    // and position actions always have a report selected.
                    mainFloatButton.setVisibility(View.VISIBLE);
                    // The timestamp is read as milliseconds since the epoch and shown as
                    // day/month/year with 24-hour time in the device's default time zone.
                    Date date = new Date(response.getTimestamp());
                    SimpleDateFormat format = new SimpleDateFormat();
                    format.applyPattern("dd/MM/yyyy HH:mm");
                    notificationDate.setText(format.format(date));
                    // A null description hides the text view instead of showing an empty line.
                    if (response.getDescription() != null) {
                        bubbleDescription.setVisibility(View.VISIBLE);
                        bubbleDescription.setText(response.getDescription());
                    } else {
                        bubbleDescription.setVisibility(View.GONE);
                    }
                    // A report without photo bytes hides the picture, so the photo click branch in
                    // onClick cannot be reached for it.
                    if (response.getPhoto() == null) {
                        photo.setVisibility(View.GONE);
                    } else {
                        Bitmap temp = BitmapFactory.decodeByteArray(response.getPhoto(), 0, response.getPhoto().length, null);
                        int height = temp.getHeight();
                        int width = temp.getWidth();
                        // scale to a width of 512 pixels keeping the aspect ratio
                        int newHeight = (int) (height * (512.0 / width));
                        // A 2048x1536 photo has a factor of 0.25 and becomes 512x384. Narrower
                        // photos are enlarged, so 256x200 becomes 512x400.
                        Bitmap bitmap = Bitmap.createScaledBitmap(temp, 512, newHeight, true);
                        photo.setVisibility(View.VISIBLE);
                        photo.setImageBitmap(bitmap);
                        // Removes any padding on the view so the bitmap uses the view's full
                        // bounds.
                        photo.setPadding(0, 0, 0, 0);
                    }
                    // Zoom level 20 brings the camera close in on the position the server
                    // returned.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new com.google.android.gms.maps.model.LatLng(response.getLatitude(), response.getLongitude()), 20f));
                    // riporta i nuovi dati anche nella lista principale
                    notificationElements.get(currMarkerSelected).setTimestamp(response.getTimestamp());
                    // The settings, save and delete actions read these fields from the list, so
                    // they work on the server's latest values. Latitude, longitude and type are
                    // not copied back.
                    notificationElements.get(currMarkerSelected).setRef_id(response.getRef_id());
                    notificationElements.get(currMarkerSelected).setPhoto(response.getPhoto());
                    notificationElements.get(currMarkerSelected).setLevel(response.getLevel());
                    notificationElements.get(currMarkerSelected).setDescription(response.getDescription());
                } catch (Exception e) {
                    // Any exception stops filling the panel partway; the views set before it keep
                    // their new values.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the edited report to the server with a blocking call while the shared progress dialog
     * is shown. The activity is passed in for the dialog and snackbar calls, and as an inner class
     * the task also calls onRefreshView directly.
     */
    class UpdateUserNotificationTask extends AsyncTask<NotificationElements, String, Response> {

        NotificationElementsVisualizationDetailsActivity activity;

        public UpdateUserNotificationTask(NotificationElementsVisualizationDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before the request
            // starts.
            activity.onShowDialog();
        }

        @Override
        protected Response doInBackground(NotificationElements... notificationElements) {
            Response response;
            try {
                // The whole report object is sent, including the coordinates, level, modified time
                // and user name set earlier in onClick.
                response = new NotificationService().UpdateUserNotification(notificationElements[0]).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog is dismissed here and again in onPostExecute; dismissing a dialog
                // that is already closed has no effect.
                activity.onDismissDialog();
                return null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (response != null) {
                // Only 200 leaves position mode through onRefreshView. 409, 400, 403 and 500 all
                // show the same failure message, and any other code shows nothing. In every case
                // the dialog closes below.
                switch (response.code()) {
                    case 200:
                        onRefreshView();
                        break;
                    case 409:
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 400: // bad request
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 403: // forbidden
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 500: // internal server error
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                }
            }
            activity.onDismissDialog();
        }
    }

    /**
     * Deletes the selected report on the server using the user's UUID and the report's ref_id,
     * with the shared progress dialog shown meanwhile. On an exception it returns null, and
     * onPostExecute still closes the dialog.
     */
    public class DeleteNotificationTask extends AsyncTask<NotificationElements, String, Response> {

        NotificationElementsVisualizationDetailsActivity activity;

        public DeleteNotificationTask(NotificationElementsVisualizationDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            activity.onShowDialog();
        }

        @Override
        protected Response doInBackground(NotificationElements... discomfort) {
            Response response;
            try {
                // A malformed user ID fails UUID.fromString and takes the same null path as a
                // network error.
                response = new NotificationService().DeleteUserNotification(UUID.fromString(CurrentUser.getInstance().getID()), discomfort[0].getRef_id()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (response != null) {
                switch (response.code()) {
                    // A 200 answer is the only case that changes local state.
                    case 200: // delete notification
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.delete_contribution_confirmed), Snackbar.LENGTH_LONG).show();
                        // Removes by the index currMarkerSelected holds when the answer arrives.
                        // Later elements shift down by one, and onRefreshView tags the redrawn
                        // markers with the new indexes; in a list of 3 with index 1 removed, the
                        // old index 2 becomes tag 1.
                        notificationElements.remove(currMarkerSelected);
                        onRefreshView();
                        break;
                    case 409:
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 400: // bad request
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 403: // forbidden
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 500: // internal server error
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                }
            }
            // Closes the progress dialog for every outcome, including a null response.
            activity.onDismissDialog();
        }
    }

    /**
     * Opens the details panel in its loading state: content hidden, spinner shown and secondary
     * buttons collapsed. GetUserNotificationDetailsTask later swaps the spinner for the content.
     */
    public void onVisualizeLoadingDetailsProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainContentDetails.setVisibility(View.GONE);
                mainProgressLayout.setVisibility(View.VISIBLE);
                notificationDetailsLayout.setVisibility(View.VISIBLE);
                notificationDetailsLayout.setAnimation(AnimationUtils.loadAnimation(NotificationElementsVisualizationDetailsActivity.this, R.anim.slide_up));
                onHideFabMenu();
            }
        });
    }

    /**
     * Closes the details panel and every floating button. Posting to the UI thread is what lets
     * the details task call it from its background catch block.
     */
    public void onHideDetails() {
        NotificationElementsVisualizationDetailsActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        notificationDetailsLayout.setVisibility(View.GONE);
                        mainFloatButton.setVisibility(View.GONE);
                        positionFabLayout.setVisibility(View.GONE);
                        settingsFabLayout.setVisibility(View.GONE);
                        onHideFabMenu();
                    }
                }
        );
    }

    /**
     * Shows the shared wait dialog. Posting to the UI thread makes it callable from any thread;
     * the tasks call it from onPreExecute.
     */
    public void onShowDialog() {
        NotificationElementsVisualizationDetailsActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage(getString(R.string.wait));
                        // The window animation is set before show() so it applies to the opening.
                        progressDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        progressDialog.show();
                    }
                }
        );
    }

    /**
     * Closes the shared wait dialog from any thread; both tasks may call it twice on failure.
     */
    public void onDismissDialog() {
        NotificationElementsVisualizationDetailsActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Handles the results of the two screens this activity starts for a result, told apart by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPDATE_NOTIFICATION:
                // left without saving: nothing changed
                if (resultCode != RESULT_OK) break;
                Snackbar.make(parentLayout, getString(R.string.update_contribution), Snackbar.LENGTH_LONG).show();
                // The new level comes from the static currMarkerNewLevel, not from the result
                // Intent, so it has to be assigned before the edit screen returns RESULT_OK. The
                // redraw then picks the marker icon that matches the new level.
                notificationElements.get(currMarkerSelected).setLevel(currMarkerNewLevel);
                onRefreshView();
                break;
            case OPEN_IMAGE:
                // Runs for any result code the viewer returns and passes the same photoModel that
                // the photo branch of onClick created.
                new DeletePhotoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoModel);
                break;
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view keeps its normal handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Backs out one stage per press: details first, then position mode, then the screen itself.
     * isMarkerSelected stays true from the first marker tap through position mode, so in that mode
     * the first press only hides the details and buttons, and a second press leaves position mode.
     */
    @Override
    public void onBackPressed() {
        if (isMarkerSelected) {
            onHideDetails();
            isMarkerSelected = false;
        } else if (isMarkerEnablePosition) {
            onRefreshView();
            isMarkerEnablePosition = false;
        } else {
            // super.onBackPressed() finishes the activity, and onExit then applies the slide-out
            // transition.
            super.onBackPressed();
            onExit();
        }
    }

    /**
     * Finishes the activity and slides the screen out to the right, the reverse of the transition
     * used when opening the edit and viewer screens.
     */
    private void onExit() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Gives the background tasks the anchor view for their snackbars.
     */
    public View getParentLayout() {
        return parentLayout;
    }

    /**
     * Request codes that onActivityResult uses to tell the edit screen's result (24) from the
     * image viewer's (12).
     */
    public static final int UPDATE_NOTIFICATION = 24;
    public static final int OPEN_IMAGE = 12;
    /**
     * Read by onActivityResult as the selected report's new level; this class never assigns it.
     */
    public static int currMarkerNewLevel;
}
