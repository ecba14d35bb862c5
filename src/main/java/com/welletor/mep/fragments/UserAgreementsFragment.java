package com.welletor.mep.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welletor.mep.R;
import com.welletor.mep.model.Agreements;
import com.welletor.mep.tasks.UpdateUserAgreementsTask;
import com.welletor.mep.utility.CurrentUser;

/**
 * Class that shows the fragment with the agreements that the user can choose.
 * It can be accessed at the final part of the signup or from the user settings (the agreements
 * can be changed during the time)
 */
public class UserAgreementsFragment extends Fragment {

    //user settings fragment
    private UserSettingsFragment userSettingsFragment;

    //check to agree to policies text
    private CheckBox policyAgreementCheck;

    //text view on which link to privacy is show
    private TextView policyText;

    //text view containing privacy address
    private TextView policyAddress;

    //check list to click if the user agrees to the acquisition of his data
    private RadioButton acquisitionCheckAgree;
    /**
     * Each answer has an agree and a not agree button. onResume casts their parents to RadioGroup,
     * so the layout must keep each pair inside one.
     */
    private RadioButton acquisitionCheckNoAgree;
    //check list to click if the user want that the app treats his data
    private RadioButton treatmentCheckAgree;
    private RadioButton treatmentCheckNoAgree;
    //check list to click if the user want that the app has to preserver his data
    private RadioButton conservationCheckAgree;
    private RadioButton conservationCheckNoAgree;

    //dialog to show to confirm actions
    private AlertDialog dialog;

    // if the user has already signed in, he can access the view of agreements from the settings.
    // This variable checks from where is accessing the view
    private boolean isSignUp = false;

    //set button depending on the point from where is accessed
    private Button submitButton;

    /**
     * Empty constructor below is for the system; onAttach sets the settings fragment in both
     * cases.
     */
    public UserAgreementsFragment(UserSettingsFragment userSettingsFragment) {
        this.userSettingsFragment = userSettingsFragment;
    }

    public UserAgreementsFragment() {
    }

    /**
     * The settings fragment it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on every attach, so it replaces the settings fragment given to the constructor as
        // well.
        this.userSettingsFragment = UserSettingsFragment.of(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View userAgreementsView = inflater.inflate(R.layout.fragment_user_agreements, container, false);

        //check for privacy agreements
        policyAgreementCheck = (CheckBox) userAgreementsView.findViewById(R.id.id_privacy_vision);
        //text for the policy
        policyText = (TextView) userAgreementsView.findViewById(R.id.id_privacy_text);
        //the address of the link is visible
        policyAddress = (TextView) userAgreementsView.findViewById(R.id.id_policy_address);
        // Makes the web addresses in the text clickable.
        Linkify.addLinks(policyAddress, Linkify.WEB_URLS);

        //buttons to click to agree to use data and photos
        acquisitionCheckAgree = (RadioButton) userAgreementsView.findViewById(R.id.id_acquisition_agree_check);
        //listener for checking the button to uncheck the other one, else both checks can be selected
        acquisitionCheckAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other button is assigned further down; this only runs on a click, after
                // onCreateView has set it.
                acquisitionCheckNoAgree.setChecked(false);
            }
        });

        acquisitionCheckNoAgree = (RadioButton) userAgreementsView.findViewById(R.id.id_acquisition_not_agree_check);
        //listener for checking the button to uncheck the other one, else both checks can be selected
        acquisitionCheckNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acquisitionCheckAgree.setChecked(false);
            }
        });

        treatmentCheckAgree = (RadioButton) userAgreementsView.findViewById(R.id.id_treatment_agree_check);
        treatmentCheckAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                treatmentCheckNoAgree.setChecked(false);
            }
        });

        treatmentCheckNoAgree = (RadioButton) userAgreementsView.findViewById(R.id.id_treatment_not_agree_check);
        treatmentCheckNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                treatmentCheckAgree.setChecked(false);
            }
        });

        conservationCheckAgree = (RadioButton) userAgreementsView.findViewById(R.id.id_conservation_agree_check);
        conservationCheckAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conservationCheckNoAgree.setChecked(false);
            }
        });

        conservationCheckNoAgree = (RadioButton) userAgreementsView.findViewById(R.id.id_conservation_not_agree_check);
        conservationCheckNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conservationCheckAgree.setChecked(false);
            }
        });

        // isSignUp is read only once here for the label, so setSignUp must be called before the
        // view is made; a later change alters what submit does but not the label.
        submitButton = (Button) userAgreementsView.findViewById(R.id.id_submit_button);
        //set the text depending on the position in which the agreement view is accessed
        if (isSignUp)
            submitButton.setText(userSettingsFragment.getSignInActivity().getString(R.string.agree));
        else
            submitButton.setText(userSettingsFragment.getSignInActivity().getString(R.string.submit));
        // Accepted only with the policy checked, agree on acquisition and treatment, and either
        // answer on conservation. On sign up nothing is sent here: the choices stay on screen and
        // are read through the getters below.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //all the checks are valid
                if (policyAgreementCheck.isChecked() && acquisitionCheckAgree.isChecked() && treatmentCheckAgree.isChecked()
                        && (conservationCheckAgree.isChecked() || conservationCheckNoAgree.isChecked())) {
                    //if has come from sign up
                    if (isSignUp) {
                        //continue with the sign up
                        userSettingsFragment.onReplaceUserSignUpFragment();
                    } else {
                        //send the new agreements to the server
                        new UpdateUserAgreementsTask(userSettingsFragment, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Agreements(CurrentUser.getInstance().getUserName(), acquisitionCheckAgree.isChecked(),
                                        treatmentCheckAgree.isChecked(), conservationCheckAgree.isChecked()));
                    }

                } else {
                    //if some are not correct just make them visible
                    if (!policyAgreementCheck.isChecked()) {
                        // Each field is set back to black once it is checked, so repeated tries
                        // show only what is still missing.
                        policyText.setTextColor(ContextCompat.getColor(userSettingsFragment.getSignInActivity(), R.color.red));
                    } else {
                        policyText.setTextColor(ContextCompat.getColor(userSettingsFragment.getSignInActivity(), R.color.black));
                    }
                    if (!acquisitionCheckAgree.isChecked()) {
                        acquisitionCheckAgree.setTextColor(ContextCompat.getColor(userSettingsFragment.getSignInActivity(), R.color.red));
                    } else {
                        acquisitionCheckAgree.setTextColor(ContextCompat.getColor(userSettingsFragment.getSignInActivity(), R.color.black));
                    }
                    if (!treatmentCheckAgree.isChecked()) {
                        treatmentCheckAgree.setTextColor(ContextCompat.getColor(userSettingsFragment.getSignInActivity(), R.color.red));
                    } else {
                        treatmentCheckAgree.setTextColor(ContextCompat.getColor(userSettingsFragment.getSignInActivity(), R.color.black));
                    }
                    //make an alert with the warning
                    AlertDialog.Builder builder = new AlertDialog.Builder(userSettingsFragment.getSignInActivity());
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    // Inflated with no parent, as the dialog gives the view its parent when it is
                    // shown.
                    View view2 = layoutInflater.inflate(R.layout.fragment_alert_custom_dialog, null);
                    builder.setView(view2);

                    ImageView imageView = (ImageView) view2.findViewById(R.id.id_image_profile);
                    imageView.setVisibility(View.GONE);

                    Button cancelButton = (Button) view2.findViewById(R.id.id_cancel_dialog_button);
                    cancelButton.setVisibility(View.GONE);

                    CheckBox checkBox = (CheckBox) view2.findViewById(R.id.id_check_confirmation);
                    checkBox.setVisibility(View.GONE);

                    Button confirmButton = (Button) view2.findViewById(R.id.id_confirm_button);
                    confirmButton.setText(getString(R.string.ok));
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog field is assigned below before the dialog can be shown,
                            // so it is set when this click runs.
                            dialog.dismiss();
                        }
                    });

                    //set the sentence for the alert
                    TextView messageTextView = (TextView) view2.findViewById(R.id.id_sentence);
                    messageTextView.setText(getString(R.string.check_mandatory_fields));

                    // Every failed submit makes a new dialog and overwrites this field.
                    dialog = builder.create();
                    // The animation is set on the created dialog before it is shown.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    dialog.show();
                }
            }
        });

        return userAgreementsView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //for safety reset all the fields
        policyAgreementCheck.setChecked(false);
        ((RadioGroup) acquisitionCheckAgree.getParent()).clearCheck();
        ((RadioGroup) treatmentCheckAgree.getParent()).clearCheck();
        ((RadioGroup) conservationCheckAgree.getParent()).clearCheck();
    }

    /**
     * These read the live buttons, so they work only while the view exists, and return false after
     * onResume has cleared them.
     */
    public boolean getAcquisitionCheckAgreeState() {
        return acquisitionCheckAgree.isChecked();
    }

    public boolean getTreatmentCheckAgreeState() {
        return treatmentCheckAgree.isChecked();
    }

    public boolean getConservationCheckAgreeState() {
        return conservationCheckAgree.isChecked();
    }

    public boolean isSignUp() {
        return isSignUp;
    }

    /**
     * Set before the view is made, as it decides the label of the submit button.
     */
    public void setSignUp(boolean signUp) {
        isSignUp = signUp;
    }
}
