package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.mapOf;
import static com.welletor.mep.AppTestSupport.signedInUser;
import static com.welletor.mep.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.welletor.mep.config.AcquisitionFolder;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.sensors.SensorsAndGNSSBackgroundService;
import com.welletor.mep.service.POIsService;
import com.welletor.mep.utility.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recorded-path jobs (J31-J35, B1-B4) */
@RunWith(RobolectricTestRunner.class)
public class PathJobsTest {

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

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Before
    public void openTheApp() throws Exception {
        AppTestSupport.freshApp();
        signedInUser("path" + System.nanoTime() + "@example.org");
    }

    @Test
    public void performancePerCityThenAPathOnTheMap() throws Exception {
        String user = CurrentUser.getInstance().getUserName();
        sendAcquisition(user, "Palermo", "2024-05-01 10:00:00", "120", "38.1150 13.3600", "38.1160 13.3610", "38.1170 13.3620");
        sendAcquisition(user, "Palermo", "2024-05-02 10:00:00", "80", "38.1200 13.3550", "38.1210 13.3560");
        sendAcquisition(user, "Milano", "2024-05-03 10:00:00", "50", "45.4642 9.1900", "45.4650 9.1910");

        ShowUserPerformanceActivity cities = Robolectric.buildActivity(ShowUserPerformanceActivity.class).setup().get();
        ListView cityList = cities.findViewById(R.id.id_performance_list);
        waitFor(() -> cityList.getAdapter() != null);
        assertEquals(2, cityList.getAdapter().getCount());
        assertEquals("Milano", text(cityList, 0, R.id.id_city_name));
        assertEquals("Palermo", text(cityList, 1, R.id.id_city_name));
        assertEquals("200 m", text(cityList, 1, R.id.id_performance_meters));
        assertEquals("0:20:00", text(cityList, 1, R.id.id_performance_time));

        cityList.getAdapter().getView(1, null, cityList).findViewById(R.id.id_city_performance_layout).performClick();
        Intent paths = shadowOf(cities).getNextStartedActivity();
        PerformanceAcquisitionPathsActivity pathsScreen = Robolectric.buildActivity(PerformanceAcquisitionPathsActivity.class, paths).setup().get();
        ListView pathList = pathsScreen.findViewById(R.id.id_performance_list);
        waitFor(() -> pathList.getAdapter() != null);
        assertEquals(2, pathList.getAdapter().getCount());
        assertEquals("2024-05-01 10:00:00", text(pathList, 0, R.id.id_acquisition_date));

        pathList.getAdapter().getView(0, null, pathList).findViewById(R.id.id_path_performance_layout).performClick();
        Intent path = shadowOf(pathsScreen).getNextStartedActivity();
        PathVisualizationDetailsActivity pathScreen = Robolectric.buildActivity(PathVisualizationDetailsActivity.class, path).setup().get();
        GoogleMap map = mapOf(pathScreen, R.id.id_map_performance);
        waitFor(() -> !map.getPolylines().isEmpty());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
    }

    /** the folder of the recorded acquisitions */
    private static File acquisitions() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.mep_location));
    }

    /** records a path along the fixes from the main screen, as the user does; the folder it wrote */
    private static File recordPath(double[][] fixes) throws Exception {
        AppTestSupport.gpsAt(fixes[0][0], fixes[0][1]);
        MainControllerActivity main = Robolectric.buildActivity(MainControllerActivity.class).setup().get();
        waitFor(() -> main.getMapFragment().getMap() != null);
        SensorsAndGNSSBackgroundService service = Robolectric.buildService(SensorsAndGNSSBackgroundService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(main, SensorsAndGNSSBackgroundService.class),
                new ComponentName(main, SensorsAndGNSSBackgroundService.class), service.onBind(null));
        shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        main.findViewById(R.id.id_record_button).performClick();
        File folder = new File(acquisitions(), AcquisitionFolder.getInstance().getFolder());
        waitFor(() -> new File(folder, "MEP_DEVICE_INFO.txt").exists());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (double[] fix : fixes) {
            shadowOf(locations).simulateNmeaMessage("$GPGGA,101500.00,3806.94,N,01321.69,E,1,08,0.9,20.0,M,,,,*47", System.currentTimeMillis());
            AppTestSupport.gpsAt(fix[0], fix[1]);
            waitFor(() -> true);
        }
        waitFor(() -> main.findViewById(R.id.id_navigation_layout_top).isShown());
        assertEquals(fixes.length - 1, main.getMapFragment().getMap().getPolylines().size());
        main.findViewById(R.id.id_record_button).performClick();
        return folder;
    }

    @Test
    public void recordAPath() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String user = CurrentUser.getInstance().getUserName();
        File folder = recordPath(new double[][]{{38.1150, 13.3600}, {38.1155, 13.3605}, {38.1160, 13.3610}});

        List<String> positions = Files.readAllLines(new File(folder, "MEP_POSITION_INFO.txt").toPath());
        assertEquals(3, positions.stream().filter(line -> line.contains(",TYPE_GPS_POSITION,")).count());
        assertTrue(positions.get(2).endsWith(",TYPE_GPS_POSITION,38.116,13.361"));
        String info = new String(Files.readAllBytes(new File(folder, "MEP_DEVICE_INFO.txt").toPath()));
        assertTrue(info.contains("MEP user account: " + user));
        assertTrue(info.contains(" - Palermo"));
        assertTrue(info.contains("acquisition time: "));
        assertTrue(new File(folder, "MEP_NMEA_INFO.txt").length() > 0);
        assertTrue(new File(folder, "MEP_MOTION_INFO.txt").exists());
    }
}
