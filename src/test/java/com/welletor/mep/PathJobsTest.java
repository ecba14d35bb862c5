package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.mapOf;
import static com.welletor.mep.AppTestSupport.signedInUser;
import static com.welletor.mep.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.service.POIsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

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
    }

    @Test
    public void performancePerCityThenAPathOnTheMap() throws Exception {
        String user = "paola@example.org";
        signedInUser(user);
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
}
