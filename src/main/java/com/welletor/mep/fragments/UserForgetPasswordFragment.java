package com.welletor.mep.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.UserSignInActivity;
import com.welletor.mep.extra.CredentialsValidation;
import com.welletor.mep.model.User;
import com.welletor.mep.tasks.ForgotPasswordTask;

/**
 * This class contains the view to click if the user has forgotten his password in sign in
 */
public class UserForgetPasswordFragment extends Fragment {

    private final String TAG = ".fragments.UserForgetPasswordFragment";

    //text view to insert email in which to receive the token
    private EditText mEmail;
    //reference to the user settings fragment
    private UserSettingsFragment userSettingsFragment;
    //back to the sign in fragment
    private ImageView mBackButton;
    //confirm the email
    private Button mConfirmButton;
    //progress dialog while data is sent
    private ProgressDialog progressDialog;
    //dialog to confirm termination of process
    private AlertDialog newPasswordDialog = null;
    // random token
    private String randToken;
    // reference to sign in activity
    private UserSignInActivity mAct;
    // base context from which to access resources
    private Context context;
    //view
    private View userForgetView;

    /**
     * Empty constructor below is for the system; onAttach sets all three fields in both cases.
     */
    public UserForgetPasswordFragment(UserSignInActivity userSignInActivity, Context baseContext, UserSettingsFragment userSettingsFragment) {
        this.mAct = userSignInActivity;
        this.context = baseContext;
        this.userSettingsFragment = userSettingsFragment;
    }

    public UserForgetPasswordFragment() {
    }

    /**
     * The screen and the settings fragment it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a UserSignInActivity, or this cast throws a ClassCastException. The
        // context also serves for the email check, the network check and the progress dialog.
        this.mAct = (UserSignInActivity) context;
        this.context = context;
        this.userSettingsFragment = UserSettingsFragment.of(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is made before onResume, so the field is set here; the email is cleared each
        // time the screen comes back.
        mEmail.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userForgetView = inflater.inflate(R.layout.fragment_user_forget_password, container, false);

        // layout items that need to be enabled from start
        // retrieve user email
        mEmail = (EditText) userForgetView.findViewById(R.id.forgetEmailEditText);
        mEmail.setText("");

        mEmail.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //do whenever the enter key is hit
                    mConfirmButton.callOnClick();
                    // True consumes the enter key, so it is not also typed into the field; any
                    // other key returns false.
                    return true;
                }
                return false;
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

        // back to user sign in activity
        mBackButton = (ImageView) userForgetView.findViewById(R.id.forgetButtonBack);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // back to user sign in activity
                userSettingsFragment.onRestoreUserSigninFragment();
            }
        });

        // button to confirm and ask a new password
        mConfirmButton = (Button) userForgetView.findViewById(R.id.confirmButton);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // validate the email
                if (CredentialsValidation.isEmailAddress(mEmail, true, context)) {
                    // The keyboard is hidden only once the email has passed validation.
                    mAct.hideSoftKeyboard(mAct, mAct.getParentLayout());
                    // If the device is connected to the Internet
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // There is no active network info when the device has no network, hence the
                    // null check before isConnected.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected) {
                        //check if the edit text is not empty
                        final String email = mEmail.getText().toString();
                        if (email.equals("")) {
                            mEmail.setHintTextColor(Color.RED);
                            Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(), getString(R.string.insert_email), Snackbar.LENGTH_LONG).show();
                        } else {
                            // Only the email is sent; the task gets the settings fragment for what
                            // follows.
                            new ForgotPasswordTask(userSettingsFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new User(email));
                        }
                    } else
                        Snackbar.make(userSettingsFragment.getSignInActivity().getParentLayout(), getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // initialize the progress dialog
        onInitDialog();

        return userForgetView;

    }


    // *********************  DIALOG FUNCTIONS **********************************
    private void onInitDialog() {
        // dialog to show while data is sent
        progressDialog = new ProgressDialog(context);
        // Needs the context from onAttach, which runs before onCreateView calls this.
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        // The user cannot close it while data is being sent.
        progressDialog.setCancelable(false);
        // The animation is set on the window before the dialog is ever shown.
        progressDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    }

    private void onShowDialog() {
        progressDialog.show();
    }

    private void onDismissDialog() {
        progressDialog.dismiss();
    }

}
