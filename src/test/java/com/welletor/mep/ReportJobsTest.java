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
import android.widget.EditText;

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

    private ArrayList<NotificationElements> reportsIn(String city) throws Exception {
        return new NotificationService().GetUserCityNotificationsPosition(UUID.fromString(userId), city).execute().body();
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
}
