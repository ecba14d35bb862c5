package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.signedInUser;
import static com.welletor.mep.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.UUID;

/** The reporting and contribution jobs (J25-J30) */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private String userId;
    private MainControllerActivity main;

    @Before
    public void openTheApp() throws Exception {
        AppTestSupport.freshApp();
        userId = signedInUser("report" + System.nanoTime() + "@example.org");
        main = Robolectric.buildActivity(MainControllerActivity.class).setup().get();
    }

    /** the report screen of the kind, from the main screen's report button */
    private DetailsNotifyActivity openReport(int kindId) throws Exception {
        main.findViewById(R.id.id_report_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_obstacle_notification_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_obstacle_notification_button).performClick();
        BarrierNotifyActivity kinds = Robolectric.buildActivity(BarrierNotifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        kinds.findViewById(kindId).performClick();
        return Robolectric.buildActivity(DetailsNotifyActivity.class, shadowOf(kinds).getNextStartedActivity()).setup().get();
    }

    /** reports the kind, at the level, at the position */
    private void report(int kindId, int levelId, double latitude, double longitude) throws Exception {
        GpsLocationManagerService.latitude = latitude;
        GpsLocationManagerService.longitude = longitude;
        DetailsNotifyActivity report = openReport(kindId);
        report.findViewById(levelId).performClick();
        report.findViewById(R.id.id_notify_button).performClick();
        waitFor(report::isFinishing);
    }

    private ArrayList<NotificationElements> reportsIn(String city) {
        try {
            return new NotificationService().GetUserCityNotificationsPosition(UUID.fromString(userId), city).execute().body();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void reportABarrierWithAPhotoAndAnAccessibilityElement() throws Exception {
        GpsLocationManagerService.latitude = 38.1157;
        GpsLocationManagerService.longitude = 13.3615;
        DetailsNotifyActivity report = openReport(R.id.id_steps);
        report.findViewById(R.id.id_medium_layout).performClick();
        AppTestSupport.withCamera(report);
        report.findViewById(R.id.id_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_take_photo).performClick();
        AppTestSupport.takePicture(report);
        ((EditText) report.findViewById(R.id.id_description)).setText("Three steps at the door");
        report.findViewById(R.id.id_notify_button).performClick();
        waitFor(report::isFinishing);
        assertEquals(main.getString(R.string.report_ok), ShadowToast.getTextOfLatestToast());

        report(R.id.id_zebra_crossing, R.id.id_high_layout, 38.1160, 13.3620);

        ArrayList<NotificationElements> reports = reportsIn("Palermo");
        assertEquals(2, reports.size());
        assertEquals("steps", reports.get(0).getNotification_type());
        assertEquals(1, reports.get(0).getLevel());
        assertEquals("Three steps at the door", reports.get(0).getDescription());
        assertNotNull(reports.get(0).getPhoto());
        assertEquals("zebra_crossing", reports.get(1).getNotification_type());
        assertEquals(2, reports.get(1).getLevel());
        assertNull(reports.get(1).getPhoto());
    }

    /** my reports of the city, opened on the map from the contributions screen */
    private NotificationElementsVisualizationDetailsActivity openMyReports(int row, String city, int count) throws Exception {
        ShowContributionActivity contributions = Robolectric.buildActivity(ShowContributionActivity.class).setup().get();
        ListView[] cities = new ListView[1];
        waitFor(() -> (cities[0] = contributions.findViewById(R.id.id_notification_list_view)) != null && cities[0].getAdapter() != null);
        View cityRow = cities[0].getAdapter().getView(row, null, cities[0]);
        assertEquals(city, ((TextView) cityRow.findViewById(R.id.id_contribute_city)).getText().toString());
        assertTrue(((TextView) cityRow.findViewById(R.id.id_contribute_date)).getText().toString().startsWith(count + " "));
        cityRow.findViewById(R.id.id_main_layout).performClick();
        Intent[] onMap = new Intent[1];
        waitFor(() -> (onMap[0] = shadowOf(contributions).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(NotificationElementsVisualizationDetailsActivity.class, onMap[0]).setup().get();
    }

    @Test
    public void myContributionsByCityOpenedOnAMap() throws Exception {
        report(R.id.id_steps, R.id.id_low_layout, 38.1157, 13.3615);
        report(R.id.id_ramp, R.id.id_high_layout, 38.1170, 13.3600);
        report(R.id.id_narrow_path, R.id.id_medium_layout, 45.4642, 9.19);
        NotificationElementsVisualizationDetailsActivity reports = openMyReports(1, "Palermo", 2);
        GoogleMap map = AppTestSupport.mapOf(reports, R.id.id_map_performance);
        waitFor(() -> map.getMarkers().size() == 2);
        map.performMarkerClick(map.getMarkers().get(1));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown()
                && ((TextView) reports.findViewById(R.id.bubble_title)).getText().toString().equals(main.getString(R.string.ramp_notify)));
        assertEquals(20f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void editMoveAndDeleteAReport() throws Exception {
        report(R.id.id_steps, R.id.id_low_layout, 38.1157, 13.3615);
        report(R.id.id_signs, R.id.id_low_layout, 38.1170, 13.3600);
        NotificationElementsVisualizationDetailsActivity reports = openMyReports(0, "Palermo", 2);
        GoogleMap map = AppTestSupport.mapOf(reports, R.id.id_map_performance);
        waitFor(() -> map.getMarkers().size() == 2);

        // edit: the signs are now at the high level
        map.performMarkerClick(map.getMarkers().get(1));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_settings_fab).performClick();
        Intent edit = shadowOf(reports).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isUpdate", false));
        DetailsNotifyActivity editScreen = Robolectric.buildActivity(DetailsNotifyActivity.class, edit).setup().get();
        assertEquals(main.getString(R.string.sign_notify), ((TextView) editScreen.findViewById(R.id.if_title_text)).getText().toString());
        editScreen.findViewById(R.id.id_high_layout).performClick();
        editScreen.findViewById(R.id.id_notify_button).performClick();
        waitFor(editScreen::isFinishing);
        assertEquals(2, reportsIn("Palermo").get(1).getLevel());

        // move: the steps go where the map is tapped
        map.performMarkerClick(map.getMarkers().get(0));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_position_fab).performClick();
        map.performMapClick(new LatLng(38.1180, 13.3630));
        reports.findViewById(R.id.id_save_position_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        waitFor(() -> reportsIn("Palermo").get(0).getLatitude() == 38.1180);

        // delete the steps
        waitFor(() -> map.getMarkers().size() == 2);
        map.performMarkerClick(map.getMarkers().get(0));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(reports).equals(main.getString(R.string.delete_contribution_confirmed)));
        assertEquals(1, reportsIn("Palermo").size());
        assertEquals("signs", reportsIn("Palermo").get(0).getNotification_type());
    }
}
