/*
 * Sends the token code, user name and new password of the first User to the user service, behind a
 * progress dialog that cannot be cancelled, on the fragment's sign-in activity. onPostExecute
 * always closes the progress dialog first. On a 200 it closes the dialog that started the change,
 * restores the sign-in fragment and confirms with a snackbar. A 400 marks the code field as wrong,
 * and a 500 or null response shows a server-connection toast; other codes show nothing.
 */
package com.welletor.mep.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.model.User;
import com.welletor.mep.service.UserService;

import retrofit2.Response;

/**
 * - (Asynchronous) Task that updates the password for the saved MEP user.
 */

public class UpdatePasswordTask extends AsyncTask<User, String, Response> {
    private UserSettingsFragment fragment;
    /**
     * May be null; it is closed only on success, so after a wrong code it stays open for the user
     * to retry.
     */
    private AlertDialog prevDialog;
    private ProgressDialog dialog;
    /**
     * Receives the wrong-code error on a 400, so it must not be null when that response can
     * arrive.
     */
    private EditText codeEditText;

    public UpdatePasswordTask(UserSettingsFragment fragment, AlertDialog prevDialog, EditText codeEditText) {
        this.fragment = fragment;
        this.prevDialog = prevDialog;
        this.codeEditText = codeEditText;
    }

    @Override
    protected void onPreExecute() {
        // Create the dialog
        dialog = new ProgressDialog(fragment.getSignInActivity());
        dialog.setMessage(fragment.getSignInActivity().getString(R.string.wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected Response doInBackground(User... users) {
        // Exceptions are printed and fall through to the null return below, which onPostExecute
        // reports as a connection error.
        try {
            return new UserService().UpdatePassword(
                    users[0].getTokenCode(),
                    users[0].getUserName(),
                    users[0].getPassword()
            ).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // Close the dialog
        dialog.dismiss();
        if (response == null) {
            // Request failed
            Toast.makeText(fragment.getSignInActivity(), fragment.getSignInActivity().getString(R.string.error_server_connection), Toast.LENGTH_LONG).show();
            return;
        }
        // A 400 is read as a wrong token code rather than a general request error.
        switch (response.code()) {
            case 200:
                // OK
                if(prevDialog != null)
                    prevDialog.dismiss();
                // Restore the initial sign in fragment
                fragment.onRestoreUserSigninFragment();
                Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.password_updated), Snackbar.LENGTH_LONG).show();
                break;
            case 400:
                // Wrong token code
                codeEditText.setError(
                        fragment.getSignInActivity().getString(R.string.wrong_code),
                        ContextCompat.getDrawable(fragment.getSignInActivity(), R.drawable.baseline_warning_black_24dp)
                );
                break;
            case 500:
                // Internal server error
                Toast.makeText(fragment.getSignInActivity(), fragment.getSignInActivity().getString(R.string.error_server_connection), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
