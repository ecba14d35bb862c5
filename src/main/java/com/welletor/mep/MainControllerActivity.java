/*
 * Hosts the map fragment and sends the clicks on the bottom bar and the drawer to dialogs, other
 * screens and the path recording. It then handles their results in onActivityResult by reading
 * shared singletons such as SearchingElements and the static fields below. A recording starts in
 * onInitAcquisition, which prepares the output files and binds SensorsAndGNSSBackgroundService.
 * The connection callback then starts tracking on the map, and onStopAcquisition stops and unbinds
 * the service. Other classes reach this screen through DelegateClass and the public methods to
 * show or hide bars, the wait dialog and map elements. Each resume schedules or cancels the Wi-Fi
 * upload job to match the user setting.
 */
package com.welletor.mep;

import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.config.FileConfiguration;
import com.welletor.mep.config.WriteDeviceInformation;
import com.welletor.mep.extra.DelegateClass;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.fragments.dialogs.ChoosePOIDistanceDialog;
import com.welletor.mep.fragments.dialogs.NotificationDialogFragment;
import com.welletor.mep.model.AcquisitionPath;
import com.welletor.mep.model.MapItemClusters;
import com.welletor.mep.model.Point;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.model.VisualizationParamsModel;
import com.welletor.mep.sensors.CompassSensorService;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.sensors.SensorsAndGNSSBackgroundService;
import com.welletor.mep.tasks.GetATMBusStationsTask;
import com.welletor.mep.tasks.GetATMSubwayStationsTask;
import com.welletor.mep.tasks.GetATMTramStationsTask;
import com.welletor.mep.tasks.GetAroundBuildings;
import com.welletor.mep.tasks.ParsePOIsPositionTask;
import com.welletor.mep.upload.WiFiCheckService;
import com.welletor.mep.utility.CurrentUser;

/**
 * The main screen: the map with its search bar, the bottom bar of actions, the drawer that opens
 * the other screens, and the recording of a path
 */
public class MainControllerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public, so other classes can start the review and photo screens with a code that
     * onActivityResult here recognises; all five codes must stay distinct, since one switch
     * dispatches on them.
     */
    public static final int REVIEW_REQ_CODE = 10;
    public static final int PHOTO_REQ_CODE = 11;
    private static final int SEARCH_REQ_CODE = 20;
    private static final int NEAR_POIS_REQ_CODE = 21;
    private static final int AMAT_REQ_CODE = 30;
    /** the id of the job that sends the recorded paths on Wi-Fi */
    private static final int WIFI_JOB_ID = 1;

    /** the AMAT line kind chosen in AMATChooseTypeActivity */
    public static String STATIONS_TYPE = "";
    /** the kind of report around the user: "notifyBuildings" or "notifyTransportAndParking" */
    public static String aroundNotificationType = "";
    /**
     * Static, so screens started from here can set them before they return; onActivityResult reads
     * isReviewUploaded and isPhotoUploaded to decide whether the POI details need their buttons
     * refreshed.
     */
    public static boolean isNearPOIs = false;
    public static boolean isPhotoUploaded = false;
    public static boolean isReviewUploaded = false;

    private MapFragment mapFragment;
    private View parentLayout;
    private DrawerLayout drawerLayout;
    private View bottomBar;
    private View navigationLayoutTop;
    private Button heatmapButton;
    private Button recordButton;
    private TextView acquisitionDistance;
    private ProgressDialog progressDialog;

    /**
     * Starts true; this class only stores these flags, and other classes read and set them through
     * the accessors below.
     */
    private boolean noTaskRunning = true;
    private boolean poisUpdated;
    private boolean updateSettings;

    /**
     * Created on first use by onStartMapRotation and dropped by onCloseMapElements, so null means
     * the map is not turning with the compass.
     */
    private CompassSensorService compassSensorService;

    /** the recording of a path */
    private boolean isAcquiring;
    /**
     * Built anew by each onInitAcquisition, so getFileConfiguration returns null before the first
     * recording.
     */
    private FileConfiguration fileConfiguration;
    /**
     * Created in onInitAcquisition, handed to the service when it connects, and closed in
     * onStopAcquisition.
     */
    private WriteDeviceInformation writeDeviceInformation;
    /**
     * Non-null only between onServiceConnected and either onStopAcquisition or a disconnection.
     */
    private SensorsAndGNSSBackgroundService trackingService;
    /**
     * The bindService call in onInitAcquisition returns at once and this callback runs later. It
     * relies on writeDeviceInformation being prepared there and on mapFragment already holding its
     * map.
     */
    private ServiceConnection trackingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the service's onBind to return a LocationServiceBinder; any other
            // binder throws ClassCastException here.
            trackingService = ((SensorsAndGNSSBackgroundService.LocationServiceBinder) service).getService();
            trackingService.startTracking(writeDeviceInformation, MainControllerActivity.this, mapFragment.getMap());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process is lost; it only drops the reference, so
            // isAcquiring stays true and the next press of the record button still goes to
            // onStopAcquisition.
            trackingService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_controller);
        // Lets other classes reach this activity through the DelegateClass singleton.
        DelegateClass.getInstance().setMainControllerActivity(this);
        new FileConfiguration(this).onCreateProjectFolder();
        parentLayout = findViewById(android.R.id.content);
        drawerLayout = findViewById(R.id.id_drawer_layout);
        bottomBar = findViewById(R.id.id_bottom_bar);
        navigationLayoutTop = findViewById(R.id.id_navigation_layout_top);
        acquisitionDistance = findViewById(R.id.id_acquisition_distance);
        heatmapButton = findViewById(R.id.id_heatmap_button);
        recordButton = findViewById(R.id.id_record_button);

        // Every id here is routed to onClick; a new id needs a matching case there, or its clicks
        // do nothing.
        int[] clickable = {R.id.id_report_button, R.id.id_distance_button, R.id.id_record_button, R.id.id_heatmap_button,
                R.id.id_drawer_profile, R.id.id_drawer_contributions, R.id.id_drawer_performance, R.id.id_drawer_acquisitions,
                R.id.id_drawer_amat, R.id.id_drawer_settings};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        // The fragment is added only on the first creation. After a recreation the fragment
        // manager restores it, and adding another would stack a second map in the container.
        if (savedInstanceState == null) {
            mapFragment = new MapFragment(this, this);
            getSupportFragmentManager().beginTransaction().add(R.id.id_map_container, mapFragment).commit();
        } else {
            // the system made the screen anew: its map fragment too
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_map_container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so a change made in the settings screen takes effect as soon as
        // the user comes back.
        onScheduleTracesUpload();
    }

    @Override
    protected void onDestroy() {
        // a recording ends with the screen that bound its service
        if (isAcquiring) onStopAcquisition();
        super.onDestroy();
    }

    /**
     * The automatic sending of the recorded paths on Wi-Fi runs while the setting is on
     */
    private void onScheduleTracesUpload() {
        // Scheduling with a fixed id replaces any pending job with that id rather than queuing a
        // second one. NETWORK_TYPE_UNMETERED holds the job back until an unmetered network, such
        // as Wi-Fi, is available.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (CurrentUser.getInstance().isSendTracesAuto()) {
            jobScheduler.schedule(new JobInfo.Builder(WIFI_JOB_ID, new ComponentName(this, WiFiCheckService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).build());
        } else {
            jobScheduler.cancel(WIFI_JOB_ID);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_report_button:
                // Uses the framework fragment manager, with the package name as the tag.
                new NotificationDialogFragment(this).show(getFragmentManager(), getPackageName());
                break;
            case R.id.id_distance_button:
                new ChoosePOIDistanceDialog(this).show(getFragmentManager(), getPackageName());
                break;
            case R.id.id_record_button:
                // The same button toggles: it stops a running recording or starts a new one.
                if (isAcquiring) {
                    onStopAcquisition();
                } else {
                    onInitAcquisition();
                }
                break;
            case R.id.id_heatmap_button:
                // Flips the stored setting first, so onShowElements below draws according to the
                // new value.
                CurrentUser.getInstance().setEnableHeatmap(!CurrentUser.getInstance().isEnableHeatmap());
                // heat map off: its overlays go, the obstacles are drawn again
                if (!CurrentUser.getInstance().isEnableHeatmap()) mapFragment.getMap().clear();
                mapFragment.onShowElements();
                break;
            case R.id.id_drawer_profile:
                onStartDrawerActivity(UserProfileActivity.class);
                break;
            case R.id.id_drawer_contributions:
                onStartDrawerActivity(ShowContributionActivity.class);
                break;
            case R.id.id_drawer_performance:
                onStartDrawerActivity(ShowUserPerformanceActivity.class);
                break;
            case R.id.id_drawer_acquisitions:
                onStartDrawerActivity(BrowseLocationActivity.class);
                break;
            case R.id.id_drawer_amat:
                // Unlike the other drawer entries, this one starts for a result, so that
                // onActivityResult can draw the stations of the chosen line.
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivityForResult(new Intent(this, AMATChooseTypeActivity.class), AMAT_REQ_CODE);
                break;
            case R.id.id_drawer_settings:
                onStartDrawerActivity(AppSettingsActivity.class);
                break;
        }
    }

    private void onStartDrawerActivity(Class<?> activity) {
        // The drawer is closed before the launch, so it is already shut when the user comes back.
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, activity));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the AMAT case looks at resultCode. The others decide from the shared flags and the
        // SearchingElements singleton, so a screen that leaves them unchanged causes no update.
        switch (requestCode) {
            case REVIEW_REQ_CODE:
                if (isReviewUploaded) mapFragment.getPoIsDetailsFragment().onUpdateShowCommentsButton();
                break;
            case PHOTO_REQ_CODE:
                if (isPhotoUploaded) mapFragment.getPoIsDetailsFragment().onUpdateShowPhotosButton();
                break;
            case SEARCH_REQ_CODE:
                // a place was chosen in SearchActivity: the map opens it
                if (!SearchingElements.getInstance().getSearchName().equals("")) {
                    // Set before onSearchAreaInit, which runs next with the chosen name and
                    // coordinates.
                    MapFragment.isCityFound = true;
                    mapFragment.getSearchText().setText(SearchingElements.getInstance().getSearchName());
                    mapFragment.onSearchAreaInit(SearchingElements.getInstance().getSearchName(),
                            SearchingElements.getInstance().getLatitude(), SearchingElements.getInstance().getLongitude());
                }
                break;
            case NEAR_POIS_REQ_CODE:
                // SearchNearPOIsActivity loaded the POIs near the user
                if (SearchingElements.getInstance().getSearchType().equals("pois")) onLoadAroundPOIs();
                break;
            case AMAT_REQ_CODE:
                // A cancelled choice leaves the map as it was.
                if (resultCode == RESULT_OK) onShowStations();
                break;
        }
    }

    /**
     * Draws the stations of the AMAT line chosen
     */
    private void onShowStations() {
        // Bus and tram tasks receive the line stored in VisualizationParamsModel, while the subway
        // task gets no parameter. Any other value, such as the initial "", draws nothing.
        switch (STATIONS_TYPE) {
            case "SURFACE_BUS_LINES":
                new GetATMBusStationsTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VisualizationParamsModel.getInstance().getLine());
                break;
            case "SURFACE_TRAM_LINES":
                new GetATMTramStationsTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VisualizationParamsModel.getInstance().getLine());
                break;
            case "UNDERGROUND_LINES":
                new GetATMSubwayStationsTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order of precedence: first the drawer, then the reporting around
        // the user, and only then the default handling that leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!aroundNotificationType.equals("")) {
            // leaves the reporting around the user
            onCloseMapElements();
        } else {
            super.onBackPressed();
        }
    }

    public MapFragment getMapFragment() {
        return mapFragment;
    }

    public View getParentLayout() {
        return parentLayout;
    }

    public boolean isNoTaskRunning() {
        return noTaskRunning;
    }

    public void setNoTaskRunning(boolean noTaskRunning) {
        this.noTaskRunning = noTaskRunning;
    }

    public void setPOIsUpdated(boolean poisUpdated) {
        this.poisUpdated = poisUpdated;
    }

    public boolean isUpdateSettings() {
        return updateSettings;
    }

    public void setIsUpdateSettings(boolean updateSettings) {
        this.updateSettings = updateSettings;
    }

    /**
     * The map is the screen shown: its bottom bar too
     */
    public void onMapSelection() {
        setBottomBarVisible();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void hideSoftKeyboard() {
        MapFragment.hideSoftKeyboard(this, parentLayout);
    }

    public void setBottomBarVisible() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void setBottomBarGone() {
        bottomBar.setVisibility(View.GONE);
    }

    public void setNavigationLayoutTopGone() {
        navigationLayoutTop.setVisibility(View.GONE);
    }

    public void setHeatmapButtonVisible() {
        heatmapButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a new dialog and keeps only the latest one. It cannot be cancelled, so it
     * stays up until onDismissDialog is called.
     */
    public void onShowDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void onDismissDialog() {
        // The null check covers a dismiss that comes before any dialog was shown.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Draws the POIs of POIsArray
     */
    public void onLoadAroundPOIs() {
        // Runs on the thread pool with a single null argument; the task reads its data from
        // elsewhere.
        new ParsePOIsPositionTask(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    /**
     * Closes what is open on the map: the windows, the markers and shapes, the reporting around the user
     */
    public void onCloseMapElements() {
        // Clears in this order: the marker window, then the clusters, then everything drawn on the
        // map. The compass rotation is then stopped, and the reset of aroundNotificationType
        // returns the back button to its default behaviour.
        mapFragment.onHideMarkerFragment(false);
        MapItemClusters.getInstance().clearClusterMapItems(mapFragment);
        mapFragment.getMap().clear();
        if (compassSensorService != null) {
            compassSensorService.onStopRotateMap(mapFragment.getMap());
            compassSensorService = null;
        }
        aroundNotificationType = "";
    }

    public void onAddMarker(MarkerOptions markerOptions) {
        mapFragment.getMap().addMarker(markerOptions);
    }

    public void onStartSearchActivity() {
        startActivityForResult(new Intent(this, SearchActivity.class), SEARCH_REQ_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onStartSearchNearPOIsActivity(String type) {
        // The "type" extra tells the search what to look for, and its result comes back under
        // NEAR_POIS_REQ_CODE.
        startActivityForResult(new Intent(this, SearchNearPOIsActivity.class).putExtra("type", type), NEAR_POIS_REQ_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows the route bar: from and to
     */
    public void onItinerarySelection() {
        mapFragment.setSearchForGone();
        mapFragment.setRouteFromVisible();
        mapFragment.setRouteToVisible();
    }

    public void onStartBarrierNotifyActivity() {
        startActivity(new Intent(this, BarrierNotifyActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reports around the user: the buildings or the transport and parking near the GPS position,
     * on a map that turns with the compass
     */
    public void onCompassCalibrationGuide(String type) {
        // A GPS fix is required; without one only a message shows, and aroundNotificationType
        // stays unchanged.
        if (!GpsLocationManagerService.isLocationAcquired) {
            Snackbar.make(parentLayout, getString(R.string.wait_gps_coordinates), Snackbar.LENGTH_LONG).show();
            return;
        }
        // Only "buildings" selects the buildings report; any other type, for example "transport",
        // goes to the near-POIs search with "notifyTransportAndParking".
        if (type.equals("buildings")) {
            aroundNotificationType = "notifyBuildings";
            new GetAroundBuildings(mapFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Point(GpsLocationManagerService.latitude, GpsLocationManagerService.longitude));
        } else {
            aroundNotificationType = "notifyTransportAndParking";
            onStartSearchNearPOIsActivity(aroundNotificationType);
        }
    }

    public void onStartMapRotation() {
        // An existing compass service is reused, so repeated calls do not create more listeners.
        if (compassSensorService == null) {
            compassSensorService = new CompassSensorService(this);
        }
        compassSensorService.onRotateMap(this, mapFragment.getMap(), GpsLocationManagerService.latitude, GpsLocationManagerService.longitude);
    }

    /**
     * True from the press that starts a recording until onStopAcquisition, including while the
     * service is still binding.
     */
    public boolean isNotifyWhileAcquiringPath() {
        return isAcquiring;
    }

    private void onInitAcquisition() {
        // Set first, so a second press of the record button stops the recording even if the
        // service has not connected yet.
        isAcquiring = true;
        fileConfiguration = new FileConfiguration(this);
        // An empty city name from the GPS service is passed on as "unknown".
        fileConfiguration.onInitFileConfiguration(GpsLocationManagerService.cityName.equals("") ? "unknown" : GpsLocationManagerService.cityName);
        writeDeviceInformation = new WriteDeviceInformation(this, this);
        // The wait dialog covers the binding, and onStopAcquisition dismisses it.
        onShowDialog();
        // BIND_AUTO_CREATE creates the service if needed; tracking begins only in
        // trackingConnection.onServiceConnected.
        bindService(new Intent(this, SensorsAndGNSSBackgroundService.class), trackingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The first GPS fix of the recording arrived: the distance walked shows on top
     */
    public void onStartAcquisition() {
        // Called from outside when the first fix arrives, and shows the distance bar.
        navigationLayoutTop.setVisibility(View.VISIBLE);
        recordButton.setText(R.string.stop_recording);
    }

    private void onStopAcquisition() {
        isAcquiring = false;
        // trackingService is null when the connection has not arrived yet or the service was
        // disconnected.
        if (trackingService != null) {
            trackingService.stopTracking();
            unbindService(trackingConnection);
            trackingService = null;
        }
        // onStopAcquisition runs only while isAcquiring is true, and that is set only in
        // onInitAcquisition after this object is created.
        writeDeviceInformation.onCloseDeviceInfoFile();
        // the next recording draws and measures its own path
        AcquisitionPath.getInstance().clearPath();
        onDismissDialog();
        setNavigationLayoutTopGone();
        recordButton.setText(R.string.record_path);
    }

    public TextView getAcquisitionDistance() {
        return acquisitionDistance;
    }

    public int getBatteryPercentage() {
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage from 0 to 100.
        return ((BatteryManager) getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public boolean isCharging() {
        // BatteryManager.isCharging needs API level 23 or higher.
        return ((BatteryManager) getSystemService(Context.BATTERY_SERVICE)).isCharging();
    }

    public FileConfiguration getFileConfiguration() {
        return fileConfiguration;
    }
}
