/*
 * One task class covering two requests, chosen by isSignUp: a sign-up carrying three consent
 * flags, display email, email, password, language and photo, or an agreements update for an
 * existing email with the three flags. A progress dialog is shown in onPreExecute and dismissed at
 * the end of onPostExecute, after the response has been handled. On a 200, a sign-up shows a
 * registered message and switches to the sign-in fragment, while an update calls onStartActivity.
 * A 400 reports an invalid email and a 409 an existing user. A 500 repeats the 200 navigation
 * without a message, and a null response shows service unavailable.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.model.Agreements;
import com.welletor.mep.service.UserService;

import java.io.IOException;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that either signs up a new MEP user with the given agreements or sends the changed agreements of an existing user to the server.
 */

public class UpdateUserAgreementsTask extends AsyncTask<Agreements, String, Response> {
    private UserSettingsFragment settingsFragment;
    private ProgressDialog dialog;
    /**
     * Fixed at construction; it selects both the request sent and the navigation taken on 200 and
     * 500.
     */
    private boolean isSignUp;

    public UpdateUserAgreementsTask(UserSettingsFragment settingsFragment, boolean isSignUp){
        this.settingsFragment = settingsFragment;
        this.isSignUp = isSignUp;
    }

    @Override
    protected void onPreExecute() {
        // Create the progress dialog
        dialog = new ProgressDialog(settingsFragment.getSignInActivity());
        dialog.setMessage(settingsFragment.getSignInActivity().getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // Show the dialog
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Response doInBackground(Agreements... agreements) {
        // Only IOException is caught, so a network failure becomes null, while any other
        // exception, such as one from an empty argument array, escapes doInBackground.
        try {
            if(isSignUp) {
                return new UserService().SignUp(
                        agreements[0].isAcquisition_check(),
                        agreements[0].isTreatment_check(),
                        agreements[0].isConservation_check(),
                        agreements[0].getDisplayEmail(),
                        agreements[0].getEmail(),
                        agreements[0].getPassword(),
                        agreements[0].getLanguage(),
                        agreements[0].getPhoto()
                ).execute();
            } else{
                return new UserService().UpdateUserAgreements(
                        agreements[0].getEmail(),
                        agreements[0].isAcquisition_check(),
                        agreements[0].isTreatment_check(),
                        agreements[0].isConservation_check()
                ).execute();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        // Every branch, including codes not listed, falls through to the final dismiss, so the
        // dialog closes whatever the outcome.
        if(response != null) {
            switch (response.code()) {
                case 200:
                    // OK
                    if(isSignUp) {
                        // Signed Up. Now the user has to login.
                        Snackbar.make(settingsFragment.getSignInActivity().getParentLayout(), settingsFragment.getSignInActivity().getString(R.string.user_registered), Snackbar.LENGTH_LONG).show();
                        settingsFragment.onReplaceUserSignInFragment();
                    }else{
                        settingsFragment.onStartActivity();
                    }
                    break;
                case 400:
                    // Email not valid
                    Snackbar.make(settingsFragment.getSignInActivity().getParentLayout(), settingsFragment.getSignInActivity().getString(R.string.email_not_valid), Snackbar.LENGTH_LONG).show();
                    break;
                case 409:
                    // Conflict in the registration. The user is already present in the system
                    Snackbar.make(settingsFragment.getSignInActivity().getParentLayout(), settingsFragment.getSignInActivity().getString(R.string.user_exists), Snackbar.LENGTH_LONG).show();
                    break;
                // No message is shown here; the user is only moved back to sign-in (sign-up) or on
                // to the next activity (update).
                case 500:
                    if(isSignUp) {
                        // Error in the registration, therefore go back to the sign in fragment
                        settingsFragment.onReplaceUserSignInFragment();
                    }else{
                        settingsFragment.onStartActivity();
                    }
                    break;
            }
        }else{
            // A null response means the call threw an IOException, so no status code is available.
            Snackbar.make(settingsFragment.getSignInActivity().getParentLayout(), settingsFragment.getSignInActivity().getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
        }
        // Stop the progress dialog
        dialog.dismiss();
    }
}
