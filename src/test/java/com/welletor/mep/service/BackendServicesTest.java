package com.welletor.mep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.model.BoundaryRelation;
import com.welletor.mep.model.CityNotifications;
import com.welletor.mep.model.CityPerformance;
import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.SearchModel;
import com.welletor.mep.stubs.MepServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** The app's service classes, called as its tasks call them, against the MEPService stand-in */
@RunWith(RobolectricTestRunner.class)
public class BackendServicesTest {

    @Before
    public void startServers() {
        MepServers.start();
    }

    /** signs up, signs in and verifies the e-mailed code; the verify answer */
    private static JsonObject newUser(String email) throws Exception {
        UserService users = new UserService();
        assertEquals(200, users.SignUp(true, true, false, "Anna", email, "password1", "en", "").execute().code());
        assertEquals("ok", users.SingIn(email, "password1", "mep_app", "password1").execute().body().getAsJsonObject().get("tag").getAsString());
        return users.VerifyUserToken(email, MepServers.lastCode(email)).execute().body().getAsJsonObject();
    }

    @Test
    public void signUpSignInAndVerifyTheCode() throws Exception {
        JsonObject user = newUser("anna@example.org");
        assertFalse(user.has("message"));
        assertEquals("anna@example.org", user.get("email").getAsString());
        assertEquals("Anna", user.get("display_name").getAsString());
        UUID.fromString(user.get("id").getAsString());
        assertFalse(new UserService().GetUserLock("anna@example.org").execute().body());
        assertTrue(new UserService().GetUserAgreements("anna@example.org").execute().body());
    }

    @Test
    public void wrongPasswordWrongCodeAndExistingUser() throws Exception {
        UserService users = new UserService();
        newUser("bruno@example.org");
        JsonObject refused = users.SingIn("bruno@example.org", "password2", "mep_app", "password2").execute().body().getAsJsonObject();
        assertEquals("error", refused.get("tag").getAsString());
        assertTrue(refused.has("message"));

        users.SingIn("bruno@example.org", "password1", "mep_app", "password1").execute();
        String code = MepServers.lastCode("bruno@example.org");
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals("Bad Request", users.VerifyUserToken("bruno@example.org", wrong).execute().body().getAsJsonObject().get("message").getAsString());
        assertTrue(users.GetUserLock("bruno@example.org").execute().body());

        assertEquals(409, users.SignUp(true, true, true, "Bruno", "bruno@example.org", "password3", "en", "").execute().code());
        assertEquals(400, users.SignUp(true, true, true, "Bruno", "bruno@mep", "password3", "en", "").execute().code());
    }

    @Test
    public void agreementsNotGivenAreAskedAtVerify() throws Exception {
        UserService users = new UserService();
        users.SignUp(true, false, false, "Carla", "carla@example.org", "password1", "en", "").execute();
        users.SingIn("carla@example.org", "password1", "mep_app", "password1").execute();
        JsonObject user = users.VerifyUserToken("carla@example.org", MepServers.lastCode("carla@example.org")).execute().body().getAsJsonObject();
        assertEquals("Agreements not satisfied", user.get("message").getAsString());
        assertEquals(200, users.UpdateUserAgreements("carla@example.org", true, true, false).execute().code());
        assertTrue(users.GetUserAgreements("carla@example.org").execute().body());
    }

    @Test
    public void poisAroundTheVisibleRegion() throws Exception {
        // the centre of Palermo: the restaurant and the bar, not the stops out of the box
        ArrayList<POIs> pois = new POIsService().GetAroundPOIsPositions(38.1200, 13.3640, 38.1150, 13.3580, 16, "").execute().body();
        List<String> names = pois.stream().map(POIs::getName).collect(Collectors.toList());
        assertTrue(names.containsAll(Arrays.asList("Trattoria Il Delfino", "Bar Marocco", "Supermercato Centro")));
        assertFalse(names.contains("De Gasperi"));
        for (POIs poi : pois) assertNotNull(poi.getOperator());
    }

    @Test
    public void notificationAddedIsListedForItsCity() throws Exception {
        UUID id = UUID.fromString(newUser("dario@example.org").get("id").getAsString());
        NotificationService service = new NotificationService();
        for (int level = 0; level < 2; level++) {
            NotificationElements report = new NotificationElements();
            report.setUserName("dario@example.org");
            report.setTimestamp(System.currentTimeMillis());
            report.setLatitude(38.1157 + level * 0.001);
            report.setLongitude(13.3615);
            report.setNotification_type("steps");
            report.setLevel(level);
            assertEquals(200, service.AddNotification(report).execute().code());
        }
        ArrayList<CityNotifications> cities = service.GetUserCityNotifications(id).execute().body();
        assertEquals(1, cities.size());
        assertEquals("Palermo", cities.get(0).getCity());
        assertEquals(2, cities.get(0).getNotificationsNumber());
        ArrayList<NotificationElements> inCity = service.GetUserCityNotificationsPosition(id, "Palermo").execute().body();
        assertEquals(2, inCity.size());
        assertNotNull(inCity.get(0).getRef_id());

        NotificationElements outside = new NotificationElements();
        outside.setUserName("dario@example.org");
        outside.setLatitude(0);
        outside.setLongitude(0);
        outside.setNotification_type("steps");
        outside.setLevel(1);
        assertEquals(400, service.AddNotification(outside).execute().code());
        outside.setUserName("nobody@example.org");
        assertEquals(401, service.AddNotification(outside).execute().code());
    }

    @Test
    public void searchAndRelationByName() throws Exception {
        ArrayList<SearchModel> found = new BoundaryService().Search("Paler", "en").execute().body();
        assertEquals("Palermo", found.get(0).getmShortName());
        assertEquals("city", found.get(0).getType());

        BoundaryRelation city = new BoundaryService().GetBoundaryRelation("Palermo", System.currentTimeMillis()).execute().body();
        assertEquals("city", city.getType());
        assertEquals(3, city.getObstacles().size());
        assertEquals(4, city.getNeurons().size());
        assertTrue(city.getBoundary().size() >= 3);

        BoundaryRelation place = new BoundaryService().GetBoundaryRelation("Teatro Massimo", System.currentTimeMillis()).execute().body();
        assertEquals("theatre", place.getType());
        assertEquals(1008, place.getOsm_id());
        assertEquals(404, new BoundaryService().GetBoundaryRelation("Atlantis", 0).execute().code());
    }

    @Test
    public void cityPerformanceAfterSettingAcquisitions() throws Exception {
        for (String folder : new String[]{"2024_01_01_10_00_00", "2024_01_02_10_00_00"}) {
            AcquisitionInfo info = AcquisitionInfo.getInstance();
            info.onInit();
            info.setUser_email("elena@example.org");
            info.setCity("Palermo");
            info.setFolderName(folder);
            info.setAcquisition_date(folder);
            info.setTotal_distance("150");
            info.setAcquisition_time("0:5:30");
            info.setPath_gps_coordinates(new ArrayList<>(Arrays.asList("38.1150 13.3600", "38.1160 13.3610")));
            assertEquals(200, new POIsService().SetAcquisitionInfo(info).execute().code());
        }
        assertTrue(new POIsService().GetAcquisitionInfoCheck("elena@example.org", "Palermo", "2024_01_01_10_00_00").execute().body());
        ArrayList<CityPerformance> performance = new AcquisitionInfoService().GetCityPerformance("elena@example.org").execute().body();
        assertEquals(1, performance.size());
        assertEquals("Palermo", performance.get(0).getCity());
        assertEquals("300 m", performance.get(0).getDistance());
        assertEquals("0:11:00", performance.get(0).getTime());
        assertEquals(2, new AcquisitionInfoService().GetAcquisitionPathDetails("elena@example.org", "Palermo", "2024_01_02_10_00_00").execute().body().size());
    }
}
