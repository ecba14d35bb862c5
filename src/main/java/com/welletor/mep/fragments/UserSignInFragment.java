/*
 * Shows the sign-in form inside the settings fragment and passes sign-in work to it. onAttach
 * recovers the activity, the context and the settings fragment, so a fragment that the system
 * creates through the empty constructor is wired the same way as one built with arguments. A
 * sign-in click checks the email, requires a non-empty trimmed password and a usable network, and
 * then runs SignInTask with the settings fragment. That fragment owns the progress dialog and
 * every screen switch. The links for a forgotten password, registration and skipping each hand
 * control to the settings fragment or the activity.
 */
package com.welletor.mep.fragments;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.UserSignInActivity;
import com.welletor.mep.extra.CredentialsValidation;
import com.welletor.mep.extra.NetworkState;
import com.welletor.mep.model.SignInModelParams;
import com.welletor.mep.tasks.SignInTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.Locale;

public class UserSignInFragment extends Fragment {


    /**
     * The enforced tag for a log message.
     */
    private final String TAG = ".fragments.UserSignInFragment";

    /**
     * Request code for picking an account.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;

    /**
     * The account manage instance.
     */
    private AccountManager accountManager;

    /**
     * The dialog.
     */
    private AlertDialog lockUserDialog;

    /**
     * The layout with sign in elements.
     */
    private View userSignInView;

    /**
     * The text fields to get the username and pass.
     */
    private EditText mEmail;
    private EditText mPassword;

    /**
     * The button to confirm sing in.
     */
    private Button mSignInButton;

    /**
     * The buttons to register and skip account.
     */
    private TextView mNewUserText;
    private TextView mSkip;
    private TextView mForgottenPasswordText;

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
     * Used when the system re-creates the fragment; its fields are filled in later by onAttach.
     */
    public UserSignInFragment() {

    }

    /**
     * Creates the fragment bound to the sign in activity, its context and the user settings fragment.
     */
    public UserSignInFragment(UserSignInActivity act, Context ctx, UserSettingsFragment userSettingsFragment) {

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
        this.mAct = (UserSignInActivity) context;
        this.context = context;
        // Replaces any settings fragment given to the constructor with the one found in the
        // sign-in container. It must be set here because onCreate uses it straight after.
        this.userSettingsFragment = UserSettingsFragment.of(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the settings fragment's progress dialog ahead of time, so it exists when the
        // sign-in task shows or dismisses it. onAttach has already run at this point, so the
        // reference is set.
        userSettingsFragment.onInitDialog();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Initialize widgets
        userSignInView = inflater.inflate(R.layout.fragment_user_singin, container, false);

        mEmail = userSignInView.findViewById(R.id.insertEmailEditText);


        mEmail.setText("");
        mEmail.setImeActionLabel("Sign in", KeyEvent.KEYCODE_ENTER);
        // Tapping the field puts back its own hint and hint colour.
        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmail.setHint(getString(R.string.email));
                mEmail.setHintTextColor(Color.parseColor("#868686"));

            }
        });
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPassword = userSignInView.findViewById(R.id.insertPasswordEditText);
        mPassword.setText("");
        // The key is consumed only for Enter on ACTION_DOWN, so one press submits the form once
        // instead of once for down and again for up.
        mPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // mSignInButton is assigned further down in onCreateView, but key events only
                    // arrive after the view is built, so the button is set by then.
                    mSignInButton.callOnClick();

                    return true;
                }

                return false;
            }
        });
        mPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setHint(getString(R.string.password));
                mPassword.setHintTextColor(Color.parseColor("#868686"));

            }
        });

        mSignInButton = userSignInView.findViewById(R.id.signInButton);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // If the validator rejects the email field, the click stops here: the keyboard
                    // stays open and no errors are shown.
                    if (!CredentialsValidation.isEmailAddress(mEmail, true, context)) {
                        return;
                    }

                    mAct.hideSoftKeyboard(mAct, mAct.getParentLayout());

                    String username = mEmail.getText().toString().trim();
                    // The trimmed user name goes into CurrentUser before the password is checked,
                    // so it is stored even when sign-in never starts.
                    CurrentUser.getInstance().setUserName(username);

                    String password = mPassword.getText().toString().trim();

                    // The empty checks are not chained, so both fields can show an error at once.
                    // Example: a password of "   " trims to "", which sets the password error and
                    // then, at the else branch below, shows the insert_credentials snackbar.
                    if (username.isEmpty()) {

                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEmail.setError(mAct.getString(R.string.no_email));

                            }
                        });
                    }

                    if (password.equals("")) {

                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mPassword.setError(mAct.getString(R.string.no_password));

                            }
                        });
                    }

                    // Sign-in starts only when both trimmed values are non-empty.
                    if (!username.isEmpty() && !password.isEmpty()) {

                        // The network must be both available and connected; if either is false,
                        // only the no_internet snackbar appears.
                        if (NetworkState.getInstance(getActivity()).isAvailable() &&
                                NetworkState.getInstance(getActivity()).isConnected()) {

                            // The model parameters.
                            SignInModelParams params =
                                    new SignInModelParams(username, password, "mep_app",
                                            Locale.getDefault().getDisplayLanguage());

                            // Create a new sign-in task and execute it.
                            new SignInTask(userSettingsFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

                        } else {

                            //No internet connection
                            Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(), getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();

                        }

                    } else {

                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(), getString(R.string.insert_credentials), Snackbar.LENGTH_LONG).show();

                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception is printed and the click ends; no dialog is left open, because
                    // only the task shows one.
                    e.printStackTrace();
                }

            }

        });

        // Switches the shared container to the forgotten-password form.
        mForgottenPasswordText = userSignInView.findViewById(R.id.forgottenPasswordButton);
        mForgottenPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userSettingsFragment.onReplaceUserForgetPassword();
            }
        });

        // Registration first shows the agreements with sign-up mode switched on.
        mNewUserText = userSignInView.findViewById(R.id.registerButton);
        mNewUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //---Show the agreements before registration
                userSettingsFragment.onReplaceUserAgreementsFragment(true);

            }
        });

        // Skipping is handled by the activity's alert, not by this fragment.
        mSkip = userSignInView.findViewById(R.id.skipButton);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //---Ask to continue without credentials
                userSettingsFragment.getSignInActivity().onSkipAlert();


            }
        });

        return userSignInView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears both fields each time the form resumes, for example after coming back from
        // another screen, so earlier credentials stay hidden.
        mEmail.setText("");
        mPassword.setText("");
    }

}
