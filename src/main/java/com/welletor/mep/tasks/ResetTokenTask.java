/*
 * Requests a token reset for a user through UserService while a modal progress dialog blocks the
 * sign-in screen. The first string parameter is sent along with the device's display language.
 * When the request ends, the dialog is dismissed and a snackbar reports the outcome by HTTP
 * status. A null response, from a network exception, is reported as a server connection error.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.service.UserService;

import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class ResetTokenTask extends AsyncTask<String, String, Response> {

    public UserSettingsFragment fragment;

    private ProgressDialog dialog;

    public ResetTokenTask(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Built from the sign-in activity held by the fragment; setCancelable(false) keeps the
        // user from dismissing it until onPostExecute runs.
        dialog = new ProgressDialog(fragment.getSignInActivity());
        dialog.setMessage(fragment.getSignInActivity().getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The window animation style is set before show() so it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected Response doInBackground(String... params) {
        Response response = null;
        try {
            // params[0] must be supplied to execute(); getDisplayLanguage gives the language name
            // in the default locale, such as "English", rather than a code.
            Call<ResponseBody> call = new UserService().ResetToken(params[0], Locale.getDefault().getDisplayLanguage());
            // Retrofit returns a Response for any HTTP status, so response is null only if an
            // exception was thrown.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        try {
            if (response != null) {
                dialog.dismiss();
                // Only 200, 404 and 500 show a message; any other status, for example 403, just
                // closes the dialog silently.
                switch (response.code()) {
                    case 200: {
                        Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.insert_code), Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    case 404: {
                        Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.user_not_exists), Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    case 500: {
                        Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.error_server_connection), Snackbar.LENGTH_LONG).show();
                        break;
                    }
                }
            } else {
                // The dialog is dismissed on this path as well, so it never stays open after a
                // network failure.
                dialog.dismiss();
                Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.error_server_connection), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
