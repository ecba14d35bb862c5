/*
 * Sends the current user's map type, language, automatic-trace setting and the current time to the
 * user service in the background, behind a progress dialog that cannot be cancelled. All four
 * settings are read from CurrentUser, so they must be set there before the task is executed. On a
 * 200 the same values are copied into SessionManager if a user is logged in, the activity exits
 * and the map fragment's static flag is raised. Codes 400, 405 and 500 show a service-unavailable
 * message, and a null response (any exception) shows a save-failed message.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.AppSettingsActivity;
import com.welletor.mep.R;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.service.UserService;
import com.welletor.mep.utility.CurrentUser;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that updates the user's MEP settings.
 */

public class UpdateMEPAPPSettingsTask extends AsyncTask<Void, String, Response> {
    // Fields
    private AppSettingsActivity activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so onPostExecute depends on
     * onPreExecute having run first.
     */
    private ProgressDialog dialog;

    public UpdateMEPAPPSettingsTask(AppSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Create and show the progress dialog
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected Response doInBackground(Void... voids) {
        // Any exception, network or otherwise, is caught and turned into null, so onPostExecute
        // can tell "no answer" apart from an HTTP status; the timestamp sent is in milliseconds.
        try {
            return new UserService().UpdateMEPAPPSettings(
                    CurrentUser.getInstance().getID(),
                    CurrentUser.getInstance().getMap_type(),
                    CurrentUser.getInstance().getLanguageID(),
                    CurrentUser.getInstance().isSendTracesAuto(),
                    System.currentTimeMillis()
            ).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // The whole reaction is guarded, so an exception while showing messages (for example from
        // a finished activity) is printed instead of propagating.
        try {
            dialog.dismiss();
            if (response != null) {
                // Codes not listed here, such as 404, only dismiss the dialog: no message is shown
                // and the activity stays open.
                switch (response.code()) {
                    case 200:
                        // OK
                        // Update the SessionManager
                        if (SessionManager.getInstance(activity).isLoggedIn()) {
                            SessionManager.getInstance(activity).onUpdateMEPAPPSettings(
                                    CurrentUser.getInstance().getMap_type(),
                                    CurrentUser.getInstance().getLanguageID(),
                                    CurrentUser.getInstance().isSendTracesAuto()
                            );
                        }
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.settings_saved), Snackbar.LENGTH_LONG).show();
                        activity.onExit();
                        // Flag the map fragment that the settings changed
                        MapFragment.isSettingsUpdated = true;
                        break;
                    case 400:
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                        break;
                    case 405:
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                        break;
                    case 500:
                        Snackbar.make(activity.getParentLayout(), activity.getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                        break;
                }
            } else {
                Snackbar.make(activity.getParentLayout(), activity.getString(R.string.settings_failed), Snackbar.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
