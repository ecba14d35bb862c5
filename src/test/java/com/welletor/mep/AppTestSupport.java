package com.welletor.mep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.welletor.mep.service.UserService;
import com.welletor.mep.stubs.MepServers;
import com.welletor.mep.utility.CurrentUser;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.FragmentActivity;

/** What the tests of the jobs share */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** runs the main looper until the condition holds: the app's tasks run on background threads */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /** a user signed up, signed in and verified on the backend, made the app's current user; its id */
    static String signedInUser(String email) throws Exception {
        MepServers.start();
        UserService users = new UserService();
        users.SignUp(true, true, true, "Tester", email, "password1", "en", "").execute();
        users.SingIn(email, "password1", "mep_app", "password1").execute();
        JsonObject user = users.VerifyUserToken(email, MepServers.lastCode(email)).execute().body().getAsJsonObject();
        CurrentUser.setInstanceNull();
        CurrentUser.getInstance().setUserName(email);
        CurrentUser.getInstance().setDisplayName("Tester");
        CurrentUser.getInstance().setID(user.get("id").getAsString());
        return user.get("id").getAsString();
    }

    /** the map of the screen's map fragment */
    static GoogleMap mapOf(FragmentActivity activity, int fragmentId) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
