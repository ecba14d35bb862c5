/*
 * Robolectric tests that file accessibility reports and manage a user's contributions through the
 * app's screens, then check the outcome both on screen and on the server. Before each test the app
 * is reset, a new user signs in and the main screen is built. Robolectric never launches a started
 * activity itself, so the helpers build each next screen from the intent the previous one started:
 * openReport goes from the main screen through a dialog and the kinds screen to the report screen,
 * and openMyReports and openList go through the contributions screen. Asynchronous work is awaited
 * with waitFor before asserting. Server state is read directly through NotificationService and
 * POIsService calls. The position a report is filed at comes from the static fields of
 * GpsLocationManagerService, which must be set before the report is sent.
 */
package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.nextActivity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.service.NotificationService;
import com.welletor.mep.service.POIsService;
import com.welletor.mep.utility.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.UUID;

/** The reporting and contribution jobs (J25-J30) */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Id returned by signedInUser, parsed as a UUID in reportsIn to ask for this user's reports.
     */
    private String userId;
    /**
     * Built once per test. It is the start of every openReport and is also used to resolve string
     * resources for assertions.
     */
    private MainControllerActivity main;

    @Before
    public void openTheApp() throws Exception {
        // The e-mail carries System.nanoTime(), so each test signs in as a different user and sees
        // none of the reports or reviews left by other tests.
        AppTestSupport.freshApp();
        userId = signedInUser("report" + System.nanoTime() + "@example.org");
        main = Robolectric.buildActivity(MainControllerActivity.class).setup().get();
    }

    /** the report screen of the kind, from the main screen's report button */
    private DetailsNotifyActivity openReport(int kindId) throws Exception {
        main.findViewById(R.id.id_report_button).performClick();
        // The dialog and its obstacle button appear only after the click has been handled, so
        // clicking before this wait would find no view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_obstacle_notification_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_obstacle_notification_button).performClick();
        BarrierNotifyActivity kinds = Robolectric.buildActivity(BarrierNotifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        kinds.findViewById(kindId).performClick();
        // The controller is kept in reportScreen, not just the activity, so a test can later call
        // recreate() on this same screen.
        reportScreen = Robolectric.buildActivity(DetailsNotifyActivity.class, shadowOf(kinds).getNextStartedActivity()).setup();
        return reportScreen.get();
    }

    /** the report screen opened last */
    private ActivityController<DetailsNotifyActivity> reportScreen;

    /** reports the kind, at the level, at the position */
    private void report(int kindId, int levelId, double latitude, double longitude) throws Exception {
        // Set before the screen is opened, so the report is filed at this point and not at one
        // left by an earlier call.
        GpsLocationManagerService.latitude = latitude;
        GpsLocationManagerService.longitude = longitude;
        DetailsNotifyActivity report = openReport(kindId);
        report.findViewById(levelId).performClick();
        report.findViewById(R.id.id_notify_button).performClick();
        // The screen finishing is the sign that the report was accepted. On a refusal it stays
        // open, and this wait does not end with success.
        waitFor(report::isFinishing);
    }

    /**
     * Asks the server synchronously for this user's reports in the city. The IOException is
     * rethrown unchecked so the call can sit inside waitFor lambdas, as in the move step below.
     */
    private ArrayList<NotificationElements> reportsIn(String city) {
        try {
            return new NotificationService().GetUserCityNotificationsPosition(UUID.fromString(userId), city).execute().body();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as a device does
    public void reportABarrierWithAPhotoAndAnAccessibilityElement() throws Exception {
        // This is the point of the first Palermo row in PlacesGeocoderShadow, so the report
        // belongs to Palermo.
        GpsLocationManagerService.latitude = 38.1157;
        GpsLocationManagerService.longitude = 13.3615;
        DetailsNotifyActivity report = openReport(R.id.id_steps);
        report.findViewById(R.id.id_medium_layout).performClick();
        AppTestSupport.withCamera(report);
        // a photo from a gallery whose provider has no file paths
        report.findViewById(R.id.id_image).performClick();
        // The gallery path: the picked image is delivered through a provider that offers no file
        // path, and the delete button showing proves it was attached.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_load_from_library).performClick();
        AppTestSupport.pickFromGallery(report, AppTestSupport.jpeg());
        assertTrue(report.findViewById(R.id.id_delete_image_button).isShown());
        // then one from the camera, the screen made anew by the system while the camera is open
        report.findViewById(R.id.id_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_take_photo).performClick();
        // The first instance is kept because takePicture is given both the screen that launched
        // the camera and the one rebuilt by recreate(), and the photo must end up on the rebuilt
        // one.
        DetailsNotifyActivity first = report;
        report = reportScreen.recreate().get();
        AppTestSupport.takePicture(first, report);
        assertTrue(report.findViewById(R.id.id_delete_image_button).isShown());
        // The level is chosen again on the rebuilt instance, which is the one that sends the
        // report.
        report.findViewById(R.id.id_medium_layout).performClick();
        ((EditText) report.findViewById(R.id.id_description)).setText("Three steps at the door");
        report.findViewById(R.id.id_notify_button).performClick();
        waitFor(report::isFinishing);
        assertEquals(main.getString(R.string.report_ok), ShadowToast.getTextOfLatestToast());

        // A second report about 55 m away, at the high level and with no photo. It is in the same
        // city, so reportsIn("Palermo") must return two entries.
        report(R.id.id_zebra_crossing, R.id.id_high_layout, 38.1160, 13.3620);

        ArrayList<NotificationElements> reports = reportsIn("Palermo");
        // The checks rely on the server returning reports in the order they were filed. The medium
        // level is stored as 1 and the high level as 2.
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
        // A one-element array lets the lambda store the view it finds, so it can be reused once
        // the wait ends.
        waitFor(() -> (cities[0] = contributions.findViewById(R.id.id_notification_list_view)) != null && cities[0].getAdapter() != null);
        View cityRow = cities[0].getAdapter().getView(row, null, cities[0]);
        assertEquals(city, ((TextView) cityRow.findViewById(R.id.id_contribute_city)).getText().toString());
        assertTrue(((TextView) cityRow.findViewById(R.id.id_contribute_date)).getText().toString().startsWith(count + " "));
        cityRow.findViewById(R.id.id_main_layout).performClick();
        Intent onMap = nextActivity(contributions);
        return Robolectric.buildActivity(NotificationElementsVisualizationDetailsActivity.class, onMap).setup().get();
    }

    @Test
    public void myContributionsByCityOpenedOnAMap() throws Exception {
        report(R.id.id_steps, R.id.id_low_layout, 38.1157, 13.3615);
        report(R.id.id_ramp, R.id.id_high_layout, 38.1170, 13.3600);
        // Two reports in Palermo about 200 m apart, plus one in Milano, so the list must hold two
        // cities.
        report(R.id.id_narrow_path, R.id.id_medium_layout, 45.4642, 9.19);
        // the system makes the contributions anew, as after a turn of the phone: the cities stay
        ActivityController<ShowContributionActivity> contributions = Robolectric.buildActivity(ShowContributionActivity.class).setup();
        // The first instance must finish loading before it is recreated; the list is then read
        // again from the rebuilt instance to show the cities survive.
        listOf(contributions.get());
        ListView cities = listOf(contributions.recreate().get());
        assertEquals(2, cities.getAdapter().getCount());
        // In the adapter's order, Palermo is row 1 and Milano row 0.
        NotificationElementsVisualizationDetailsActivity reports = openMyReports(1, "Palermo", 2);
        GoogleMap map = AppTestSupport.mapOf(reports, R.id.id_map_performance);
        waitFor(() -> map.getMarkers().size() == 2);
        // Marker 1 is the ramp, the second Palermo report, so its bubble must carry the ramp
        // title. The camera then zooms to 20.
        map.performMarkerClick(map.getMarkers().get(1));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown()
                && ((TextView) reports.findViewById(R.id.bubble_title)).getText().toString().equals(main.getString(R.string.ramp_notify)));
        assertEquals(20f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void editMoveAndDeleteAReport() throws Exception {
        report(R.id.id_steps, R.id.id_low_layout, 38.1157, 13.3615);
        report(R.id.id_signs, R.id.id_low_layout, 38.1170, 13.3600);
        // Only Palermo has reports here, so it is row 0.
        NotificationElementsVisualizationDetailsActivity reports = openMyReports(0, "Palermo", 2);
        GoogleMap map = AppTestSupport.mapOf(reports, R.id.id_map_performance);
        waitFor(() -> map.getMarkers().size() == 2);

        // edit: the signs are now at the high level
        map.performMarkerClick(map.getMarkers().get(1));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        // The main button opens the menu first; the settings button inside it then starts the
        // report screen in update mode.
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_settings_fab).performClick();
        Intent edit = shadowOf(reports).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isUpdate", false));
        DetailsNotifyActivity editScreen = Robolectric.buildActivity(DetailsNotifyActivity.class, edit).setup().get();
        assertEquals(main.getString(R.string.sign_notify), ((TextView) editScreen.findViewById(R.id.if_title_text)).getText().toString());
        editScreen.findViewById(R.id.id_high_layout).performClick();
        editScreen.findViewById(R.id.id_notify_button).performClick();
        waitFor(editScreen::isFinishing);
        // Index 1 is the signs report, now stored at level 2, the value for the high level.
        assertEquals(2, reportsIn("Palermo").get(1).getLevel());
        // The edit screen's result code is passed back by hand, since Robolectric does not route
        // it to the caller. The update snackbar appears only for a saved edit.
        shadowOf(reports).receiveResult(edit, shadowOf(editScreen).getResultCode(), null);
        waitFor(() -> AccountJobsTest.snackbar(reports).equals(main.getString(R.string.update_contribution)));
        // This waits for the first snackbar to go, so the empty check after the unsaved edit
        // cannot see it.
        AccountJobsTest.snackbarGone(reports);

        // an edit left without saving says nothing of an update
        map.performMarkerClick(map.getMarkers().get(0));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_settings_fab).performClick();
        Intent left = shadowOf(reports).getNextStartedActivity();
        DetailsNotifyActivity leftScreen = Robolectric.buildActivity(DetailsNotifyActivity.class, left).setup().get();
        leftScreen.onBackPressed();
        shadowOf(reports).receiveResult(left, shadowOf(leftScreen).getResultCode(), null);
        // Running the main looper's pending work means any snackbar the result would post is
        // already shown, so the empty string proves none was posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", AccountJobsTest.snackbar(reports));

        // move: the steps go where the map is tapped; a place tapped, then cancelled, is not kept
        waitFor(() -> map.getMarkers().size() == 2);
        map.performMarkerClick(map.getMarkers().get(0));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_position_fab).performClick();
        map.performMapClick(new LatLng(38.1190, 13.3640));
        reports.findViewById(R.id.id_cancel_position_button).performClick();
        // After cancelling, the steps marker is still at its filed point, not at the tapped one.
        assertEquals(new LatLng(38.1157, 13.3615), map.getMarkers().get(0).getPosition());
        map.performMarkerClick(map.getMarkers().get(0));
        waitFor(() -> reports.findViewById(R.id.id_notification_details).isShown());
        reports.findViewById(R.id.id_main_fab).performClick();
        reports.findViewById(R.id.id_position_fab).performClick();
        assertTrue(reports.findViewById(R.id.id_change_position_sentence).isShown());
        map.performMapClick(new LatLng(38.1180, 13.3630));
        reports.findViewById(R.id.id_save_position_button).performClick();
        // The move is saved only after the dialog's confirm button is pressed. The server check
        // compares with == because the saved latitude is expected back exactly.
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
        // Only the signs report is left on the server after the delete.
        assertEquals(1, reportsIn("Palermo").size());
        assertEquals("signs", reportsIn("Palermo").get(0).getNotification_type());
    }

    /**
     * Posts a review with score 4 straight to the service, without any screen, for the given
     * author and place id. The response is not checked.
     */
    private void review(String author, long poi, String comment) throws Exception {
        POIsNotification review = new POIsNotification();
        review.onInit();
        review.setUserName(author);
        review.setOsm_id(poi);
        review.setComment(comment);
        review.setScore(4);
        new POIsService().InsertPOIReview(review).execute();
    }

    /** the list screen that the contributions screen's button opens, in its page */
    private ShowPOIsCustomListActivity openList(int page, int buttonId) throws Exception {
        ShowContributionActivity contributions = Robolectric.buildActivity(ShowContributionActivity.class).setup().get();
        // The pager's adapter is set later, so switching pages before it exists would do nothing.
        waitFor(() -> ((androidx.viewpager.widget.ViewPager) contributions.findViewById(R.id.container)).getAdapter() != null);
        ((androidx.viewpager.widget.ViewPager) contributions.findViewById(R.id.container)).setCurrentItem(page);
        // The button belongs to the chosen page's view, which is built only after the page is
        // selected.
        waitFor(() -> contributions.findViewById(buttonId) != null);
        contributions.findViewById(buttonId).performClick();
        return Robolectric.buildActivity(ShowPOIsCustomListActivity.class, shadowOf(contributions).getNextStartedActivity()).setup().get();
    }

    /**
     * The report screens and the list screens share this list id. The wait ends only once the list
     * has its adapter, so its count can be read right away.
     */
    private static ListView listOf(Activity activity) throws Exception {
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = activity.findViewById(R.id.id_notification_list_view)) != null && list[0].getAdapter() != null);
        return list[0];
    }

    @Test
    public void myReviewsOpenedAndDeleted() throws Exception {
        String me = CurrentUser.getInstance().getUserName();
        review(me, 1001, "Step-free entrance");
        review(me, 1002, "Narrow door");
        ShowPOIsCustomListActivity reviews = openList(1, R.id.id_comments_button);
        ListView list = listOf(reviews);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The first row shows the name and city of place 1001, taken from the server's place data.
        assertEquals("Trattoria Il Delfino, Palermo", ((TextView) first.findViewById(R.id.id_contribute_city)).getText().toString());

        // a review opens to be read and changed
        first.findViewById(R.id.id_main_layout).performClick();
        POIsLeaveReviewActivity opened = Robolectric.buildActivity(POIsLeaveReviewActivity.class, nextActivity(reviews)).setup().get();
        assertEquals(4f, ((RatingBar) opened.findViewById(R.id.id_review_score)).getRating(), 0);
        assertEquals("Step-free entrance", ((EditText) opened.findViewById(R.id.id_review_comment)).getText().toString());
        ((RatingBar) opened.findViewById(R.id.id_review_score)).setRating(2);
        ((EditText) opened.findViewById(R.id.id_review_comment)).setText("Step-free entrance, no lift");
        opened.findViewById(R.id.id_post_button).performClick();
        waitFor(opened::isFinishing);
        // Clicking the same row again reopens the review with the saved score and text. The
        // service call after it confirms the server holds them.
        first.findViewById(R.id.id_main_layout).performClick();
        POIsLeaveReviewActivity reopenedReview = Robolectric.buildActivity(POIsLeaveReviewActivity.class, nextActivity(reviews)).setup().get();
        assertEquals(2f, ((RatingBar) reopenedReview.findViewById(R.id.id_review_score)).getRating(), 0);
        assertEquals("Step-free entrance, no lift", ((EditText) reopenedReview.findViewById(R.id.id_review_comment)).getText().toString());
        assertEquals("Step-free entrance, no lift", new POIsService().GetPOIComments(1001).execute().body().get(0).getComment());

        // the delete icon, then the confirmation
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.id_contribute_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        // After the delete, the list screen starts itself again with the same query tag, and only
        // one review is left on the server.
        Intent reopened = nextActivity(reviews);
        assertEquals("userCommentsTAG", reopened.getStringExtra("queryTAG"));
        assertEquals(1, new POIsService().GetPOIsUserReviewsList(me).execute().body().size());
    }

    @Test
    public void myPhotosOpenedDeletedAndAnotherAdded() throws Exception {
        String me = CurrentUser.getInstance().getUserName();
        // Two photos for place 1001 and one for 1002, so the list must show two rows, one per
        // place.
        for (long poi : new long[]{1001, 1001, 1002}) {
            new POIsService().InsertPOIPhoto(new POIUserPhoto(poi, me, AppTestSupport.jpeg(), System.currentTimeMillis(), "poi " + poi)).execute();
        }
        ShowPOIsCustomListActivity photos = openList(1, R.id.id_photos_button);
        ListView list = listOf(photos);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_main_layout).performClick();
        VisualizePOIUserPhotosDetailsActivity grid = Robolectric.buildActivity(VisualizePOIUserPhotosDetailsActivity.class, shadowOf(photos).getNextStartedActivity()).setup().get();
        GridView[] cells = new GridView[1];
        // The grid for place 1001 must finish loading both of its photos before any cell is used.
        waitFor(() -> (cells[0] = grid.findViewById(R.id.id_photos_grid)).getAdapter() != null && cells[0].getAdapter().getCount() == 2);
        // a photo opened in the viewer app, which may read it
        cells[0].getAdapter().getView(0, null, cells[0]).findViewById(R.id.id_user_photo).performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals("content", viewer.getData().getScheme());
        // The viewer gets a content URI with a read grant, so the other app can read the photo
        // without a file path.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        shadowOf(grid).receiveResult(viewer, Activity.RESULT_OK, null);

        grid.findViewById(R.id.id_button_delete_enable).performClick();
        View selected = cells[0].getAdapter().getView(0, null, cells[0]);
        selected.findViewById(R.id.id_user_photo).performClick();
        // the cell scrolled away and used for the other photo shows that photo's own selection
        View recycled = cells[0].getAdapter().getView(1, selected, cells[0]);
        assertFalse(((CheckBox) recycled.findViewById(R.id.id_photo_check)).isChecked());
        grid.findViewById(R.id.id_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_positive_button).performClick();
        waitFor(() -> cells[0].getAdapter().getCount() == 1);
        // One photo of place 1001 is left after the delete.
        assertEquals(1, new POIsService().GetUserPOIPhotoDetails(1001, me).execute().body().size());

        grid.findViewById(R.id.id_button_add_image).performClick();
        Intent add = shadowOf(grid).getNextStartedActivity();
        assertEquals(POIsAddPhotoActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is given place 1001, the place whose grid it was opened from.
        assertEquals(1001, ((POIs) add.getSerializableExtra("addPhoto")).getId());
    }

    @Test
    public void theCommentsAndPhotosILiked() throws Exception {
        String me = CurrentUser.getInstance().getUserName();
        // The review and photo belong to another user, and the signed-in user votes on each with a
        // vote value of 0. Each reference id is read back from the server first, since the vote
        // calls need it.
        review("other@example.org", 1003, "Loud music");
        String reviewRef = new POIsService().GetPOIComments(1003).execute().body().get(0).getRef_id();
        new POIsService().UpdatePOICommentVote(1003, reviewRef, me, 0).execute();
        new POIsService().InsertPOIPhoto(new POIUserPhoto(1004, "other@example.org", AppTestSupport.jpeg(), System.currentTimeMillis(), "Supermercato Centro")).execute();
        String photoRef = new POIsService().GetPOIPhotos(1004).execute().body().get(0).getRef_id();
        new POIsService().UpdatePOIPhotoVote(1004, photoRef, me, 0).execute();

        ListView comments = listOf(openList(2, R.id.id_likes_comments_button));
        assertEquals(1, comments.getAdapter().getCount());
        // The liked-comment row's text ends with the author's address, which shows whose comment
        // was liked.
        assertTrue(((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.id_contribute_comment)).getText().toString()
                .endsWith("other@example.org"));
        ListView likedPhotos = listOf(openList(2, R.id.id_likes_photos_button));
        assertEquals(1, likedPhotos.getAdapter().getCount());
    }

    @Test
    public void reportRefusals() throws Exception {
        GpsLocationManagerService.latitude = 38.1157;
        GpsLocationManagerService.longitude = 13.3615;
        DetailsNotifyActivity report = openReport(R.id.id_ramp);
        // No level has been picked yet, so the send is refused with the mandatory-field message.
        report.findViewById(R.id.id_notify_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(report).equals(main.getString(R.string.select_mandatory_field)));
        AccountJobsTest.snackbarGone(report);

        // no network
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) report.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back after the offline check, letting
        // the last step reach the server.
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        report.findViewById(R.id.id_low_layout).performClick();
        report.findViewById(R.id.id_notify_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(report).equals(main.getString(R.string.no_internet)));
        AccountJobsTest.snackbarGone(report);
        shadowOf(network).setActiveNetworkInfo(connected);

        // a position in no city the server knows
        GpsLocationManagerService.latitude = 0;
        GpsLocationManagerService.longitude = 0;
        report.findViewById(R.id.id_notify_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(report).equals(main.getString(R.string.notification_fail)));
        assertFalse(report.isFinishing());
    }

    @Test
    public void emptyContributions() throws Exception {
        ShowContributionActivity contributions = Robolectric.buildActivity(ShowContributionActivity.class).setup().get();
        // A new user has no reports, so the contributions screen shows its no-reports text.
        waitFor(() -> contributions.findViewById(R.id.id_no_notification_text) != null && contributions.findViewById(R.id.id_no_notification_text).isShown());
        ShowPOIsCustomListActivity likes = openList(2, R.id.id_likes_comments_button);
        // With no likes, the list screen closes itself at once and shows the no-likes toast.
        waitFor(likes::isFinishing);
        assertEquals(main.getString(R.string.no_likes), ShadowToast.getTextOfLatestToast());
    }
}
