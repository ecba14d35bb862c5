package com.welletor.mep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.welletor.mep.service.UserService;
import com.welletor.mep.stubs.MepServers;
import com.welletor.mep.utility.CurrentUser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import androidx.fragment.app.FragmentActivity;

/** What the tests of the jobs share */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** the first values of the app's static fields, as a new process has them */
    private static Map<Field, Object> firstStatics;

    /**
     * A new app for this test, as a new process would start it: Robolectric makes an application (and
     * its files) per test but keeps the classes, so the app's singletons and static flags go back to
     * their first values; so do the Snackbar queue and FileProvider's roots
     */
    static void freshApp() throws Exception {
        MepServers.start();
        // The first values are read once per JVM, in the first test that gets here, because the
        // classes outlive each test. A test must call this before it touches the app, or a value
        // it changed would be kept as the first.
        if (firstStatics == null) {
            firstStatics = new HashMap<>();
            // The path is relative to the working directory, so a class not compiled under
            // target/classes is never reset.
            Path classes = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(classes.resolve("com/welletor/mep"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = classes.relativize(file).toString();
                    // Only the app's own classes are walked, without the resource classes. For
                    // example "com/welletor/mep/R$id.class" matches the pattern and is skipped,
                    // while "com/welletor/mep/Rx.class" does not match.
                    if (!name.endsWith(".class") || name.matches(".*/R(\\$.*)?\\.class")) continue;
                    // Loaded and initialised with the tests' own class loader, so the static
                    // initialisers have run and the fields set are the ones the app's code reads.
                    Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), true, AppTestSupport.class.getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        // Static final fields cannot be set again, so they are left as they are;
                        // only the other static fields go back.
                        if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                        field.setAccessible(true);
                        // A field named Instance is kept as null, not as the value read, so a
                        // singleton made while the classes load is dropped and made anew on its
                        // first use.
                        firstStatics.put(field, field.getName().equals("Instance") ? null : field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> first : firstStatics.entrySet()) {
            first.getKey().set(null, first.getValue());
        }
        // The Snackbar manager is a singleton held in this field. It is dropped so that no
        // Snackbar queued in an earlier test holds back the next one.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // FileProvider keeps a path strategy per authority, made with the files of an earlier
        // application. The cache is emptied so content URIs map into this test's files.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // one external storage, as on a device (Robolectric puts the public folders elsewhere)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    /**
     * runs the main looper, its clock going on with the real one, until the condition holds: the
     * app's tasks run on background threads, and one Snackbar follows another once it is gone
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This runs for at most 15 s of real time, in steps of 20 ms that move the looper's clock
        // as far as the real one. The condition is first checked after one step.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /** the lines logged from now on (the HTTP client's among them) */
    static java.util.List<String> log() {
        // Records come from other threads, the HTTP client's among them, while the test reads the
        // list.
        java.util.List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.logging.Logger.getLogger("").addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(java.util.logging.LogRecord record) {
                lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return lines;
    }

    /** the next screen the activity starts, once it has started it */
    static Intent nextActivity(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept the moment it is
        // found.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** the GPS gives the position */
    static void gpsAt(double latitude, double longitude) {
        android.location.LocationManager locations = (android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is given, as on a device with the GPS on.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
    }

    /** a user signed up, signed in and verified on the backend, made the app's current user; its id */
    static String signedInUser(String email) throws Exception {
        MepServers.start();
        UserService users = new UserService();
        users.SignUp(true, true, true, "Tester", email, "password1", "en", "").execute();
        users.SignIn(email, "password1", "mep_app", "password1").execute();
        // The code that sign-up sent to the address is read back from the stub servers, so sign-up
        // must come first.
        JsonObject user = users.VerifyUserToken(email, MepServers.lastCode(email)).execute().body().getAsJsonObject();
        // Emptied first, so no field of an earlier user stays on the current one.
        CurrentUser.setInstanceNull();
        CurrentUser.getInstance().setUserName(email);
        CurrentUser.getInstance().setDisplayName("Tester");
        CurrentUser.getInstance().setID(user.get("id").getAsString());
        return user.get("id").getAsString();
    }

    /** a small photo, as JPEG bytes */
    static byte[] jpeg() {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    /** a device with a camera app */
    static void withCamera(android.content.Context context) {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        // The camera app is found only when the feature is on and the capture intent resolves to
        // an activity.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** the camera app takes a picture into the file the intent names, and hands the result back */
    static void takePicture(Activity activity) throws java.io.IOException {
        takePicture(activity, activity);
    }

    /** the same, the screen that asked for it made anew meanwhile */
    static void takePicture(Activity from, Activity activity) throws java.io.IOException {
        Intent camera = shadowOf(from).getNextStartedActivity();
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // This is the file the camera writes: DCIM/Camera under the one external storage that
        // freshApp sets, named by the output URI's last segment.
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/" + output.getLastPathSegment());
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The intent comes from the screen that started the camera; the result goes to the screen
        // alive now.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * the gallery app hands back a picture with the content: its provider answers no query, as
     * a provider without file paths does
     */
    static void pickFromGallery(Activity activity, byte[] content) {
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // A new URI on each call, since a registered stream can be read only once.
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // Only a stream is registered, so a query on this URI finds no row.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(content));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** taps the marker of the POI at the position */
    static void tapMarkerAt(GoogleMap map, LatLng position) throws InterruptedException {
        Marker[] marker = new Marker[1];
        waitFor(() -> {
            // The doubles must be exactly those the marker has. If several markers are there, the
            // last one wins.
            for (Marker m : map.getMarkers()) if (m.getPosition().equals(position)) marker[0] = m;
            return marker[0] != null;
        });
        map.performMarkerClick(marker[0]);
    }

    /** the map of the screen's map fragment */
    static GoogleMap mapOf(FragmentActivity activity, int fragmentId) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        // The callback comes on a later turn of the main looper, which waitFor runs.
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
