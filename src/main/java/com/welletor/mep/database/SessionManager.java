/*
 * Keeps the signed-in user's profile, accessibility flags, token and app settings in one private
 * SharedPreferences file, so they last across app restarts. getInstance lazily creates a single
 * shared object, and the other classes in the app use that one object. Each writer gathers its
 * changes in one editor and calls apply once. If anything throws before apply, none of that
 * writer's changes are stored. Each getter reads one key, and returns "", false or 0 when the key
 * is absent.
 */
package com.welletor.mep.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.welletor.mep.R;

import java.io.ByteArrayOutputStream;

public class SessionManager {
    /**
     * Set on the first getInstance call and never replaced, so every later caller gets the object
     * bound to the first Context passed in.
     */
    public static SessionManager Instance;

    private final String TAG = ".database.SessionManager";

    /**
     * Read only by onReset, which loads a drawable resource through it.
     */
    private Context context;
    private SharedPreferences pref;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Every key below lives in this one file. Renaming it leaves previously stored data
     * unreachable.
     */
    private static final String PREF_NAME = "Android_login";

    /**
     * Changing any key string makes the values stored under the old key invisible to the getters.
     */
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CITY = "city";
    private static final String KEY_USER_TYPE_ID = "user_type_id";
    private static final String KEY_LANGUAGE_ID = "language_id";
    private static final String KEY_WHEELCHAIR_USER = "wheelchair_user";
    private static final String KEY_WHEELCHAIR_ELECTRIC = "wheelchair_electric";
    private static final String KEY_WHEELCHAIR_MANUAL = "wheelchair_manual";
    private static final String KEY_WITH_ACCOMPANYING_PERSON = "with_accompanying_person";
    private static final String KEY_WITHOUT_ACCOMPANYING_PERSON = "without_accompanying_person";
    private static final String KEY_USER_WITH_REDUCED_MOBILITY = "user_with_reduced_mobility";
    private static final String KEY_USER_WITH_CHILDREN = "user_with_children";
    private static final String KEY_BLIND_OR_PARTIALLY_SIGHTED = "blind_or_partially_sighted";
    private static final String KEY_OTHER = "other";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PHOTO_PROFILE = "photo_profile";
    private static final String KEY_USER_LOCK = "user_lock";
    private static final String KEY_TOKEN_CODE = "token_code";
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_ADMIN = "admin";
    private static final String KEY_SUPER_USER = "super_user";
    private static final String KEY_SEND_TRACES_AUTO = "send_traces_auto";

    /**
     * Can also be called directly. SharedPreferences returns the same in-process object for the
     * same file name, so a separate instance still reads and writes the same data as the shared
     * one.
     */
    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.context = context;
    }

    /**
     * Later calls ignore their context argument once Instance exists.
     */
    public static SessionManager getInstance(Context context) {
        if (Instance == null) {
            Instance = new SessionManager(context);
        }

        return Instance;
    }

    /**
     * Set mainLog in USER
     *
     * @param isLoggedIn
     */
    @SuppressLint("CommitPrefEdits")
    public void onSetLogIn(boolean isLoggedIn, String id, String name, String email, String password, String city, int user_type_id,
                           String language_id, boolean wheelchair_user, boolean wheelchair_electric, boolean wheelchair_manual,
                           boolean with_accompanying_person, boolean without_accompanying_person, boolean user_with_reduced_mobility,
                           boolean user_with_children, boolean blind_or_partially_sighted, boolean other, String description, String photo_profile,
                           boolean user_lock, String token_code, int map_type, boolean admin, boolean super_user, boolean send_traces_auto) {

        // Any exception is printed and swallowed. The log line below runs whether or not the write
        // happened.
        try {
            SharedPreferences.Editor editor = pref.edit();

            // Stored exactly as passed. A call with false still saves the whole profile, but
            // isLoggedIn then returns false.
            editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);

            editor.putString(KEY_ID, id);
            editor.putString(KEY_NAME, name);
            editor.putString(KEY_EMAIL, email);
            // After this call getPassword returns "", because the getter falls back to its default
            // for a missing key.
            editor.remove(KEY_PASSWORD); // a password is not kept on the device
            editor.putString(KEY_CITY, city);
            editor.putInt(KEY_USER_TYPE_ID, user_type_id);
            editor.putString(KEY_LANGUAGE_ID, language_id);
            editor.putBoolean(KEY_WHEELCHAIR_USER, wheelchair_user);
            editor.putBoolean(KEY_WHEELCHAIR_ELECTRIC, wheelchair_electric);
            editor.putBoolean(KEY_WHEELCHAIR_MANUAL, wheelchair_manual);
            editor.putBoolean(KEY_WITH_ACCOMPANYING_PERSON, with_accompanying_person);
            editor.putBoolean(KEY_WITHOUT_ACCOMPANYING_PERSON, without_accompanying_person);
            editor.putBoolean(KEY_USER_WITH_REDUCED_MOBILITY, user_with_reduced_mobility);
            editor.putBoolean(KEY_USER_WITH_CHILDREN, user_with_children);
            editor.putBoolean(KEY_BLIND_OR_PARTIALLY_SIGHTED, blind_or_partially_sighted);
            editor.putBoolean(KEY_OTHER, other);
            editor.putString(KEY_DESCRIPTION, description);
            editor.putString(KEY_PHOTO_PROFILE, photo_profile);
            editor.putBoolean(KEY_USER_LOCK, user_lock);
            editor.putString(KEY_TOKEN_CODE, token_code);
            editor.putInt(KEY_MAP_TYPE, map_type);
            editor.putBoolean(KEY_ADMIN, admin);
            editor.putBoolean(KEY_SUPER_USER, super_user);
            editor.putBoolean(KEY_SEND_TRACES_AUTO, send_traces_auto);

            // apply updates the in-memory values at once and writes to disk in the background, so
            // the getters see the new values immediately.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "User log in modified");
    }

    /**
     * check if name and email are not empty
     */
    public boolean isElementsNotNull() {
        // True only when both name and email are non-empty. On a fresh install both keys are
        // missing and read as "", so the result is false.
        boolean elements = false;

        try {
            if (!getDisplayName().equals("") && !getEmail().equals(""))
                elements = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return elements;
    }

    /**
     * Set mainLog in settings
     *
     * @param name
     * @param email
     * @param password
     * @param language_id
     */
    public void onUpdateMainUser(String email, String password, String name, String language_id) {

        // Writes only these four keys and leaves every other profile value untouched. The password
        // argument is not stored; its key is removed instead.
        try {

            SharedPreferences.Editor editor = pref.edit();

            editor.putString(KEY_EMAIL, email);
            editor.remove(KEY_PASSWORD); // a password is not kept on the device
            editor.putString(KEY_NAME, name);
            editor.putString(KEY_LANGUAGE_ID, language_id);

            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set user token code
     *
     * @param token_code
     */
    public void onUpdateTokenCode(String token_code) {
        // Replaces only the token. The login flag and profile stay as they were.
        try {
            SharedPreferences.Editor editor = pref.edit();

            editor.putString(KEY_TOKEN_CODE, token_code);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set MEP APP Settings
     */
    public void onUpdateMEPAPPSettings(int map_type, String language_id, boolean send_traces_auto) {
        // Updates only map type, language and the trace-sending flag, so this can be called while
        // logged out.
        try {

            SharedPreferences.Editor editor = pref.edit();

            editor.putInt(KEY_MAP_TYPE, map_type);
            editor.putString(KEY_LANGUAGE_ID, language_id);
            editor.putBoolean(KEY_SEND_TRACES_AUTO, send_traces_auto);

            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset the stored session to its default values
     */
    public void onReset() {
        // Writes explicit defaults instead of clearing the file. KEY_LANGUAGE_ID is not written,
        // so the chosen language survives a reset.
        try {
            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean(KEY_IS_LOGGED_IN, false);

            editor.putString(KEY_ID, "");
            editor.putString(KEY_NAME, "");
            editor.putString(KEY_EMAIL, "");
            // Unlike the login writers, this stores an empty string instead of removing the key.
            // getPassword returns "" either way.
            editor.putString(KEY_PASSWORD, "");
            editor.putString(KEY_CITY, "");
            editor.putInt(KEY_USER_TYPE_ID, 0);
            editor.putBoolean(KEY_WHEELCHAIR_USER, false);
            editor.putBoolean(KEY_WHEELCHAIR_ELECTRIC, false);
            editor.putBoolean(KEY_WHEELCHAIR_MANUAL, false);
            editor.putBoolean(KEY_WITH_ACCOMPANYING_PERSON, false);
            editor.putBoolean(KEY_WITHOUT_ACCOMPANYING_PERSON, false);
            editor.putBoolean(KEY_USER_WITH_REDUCED_MOBILITY, false);
            editor.putBoolean(KEY_USER_WITH_CHILDREN, false);
            editor.putBoolean(KEY_BLIND_OR_PARTIALLY_SIGHTED, false);
            editor.putBoolean(KEY_OTHER, false);
            editor.putString(KEY_DESCRIPTION, "");
            // The cast requires the resource to be a BitmapDrawable. If it throws, apply is never
            // reached and the entire reset is dropped, not just the photo.
            Bitmap map = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.empty_image)).getBitmap();
            ByteArrayOutputStream st = new ByteArrayOutputStream();
            // The stored photo is the Base64 text of a JPEG made from the placeholder image at
            // quality 100. So after a reset getPhotoProfile returns a non-empty string.
            // Base64.DEFAULT inserts line breaks into that text.
            map.compress(Bitmap.CompressFormat.JPEG, 100, st);
            editor.putString(KEY_PHOTO_PROFILE, Base64.encodeToString(st.toByteArray(), Base64.DEFAULT));
            editor.putBoolean(KEY_USER_LOCK, false);
            editor.putString(KEY_TOKEN_CODE, "");
            // After a reset getMapType returns 2. On a fresh install, with no key stored, it
            // returns 0.
            editor.putInt(KEY_MAP_TYPE, 2);
            editor.putBoolean(KEY_ADMIN, false);
            editor.putBoolean(KEY_SUPER_USER, false);
            editor.putBoolean(KEY_SEND_TRACES_AUTO, false);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Query that check if the user is log in or not
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * The getters below read straight from the file. Missing keys give "" for strings, false for
     * flags and 0 for numbers.
     */
    public String getID() {
        return pref.getString(KEY_ID, "");
    }

    public String getDisplayName() {
        return pref.getString(KEY_NAME, "");
    }

    public boolean isBlindOrPartiallySighted() {
        return pref.getBoolean(KEY_BLIND_OR_PARTIALLY_SIGHTED, false);
    }

    public boolean isOther() {
        return pref.getBoolean(KEY_OTHER, false);
    }

    public boolean isUserWithChildren() {
        return pref.getBoolean(KEY_USER_WITH_CHILDREN, false);
    }

    public boolean isUserWithReducedMobility() {
        return pref.getBoolean(KEY_USER_WITH_REDUCED_MOBILITY, false);
    }

    public boolean isWheelchairElectric() {
        return pref.getBoolean(KEY_WHEELCHAIR_ELECTRIC, false);
    }

    public boolean isWheelchairManual() {
        return pref.getBoolean(KEY_WHEELCHAIR_MANUAL, false);
    }

    public boolean isWheelchairUser() {
        return pref.getBoolean(KEY_WHEELCHAIR_USER, false);
    }

    public boolean isWithAccompanyingPerson() {
        return pref.getBoolean(KEY_WITH_ACCOMPANYING_PERSON, false);
    }

    public boolean isUserLock() {
        return pref.getBoolean(KEY_USER_LOCK, false);
    }

    public boolean isWithoutAccompanyingPerson() {
        return pref.getBoolean(KEY_WITHOUT_ACCOMPANYING_PERSON, false);
    }

    public int getUserTypeID() {
        return pref.getInt(KEY_USER_TYPE_ID, 0);
    }

    public String getDescription() {
        return pref.getString(KEY_DESCRIPTION, "");
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, "");
    }

    public String getLanguageID() {
        return pref.getString(KEY_LANGUAGE_ID, "");
    }

    /**
     * Returns the stored key if present. After onSetLogIn or onUpdateMainUser it gives "", since
     * both remove this key.
     */
    public String getPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    /**
     * Holds whatever Base64 text onSetLogIn received, or the placeholder JPEG written by onReset.
     */
    public String getPhotoProfile() {
        return pref.getString(KEY_PHOTO_PROFILE, "");
    }

    public String getTokenCode() {
        return pref.getString(KEY_TOKEN_CODE, "");
    }

    public String getCity() {
        return pref.getString(KEY_CITY, "");
    }

    /**
     * The default 0 applies only when the key was never written. onReset and the writers always
     * store an explicit value.
     */
    public int getMapType() {
        return pref.getInt(KEY_MAP_TYPE, 0);
    }

    public boolean getSendTracesAuto() {
        return pref.getBoolean(KEY_SEND_TRACES_AUTO, false);
    }

    /**
     * Exposes the raw preference key, so other code can refer to this stored flag by name.
     */
    public static String getKeyBlindOrPartiallySighted() {
        return KEY_BLIND_OR_PARTIALLY_SIGHTED;
    }
}
