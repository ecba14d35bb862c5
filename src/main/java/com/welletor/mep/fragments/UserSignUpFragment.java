/*
 * Holds the sign up form. The sign up button checks all four fields and then the network, stores
 * the trimmed name and password in the settings fragment and starts UpdateUserAgreementsTask on
 * the thread pool. The task gets an Agreements built from the fields, the device language and the
 * three consents read from the agreements fragment. The back button hands control back to the
 * settings fragment's sign in view. onAttach sets the activity, context and settings fragment
 * again on every attach, so a fragment built with the empty constructor works too.
 */
package com.welletor.mep.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.UserSignInActivity;
import com.welletor.mep.extra.CredentialsValidation;
import com.welletor.mep.extra.NetworkState;
import com.welletor.mep.model.Agreements;
import com.welletor.mep.tasks.UpdateUserAgreementsTask;

import java.util.Locale;

/**
 * The sign up form, shown after the agreements: display name, e-mail, password and its repetition.
 */
public class UserSignUpFragment extends Fragment {

    /**
     * The activity on context.
     */
    private UserSignInActivity mAct;

    /**
     * The user context.
     */
    private Context context;

    /**
     * The user settings fragment.
     */
    protected UserSettingsFragment userSettingsFragment;

    /**
     * These are bound in onCreateView and read by onSignUp, which runs only from the button inside
     * that view.
     */
    private EditText mName, mEmail, mPassword, mRepeatPassword;

    /**
     * The system needs this empty constructor to make the fragment anew, and onAttach fills the
     * fields it leaves unset.
     */
    public UserSignUpFragment() {

    }

    /**
     * Creates the fragment bound to the sign in activity, its context and the user settings fragment.
     */
    public UserSignUpFragment(UserSignInActivity act, Context ctx, UserSettingsFragment userSettingsFragment) {
        // onAttach replaces these three values when the fragment is attached.
        this.mAct = act;
        this.context = ctx;
        this.userSettingsFragment = userSettingsFragment;
    }

    /**
     * The screen and the settings fragment it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a UserSignInActivity, or this cast throws a ClassCastException.
        this.mAct = (UserSignInActivity) context;
        this.context = context;
        this.userSettingsFragment = UserSettingsFragment.of(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View userSignUpView = inflater.inflate(R.layout.fragment_user_sign_up, container, false);

        mName = userSignUpView.findViewById(R.id.id_sign_up_name);
        mEmail = userSignUpView.findViewById(R.id.id_sign_up_email);
        mPassword = userSignUpView.findViewById(R.id.id_sign_up_password);
        mRepeatPassword = userSignUpView.findViewById(R.id.id_sign_up_repeat_password);

        ImageView backButton = userSignUpView.findViewById(R.id.id_sign_up_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userSettingsFragment.onRestoreUserSigninFragment();
            }
        });

        Button signUpButton = userSignUpView.findViewById(R.id.id_sign_up_button);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUp();
            }
        });

        return userSignUpView;
    }

    /**
     * Checks the fields, then sends the sign up with the agreements given before.
     */
    private void onSignUp() {
        mAct.hideSoftKeyboard(mAct, mAct.getParentLayout());

        // Each check runs even after an earlier one fails, because the call sits left of "&&
        // valid". For example, with an empty name and a bad e-mail, both checks still run and
        // valid ends false.
        boolean valid = CredentialsValidation.hasText(mName, context);
        valid = CredentialsValidation.isEmailAddress(mEmail, true, context) && valid;
        valid = CredentialsValidation.hasPassword(mPassword, context) && valid;
        valid = CredentialsValidation.matchPassword(mRepeatPassword, mPassword, context) && valid;
        if (!valid) {
            return;
        }
        // The network is only checked once every field has passed, and without it nothing is
        // stored or sent.
        if (!NetworkState.getInstance(context).isConnected()) {
            Snackbar.make(mAct.getParentLayout(), getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();
            return;
        }

        // The name stored here is read back through getName when the Agreements is built below.
        userSettingsFragment.setName(mName.getText().toString().trim());
        userSettingsFragment.setPassword(mPassword.getText().toString().trim());

        UserAgreementsFragment agreements = userSettingsFragment.getUserAgreementsFragment();
        // The Agreements carries the name, the trimmed e-mail and password, the device language
        // code, an empty string and the three consent states, in that order.
        new UpdateUserAgreementsTask(userSettingsFragment, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Agreements(userSettingsFragment.getName(), mEmail.getText().toString().trim(), mPassword.getText().toString().trim(),
                        Locale.getDefault().getLanguage(), "", agreements.getAcquisitionCheckAgreeState(),
                        agreements.getTreatmentCheckAgreeState(), agreements.getConservationCheckAgreeState()));
    }
}
