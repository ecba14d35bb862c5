package com.welletor.mep.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.welletor.mep.model.User;
import com.welletor.mep.tasks.VerifyUserTask;
import com.welletor.mep.utility.CurrentUser;

/**
 * Class that shows the view to unlock the user after he signs up, a token is sent at the email
 * inserted in case of sign up or forgotten password
 */
public class UnlockUserFragment extends Fragment {

    private final String TAG = ".UnlockUserFragment";

    //back to the user sign in fragment
    private UserSettingsFragment settingsFragment;

    //field to insert token
    private EditText tokenEditText;

    //to confirm the id after inserting the field
    private Button confirmButton;

    //string containing the email typed during the signup or forgotten password
    private String email;

    /**
     * Empty constructor below is for the system; onAttach sets the settings fragment in both
     * cases.
     */
    public UnlockUserFragment(UserSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    public UnlockUserFragment() {
    }

    /**
     * The settings fragment it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on every attach, so it replaces the settings fragment given to the constructor as
        // well.
        this.settingsFragment = UserSettingsFragment.of(this);
    }

    @Override
    public void onResume() {
        // The view is made before onResume, so the field is set here; the token is cleared each
        // time the screen comes back.
        super.onResume();

        // set token edit text to empty
        tokenEditText.setText("");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View unlockUserView = inflater.inflate(R.layout.unlock_user, container, false);

        //edit when hit enter key and set it to listen for a key press
        tokenEditText = (EditText) unlockUserView.findViewById(R.id.id_token_received_edit);
        tokenEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //do whenever the enter key is hit
                    confirmButton.callOnClick();
                    // True consumes the enter key, so it is not also typed into the field; any
                    // other key returns false and is handled as usual.
                    return true;
                }
                return false;
            }
        });

        //button to undo the process and to return to the sign in
        ImageView cancelButton = (ImageView) unlockUserView.findViewById(R.id.id_cancel_unlock_user);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //back to the sign in fragment
                settingsFragment.onReplaceUserSignInFragment();

                //free memory and reboot the object
                CurrentUser.getInstance().resetModel();
                // The model is reset on the current instance before the instance reference is
                // dropped.
                CurrentUser.setInstanceNull();
            }
        });

        confirmButton = (Button) unlockUserView.findViewById(R.id.id_confirmToken_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingsFragment.getSignInActivity().hideSoftKeyboard(settingsFragment.getSignInActivity(), settingsFragment.getSignInActivity().getParentLayout());
                // Only an empty token is refused here; a token of spaces is still sent.
                if (!tokenEditText.getText().toString().equals("")) {
                    // Uses the email given through setEmail; if setEmail was never called, the
                    // User gets a null email. The same holds for the resend below.
                    new VerifyUserTask(settingsFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new User(email, tokenEditText.getText().toString()));
                } else {
                    Snackbar.make(settingsFragment.getSignInActivity().getParentLayout(), getString(R.string.insert_code), Snackbar.LENGTH_LONG).show();
                }

            }
        });


        //in case the user forget where he has sent the token he can resend it at the same email
        Button resendButton = (Button) unlockUserView.findViewById(R.id.id_resend_email);
        resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //make a popup
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getSignInActivity());
                builder.setMessage(settingsFragment.getSignInActivity().getString(R.string.resend_token));

                builder.setPositiveButton(settingsFragment.getSignInActivity().getString(R.string.resend_email), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        settingsFragment.sendToken(email);
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton(settingsFragment.getSignInActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // The animation is set on the created dialog before it is shown.
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                dialog.show();
            }
        });

        return unlockUserView;
    }


    /**
     * Call before the user confirms or resends, so both use the address typed at sign up or for
     * the forgotten password.
     */
    public void setEmail(String email) {
        this.email = email;
    }

}
