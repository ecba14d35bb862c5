/*
 * Drives the recorded-path features end to end under Robolectric. It covers performance lists
 * built from acquisitions posted through POIsService, recording a path along fixes from the main
 * screen, and browsing, previewing, deleting and uploading acquisition folders to the SFTP server
 * and the backend. Each test starts from AppTestSupport.freshApp with a newly signed-in user, fine
 * location granted and ANDROID_ID set, because that id is the device level of the server path
 * built by tracesOnServer. The helpers create folders on external storage, bind services by hand
 * through the shadow application, and poll with waitFor. The @After hook makes each test finish
 * its uploads before the next one starts.
 */
package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.mapOf;
import static com.welletor.mep.AppTestSupport.signedInUser;
import static com.welletor.mep.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.app.job.JobScheduler;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.welletor.mep.config.AcquisitionFolder;
import com.welletor.mep.extra.CustomNoItemAdapter;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.sensors.SensorsAndGNSSBackgroundService;
import com.welletor.mep.service.AcquisitionInfoService;
import com.welletor.mep.service.POIsService;
import com.welletor.mep.upload.FTPUploadThread;
import com.welletor.mep.upload.StopUploadTreadBroadcastReceiver;
import com.welletor.mep.upload.TracesUploadService;
import com.welletor.mep.upload.WiFiCheckService;
import com.welletor.mep.utility.CurrentUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** The recorded-path jobs (J31-J35, B1-B4) */
@RunWith(RobolectricTestRunner.class)
public class PathJobsTest {

    /**
     * Fills the shared AcquisitionInfo singleton after onInit and posts it with a blocking
     * execute(), so the record is on the backend when this returns. The folder name is "MEP_" plus
     * the date, for example "MEP_2024-05-01 10:00:00", and every such acquisition lasts 0:10:0.
     */
    private static void sendAcquisition(String user, String city, String date, String distance, String... fixes) throws Exception {
        AcquisitionInfo info = AcquisitionInfo.getInstance();
        info.onInit();
        info.setUser_email(user);
        info.setCity(city);
        info.setFolderName("MEP_" + date);
        info.setAcquisition_date(date);
        info.setTotal_distance(distance);
        info.setAcquisition_time("0:10:0");
        info.setPath_gps_coordinates(new ArrayList<>(Arrays.asList(fixes)));
        new POIsService().SetAcquisitionInfo(info).execute();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the on-screen list, so a row can
     * be read before the ListView lays it out; it throws ClassCastException if the id is not a
     * TextView.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** the signed-in user */
    private String user;

    @Before
    public void openTheApp() throws Exception {
        AppTestSupport.freshApp();
        // nanoTime makes the email unique per test, so backend records and server folders left by
        // earlier tests are not counted in the sizes asserted here.
        user = "path" + System.nanoTime() + "@example.org";
        signedInUser(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a device has its id (Robolectric leaves it out)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** an upload thread outlives its test, and would end on the screen of the next one */
    @After
    public void noUploadLeft() throws InterruptedException {
        // Checks every live thread by its type, so it also catches upload threads that services
        // started on their own.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof FTPUploadThread));
    }

    /**
     * Written as ANDROID_ID in openTheApp, and used as the folder level between the user and the
     * city in tracesOnServer.
     */
    private static final String DEVICE = "5e1f00d4c0ffee42";

    @Test
    public void performancePerCityThenAPathOnTheMap() throws Exception {
        ShowUserPerformanceActivity none = Robolectric.buildActivity(ShowUserPerformanceActivity.class).setup().get();
        // Before any acquisition is sent, the screen answers with the no_acquisition_yet snackbar.
        waitFor(() -> AccountJobsTest.snackbar(none).equals(none.getString(R.string.no_acquisition_yet)));

        // Three acquisitions in two cities: Palermo with 120 and 80 metres, Milano with 50.
        sendAcquisition(user, "Palermo", "2024-05-01 10:00:00", "120", "38.1150 13.3600", "38.1160 13.3610", "38.1170 13.3620");
        sendAcquisition(user, "Palermo", "2024-05-02 10:00:00", "80", "38.1200 13.3550", "38.1210 13.3560");
        sendAcquisition(user, "Milano", "2024-05-03 10:00:00", "50", "45.4642 9.1900", "45.4650 9.1910");

        ShowUserPerformanceActivity cities = Robolectric.buildActivity(ShowUserPerformanceActivity.class).setup().get();
        ListView cityList = cities.findViewById(R.id.id_performance_list);
        waitFor(() -> cityList.getAdapter() != null);
        // One row per city, Milano first and Palermo second. Palermo's row adds up its two paths:
        // 120 + 80 = 200 m, and two times 0:10:0 gives 0:20:00.
        assertEquals(2, cityList.getAdapter().getCount());
        assertEquals("Milano", text(cityList, 0, R.id.id_city_name));
        assertEquals("Palermo", text(cityList, 1, R.id.id_city_name));
        assertEquals("200 m", text(cityList, 1, R.id.id_performance_meters));
        assertEquals("0:20:00", text(cityList, 1, R.id.id_performance_time));

        // The click listener sits on the row's inner layout, so the test clicks that view inside a
        // freshly built row and replays the started intent to build the next screen.
        cityList.getAdapter().getView(1, null, cityList).findViewById(R.id.id_city_performance_layout).performClick();
        Intent paths = shadowOf(cities).getNextStartedActivity();
        PerformanceAcquisitionPathsActivity pathsScreen = Robolectric.buildActivity(PerformanceAcquisitionPathsActivity.class, paths).setup().get();
        ListView pathList = pathsScreen.findViewById(R.id.id_performance_list);
        waitFor(() -> pathList.getAdapter() != null);
        assertEquals(2, pathList.getAdapter().getCount());
        // Row 0 is the first Palermo path, the one recorded with three fixes.
        assertEquals("2024-05-01 10:00:00", text(pathList, 0, R.id.id_acquisition_date));

        pathList.getAdapter().getView(0, null, pathList).findViewById(R.id.id_path_performance_layout).performClick();
        Intent path = shadowOf(pathsScreen).getNextStartedActivity();
        PathVisualizationDetailsActivity pathScreen = Robolectric.buildActivity(PathVisualizationDetailsActivity.class, path).setup().get();
        GoogleMap map = mapOf(pathScreen, R.id.id_map_performance);
        waitFor(() -> !map.getPolylines().isEmpty());
        // The three fixes of that path give one polyline of three points, and the map shows two
        // markers.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
    }

    /** the folder of the recorded acquisitions */
    private static File acquisitions() {
        // The root of external storage plus the folder name from the mep_location string resource.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.mep_location));
    }

    /** records a path along the fixes from the main screen, as the user does; the folder it wrote */
    private static File recordPath(double[][] fixes) throws Exception {
        // The GPS is placed at the first fix before the screen opens, so the map starts from
        // there.
        AppTestSupport.gpsAt(fixes[0][0], fixes[0][1]);
        MainControllerActivity main = Robolectric.buildActivity(MainControllerActivity.class).setup().get();
        waitFor(() -> main.getMapFragment().getMap() != null);
        SensorsAndGNSSBackgroundService service = Robolectric.buildService(SensorsAndGNSSBackgroundService.class).create().get();
        // Robolectric does not start a bound service on its own; this maps the bind intent to the
        // built service's binder, so the activity's bindService connects to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(main, SensorsAndGNSSBackgroundService.class),
                new ComponentName(main, SensorsAndGNSSBackgroundService.class), service.onBind(null));
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // Adds a rotation-vector sensor so the service finds one to register with, and so the loop
        // below can send events to it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        main.findViewById(R.id.id_record_button).performClick();
        // AcquisitionFolder holds the folder name that the record click chose; the device info
        // file appearing there shows that recording has started.
        File folder = new File(acquisitions(), AcquisitionFolder.getInstance().getFolder());
        waitFor(() -> new File(folder, "MEP_DEVICE_INFO.txt").exists());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (double[] fix : fixes) {
            // An NMEA sentence is sent before each fix, so MEP_NMEA_INFO.txt gets content.
            shadowOf(locations).simulateNmeaMessage("$GPGGA,101500.00,3806.94,N,01321.69,E,1,08,0.9,20.0,M,,,,*47", System.currentTimeMillis());
            AppTestSupport.gpsAt(fix[0], fix[1]);
            waitFor(() -> true);
            // the phone turns: the map follows it, and the POIs of the new view are loaded
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(new float[]{0f, 0f, -0.7071f, 0.7071f}).build());
            // The next fix waits until the main screen reports no task running, so each step's
            // loading has finished before the position moves again.
            waitFor(main::isNoTaskRunning);
        }
        waitFor(() -> main.findViewById(R.id.id_navigation_layout_top).isShown());
        // One polyline per step between consecutive fixes, so three fixes give two polylines.
        assertEquals(fixes.length - 1, main.getMapFragment().getMap().getPolylines().size());
        // The second click on the same button ends the recording.
        main.findViewById(R.id.id_record_button).performClick();
        return folder;
    }

    @Test
    public void recordAPath() throws Exception {
        // a phone set to the time of Rome
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        File folder;
        try {
            folder = recordPath(NEAR_THE_CATHEDRAL);
        } finally {
            // Restored in finally, so a failed recording does not leave Rome time set for later
            // tests.
            TimeZone.setDefault(zone);
        }

        List<String> positions = Files.readAllLines(new File(folder, "MEP_POSITION_INFO.txt").toPath());
        // Three fixes give three GPS lines; the line at index 2 ends with the last fix, written as
        // 38.116,13.361.
        assertEquals(3, positions.stream().filter(line -> line.contains(",TYPE_GPS_POSITION,")).count());
        assertTrue(positions.get(2).endsWith(",TYPE_GPS_POSITION,38.116,13.361"));
        // the time of the recording, in UTC as its label says
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Column 1 of the first line is parsed as UTC. Rome is one or two hours ahead of UTC, so a
        // local time with a UTC label would miss the 10-minute window.
        assertTrue(Math.abs(utc.parse(positions.get(0).split(",")[1]).getTime() - System.currentTimeMillis()) < 10 * 60_000);
        String info = new String(Files.readAllBytes(new File(folder, "MEP_DEVICE_INFO.txt").toPath()));
        assertTrue(info.contains("MEP user account: " + user));
        assertTrue(info.contains(" - Palermo"));
        assertTrue(info.contains("acquisition time: "));
        // The newlines on both sides make the match cover the whole line.
        assertTrue(info.contains("\nRotationVector\n")); // on by default
        assertTrue(new File(folder, "MEP_NMEA_INFO.txt").length() > 0);
        assertTrue(new File(folder, "MEP_MOTION_INFO.txt").exists());
    }

    @Test
    public void theMainScreenClosedWhileRecording() throws Exception {
        AppTestSupport.gpsAt(38.1150, 13.3600);
        ActivityController<MainControllerActivity> screen = Robolectric.buildActivity(MainControllerActivity.class).setup();
        MainControllerActivity main = screen.get();
        waitFor(() -> main.getMapFragment().getMap() != null);
        SensorsAndGNSSBackgroundService service = Robolectric.buildService(SensorsAndGNSSBackgroundService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(main, SensorsAndGNSSBackgroundService.class),
                new ComponentName(main, SensorsAndGNSSBackgroundService.class), service.onBind(null));
        main.findViewById(R.id.id_record_button).performClick();
        File info = new File(new File(acquisitions(), AcquisitionFolder.getInstance().getFolder()), "MEP_DEVICE_INFO.txt");
        waitFor(info::exists);

        // Destroying the screen must unbind the service. After that, a new GPS position in Milano
        // must not reach GpsLocationManagerService.latitude, which keeps the Palermo value.
        screen.pause().stop().destroy();
        // the recording ends with the screen, its service unbound, and so do the GPS updates
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        AppTestSupport.gpsAt(45.4642, 9.19);
        assertEquals(38.1150, GpsLocationManagerService.latitude, 1e-9);
    }

    private static final double[][] NEAR_THE_CATHEDRAL = {{38.1150, 13.3600}, {38.1155, 13.3605}, {38.1160, 13.3610}};

    /** the device is on a Wi-Fi network */
    private static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is set both as the Wi-Fi entry and as the active network,
        // so it is found by type and as the active one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(network).setActiveNetworkInfo(wifi);
    }

    /** the upload service that binding from the context starts */
    private static TracesUploadService uploadServiceFor(Context from) {
        // Works like the sensor service in recordPath: bind intents from this context resolve to
        // this instance.
        TracesUploadService upload = Robolectric.buildService(TracesUploadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(from, TracesUploadService.class),
                new ComponentName(from, TracesUploadService.class), upload.onBind(null));
        return upload;
    }

    /** the folder of the user's traces from this device in the city, on the SFTP server */
    private static Path tracesOnServer(String user, String city) {
        // Paths.get throws a NullPointerException if the mep.sftp.root system property is unset.
        return Paths.get(System.getProperty("mep.sftp.root"), "home/ubuntu/MEP/MEP_Traces", user, DEVICE, city);
    }

    private static List<String> foldersOnBackend(String user, String city) {
        try {
            // The folder names the backend lists for the user and city. IOException is rethrown
            // unchecked, so this can run inside waitFor lambdas.
            return new AcquisitionInfoService().GetCityPerformanceAcquisitions(user, city).execute().body().stream()
                    .map(AcquisitionInfo::getFolderName).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** the browse screen, its first dialog (send all?) answered */
    private static BrowseLocationActivity browse(int answer) throws Exception {
        BrowseLocationActivity browse = Robolectric.buildActivity(BrowseLocationActivity.class).setup().get();
        uploadServiceFor(browse);
        // The send-all dialog shows on opening. The answer is a button id: the positive button
        // sends everything, the negative one just browses.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        return browse;
    }

    @Test
    public void uploadMyRecordedPaths() throws Exception {
        File first = recordPath(NEAR_THE_CATHEDRAL);
        File second = recordPath(new double[][]{{38.1200, 13.3550}, {38.1210, 13.3560}});
        onWifi();

        BrowseLocationActivity browse = browse(R.id.id_positive_button);
        // Two recorded folders make the question count "2 acquisitions".
        assertEquals("You are about to send 2 acquisitions. Go on?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_sentence)).getText().toString());

        // Sent folders leave the device, and the backend then lists both of them.
        waitFor(() -> !first.exists() && !second.exists() && foldersOnBackend(user, "Palermo").size() == 2);
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(first.getName() + ".zip")));
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(second.getName() + ".zip")));
        assertTrue(foldersOnBackend(user, "Palermo").containsAll(Arrays.asList(first.getName(), second.getName())));
        RecyclerView list = browse.findViewById(R.id.id_list_view_elements);
        // Once no folders remain, the list switches to CustomNoItemAdapter.
        waitFor(() -> list.getAdapter() instanceof CustomNoItemAdapter);
        // the connection to the SFTP server is closed
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("Connect thread")));
    }

    /** lets the screen's threads finish what they started */
    private static void settle() throws InterruptedException {
        // A fixed 500 ms wall-clock wait, polled through waitFor.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** the row of the browse screen's list, scrolled to */
    private static View row(BrowseLocationActivity browse, int position) throws InterruptedException {
        RecyclerView list = browse.findViewById(R.id.id_list_view_elements);
        waitFor(() -> {
            // Scrolling happens inside the poll so the RecyclerView binds the row;
            // findViewHolderForAdapterPosition returns null for a row that is not laid out yet.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** a folder on the device, with a file and the zip of an earlier try beside it */
    private static File folderWithAFile(String name) throws IOException {
        File folder = new File(acquisitions(), name);
        folder.mkdirs();
        Files.write(new File(folder, "MEP_POSITION_INFO.txt").toPath(), "1,2024-05-01 10:00:00,TYPE_GPS_POSITION,38.115,13.36\n".getBytes());
        // A one-byte zip next to the folder, so deletion can be checked for both the folder and
        // its zip.
        Files.write(new File(acquisitions(), name + ".zip").toPath(), new byte[]{1});
        return folder;
    }

    @Test
    public void deleteLocalAcquisitions() throws Exception {
        File first = folderWithAFile("MEP_1714550400000");
        File second = folderWithAFile("MEP_1714636800000");
        BrowseLocationActivity browse = browse(R.id.id_negative_button);
        settle();

        // one ticked, then all
        row(browse, 0).findViewById(R.id.id_file_list_icon).performClick();
        // Ticking one row and then select-all leaves both folders selected; the cancel button then
        // asks whether to delete them.
        browse.findViewById(R.id.id_select_all_button).performClick();
        browse.findViewById(R.id.id_cancel_button).performClick();
        assertEquals("Delete the selected acquisitions?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_sentence)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();

        waitFor(() -> AccountJobsTest.snackbar(browse).equals("Folder deleted"));
        assertFalse(first.exists() || second.exists());
        // Deleting removes both the folders and their zips.
        assertFalse(new File(first + ".zip").exists() || new File(second + ".zip").exists());
        RecyclerView list = browse.findViewById(R.id.id_list_view_elements);
        waitFor(() -> list.getAdapter() instanceof CustomNoItemAdapter);
    }

    @Test
    public void previewARecordedPath() throws Exception {
        File folder = recordPath(NEAR_THE_CATHEDRAL);
        BrowseLocationActivity browse = browse(R.id.id_negative_button);
        settle();

        // A click on the row itself, not on its tick icon, opens the preview. The intent carries
        // preview=true and the folder path as currentFileName, and the folder stays on the device.
        row(browse, 0).performClick();
        waitFor(() -> shadowOf(browse).peekNextStartedActivity() != null);
        Intent preview = shadowOf(browse).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("preview", false));
        assertEquals(folder.getPath(), preview.getStringExtra("currentFileName"));
        PathVisualizationDetailsActivity pathScreen = Robolectric.buildActivity(PathVisualizationDetailsActivity.class, preview).setup().get();
        GoogleMap map = mapOf(pathScreen, R.id.id_map_performance);
        waitFor(() -> !map.getPolylines().isEmpty());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertTrue(folder.exists());
    }

    @Test
    public void sendOnWifiWhenTheSettingIsOn() throws Exception {
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Robolectric.buildActivity(MainControllerActivity.class).setup();
        // With the auto-send setting off, opening the main screen schedules no job.
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        CurrentUser.getInstance().setSendTracesAuto(true);
        File folder = recordPath(NEAR_THE_CATHEDRAL);
        // With the setting on, finishing a recording schedules a job for WiFiCheckService.
        assertEquals(WiFiCheckService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // the job scheduler starts the job; then the Wi-Fi comes
        WiFiCheckService job = Robolectric.buildService(WiFiCheckService.class).create().get();
        uploadServiceFor(job);
        // The job is started by hand, so its parameters are null.
        job.onStartJob(null);
        onWifi();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitFor(() -> !folder.exists() && foldersOnBackend(user, "Palermo").contains(folder.getName()));
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(folder.getName() + ".zip")));
        // The first upload thread must end before the second round starts.
        noUploadLeft();

        // the Wi-Fi goes, a path is recorded meanwhile, and is sent when the Wi-Fi is back
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With this set to false, unbinding no longer calls onServiceDisconnected on the
        // connection.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // The Wi-Fi entry is removed and the change is broadcast; idling the looper runs the
        // receivers before the next folder appears.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Made by hand while offline; its device info holds only the account line.
        File next = acquisition("MEP_1714550400000", "38.115,13.36", "MEP user account: " + user + "\n");
        onWifi();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !next.exists());
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(next.getName() + ".zip")));
    }

    @Test
    public void stopTheUploadFromItsNotification() throws Exception {
        File folder = recordPath(NEAR_THE_CATHEDRAL);
        onWifi();
        browse(R.id.id_positive_button);
        shadowOf(Looper.getMainLooper()).idle();
        // the upload now waits for the backend's check of the folder, answered on the main thread
        Thread.sleep(4000);

        // The receiver is called directly with the STOP_UPLOADING action, the same intent the
        // notification sends.
        new StopUploadTreadBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(TracesUploadService.STOP_UPLOADING));
        long until = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > until);
        // Four seconds later the folder is still on the device, the SFTP server has no zip, and
        // the backend lists nothing.
        assertTrue(folder.exists());
        assertFalse(Files.exists(tracesOnServer(user, "Palermo").resolve(folder.getName() + ".zip")));
        assertTrue(foldersOnBackend(user, "Palermo").isEmpty());
    }

    @Test
    public void uploadSkipsFoldersAlreadyUploadedOrWithoutInfoFiles() throws Exception {
        File uploaded = recordPath(NEAR_THE_CATHEDRAL);
        AcquisitionInfo info = AcquisitionInfo.getInstance();
        info.onInit();
        info.setUser_email(user);
        info.setCity("Palermo");
        info.setFolderName(uploaded.getName());
        // Posting a record under the recorded folder's name puts it on the backend before the
        // upload runs.
        new POIsService().SetAcquisitionInfo(info).execute();
        // substring(4) drops "MEP_", and the copy gets the next number, so MEP_1000 gives
        // MEP_1001.
        File notYet = new File(acquisitions(), "MEP_" + (Long.parseLong(uploaded.getName().substring(4)) + 1));
        notYet.mkdirs();
        for (File file : uploaded.listFiles()) {
            Files.copy(file.toPath(), new File(notYet, file.getName()).toPath());
        }
        File withoutInfo = new File(acquisitions(), "MEP_1714550400000");
        withoutInfo.mkdirs();
        // Its device info file is empty.
        File emptyInfo = acquisition("MEP_1714636800000", "38.115,13.36", "");
        onWifi();

        browse(R.id.id_positive_button);

        // The backend lists two entries: the one posted by hand and the copy. The original folder
        // leaves the device, but its zip never reaches the server.
        waitFor(() -> !uploaded.exists() && !notYet.exists() && foldersOnBackend(user, "Palermo").size() == 2);
        noUploadLeft();
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(notYet.getName() + ".zip")));
        assertFalse(Files.exists(tracesOnServer(user, "Palermo").resolve(uploaded.getName() + ".zip")));
        // what can't be sent stays on the device
        assertTrue(withoutInfo.exists() && emptyInfo.exists());
        assertFalse(Files.exists(tracesOnServer(user, "Palermo").resolve(withoutInfo.getName() + ".zip")));
        assertFalse(Files.exists(tracesOnServer(user, "Palermo").resolve(emptyInfo.getName() + ".zip")));
    }

    /** an acquisition folder with its two info files: a GPS fix at the position ("lat,lon") and the device info */
    private File acquisition(String name, String position, String deviceInfo) throws IOException {
        File folder = new File(acquisitions(), name);
        folder.mkdirs();
        // The time carries a UTC label, like the lines recordAPath checks.
        Files.write(new File(folder, "MEP_POSITION_INFO.txt").toPath(), ("1,2024-05-01 10:00:00 UTC,TYPE_GPS_POSITION," + position + "\n").getBytes());
        Files.write(new File(folder, "MEP_DEVICE_INFO.txt").toPath(), deviceInfo.getBytes());
        return folder;
    }

    @Test
    public void uploadAPathWhereNoCityIsKnown() throws Exception {
        // 39.5,12.0 matches no city, so its zip is stored under "unknown".
        File atSea = acquisition("MEP_1714550400000", "39.5,12.0", "MEP user account: " + user + "\n");
        File inPalermo = acquisition("MEP_1714636800000", "38.115,13.36", "MEP user account: " + user + "\n");
        onWifi();

        browse(R.id.id_positive_button);

        waitFor(() -> !atSea.exists() && !inPalermo.exists());
        assertTrue(Files.exists(tracesOnServer(user, "unknown").resolve(atSea.getName() + ".zip")));
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(inPalermo.getName() + ".zip")));
    }

    @Test
    public void sendSomeFoldersThenMoreWhileTheyAreSent() throws Exception {
        String info = "MEP user account: " + user + "\n";
        List<File> folders = Arrays.asList(acquisition("MEP_1714550400000", "38.115,13.36", info),
                acquisition("MEP_1714636800000", "38.116,13.361", info), acquisition("MEP_1714723200000", "38.117,13.362", info));
        onWifi();
        BrowseLocationActivity browse = browse(R.id.id_negative_button);
        settle();

        select(browse, folders.get(0));
        browse.findViewById(R.id.id_back_or_send_button).performClick();
        // Gives the first send time to start before the second folder is ticked.
        settle();
        // the first is on its way when the second is sent
        select(browse, folders.get(1));
        browse.findViewById(R.id.id_back_or_send_button).performClick();

        // The first two folders leave the device; the server zip is checked only for the second
        // one.
        waitFor(() -> !folders.get(0).exists() && !folders.get(1).exists());
        noUploadLeft();
        assertTrue(Files.exists(tracesOnServer(user, "Palermo").resolve(folders.get(1).getName() + ".zip")));
        // the folder left out stays, and is not sent
        assertTrue(folders.get(2).exists());
        assertFalse(Files.exists(tracesOnServer(user, "Palermo").resolve(folders.get(2).getName() + ".zip")));
    }

    /** ticks the row of the folder on the browse screen */
    private static void select(BrowseLocationActivity browse, File folder) throws InterruptedException {
        // The loop has no bound of its own and returns only when a row's folder name matches.
        for (int position = 0; ; position++) {
            View row = row(browse, position);
            if (((TextView) row.findViewById(R.id.id_folder_name)).getText().toString().equals(folder.getName())) {
                row.findViewById(R.id.id_file_list_icon).performClick();
                // The send button shows once a row is ticked.
                waitFor(() -> browse.findViewById(R.id.id_back_or_send_button).isShown());
                return;
            }
        }
    }

    @Test
    public void noAcquisitionsAtTheFirstVisit() throws Exception {
        MainControllerActivity main = Robolectric.buildActivity(MainControllerActivity.class).setup().get();
        main.findViewById(R.id.id_drawer_acquisitions).performClick();
        // The drawer item starts the browse screen; replaying its intent without any acquisitions
        // gives the empty adapter.
        BrowseLocationActivity browse = Robolectric.buildActivity(BrowseLocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = browse.findViewById(R.id.id_list_view_elements);
        waitFor(() -> list.getAdapter() instanceof CustomNoItemAdapter);
    }

    @Test
    public void browseRefusals() throws Exception {
        // The acquisitions folder exists but holds nothing. Select-all answers "No folders to
        // send", and delete with nothing selected answers "Select a folder first".
        acquisitions().mkdirs();
        BrowseLocationActivity empty = Robolectric.buildActivity(BrowseLocationActivity.class).setup().get();
        settle();
        empty.findViewById(R.id.id_select_all_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(empty).equals("No folders to send"));
        // Waits for the first snackbar to leave, so the next check reads the new message.
        AccountJobsTest.snackbarGone(empty);
        empty.findViewById(R.id.id_cancel_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(empty).equals("Select a folder first"));

        // no network: one folder selected, nothing is sent
        File folder = folderWithAFile("MEP_1714550400000");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<BrowseLocationActivity> screen = Robolectric.buildActivity(BrowseLocationActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_negative_button).performClick();
        settle();
        row(screen.get(), 0).findViewById(R.id.id_file_list_icon).performClick();
        waitFor(() -> screen.get().findViewById(R.id.id_back_or_send_button).isShown());
        // the system makes the screen anew, its send button up, as after a turn of the phone
        BrowseLocationActivity browse = screen.recreate().get();
        settle();
        browse.findViewById(R.id.id_back_or_send_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(browse).equals("No internet connection"));
        assertTrue(folder.exists());
    }
}
