/*
 * Robolectric tests that drive the main map screen through its place searches, place windows,
 * reviews, photos, routes and transit lines, checking markers, shapes, dialogs and what the server
 * stores. Before each test AppTestSupport.freshApp runs and fine location is granted; most tests
 * then set a GPS fix, build MainControllerActivity and wait for its map. Robolectric records the
 * screens the main activity launches instead of starting them, so the tests take each recorded
 * intent, build that activity by hand, drive it, and hand a result back with receiveResult. The
 * fields controller, main and map are shared by the helpers and must be refreshed together after a
 * recreation, as madeAnew does. Results arrive asynchronously, so most checks go through waitFor.
 */
package com.welletor.mep;

import static com.welletor.mep.AppTestSupport.tapMarkerAt;
import static com.welletor.mep.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.material.tabs.TabLayout;
import com.welletor.mep.extra.MepAutoCompleteTextView;
import com.welletor.mep.fragments.ArrivalTimesWindowFragment;
import com.welletor.mep.fragments.MarkerCommentsFragment;
import com.welletor.mep.fragments.POIsDetailsFragment;
import com.welletor.mep.graphics.MapItem;
import com.welletor.mep.model.ObstaclesArray;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.model.VisualizationParamsModel;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.service.POIsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The map jobs (J12-J24), from the main screen */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /** the centre of Palermo, by the Quattro Canti */
    private static final double LAT = 38.1157, LON = 13.3615;

    /**
     * Controller of the main activity, kept so madeAnew can recreate the screen through it.
     */
    private ActivityController<MainControllerActivity> controller;
    /**
     * The current main activity instance; replaced after each recreation, because the old instance
     * is destroyed.
     */
    private MainControllerActivity main;
    /**
     * Map of the current screen's map fragment; it must be read again whenever main changes.
     */
    private GoogleMap map;

    @Before
    public void openTheApp() throws Exception {
        AppTestSupport.freshApp();
        // Granted before any activity is built, so the screen's location checks pass from its very
        // first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void gpsAt(double latitude, double longitude) {
        // openMainAtPosition calls this before building the screen, so the activity starts with
        // the fix already set.
        AppTestSupport.gpsAt(latitude, longitude);
    }

    private void openMain() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and map
        // fragment exist on return.
        controller = Robolectric.buildActivity(MainControllerActivity.class).setup();
        main = controller.get();
        // The map arrives asynchronously; map is read only once it is non-null, otherwise every
        // later call on it would throw.
        waitFor(() -> main.getMapFragment().getMap() != null);
        map = main.getMapFragment().getMap();
    }

    /** the items of the clustered map */
    private List<MapItem> items() {
        // The cluster manager's algorithm holds the POIs loaded as data, whether or not each one
        // is drawn as a marker yet; copying them gives a list the tests can iterate while loading
        // continues.
        Collection<MapItem> items = main.getMapFragment().getClusterManager().getAlgorithm().getItems();
        return new ArrayList<>(items);
    }

    @Test
    public void poisAroundTheAreaOnScreen() throws Exception {
        openMain();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LON), 16));
        // Both the loaded items and the drawn markers are awaited, since items can be present
        // before anything is rendered.
        waitFor(() -> !items().isEmpty() && !map.getMarkers().isEmpty());
        List<LatLng> positions = new ArrayList<>();
        for (MapItem item : items()) positions.add(item.getPosition());
        assertTrue(positions.contains(new LatLng(38.1165, 13.3625))); // Bar Marocco
        assertTrue(positions.contains(new LatLng(38.1190, 13.3620))); // Trattoria Il Delfino
        assertFalse(positions.contains(new LatLng(38.1560, 13.3330))); // De Gasperi, off the screen
        // Every loaded item must lie inside the camera's visible bounds at zoom 16, so POIs are
        // fetched for the area on screen and not for a wider area.
        for (MapItem item : items()) {
            assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(item.getPosition()));
        }

        // below zoom 11 the map empties
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LON), 9));
        // Only the markers are awaited after zooming out; the loaded items are not checked here.
        waitFor(() -> map.getMarkers().isEmpty());
    }

    /** the main screen at the GPS position, with the POIs around it loaded */
    private void openMainAtPosition() throws Exception {
        // The fix is set before the activity exists, and the wait ensures the POIs around it are
        // loaded before the test acts.
        gpsAt(LAT, LON);
        openMain();
        waitFor(() -> !items().isEmpty());
    }

    private List<LatLng> itemPositions() {
        // Read anew on each call, so conditions passed to waitFor see the current items and not a
        // snapshot.
        List<LatLng> positions = new ArrayList<>();
        for (MapItem item : items()) positions.add(item.getPosition());
        return positions;
    }

    @Test
    public void poisOfACategoryNearMe() throws Exception {
        openMainAtPosition();
        main.findViewById(R.id.id_transport_search).performClick();
        waitFor(() -> !map.getCircles().isEmpty());
        // Waiting for one station first lets the second one be checked with a plain assert once
        // the results are in.
        waitFor(() -> itemPositions().contains(new LatLng(38.1098, 13.3672)));
        assertTrue(itemPositions().contains(new LatLng(38.1092, 13.3680))); // the tram stop, 1 km away at most
        assertFalse(itemPositions().contains(new LatLng(38.1165, 13.3625))); // a bar is no transport
        // The circle drawn around the search has a radius of exactly 1000, checked with zero
        // tolerance.
        assertEquals(1000, map.getCircles().get(0).getRadius(), 0);

        // the category list
        main.findViewById(R.id.id_other_search).performClick();
        // The started activity is only recorded; its intent is taken here and the screen is built
        // from it by hand.
        Intent near = shadowOf(main).getNextStartedActivity();
        // For a plain category choice the type extra is empty, unlike the
        // notifyTransportAndParking value in the report test.
        assertEquals("", near.getStringExtra("type"));
        SearchNearPOIsActivity categories = Robolectric.buildActivity(SearchNearPOIsActivity.class, near).setup().get();
        categories.findViewById(R.id.id_bar).performClick();
        waitFor(categories::isFinishing);
        // The result comes back as RESULT_CANCELED with no data, yet the map must switch to bars,
        // so the chosen category reaches the main screen by some means other than the result
        // intent.
        shadowOf(main).receiveResult(near, Activity.RESULT_CANCELED, null);
        // Exactly one item, the bar, shows that the earlier transport results were replaced rather
        // than kept alongside.
        waitFor(() -> itemPositions().size() == 1 && itemPositions().contains(new LatLng(38.1165, 13.3625)));

        // a category with none near: no place, the circle searched drawn anew
        Circle barCircle = map.getCircles().get(0);
        main.findViewById(R.id.id_other_search).performClick();
        Intent none = shadowOf(main).getNextStartedActivity();
        SearchNearPOIsActivity hotels = Robolectric.buildActivity(SearchNearPOIsActivity.class, none).setup().get();
        hotels.findViewById(R.id.id_hotel).performClick();
        waitFor(hotels::isFinishing);
        shadowOf(main).receiveResult(none, Activity.RESULT_CANCELED, null);
        // Three conditions together: no items for the empty category, a circle still drawn, and
        // that circle a different object from barCircle.
        waitFor(() -> itemPositions().isEmpty() && !map.getCircles().isEmpty() && map.getCircles().get(0) != barCircle);
    }

    @Test
    public void poisWithinADistance() throws Exception {
        openMainAtPosition();
        main.findViewById(R.id.id_distance_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The search is pressed without touching the dialog's setting, so the default distance is
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_search).performClick();
        // 100 m around the position: the bar and the building, not the restaurant 370 m north
        waitFor(() -> itemPositions().contains(new LatLng(38.1165, 13.3625)) && !itemPositions().contains(new LatLng(38.1190, 13.3620)));
    }

    @Test
    public void noGpsFixYet() throws Exception {
        // No gpsAt call here, so the screen starts without any position.
        openMain();
        main.findViewById(R.id.id_restaurant_search).performClick();
        // The category search answers with a snackbar, while the distance search below answers
        // with a toast; both must carry the same wait_gps_coordinates string.
        waitFor(() -> AccountJobsTest.snackbar(main).equals(main.getString(R.string.wait_gps_coordinates)));
        main.findViewById(R.id.id_distance_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_search).performClick();
        // Checked straight after the click with no wait, so the toast must be shown synchronously.
        assertEquals(main.getString(R.string.wait_gps_coordinates), ShadowToast.getTextOfLatestToast());
    }

    /** the resource ids of the icons of the markers on the map */
    private List<Integer> markerIcons() {
        List<Integer> icons = new ArrayList<>();
        // A marker without an icon counts as 0, so the list keeps one entry per marker and the
        // containsAll checks only match icons actually set.
        for (Marker marker : map.getMarkers()) icons.add(marker.getIcon() == null ? 0 : marker.getIcon().resourceId);
        return icons;
    }

    /** searches the text in SearchActivity, opened from the map's search bar, and picks its first result */
    private void searchAndOpen(String text) throws Exception {
        main.findViewById(R.id.search_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The city search entry of the search dialog starts SearchActivity, which is then built
        // from the recorded intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_search_city_layout).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) searchScreen.findViewById(R.id.search)).setText(text);
        searchScreen.findViewById(R.id.id_search).performClick();
        ListView results = searchScreen.findViewById(R.id.id_result_list);
        // Results arrive asynchronously, so at least one row must be present before row 0 can be
        // clicked.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // performItemClick needs a row view; the adapter builds one for position 0, passed with
        // position and id 0.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Picking a result must finish SearchActivity at once, with no wait.
        assertTrue(searchScreen.isFinishing());
        // As with the category screen, the result is handed back canceled and without data.
        shadowOf(main).receiveResult(search, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void searchACityAndOpenIt() throws Exception {
        // The request log is taken before the screen opens, so it holds every request the screen
        // makes.
        List<String> httpLog = AppTestSupport.log();
        openMainAtPosition();
        searchAndOpen("Paler");
        // Both the city's polygon and at least three markers, the obstacles checked below, are
        // awaited.
        waitFor(() -> !map.getPolygons().isEmpty() && map.getMarkers().size() >= 3);
        // The boundary polygon drawn for the city has exactly five points.
        assertEquals(5, map.getPolygons().get(0).getPoints().size());
        // the obstacles by their criticality: yellow, orange, red
        waitFor(() -> markerIcons().containsAll(java.util.Arrays.asList(R.drawable.obstacle_yellow, R.drawable.obstacle_orange, R.drawable.obstacle_red)));
        // The shared ObstaclesArray singleton must hold exactly three obstacles, one per colour
        // awaited above.
        assertEquals(3, ObstaclesArray.getInstance().getObstacles().size());
        // the requests are logged without their key
        assertTrue(httpLog.stream().anyMatch(line -> line.contains("getBoundaryRelation")));
        assertTrue(httpLog.stream().noneMatch(line -> line.contains("headerKey")));
    }

    @Test
    public void searchRefusals() throws Exception {
        openMainAtPosition();
        main.findViewById(R.id.search_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_search_city_layout).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // Search pressed while the text field is still empty.
        searchScreen.findViewById(R.id.id_search).performClick();
        waitFor(() -> AccountJobsTest.snackbar(searchScreen).equals(main.getString(R.string.search_field_uncomplete)));

        ((EditText) searchScreen.findViewById(R.id.search)).setText("Atlantis");
        searchScreen.findViewById(R.id.id_search).performClick();
        ListView results = searchScreen.findViewById(R.id.id_result_list);
        waitFor(() -> results.getAdapter() != null);
        // After the adapter appears, a short pause lets any late results land, so a count of zero
        // is not read before the search has finished.
        Thread.sleep(300);
        waitFor(() -> results.getAdapter().getCount() == 0);

        // a place the search found and the server knows no more
        SearchingElements.getInstance().setSearchName("Atlantis");
        SearchingElements.getInstance().setLatitude(31.0);
        SearchingElements.getInstance().setLongitude(-24.0);
        shadowOf(main).receiveResult(search, Activity.RESULT_CANCELED, null);
        // The main screen answers with a dialog whose sentence is city_not_found; the null check
        // covers the dialog's view not existing yet.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_sentence) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_sentence)).getText().toString().equals(main.getString(R.string.city_not_found)));
    }

    private View details(int id) {
        // Looks up inside the details fragment's own view, so ids that other windows also use
        // resolve to the details window.
        return main.getMapFragment().getPoIsDetailsFragment().getView().findViewById(id);
    }

    @Test
    public void aPoisDetailsWithItsArrivalTimes() throws Exception {
        openMainAtPosition();
        tapMarkerAt(map, new LatLng(38.1190, 13.3620));
        waitFor(() -> ((TextView) details(R.id.id_station_name)).getText().toString().equals("Trattoria Il Delfino"));
        // The address shown must contain the street name, not only the place's name.
        assertTrue(((TextView) details(R.id.id_address_text)).getText().toString().contains("Via Maqueda"));

        // The details window is closed before the transport search, so the next tap opens a new
        // window for the station.
        main.getMapFragment().getPoIsDetailsFragment().getView().findViewById(R.id.close_button).performClick();
        main.findViewById(R.id.id_transport_search).performClick();
        tapMarkerAt(map, new LatLng(38.1098, 13.3672));
        // The name and a visible arrival times button are awaited together, since that button is
        // what the test presses next.
        waitFor(() -> ((TextView) details(R.id.id_station_name)).getText().toString().equals("Stazione Centrale") && details(R.id.id_arrival_times_button).isShown());
        details(R.id.id_arrival_times_button).performClick();
        waitFor(() -> main.findViewById(R.id.id_arrival_times_list_view) != null
                && ((ListView) main.findViewById(R.id.id_arrival_times_list_view)).getAdapter() != null);
        ListView times = main.findViewById(R.id.id_arrival_times_list_view);
        // Header views are counted by the list's adapter; subtracting them leaves the three
        // arrival rows.
        assertEquals(3, times.getAdapter().getCount() - times.getHeaderViewsCount());
    }

    /** the system makes the main screen anew, as after a turn of the phone */
    private void madeAnew() throws Exception {
        // recreate destroys the activity and builds a new one from its saved state, so both main
        // and map are reassigned from the new instance.
        main = controller.recreate().get();
        // The new screen's map also arrives asynchronously and must be awaited before use.
        waitFor(() -> main.getMapFragment().getMap() != null);
        map = main.getMapFragment().getMap();
    }

    /** the first fragment of the kind on the screen: the one the system made anew */
    private <T> T restored(Class<T> kind) {
        // The restored fragments are the new instances in the fragment manager; the first one of
        // the requested class is returned.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return kind.cast(fragment);
        }
        // Fails with the class's simple name when no such fragment was restored.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void theMainScreenMadeAnewWithItsWindows() throws Exception {
        // A review on POI 1002 is posted straight to the server before the screen opens, so the
        // place tapped below has comments to show.
        POIsNotification review = new POIsNotification();
        review.onInit();
        review.setUserName("zeno@example.org");
        review.setOsm_id(1002);
        review.setComment("Good ramp");
        new POIsService().InsertPOIReview(review).execute();
        openMainAtPosition();
        // a POI's details and its comments
        tapMarkerAt(map, new LatLng(38.1165, 13.3625));
        waitFor(() -> details(R.id.id_comments_button).isShown());
        details(R.id.id_comments_button).performClick();
        waitFor(() -> main.findViewById(R.id.id_comment_list) != null);
        // Recreated while the comments window is open; the close buttons pressed below prove both
        // windows came back with working views.
        madeAnew();
        restored(MarkerCommentsFragment.class).getView().findViewById(R.id.close_button).performClick();
        restored(POIsDetailsFragment.class).getView().findViewById(R.id.close_button).performClick();

        // a station's arrival times
        main.findViewById(R.id.id_transport_search).performClick();
        tapMarkerAt(map, new LatLng(38.1098, 13.3672));
        waitFor(() -> details(R.id.id_arrival_times_button).isShown());
        details(R.id.id_arrival_times_button).performClick();
        waitFor(() -> main.findViewById(R.id.id_arrival_times_list_view) != null);
        madeAnew();
        // The arrival list is read from the restored fragment and must again hold three rows once
        // headers are subtracted.
        ListView times = restored(ArrivalTimesWindowFragment.class).getView().findViewById(R.id.id_arrival_times_list_view);
        assertEquals(3, times.getAdapter().getCount() - times.getHeaderViewsCount());
        restored(ArrivalTimesWindowFragment.class).getView().findViewById(R.id.id_back).performClick();

        // the report dialog, then the distance dialog
        main.findViewById(R.id.id_report_button).performClick();
        // Recreated straight after the report click, so the report dialog must be shown again by
        // the new screen.
        madeAnew();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_obstacle_notification_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_obstacle_notification_button).performClick();
        // The obstacle button in the restored dialog must start BarrierNotifyActivity.
        assertEquals(BarrierNotifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.id_distance_button).performClick();
        // The distance dialog is restored the same way; the search from it must give the same
        // result as in poisWithinADistance.
        madeAnew();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_search) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_search).performClick();
        waitFor(() -> itemPositions().contains(new LatLng(38.1165, 13.3625)) && !itemPositions().contains(new LatLng(38.1190, 13.3620)));
    }

    /** taps the marker at the position, once the window of another place is closed, and waits for its name */
    private void showPlace(LatLng position, String name) throws Exception {
        // An open details window is closed first, so the tap opens the new place and its name is
        // read fresh.
        if (details(R.id.close_button).isShown()) details(R.id.close_button).performClick();
        tapMarkerAt(map, position);
        // Visibility and the exact name are awaited together, so a window still showing the
        // previous place does not end the wait.
        waitFor(() -> details(R.id.id_station_name).isShown() && ((TextView) details(R.id.id_station_name)).getText().toString().equals(name));
    }

    @Test
    public void placesShownOneAfterAnother() throws Exception {
        // A second area with POIs of its own; at least four items are awaited before any tap.
        gpsAt(45.4642, 9.19);
        openMain();
        waitFor(() -> items().size() >= 4);
        // a place without description, then one with: its description with its bench and shelter, each time once
        LatLng cafe = new LatLng(45.466, 9.192), kiosk = new LatLng(45.4625, 9.1925);
        // Two rounds check that moving between a place without a description and one with it hides
        // and shows it again each time; the exact text match fails if the text is appended rather
        // than set.
        for (int time = 0; time < 2; time++) {
            showPlace(kiosk, "Edicola Duomo");
            assertFalse(details(R.id.id_station_description).isShown());
            showPlace(cafe, "Caffè del Duomo");
            assertTrue(details(R.id.id_station_description).isShown());
            assertEquals("Tables under the arcade, a bench, a shelter", ((TextView) details(R.id.id_station_description)).getText().toString());
        }

        // a stop with its times and no line
        showPlace(new LatLng(45.4645, 9.187), "Piazza Duomo");
        // The stop's arrival list must hold two rows once headers are subtracted.
        details(R.id.id_arrival_times_button).performClick();
        waitFor(() -> main.findViewById(R.id.id_arrival_times_list_view) != null);
        ListView times = main.findViewById(R.id.id_arrival_times_list_view);
        assertEquals(2, times.getAdapter().getCount() - times.getHeaderViewsCount());
    }

    @Test
    public void leaveAReview() throws Exception {
        // The user is signed in before the screen opens, so the review can be posted.
        AppTestSupport.signedInUser("ugo@example.org");
        openMainAtPosition();
        tapMarkerAt(map, new LatLng(38.1190, 13.3620));
        waitFor(() -> ((TextView) details(R.id.id_station_name)).getText().toString().equals("Trattoria Il Delfino"));
        details(R.id.id_leave_review_button).performClick();
        Intent leaveReview = shadowOf(main).getNextStartedActivity();
        // The type extra is insert for a new review.
        assertEquals("insert", leaveReview.getStringExtra("type"));
        POIsLeaveReviewActivity review = Robolectric.buildActivity(POIsLeaveReviewActivity.class, leaveReview).setup().get();
        ((RatingBar) review.findViewById(R.id.id_review_score)).setRating(4);
        ((EditText) review.findViewById(R.id.id_review_comment)).setText("Wide door, no steps");
        ((Spinner) review.findViewById(R.id.id_review_accessible_entrance)).setSelection(3);
        ((CheckBox) review.findViewById(R.id.id_review_acc_bath)).setChecked(true);
        // Posting sends a score of 4, the comment, spinner position 3 and the checked bath box.
        review.findViewById(R.id.id_post_button).performClick();
        waitFor(review::isFinishing);
        // The review screen shows report_ok and sets RESULT_OK before finishing.
        assertEquals(main.getString(R.string.report_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // The OK result is handed back to the main screen, whose comments button must then show a
        // count starting with 1.
        shadowOf(main).receiveResult(leaveReview, Activity.RESULT_OK, null);
        assertTrue(details(R.id.id_comments_button).isShown());
        assertTrue(((TextView) details(R.id.id_comments_button)).getText().toString().startsWith("1 "));

        // On the server, POI 1001 holds exactly one comment with the text typed and both the
        // toilet and entrance flags set.
        ArrayList<POIUsersComments> comments = new POIsService().GetPOIComments(1001).execute().body();
        assertEquals(1, comments.size());
        assertEquals("Wide door, no steps", comments.get(0).getComment());
        assertTrue(comments.get(0).isToilet() && comments.get(0).isEntrance());
    }

    @Test
    public void aPoisCommentsAndALike() throws Exception {
        AppTestSupport.signedInUser("vera@example.org");
        // the first author has a profile photo, the second none
        new com.welletor.mep.service.UserService().SignUp(true, true, true, "Zeno", "zeno@example.org", "password1", "en",
                java.util.Base64.getEncoder().encodeToString(AppTestSupport.jpeg())).execute();
        // The first author is created on the server with a profile picture, sent as the Base64 of
        // a JPEG; the reviews below are posted for POI 1002.
        for (String author : new String[]{"zeno@example.org", "yara@example.org"}) {
            POIsNotification review = new POIsNotification();
            review.onInit();
            review.setUserName(author);
            review.setOsm_id(1002);
            review.setComment("Good ramp, by " + author);
            review.setScore(5);
            // Each insert must return HTTP 200, so the list later holds both comments.
            assertEquals(200, new POIsService().InsertPOIReview(review).execute().code());
        }
        openMainAtPosition();
        tapMarkerAt(map, new LatLng(38.1165, 13.3625));
        waitFor(() -> details(R.id.id_comments_button).isShown());
        details(R.id.id_comments_button).performClick();
        // The fragment, its view and the list's adapter can each still be null while the window
        // opens, so all three are awaited.
        waitFor(() -> main.getMapFragment().getMarkerCommentsFragment() != null && main.getMapFragment().getMarkerCommentsFragment().getView() != null
                && ((ListView) main.getMapFragment().getMarkerCommentsFragment().getView().findViewById(R.id.id_comment_list)).getAdapter() != null);
        ListView list = main.getMapFragment().getMarkerCommentsFragment().getView().findViewById(R.id.id_comment_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0, the author with a photo, is built first and then passed as the recycled view for
        // row 1, as a scrolling list would reuse it.
        View withPhoto = list.getAdapter().getView(0, null, list);
        View row = list.getAdapter().getView(1, withPhoto, list);
        assertEquals("Good ramp, by yara@example.org", ((TextView) row.findViewById(R.id.id_comment)).getText().toString());
        // the row used again shows no photo of the first author
        assertEquals(R.drawable.empty_image, shadowOf(((android.widget.ImageView) row.findViewById(R.id.id_profile_image)).getDrawable()).getCreatedFromResId());
        // Liking the second comment; a fresh view of row 1 is asked for, so the text reflects the
        // adapter's data and not the clicked row.
        row.findViewById(R.id.id_like_button).performClick();
        waitFor(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.id_like_text)).getText().toString().equals("1"));
        // The server must record one like on the second comment of POI 1002.
        assertEquals(1, new POIsService().GetPOIComments(1002).execute().body().get(1).getCommentLikes());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as a device does
    public void addAPhoto() throws Exception {
        AppTestSupport.signedInUser("walda@example.org");
        openMainAtPosition();
        tapMarkerAt(map, new LatLng(38.1150, 13.3600));
        waitFor(() -> ((TextView) details(R.id.id_station_name)).getText().toString().equals("Pub Quattro Canti"));
        details(R.id.id_add_photo_button).performClick();
        Intent addPhoto = shadowOf(main).getNextStartedActivity();
        // The controller is kept so this screen can be recreated later in the test.
        ActivityController<POIsAddPhotoActivity> screen = Robolectric.buildActivity(POIsAddPhotoActivity.class, addPhoto).setup();
        POIsAddPhotoActivity first = screen.get();
        AppTestSupport.withCamera(first);
        // The delete view belongs to the first instance and is reused for as long as that instance
        // is in use.
        View delete = first.findViewById(R.id.id_photo_delete);

        // a photo taken, then removed: the camera's file goes too
        first.findViewById(R.id.id_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_take_photo).performClick();
        AppTestSupport.takePicture(first);
        // The camera folder under the public DCIM directory must hold exactly one file after the
        // picture and none after the delete.
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
        assertEquals(1, camera.listFiles().length);
        delete.performClick();
        waitFor(() -> camera.listFiles().length == 0 && !delete.isShown());

        // from a gallery whose provider has no file paths: a file that is no image is not taken, an image is
        first.findViewById(R.id.id_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_load_from_library).performClick();
        // Three bytes that form no image: the delete button staying hidden shows that no photo was
        // taken.
        AppTestSupport.pickFromGallery(first, new byte[]{1, 2, 3});
        assertFalse(delete.isShown());
        first.findViewById(R.id.id_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_load_from_library).performClick();
        AppTestSupport.pickFromGallery(first, AppTestSupport.jpeg());
        assertTrue(delete.isShown());

        // the screen made anew by the system while the camera is open
        first.findViewById(R.id.id_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_take_photo).performClick();
        // Recreated after the camera is opened and before the picture arrives; takePicture is
        // handed both the instance that asked for the picture and the one now on screen, and the
        // new one must show the photo.
        POIsAddPhotoActivity photoScreen = screen.recreate().get();
        AppTestSupport.takePicture(first, photoScreen);
        assertTrue(photoScreen.findViewById(R.id.id_photo_delete).isShown());
        photoScreen.findViewById(R.id.id_post_button).performClick();
        waitFor(photoScreen::isFinishing);
        // The OK result is handed back; the photos button must then show a count starting with 1.
        shadowOf(main).receiveResult(addPhoto, Activity.RESULT_OK, null);
        assertTrue(((TextView) details(R.id.id_photos_button)).getText().toString().startsWith("1 "));
        // On the server, POI 1003 holds exactly one photo, stored under the signed-in user.
        ArrayList<POIUsersPhotos> photos = new POIsService().GetPOIPhotos(1003).execute().body();
        assertEquals(1, photos.size());
        assertEquals("walda@example.org", photos.get(0).getUser_name());

        // the screen opened again starts with no photo
        details(R.id.id_add_photo_button).performClick();
        // A second add-photo screen is built from the next recorded intent and posted at once
        // without any photo.
        POIsAddPhotoActivity next = Robolectric.buildActivity(POIsAddPhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        next.findViewById(R.id.id_post_button).performClick();
        waitFor(() -> AccountJobsTest.snackbar(next).equals(main.getString(R.string.please_add_photo)));
        // The refused post must leave the server's photo count for POI 1003 at one.
        assertEquals(1, new POIsService().GetPOIPhotos(1003).execute().body().size());
    }

    @Test
    public void aPoisPhotosAndALike() throws Exception {
        AppTestSupport.signedInUser("xeno@example.org");
        for (String author : new String[]{"anna@example.org", "bice@example.org"}) {
            // Two photos for POI 1004 are posted straight to the server, each stamped with the
            // current time.
            new POIsService().InsertPOIPhoto(new POIUserPhoto(1004, author, AppTestSupport.jpeg(), System.currentTimeMillis(), "Supermercato Centro")).execute();
        }
        openMainAtPosition();
        tapMarkerAt(map, new LatLng(38.1170, 13.3590));
        waitFor(() -> details(R.id.id_photos_button).isShown());
        details(R.id.id_photos_button).performClick();
        // A one-element array lets the lambda below store the grid it found while the variable
        // stays effectively final.
        GridView[] grid = new GridView[1];
        waitFor(() -> (grid[0] = main.findViewById(R.id.id_photos_grid)) != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 2);
        // The second photo's image is clicked, which starts the photo details screen.
        grid[0].getAdapter().getView(1, null, grid[0]).findViewById(R.id.id_user_photo).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        ActivityController<POIsUserPhotoDetailsActivity> screen = Robolectric.buildActivity(POIsUserPhotoDetailsActivity.class, photo).setup();
        POIsUserPhotoDetailsActivity photoScreen = screen.get();
        assertEquals("bice@example.org", ((TextView) photoScreen.findViewById(R.id.id_user_name)).getText().toString());
        photoScreen.findViewById(R.id.id_like_button).performClick();
        waitFor(() -> ((TextView) photoScreen.findViewById(R.id.id_like_text)).getText().toString().equals("1"));
        // the screen left for a moment keeps the like
        screen.pause().resume();
        assertEquals("1", ((TextView) photoScreen.findViewById(R.id.id_like_text)).getText().toString());
        // The server must record one like on the second photo of POI 1004.
        assertEquals(1, new POIsService().GetPOIPhotos(1004).execute().body().get(1).getLikes());
    }

    /** the compass points the phone the way of the rotation vector */
    private void compass(float[] rotationVector) {
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Sends one rotation vector event to the listeners registered on the shadow SensorManager;
        // getDefaultSensor finds the sensor only once it was added, as the report test does first.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(rotationVector).build());
    }

    @Test
    public void reportTheBuildingsOrTransportAroundMe() throws Exception {
        AppTestSupport.signedInUser("yves@example.org");
        openMainAtPosition();
        // The rotation sensor is added before the report flow starts, so it exists when the screen
        // looks for it.
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        main.findViewById(R.id.id_report_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_building_notify).performClick();
        // the building without a name around the position, drawn in red
        waitFor(() -> !map.getPolygons().isEmpty());
        // The polygon's stroke is compared with the red colour resolved to its int value.
        assertEquals(main.getColor(R.color.red), map.getPolygons().get(0).getStrokeColor());
        // the map turns with the compass, tilted, at the position: here to the east
        compass(new float[]{0f, 0f, -0.7071f, 0.7071f});
        // The tilt of 35.5 is awaited as the sign that the compass event moved the camera; zoom
        // and target are then checked directly.
        waitFor(() -> map.getCameraPosition().tilt == 35.5f);
        assertEquals(20f, map.getCameraPosition().zoom, 0);
        assertEquals(new LatLng(LAT, LON), map.getCameraPosition().target);
        // to the true north: the magnetic declination added
        assertEquals(90f + GpsLocationManagerService.declination, map.getCameraPosition().bearing, 0.5f);
        // The declination is a static field of GpsLocationManagerService and must lie strictly
        // between 2 and 6 degrees here.
        assertTrue(GpsLocationManagerService.declination > 2 && GpsLocationManagerService.declination < 6);

        // transport and parking: a stop tapped opens its review
        main.onBackPressed();
        main.findViewById(R.id.id_report_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_transport_notify) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_transport_notify).performClick();
        Intent near = shadowOf(main).getNextStartedActivity();
        assertEquals("notifyTransportAndParking", near.getStringExtra("type"));
        SearchNearPOIsActivity loading = Robolectric.buildActivity(SearchNearPOIsActivity.class, near).setup().get();
        // This screen finishes by itself once loaded, with no tap from the test.
        waitFor(loading::isFinishing);
        shadowOf(main).receiveResult(near, Activity.RESULT_CANCELED, null);
        // Tapping the stop's marker must start the review screen with the POI carried as a
        // Serializable under leaveReview.
        tapMarkerAt(map, new LatLng(38.1160, 13.3640));
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(POIsLeaveReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("Parcheggio Ucciardone", ((POIs) review.getSerializableExtra("leaveReview")).getName());
    }

    @Test
    public void aCitysObstaclesOneWithItsCommentsAndTheHeatmap() throws Exception {
        AppTestSupport.signedInUser("zora@example.org");
        openMainAtPosition();
        // Opening the city through the search places its obstacles on the map for the tap below.
        searchAndOpen("Palermo");
        tapMarkerAt(map, new LatLng(38.1180, 13.3610));
        // The obstacle's window comes from the map fragment's info window fragment, not from the
        // details fragment.
        View window = main.getMapFragment().getInfoWindowFragment().getView();
        waitFor(() -> window.findViewById(R.id.id_comments_button).isShown());
        // The level image must have been created from the confused drawable.
        assertEquals(R.drawable.confused, shadowOf(((android.widget.ImageView) window.findViewById(R.id.id_level_image)).getDrawable()).getCreatedFromResId());

        window.findViewById(R.id.id_comments_button).performClick();
        waitFor(() -> main.getMapFragment().getMarkerCommentsFragment() != null && main.getMapFragment().getMarkerCommentsFragment().getView() != null
                && ((ListView) main.getMapFragment().getMarkerCommentsFragment().getView().findViewById(R.id.id_comment_list)).getAdapter() != null);
        ListView list = main.getMapFragment().getMarkerCommentsFragment().getView().findViewById(R.id.id_comment_list);
        assertEquals(2, list.getAdapter().getCount());
        // The first comment is liked; a fresh view of row 0 must then read 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_like_button).performClick();
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_like_text)).getText().toString().equals("1"));

        // the heat map of the city's paths and obstacles
        main.getMapFragment().getMarkerCommentsFragment().getView().findViewById(R.id.close_button).performClick();
        waitFor(() -> main.findViewById(R.id.id_heatmap_button).isShown());
        // The marker count before the heat map, compared again once it is turned off.
        int markers = map.getMarkers().size();
        main.findViewById(R.id.id_heatmap_button).performClick();
        // While the heat map is on, the map holds two tile overlays.
        waitFor(() -> map.getTileOverlays().size() == 2);
        // The overlay at index 1 is asked for a tile at fixed x, y and zoom 14; it must be a real
        // tile with data.
        Tile tile = map.getTileOverlays().get(1).getTileProvider().getTile(8800, 6312, 14);
        assertTrue(tile != TileProvider.NO_TILE && tile.data.length > 0);
        // off again: the obstacles' markers instead
        main.findViewById(R.id.id_heatmap_button).performClick();
        // Turned off: the marker count must return to its earlier value and no task may be
        // running; only then is the absence of tile overlays checked.
        waitFor(() -> map.getMarkers().size() == markers && main.isNoTaskRunning());
        assertTrue(map.getTileOverlays().isEmpty());
    }

    /** Search, then the route between two places */
    private void openRouteBar() throws InterruptedException {
        main.findViewById(R.id.search_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The find-path entry of the search dialog opens the route bar with its start and
        // destination fields.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_find_path).performClick();
    }

    /** types into a route field, checks that the places listed are this search's, and picks the first */
    private void pickFirstPlace(int fieldId, String typed, int places) throws InterruptedException {
        MepAutoCompleteTextView field = main.findViewById(fieldId);
        // The field is clicked and focused before the text is set, as a user would do before
        // typing.
        field.performClick();
        field.requestFocus();
        field.setText(typed);
        // Waiting on both the count and the first address containing the text keeps results left
        // over from an earlier query from ending the wait.
        waitFor(() -> field.getAdapter().getCount() == places && ((Address) field.getAdapter().getItem(0)).getAddressLine(0).contains(typed));
        field.showDropDown();
        // The drop-down is the application's latest popup window, and its content view is a
        // ListView.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < places; i++) {
            TextView row = rows.getAdapter().getView(i, null, rows).findViewById(R.id.id_search_result_detail_text);
            assertTrue(row.getText().toString().contains(typed));
        }
        // The first row is picked; each row was checked above to contain the typed text.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // the place picked is searched for too
        View searching = main.findViewById(fieldId == R.id.routeFromText ? R.id.searchProgress2 : R.id.searchProgress3);
        waitFor(() -> searching.getVisibility() == View.GONE);
    }

    @Test
    public void aWalkingRouteBetweenTwoTypedPlaces() throws Exception {
        openMainAtPosition();
        // from the Teatro Massimo to Via Maqueda
        openRouteBar();
        // The start field is filled twice: Palermo with two matches, then Teatro with one, which
        // replaces the first pick.
        pickFirstPlace(R.id.routeFromText, "Palermo", 2);
        pickFirstPlace(R.id.routeFromText, "Teatro", 1);
        pickFirstPlace(R.id.routeToText, "Maqueda", 1);
        main.findViewById(R.id.routeToSearchButton).performClick();
        waitFor(() -> main.findViewById(R.id.id_path_layout).isShown());
        List<LatLng> typedRoute = map.getPolylines().get(0).getPoints();
        // The route must begin at the second pick for the start field, to 1e-5 degrees.
        assertEquals(38.1203, typedRoute.get(0).latitude, 1e-5);
        assertEquals(13.3571, typedRoute.get(0).longitude, 1e-5);
        // The route's last point must be the screen's fixed position, to 1e-5 degrees.
        assertEquals(LAT, typedRoute.get(typedRoute.size() - 1).latitude, 1e-5);
        assertEquals(LON, typedRoute.get(typedRoute.size() - 1).longitude, 1e-5);
        assertEquals("896 m", ((TextView) main.findViewById(R.id.id_path_distance_value)).getText().toString());
        // No navigate button is offered for a route between typed places.
        assertFalse(main.findViewById(R.id.id_navigate_button).isShown());
    }

    @Test
    public void aWalkingRouteAndItsDirections() throws Exception {
        openMainAtPosition();
        tapMarkerAt(map, new LatLng(38.1190, 13.3620));
        waitFor(() -> details(R.id.id_directions_button).isShown());
        details(R.id.id_directions_button).performClick();
        // The current position is set as the start, and the trattoria chosen from its details
        // window is the destination.
        main.findViewById(R.id.id_set_current_position_button).performClick();
        main.findViewById(R.id.routeToSearchButton).performClick();
        waitFor(() -> main.findViewById(R.id.id_path_layout).isShown());
        // north along the meridian, then east to the trattoria: about 370 m and 45 m
        Polyline route = map.getPolylines().get(0);
        // The route starts at the fix's latitude and ends at the trattoria's longitude.
        assertEquals(LAT, route.getPoints().get(0).latitude, 1e-5);
        assertEquals(13.362, route.getPoints().get(route.getPoints().size() - 1).longitude, 1e-5);
        assertEquals(main.getColor(R.color.green_path), route.getColor());
        assertEquals("411 m", ((TextView) main.findViewById(R.id.id_path_distance_value)).getText().toString());
        // The destination is marked with the flag icon among the markers.
        assertTrue(markerIcons().contains(R.drawable.destination_point_flag));

        main.findViewById(R.id.id_show_route_directions).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_directions_list) != null);
        ListView steps = ShadowDialog.getLatestDialog().findViewById(R.id.id_directions_list);
        // Three steps are listed; the second is a right turn with its icon.
        assertEquals(3, steps.getAdapter().getCount());
        View turn = steps.getAdapter().getView(1, null, steps);
        assertEquals("Turn right", ((TextView) turn.findViewById(R.id.id_search_result_main_text)).getText().toString());
        assertEquals(R.drawable.ic_turn_right, shadowOf(((android.widget.ImageView) turn.findViewById(R.id.id_icon_direction)).getDrawable()).getCreatedFromResId());
        // the row used again for the first step, which has no turn, shows none
        assertNull(((android.widget.ImageView) steps.getAdapter().getView(0, turn, steps).findViewById(R.id.id_icon_direction)).getDrawable());

        // the screen made anew shows the steps again
        madeAnew();
        // After recreation the directions dialog must come back listing the same three steps.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_directions_list) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_directions_list)).getAdapter().getCount() == 3);
    }

    @Test
    public void routeRefusals() throws Exception {
        openMainAtPosition();
        openRouteBar();
        // Search pressed with no destination given.
        main.findViewById(R.id.routeToSearchButton).performClick();
        waitFor(() -> AccountJobsTest.snackbar(main).equals(main.getString(R.string.insert_destination)));
        // The snackbar must go away first, so the next snackbar read is a new one.
        AccountJobsTest.snackbarGone(main);

        // a destination no walk reaches
        main.findViewById(R.id.id_set_current_position_button).performClick();
        // A far destination is written straight into SearchingElements, with the start being the
        // current position.
        SearchingElements.getInstance().setEndingPoint(new LatLng(45.4642, 9.19));
        main.findViewById(R.id.routeToSearchButton).performClick();
        waitFor(() -> AccountJobsTest.snackbar(main).equals(main.getString(R.string.road_not_found)));
        // A refused route must leave no polyline on the map.
        assertTrue(map.getPolylines().isEmpty());
    }

    /** opens the AMAT lines from the drawer, picks a line of the tab and shows it */
    private void showLine(int tab, int listId, int row, int showId) throws Exception {
        // The drawer entry starts AMATChooseTypeActivity, built here from the recorded intent.
        main.findViewById(R.id.id_drawer_amat).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        AMATChooseTypeActivity lines = Robolectric.buildActivity(AMATChooseTypeActivity.class, choose).setup().get();
        TabLayout tabs = lines.findViewById(R.id.id_amat_tabs);
        tabs.getTabAt(tab).select();
        // The tab's content appears later, so its show button is awaited before use.
        waitFor(() -> lines.findViewById(showId) != null);
        // A row of -1 skips the list, so listId is then unused; the subway call passes 0 for it.
        if (row >= 0) {
            ListView list = lines.findViewById(listId);
            // The row is passed as both the position and the id.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        lines.findViewById(showId).performClick();
        assertTrue(lines.isFinishing());
        // The lines screen's own result code is handed on, with no data.
        shadowOf(main).receiveResult(choose, shadowOf(lines).getResultCode(), null);
    }

    private List<Polyline> linesOfColor(int colorId) {
        List<Polyline> lines = new ArrayList<>();
        // Colours are compared as ints resolved from the given resource.
        for (Polyline line : map.getPolylines()) if (line.getColor() == main.getColor(colorId)) lines.add(line);
        return lines;
    }

    @Test
    public void theStationsOfAnAmatLine() throws Exception {
        openMainAtPosition();
        showLine(0, R.id.id_bus_line_list_view, 0, R.id.id_show_bus_stations_button);
        // The first bus line must draw one blue polyline and two bus stop markers.
        waitFor(() -> linesOfColor(R.color.blue).size() == 1 && markerIcons().stream().filter(i -> i == R.drawable.poi_bus_stop).count() == 2);
        assertEquals(3, linesOfColor(R.color.blue).get(0).getPoints().size());
        // The chosen line is kept in the VisualizationParamsModel singleton.
        assertEquals("101", VisualizationParamsModel.getInstance().getLine());

        showLine(1, R.id.id_tram_line_list_view, 1, R.id.id_show_tram_stations_button);
        // The second tram line must give two tram markers.
        waitFor(() -> markerIcons().stream().filter(i -> i == R.drawable.poi_tram).count() == 2);
        assertTrue(itemPositions().contains(new LatLng(38.1280, 13.3050))); // Borgo Nuovo, on line 2

        // The subway tab has no list, so the show button is pressed without picking a row.
        showLine(2, 0, -1, R.id.id_show_subway_stations_button);
        waitFor(() -> markerIcons().stream().filter(i -> i == R.drawable.poi_subway_m1).count() == 2 && !linesOfColor(R.color.m1_color).isEmpty());
    }

    @Test
    public void noAmatLineChosen() throws Exception {
        openMainAtPosition();
        main.findViewById(R.id.id_drawer_amat).performClick();
        ActivityController<AMATChooseTypeActivity> screen = Robolectric.buildActivity(AMATChooseTypeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AMATChooseTypeActivity lines = screen.get();
        waitFor(() -> lines.findViewById(R.id.id_show_bus_stations_button) != null);
        lines.findViewById(R.id.id_show_bus_stations_button).performClick();
        // Pressing show with no line chosen gives a select_line toast and keeps the screen open.
        assertEquals(main.getString(R.string.select_line), ShadowToast.getTextOfLatestToast());
        assertFalse(lines.isFinishing());

        // the system makes the screen anew on each tab, as after a turn of the phone
        for (int tab = 0; tab < 3; tab++) {
            ((TabLayout) screen.get().findViewById(R.id.id_amat_tabs)).getTabAt(tab).select();
            // The main looper is run until idle, so the tab change is done before the screen is
            // recreated.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The screen is recreated once on each tab.
            screen.recreate();
        }
        // After the last recreation the bus button must be found again on the new screen.
        waitFor(() -> screen.get().findViewById(R.id.id_show_bus_stations_button) != null);
    }
}
