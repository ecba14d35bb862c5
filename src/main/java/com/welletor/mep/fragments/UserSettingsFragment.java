package com.welletor.mep.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.UserSignInActivity;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.service.UserService;
import com.welletor.mep.tasks.GetUserAgreementsTask;
import com.welletor.mep.tasks.ResetTokenTask;
import com.welletor.mep.utility.CurrentUser;

/**
 * Host of the sign-in screen's forms. At start it decides whether to show sign-in, unlock or
 * welcome. It swaps one form at a time into id_user_settings_container_switch through its own
 * fragment manager, so each form can find it again with of().
 */
public class UserSettingsFragment extends Fragment {


    /**
     *  The enforced tag for a log message.
     */
    private final String TAG = ".fragment.UserSettingsFragment";

    /**
     *  Identifier of this application.
     */
    public static final String MEP_APP = "mep_app";

    /**
     *  The user settings view.
     */
    private View userView;

    /**
     * The application ui on context.
     */
    private UserSignInActivity signInActivity;

    /**
     * Name of the shared preferences.
     */
    private static final String PREF_NAME = "MEP_login";

    /**
     * The preferences of the current user and the mode used to open them.
     */
    private SharedPreferences mPreferences;
    /**
     * Mode passed to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, so the file is
     * readable only by this app.
     */
    private int PRIVATE_MODE = 0;

    private boolean isNotReachable = false;

    /**
     * The dialog.
     */
    private AlertDialog dialog;

    /**
     * The fragments that guide user to sign in, reset password and sign up actions.
     */
    protected UserSignInFragment userSignInFragment;
    protected UserForgetPasswordFragment userForgetPassword;
    protected UserSignUpFragment userSignUpFragment;
    private UserAgreementsFragment userAgreementsFragment;
    protected UserWelcomeFragment userWelcomeFragment;
    /**
     * Reused by every replace method; each one overwrites it on the UI thread just before
     * committing.
     */
    private FragmentTransaction ft;

    /**
     * The signing field.
     */
    private String name;
    private String email;
    private String password;

    /**
     * Needed when the system re-creates the fragment; signInActivity and context are then filled
     * in by onAttach.
     */
    public UserSettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so context and signInActivity are set here even when the
        // no-argument constructor was used. Each form gets this fragment so it can ask for the
        // next screen.
        userAgreementsFragment = new UserAgreementsFragment(this);
        userSignInFragment = new UserSignInFragment(signInActivity, context, this);
        userForgetPassword = new UserForgetPasswordFragment(signInActivity, context, this);
        userSignUpFragment = new UserSignUpFragment(signInActivity, context, this);
        userWelcomeFragment = new UserWelcomeFragment(context, this);
        unlockUserFragment = new UnlockUserFragment(this); 

        mPreferences = context.getSharedPreferences("CurrentUser", PRIVATE_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        userView = inflater.inflate(R.layout.fragment_user_settings, container, false);

        return userView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // A session that is not logged in, or lacks any stored element, goes to sign-in or the
            // lock check. Only a complete logged-in session goes straight to the welcome screen.
            if (!SessionManager.getInstance(context).isLoggedIn() ||
                    !SessionManager.getInstance(context).isElementsNotNull()) {

                // With no stored email there is nobody to check for a lock, so the plain sign-in
                // form is shown.
                if (SessionManager.getInstance(context).getEmail().equals("")) {

                    onReplaceUserSignInFragment();

                } else {

                    String email = SessionManager.getInstance(context).getEmail();

                    new GetUserLockedTask().execute(email);

                }

            } else {

                // Welcome path, off the UI thread. The screen swap is posted to the UI thread and
                // the session is copied into CurrentUser. The welcome screen is then held for 2
                // seconds before the agreements request starts.
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... voids) {

                        try {

                            onReplaceUserWelcomeFragment();

                            CurrentUser.getInstance().updateSession(SessionManager.getInstance(context));

                            Thread.sleep(2000);

                            return true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;

                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);

                        // False means a step above threw; no agreements are requested and the
                        // welcome screen stays.
                        if (aBoolean) {
                            onGetUserAgreements();
                        }

                    }

                }.execute();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Refreshes the current user from the stored session and starts a token reset with the given value.
     *
     * @param key The token value.
     */
    public void sendToken(String key) {

        // With a stored email, CurrentUser is cleared and refilled from the session so the token
        // task works on that user. With an empty one, CurrentUser is left as it is.
        if (!SessionManager.getInstance(context).getEmail().equals("")) {

            CurrentUser.getInstance().resetModel();
            CurrentUser.getInstance().setUserName(SessionManager.getInstance(context).getEmail());
            CurrentUser.getInstance().setDisplayName(SessionManager.getInstance(context).getDisplayName());

        }

        // The thread pool lets this run alongside other tasks instead of queuing behind them on
        // the serial default executor.
        new ResetTokenTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);

    }

    /**
     * This method init the progress dialog to be used for each authentication request.
     */
    public void onInitDialog() {

        try {

            // Not cancelable, so the user cannot close it while a request is running; the caller
            // must dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method is used to show progress dialog during the authentication task.
     */
    public void onShowDialog() {

        // Created on first use when onInitDialog has not run.
        if (progressDialog == null) {
            onInitDialog();
        }

        progressDialog.show();


    }

    /**
     * This method is used to dismiss the progress dialog.
     */
    public void onDismissDialog() {
        // Precondition: onInitDialog or onShowDialog has run; otherwise progressDialog is null and
        // this throws.
        progressDialog.dismiss();
    }


    /**
     * Creates the fragment bound to the sign in activity and its context.
     */
    public UserSettingsFragment(UserSignInActivity act, Context ctx) {
        this.signInActivity = act;
        this.context = ctx;
    }

    /**
     * The settings fragment that a form of the sign-in screen is shown in: the one in the screen's container
     */
    public static UserSettingsFragment of(Fragment form) {
        // Returns null when the container holds no fragment, and throws ClassCastException when it
        // holds a different kind. Works because the forms are committed into the same fragment
        // manager as this fragment.
        return (UserSettingsFragment) form.getParentFragmentManager().findFragmentById(R.id.id_sign_in_container);
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if hosted by any activity other than UserSignInActivity.
        this.signInActivity = (UserSignInActivity) context;
        this.context = context;
    }

    /**
     * The user setting context for this settings.
     */
    private Context context;

    /**
     * Get the user progress dialog.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Show the user agreements fragment.
     */
    public void onReplaceUserAgreementsFragment(final boolean isSignUp) {
        try {

            // Posted to the UI thread so background tasks can call this. The try only covers
            // posting; an exception from commit inside run() is not caught here.
            signInActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FragmentManager fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
                    ft.replace(R.id.id_user_settings_container_switch, userAgreementsFragment);

                    // Set before commit, which is asynchronous, so the flag is in place when the
                    // fragment is shown.
                    if (isSignUp) {
                        userAgreementsFragment.setSignUp(true);
                    } else {
                        userAgreementsFragment.setSignUp(false);
                    }

                    ft.commit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the user signing fragment.
     */
    public void onReplaceUserSignInFragment() {
        try {

            signInActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FragmentManager fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
                    ft.replace(R.id.id_user_settings_container_switch, userSignInFragment);
                    ft.commit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restore the user sign in fragment.
     */
    public void onRestoreUserSigninFragment() {
        try {

            signInActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FragmentManager fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    // Enter animation only; 0 means the outgoing form leaves without one.
                    ft.setCustomAnimations(R.anim.push_right_in, 0);
                    ft.replace(R.id.id_user_settings_container_switch, userSignInFragment);
                    ft.commit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the user forget password fragment.
     */
    public void onReplaceUserForgetPassword() {
        try {

            signInActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FragmentManager fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_in, 0);
                    ft.replace(R.id.id_user_settings_container_switch, userForgetPassword);
                    ft.commit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the user sign up fragment.
     */
    public void onReplaceUserSignUpFragment() {
        try {

            signInActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FragmentManager fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_in, 0);
                    ft.replace(R.id.id_user_settings_container_switch, userSignUpFragment);
                    ft.commit();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user already signed in so show the welcome fragment.
     */
    public void onReplaceUserWelcomeFragment() {
        try {

            signInActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FragmentManager fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_in, 0);
                    ft.replace(R.id.id_user_settings_container_switch, userWelcomeFragment);
                    ft.commit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user is sign in but its locked so show the unlock screen.
     */
    public void onReplaceUnlockUserFragment(String email) {
        try {
            // Set before the transaction so the unlock form has the address when it appears.
            unlockUserFragment.setEmail(email);
            signInActivity.runOnUiThread(() -> {

                FragmentManager fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_in, 0);
                ft.replace(R.id.id_user_settings_container_switch, unlockUserFragment);
                ft.commit();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the user agreements.
     */
    public void onGetUserAgreements() {
        // Requests agreements for CurrentUser's user name, so CurrentUser must be filled first, as
        // the welcome path does with updateSession.
        new GetUserAgreementsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());
    }

    /**
     * Start the main activity and close the sign in activity.
     */
    public void onStartActivity() {

        try {

            Intent i = new Intent(context, MainControllerActivity.class);
            // Carries login=true to MainControllerActivity.
            i.putExtra("login", true);
            startActivity(i);
            // Finishing removes the sign-in screen from the back stack.
            signInActivity.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get the user sign up fragment.
     */
    public UserSignUpFragment getUserSignUpFragment() {
        return userSignUpFragment;
    }

    /**
     * Get the user forget password fragment.
     */
    public UserForgetPasswordFragment getUserForgetPassword() {
        return userForgetPassword;
    }

    /**
     * Get the sign in activity.
     */
    public UserSignInActivity getSignInActivity() {
        return signInActivity;
    }

    /**
     * Get the user sign up name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the user sign up name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the user sign up password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The dialog used for elaborate user data.
     */
    private ProgressDialog progressDialog;

    /**
     * Asks the server whether the stored session's user is locked; locked leads to the unlock
     * form, anything else to sign-in.
     */
    public class GetUserLockedTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... emails) {

            try {
                // Read from the session; the argument passed to execute is not used.
                String email = SessionManager.getInstance(context).getEmail();

                return new UserService().GetUserLock(email).execute().body();

            } catch (Exception e) {
                e.printStackTrace();
                // Runs on a worker thread, so the restore is posted to the UI thread; the task
                // then returns false.
                getSignInActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRestoreUserSigninFragment();
                    }
                });
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // no answer from the server reads as not locked
            if (Boolean.TRUE.equals(aBoolean)) {

                onReplaceUnlockUserFragment(SessionManager.getInstance(context).getEmail());

            } else {

                onReplaceUserSignInFragment();

            }

        }

    }

    protected UnlockUserFragment unlockUserFragment;

    /**
     * Get the user agreements fragment.
     */
    public UserAgreementsFragment getUserAgreementsFragment() {
        return userAgreementsFragment;
    }

}
