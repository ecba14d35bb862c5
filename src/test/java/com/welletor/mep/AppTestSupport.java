package com.welletor.mep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.service.UserService;
import com.welletor.mep.stubs.MepServers;
import com.welletor.mep.utility.CurrentUser;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.FragmentActivity;

/** What the tests of the jobs share */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * A new app for this test: Robolectric makes an application (and its files) per test, while the
     * session, the current user, the Snackbar queue and FileProvider's roots are kept in statics
     */
    static void freshApp() throws ReflectiveOperationException {
        MepServers.start();
        SessionManager.Instance = null;
        CurrentUser.setInstanceNull();
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // one external storage, as on a device (Robolectric puts the public folders elsewhere)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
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

    /** a device with a camera app */
    static void withCamera(android.content.Context context) {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** the camera app takes a picture into the file the intent names, and hands the result back */
    static void takePicture(android.app.Activity activity) throws java.io.IOException {
        android.content.Intent camera = shadowOf(activity).getNextStartedActivity();
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/" + output.getLastPathSegment());
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
    }

    /** the map of the screen's map fragment */
    static GoogleMap mapOf(FragmentActivity activity, int fragmentId) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
