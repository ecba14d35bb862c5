/*
 * Requests a password-reset code for a user and then collects the code and a new password.
 * doInBackground sends the user name and the device language through UserService and returns the
 * raw Retrofit response; onPostExecute dismisses the progress dialog and branches on the HTTP
 * status. On 200 it builds a non-cancellable dialog with three validated fields and hands a
 * complete, matching entry to UpdatePasswordTask together with the dialog and the code field. The
 * other handled codes only show a Snackbar.
 */
package com.welletor.mep.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.extra.CredentialsValidation;
import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.model.User;
import com.welletor.mep.service.UserService;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordTask extends AsyncTask<User, String, Response> {

    private UserSettingsFragment fragment;
    /**
     * Blocking progress dialog, shown from onPreExecute until onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * Written in doInBackground and read later when the modify button builds the update request,
     * so the reset targets the same user name that was sent.
     */
    private String email;
    /**
     * Assigned only after all listeners are attached; the cancel and modify handlers read it at
     * click time, by which point the dialog exists.
     */
    private AlertDialog newPasswordDialog;


    public ForgotPasswordTask(UserSettingsFragment activity) {
        this.fragment = activity;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(fragment.getSignInActivity());
        dialog.setMessage(fragment.getSignInActivity().getString(R.string.wait));
        dialog.setIndeterminate(true);
        // Not cancellable, so the user cannot dismiss it while the request is in flight.
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected Response doInBackground(User... users) {

        try {
            // Only the first user is used; its user name serves as the email.
            email = users[0].getUserName();

            UserService userService = new UserService();
            // Locale.getDefault().getLanguage() sends a lowercase language code such as "it" or
            // "en".
            Call<okhttp3.ResponseBody> call = userService.ForgotPassword(users[0].getUserName(), Locale.getDefault().getLanguage());
            return call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed call yields null, which makes response.code() below throw; the catch
            // swallows that, so no message is shown.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        dialog.dismiss();

        try {
            // Status codes other than 200, 500, 403 and 404 match no case and produce no feedback.
            switch (response.code()){
                case 200:
                    // a reset code was sent: ask for the code and the new password

                    final View view = LayoutInflater.from(fragment.getSignInActivity()).inflate(R.layout.edit_password, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getSignInActivity());

                    builder.setView(view);
                    // Back presses and outside taps do not close the dialog; the cancel button
                    // dismisses it explicitly.
                    builder.setCancelable(false);

                    final EditText tokenEdit = view.findViewById(R.id.id_code_received_edit);
                    // Each watcher revalidates on every keystroke; only onTextChanged does any
                    // work.
                    tokenEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            CredentialsValidation.hasText(tokenEdit, fragment.getSignInActivity());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    final EditText newPass = view.findViewById(R.id.id_new_password_edit);
                    newPass.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            CredentialsValidation.hasPassword(newPass, fragment.getSignInActivity());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    final EditText confirmNewPass = view.findViewById(R.id.id_repeat_new_password_edit);
                    confirmNewPass.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Rechecks the confirmation against the current new password whenever
                            // the confirmation changes; editing only the first field does not
                            // rerun this match check.
                            CredentialsValidation.matchPassword(newPass, confirmNewPass, fragment.getSignInActivity());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                    Button cancelButton = view.findViewById(R.id.id_cancel_modify_user);
                    // Cancel only closes the dialog; no request is sent.
                    cancelButton.setOnClickListener(view1 -> {
                        newPasswordDialog.dismiss();
                    });

                    Button modifyButton = view.findViewById(R.id.modifyButton);
                    modifyButton.setOnClickListener(view1 -> {

                        fragment.getSignInActivity().hideSoftKeyboard(fragment.getSignInActivity(), fragment.getSignInActivity().getParentLayout());

                        // tutteboxcompilate holds one flag per field (code, new password,
                        // confirmation); all three must be true before the passwords are compared.
                        boolean tutteboxcompilate[] = new boolean[3];
                        for (int i = 0; i < tutteboxcompilate.length; i++)
                            tutteboxcompilate[i] = false;

                        // Every field is checked rather than stopping at the first empty one, so
                        // all empty fields get their error marker in a single press.
                        if (tokenEdit.getText().toString().equals("")) {
                            tokenEdit.setError(fragment.getSignInActivity().getString(R.string.insert_token));
                        } else {
                            tutteboxcompilate[0] = true;
                            tokenEdit.setError(null);
                        }

                        if (newPass.getText().toString().equals("")) {
                            newPass.setError(fragment.getSignInActivity().getString(R.string.insert_password));
                        } else {
                            tutteboxcompilate[1] = true;
                            newPass.setError(null);

                        }

                        if (confirmNewPass.getText().toString().equals("")) {
                            confirmNewPass.setError(fragment.getSignInActivity().getString(R.string.insert_password));
                        } else {
                            tutteboxcompilate[2] = true;
                            confirmNewPass.setError(null);
                        }

                        if (tutteboxcompilate[0] && tutteboxcompilate[1] && tutteboxcompilate[2]) {
                            // e.g. "abc1" and "abc2" pass the empty checks but fail here, marking
                            // only the confirmation field.
                            if (newPass.getText().toString().equals(confirmNewPass.getText().toString())) {

                                // The request carries the entered code, the stored email and the
                                // new password; UpdatePasswordTask also receives the dialog and
                                // the code field.
                                new UpdatePasswordTask(fragment, newPasswordDialog, tokenEdit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new User(tokenEdit.getText().toString(), email, newPass.getText().toString()));
                            } else {
                                confirmNewPass.setError(fragment.getSignInActivity().getString(R.string.password_missmatch));
                            }
                        }
                    });

                    // Pressing Enter on the confirmation field runs the same path as the modify
                    // button; only key-down is handled, so one press submits once.
                    confirmNewPass.setOnKeyListener((v, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                    modifyButton.callOnClick();
                                    return true;
                                default:
                                    break;
                            }
                        }
                        return false;
                    });

                    newPasswordDialog = builder.create();
                    // The window animation is set on the created dialog before show() so it
                    // applies when the dialog appears.
                    newPasswordDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    newPasswordDialog.show();

                    // Tells the user a code was received, on the activity's parent layout while
                    // the dialog is open.
                    Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.received_code), Snackbar.LENGTH_LONG).show();

                    break;

                case 500:
                    //errore
                    Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.error_server_connection), Snackbar.LENGTH_LONG).show();

                    break;

                case 403:
                    Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.forbidden), Snackbar.LENGTH_LONG).show();
                    break;

                case 404:
                    Snackbar.make(fragment.getSignInActivity().getParentLayout(), fragment.getSignInActivity().getString(R.string.user_not_exists), Snackbar.LENGTH_LONG).show();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
