/*
 * Checks a user name and token code against the server and, depending on the JSON answer, signs
 * the user in through the settings fragment. A progress dialog that cannot be cancelled is shown
 * in onPreExecute. doInBackground returns the response body, or null on any exception, and
 * onPostExecute reads it as a JSONObject. An answer with a message key is either an error or an
 * agreements request. An answer without one is taken as the user record: onUpdateUserParameters
 * loads it into the CurrentUser singleton, fills in a default photo, saves the session through
 * SessionManager and dismisses the dialog.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.welletor.mep.R;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.model.User;
import com.welletor.mep.service.UserService;
import com.welletor.mep.utility.CurrentUser;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUserTask extends AsyncTask<User,String,JsonElement> {

    /**
     * Created in onPreExecute and dismissed on every path through onPostExecute, whether directly
     * or inside onUpdateUserParameters.
     */
    private ProgressDialog dialog;
    private UserSettingsFragment userSettingsFragment;

    public VerifyUserTask(UserSettingsFragment userSettingsFragment) {
        this.userSettingsFragment = userSettingsFragment;
    }

    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(userSettingsFragment.getSignInActivity());
        dialog.setMessage(userSettingsFragment.getSignInActivity().getString(R.string.wait));
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot act on the screen until the check finishes.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected JsonElement doInBackground(User... user) {

        JsonElement object;

        try{

            // Only the first User is used. Retrofit's body() is null for a non-2xx status, which
            // leads to the connection-error snackbar below.
            object = new UserService().VerifyUserToken(user[0].getUserName(),user[0].getTokenCode()).execute().body();

            return object;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(JsonElement s) {

        try{

            if(s != null){

                // The Gson element is turned into a string and re-parsed so org.json's has/get
                // accessors can be used; a body that is not a JSON object, such as an array,
                // throws here and is handled by the catch.
                JSONObject object = new JSONObject(s.toString());

                if(object.has("message")){

                    dialog.dismiss();

                    // Matched exactly and case-sensitively; an unlisted message only dismisses the
                    // dialog and shows nothing.
                    switch (object.getString("message")){

                        case "Bad Request":
                            Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(),userSettingsFragment.getSignInActivity().getString(R.string.wrong_code),Snackbar.LENGTH_LONG).show();
                            break;

                        case "Forbidden":
                            Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(),userSettingsFragment.getSignInActivity().getString(R.string.forbidden),Snackbar.LENGTH_LONG).show();
                            break;

                        case "Internal Server Error":
                            Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(),userSettingsFragment.getSignInActivity().getString(R.string.error_server_connection),Snackbar.LENGTH_LONG).show();
                            break;

                        case "Agreements not satisfied":

                            // This answer is also parsed as a user record, so the session is saved
                            // before the agreements fragment replaces the current one.
                            onUpdateUserParameters(object);
                            userSettingsFragment.onReplaceUserAgreementsFragment(false);
                            break;

                    }

                }else{

                    onUpdateUserParameters(object);
                    userSettingsFragment.onStartActivity();

                }

            }else{

                Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(),userSettingsFragment.getSignInActivity().getString(R.string.error_server_connection),Snackbar.LENGTH_LONG).show();
                dialog.dismiss();

            }

        }catch (Exception e){

            e.printStackTrace();
            // Reached on unparseable JSON and on the IllegalStateException thrown by
            // onUpdateUserParameters. CurrentUser is reset and nulled so that a user filled in
            // before the failure does not stay active.
            Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(),userSettingsFragment.getSignInActivity().getString(R.string.wrong_code),Snackbar.LENGTH_LONG).show();

            CurrentUser.getInstance().resetModel();
            CurrentUser.setInstanceNull();
            dialog.dismiss();

        }

    }

    /**
     * Builds a User from the server's JSON, makes it the CurrentUser and persists the login. Every
     * key read here except photo_profile is required, because getString, getInt and getBoolean
     * throw JSONException when a key is missing.
     */
    public void onUpdateUserParameters(JSONObject object){

        byte[] photoProfile = null;

        try {

            // photo_profile is optional; when it is absent the array stays null and a default
            // image is used below.
            if(object.has("photo_profile"))
                photoProfile = Base64.decode(object.getString("photo_profile"),Base64.DEFAULT);

            User user = new User(object.getString("id"), object.getString("display_name"), object.getString("email"), object.getString("city"), object.getInt("user_type_id"),
                    object.getString("language_id"),object.getBoolean("wheelchair_user"), object.getBoolean("wheelchair_manual"), object.getBoolean("wheelchair_electric"),
                    object.getBoolean("with_accompanying_person"), object.getBoolean("without_accompanying_person"), object.getBoolean("user_with_reduced_mobility"), object.getBoolean("user_with_children"),
                    object.getBoolean("blind_or_partially_sighted"), object.getBoolean("other"), object.getString("description"), photoProfile, object.getInt("map_mode"), object.getString("token"),object.getBoolean("admin"),object.getBoolean("super_user"),object.getBoolean("send_traces_auto"));

            CurrentUser.getInstance().onInitModel(user);

            if(CurrentUser.getInstance().getPhotoProfile() == null){

                // The bundled empty_image drawable is compressed to JPEG at quality 100, so the
                // session always receives some photo bytes to encode.
                BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(userSettingsFragment.getSignInActivity(),R.drawable.empty_image);
                Bitmap bitmap = drawable.getBitmap();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG,100,bytes);
                byte[] photoBytes = bytes.toByteArray();
                CurrentUser.getInstance().setPhotoProfile(photoBytes);
            }

            SessionManager sessionManager = new SessionManager(userSettingsFragment.getSignInActivity());
            // The password and user-lock values come from CurrentUser as it stands after
            // onInitModel, not from this JSON. The photo is stored Base64-encoded, the reverse of
            // the decode above.
            sessionManager.onSetLogIn(true,
                    CurrentUser.getInstance().getID(),
                    CurrentUser.getInstance().getDisplayName(),
                    CurrentUser.getInstance().getUserName(),
                    CurrentUser.getInstance().getPassword(),
                    CurrentUser.getInstance().getCity(),
                    (int) CurrentUser.getInstance().getUserTypeID(),
                    CurrentUser.getInstance().getLanguageID(),
                    CurrentUser.getInstance().isWheelchairUser(),
                    CurrentUser.getInstance().getWheelchairElectric(),
                    CurrentUser.getInstance().getWheelchairManual(),
                    CurrentUser.getInstance().getWithAccompanyingPerson(),
                    CurrentUser.getInstance().getWithoutAccompanyingPerson(),
                    CurrentUser.getInstance().isUserWithReducedMobility(),
                    CurrentUser.getInstance().isUserWithChildren(),
                    CurrentUser.getInstance().isBlindOrPartiallySighted(),
                    CurrentUser.getInstance().isOther(),
                    CurrentUser.getInstance().getDescription(),
                    Base64.encodeToString(CurrentUser.getInstance().getPhotoProfile(),Base64.DEFAULT),

                    CurrentUser.getInstance().isUserLock(),
                    CurrentUser.getInstance().getTokenCode(),
                    CurrentUser.getInstance().getMap_type(),
                    CurrentUser.getInstance().isAdmin(),
                    CurrentUser.getInstance().isSuperUser(),
                    CurrentUser.getInstance().isSendTracesAuto());

            // On the answer without a message, onPostExecute does not dismiss the dialog itself,
            // so it is dismissed here.
            dialog.dismiss();

        } catch (JSONException e) {
            // an answer without the user's fields: the caller's error path, not the main screen
            throw new IllegalStateException(e);
        }
    }

}
