/*
 * Signs a user in on a background thread through UserService and reports the result in the
 * settings fragment. onPreExecute shows a non-cancelable progress dialog; doInBackground keeps the
 * first parameter and runs the call synchronously, returning its body or null on any exception.
 * onPostExecute dismisses the dialog, then on tag "ok" opens the unlock screen with the email,
 * otherwise shows the server message, or a connection error when the response is null.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.welletor.mep.R;
import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.model.SignInModelParams;
import com.welletor.mep.service.UserService;

import org.json.JSONObject;

public class SignInTask extends AsyncTask<SignInModelParams, String, JsonElement> {

    private UserSettingsFragment userSettingsFragment;
    /**
     * Created in onPreExecute and dismissed first thing in onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * Kept so onPostExecute can pass the email on after a successful sign-in.
     */
    private SignInModelParams signInModelParams;

    public SignInTask(UserSettingsFragment userSettingsFragment) {
        this.userSettingsFragment = userSettingsFragment;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(userSettingsFragment.getSignInActivity());
        dialog.setMessage(userSettingsFragment.getSignInActivity().getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected JsonElement doInBackground(SignInModelParams... signInModelParams) {
        JsonElement response;
        try {
            // Only the first parameter is used; a missing one throws and yields null.
            this.signInModelParams = signInModelParams[0];
            // The returned call is run synchronously with execute() and only its body is kept.
            response = new UserService().SignIn(signInModelParams[0].getEmail(), signInModelParams[0].getPassword(), signInModelParams[0].getApp(), signInModelParams[0].getPassword()).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(JsonElement res) {
        super.onPostExecute(res);
        try {
            dialog.dismiss();
            if (res != null) {
                // A response without a "tag" field throws here; the catch only logs, so no message
                // is shown.
                JSONObject result = new JSONObject(res.toString());
                if (result.getString("tag").equals("ok")) {
                    userSettingsFragment.onReplaceUnlockUserFragment(signInModelParams.getEmail());
                } else {
                    Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(), result.getString("message"), Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(), userSettingsFragment.getSignInActivity().getString(R.string.error_server_connection), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

}
