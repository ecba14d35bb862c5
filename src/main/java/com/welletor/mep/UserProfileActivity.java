/*
 * Shows and edits the signed-in user's profile: display name, user type, mobility needs, city and
 * a round-cropped profile photo. onInit fills the widgets from the CurrentUser singleton. onClick
 * opens the dialogs for logout, choosing a photo source, editing the city and deleting the
 * account. Camera and gallery results arrive in onActivityResult, which compresses the image to
 * JPEG bytes held in the static imageData. Saving copies the widgets into the User model and, when
 * the network is up, sends it through UpdateUserAsync; only a 200 reply writes the edited fields
 * into CurrentUser and the SessionManager and closes the screen.
 */
package com.welletor.mep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.extra.CredentialsValidation;
import com.welletor.mep.extra.NetworkState;
import com.welletor.mep.extra.RoundedImageView;
import com.welletor.mep.model.User;
import com.welletor.mep.service.UserService;
import com.welletor.mep.tasks.DeleteAccountTask;
import com.welletor.mep.utility.CurrentUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import retrofit2.Response;

public class UserProfileActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = ".UserProfileActivity";

    private ImageView imageProfile;
    private TextView logoutButton, userNameTextView, emailTextView;
    private Button saveButton, exitButton, editCityButton, deleteAccountButton;
    private Spinner userTypeSpinner;

    private CheckBox wheelchairCheckbox;
    private RadioButton manualWheelchairRadio;
    private RadioButton electricWheelchairRadio;
    private RadioButton withAccompanyingRadio;
    private RadioButton withoutAccompanyingRadio;
    private TextView cityText;

    private CheckBox reducedMobilityCheckbox;
    private CheckBox childrenStrollerCheckbox;
    private CheckBox blindCheckbox;
    private CheckBox otherCheckbox;
    private EditText descriptionEditText;

    private String imagePath;

    /**
     * Dialogs are kept in fields so the anonymous listeners built before create() can dismiss them
     * later. profileDialog is shared by the photo chooser and the name-edit dialog, and each case
     * reassigns it when it builds its own.
     */
    private AlertDialog profileDialog, dialog, editCityDialog, informativeDialog;

    /**
     * Final yes/cancel dialog built by onInitDeleteAccountTask; its yes button starts the delete
     * task.
     */
    private AlertDialog lastConfirmDialog;

    /**
     * Distinct request codes let onActivityResult tell a camera capture (100) from a gallery pick
     * (101).
     */
    private static final int OPEN_CAMERA_REQ_CODE = 100;
    private static final int LOAD_IMAGE_REQ_CODE = 101;

    /**
     * File path the camera app is asked to write into; onActivityResult decodes this file, and
     * onSaveInstanceState keeps it across recreation.
     */
    private String currentPhotoPath;

    /** Uri of original image selected*/
    private static Uri originalImageUri;
    /**Uri stored together with the compressed image data*/
    private static Uri compressedImageUri;

    private boolean isUploaded = false;

    /**
     * Compressed JPEG bytes of a newly chosen photo, or the stored photo copied in by onInit; it
     * may be null. Being static, it outlives a single activity instance, and both the save path
     * and the 200 reply read it.
     */
    private static byte[] imageData;

    /**
     * Root content view, used as the anchor for every Snackbar on this screen.
     */
    View parentLayout;

    /**
     * True from onCreate until onExit runs; it is public so other classes can see whether the
     * profile screen is open.
     */
    public static boolean init = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the activity is recreated, for example while the camera
        // app was in front. Restoring the camera target here lets onActivityResult still find the
        // captured file.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            originalImageUri = savedInstanceState.getParcelable("originalImageUri");
        }
        init = true;
        setContentView(R.layout.activity_user_profile);
        parentLayout = findViewById(android.R.id.content);

        ((ImageView) findViewById(R.id.id_image_profile)).setOnClickListener(this);
        imageProfile = findViewById(R.id.id_image_profile);

        ((TextView) findViewById(R.id.id_logout_button)).setOnClickListener(this);
        logoutButton = findViewById(R.id.id_logout_button);

        ((Button) findViewById(R.id.saveButton)).setOnClickListener(this);
        saveButton = findViewById(R.id.saveButton);

        userTypeSpinner = findViewById(R.id.userTypeSpinner);

        wheelchairCheckbox = findViewById(R.id.wheelchairCheckbox);
        // Check changes on the wheelchair and other boxes drive onCheckedChanged, which enables
        // their dependent radios or the description field; the remaining boxes and radios are
        // registered but ignored there.
        wheelchairCheckbox.setOnCheckedChangeListener(this);
        manualWheelchairRadio = findViewById(R.id.manualWheelchairRadio);
        manualWheelchairRadio.setOnCheckedChangeListener(this);
        electricWheelchairRadio = findViewById(R.id.electricWheelchairRadio);
        electricWheelchairRadio.setOnCheckedChangeListener(this);
        withAccompanyingRadio = findViewById(R.id.withAccompanyingRadio);
        withAccompanyingRadio.setOnCheckedChangeListener(this);
        withoutAccompanyingRadio = findViewById(R.id.withoutAccompanyingRadio);
        withoutAccompanyingRadio.setOnCheckedChangeListener(this);
        reducedMobilityCheckbox = findViewById(R.id.reducedMobilityCheckbox);
        reducedMobilityCheckbox.setOnCheckedChangeListener(this);
        childrenStrollerCheckbox = findViewById(R.id.childrenStrollerCheckbox);
        childrenStrollerCheckbox.setOnCheckedChangeListener(this);
        blindCheckbox = findViewById(R.id.blindCheckbox);
        blindCheckbox.setOnCheckedChangeListener(this);
        otherCheckbox = findViewById(R.id.otherCheckbox);
        otherCheckbox.setOnCheckedChangeListener(this);
        descriptionEditText = findViewById(R.id.descriptionEditText);


        userNameTextView = findViewById(R.id.userNameTextView);

        emailTextView = findViewById(R.id.emailTextView);

        ((Button)findViewById(R.id.id_user_profile_exit_button)).setOnClickListener(this);
        exitButton = findViewById(R.id.id_user_profile_exit_button);

        cityText = findViewById(R.id.id_current_city);

        ((Button) findViewById(R.id.id_edit_city_button)).setOnClickListener(this);
        editCityButton = findViewById(R.id.id_edit_city_button);

        ((Button) findViewById(R.id.id_delete_account_button)).setOnClickListener(this);
        deleteAccountButton = findViewById(R.id.id_delete_account_button);

        getIntent().getExtras();

        // Keeps the soft keyboard closed when the screen opens, even though the description field
        // is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Called last because it writes into every view found above.
        onInit();
    }

    /**
     * Fills the widgets from CurrentUser; with no instance it does nothing and the layout defaults
     * stay. Since the listeners are already attached, each setChecked that changes a box's state
     * fires onCheckedChanged, so the enabled state of the sub-options follows the loaded values.
     */
    public void onInit(){
        if(CurrentUser.hasInstance()) {
            userNameTextView.setText(CurrentUser.getInstance().getDisplayName());
            emailTextView.setText(CurrentUser.getInstance().getUserName());

            // The user type id is used directly as the spinner position, so id 2 selects the third
            // entry; saving reverses this with getSelectedItemPosition.
            userTypeSpinner.setSelection((int)CurrentUser.getInstance().getUserTypeID());

            wheelchairCheckbox.setChecked(CurrentUser.getInstance().isWheelchairUser());
            manualWheelchairRadio.setChecked(CurrentUser.getInstance().getWheelchairManual());
            electricWheelchairRadio.setChecked(CurrentUser.getInstance().getWheelchairElectric());
            withAccompanyingRadio.setChecked(CurrentUser.getInstance().getWithAccompanyingPerson());
            withoutAccompanyingRadio.setChecked(CurrentUser.getInstance().getWithoutAccompanyingPerson());
            reducedMobilityCheckbox.setChecked(CurrentUser.getInstance().isUserWithReducedMobility());
            childrenStrollerCheckbox.setChecked(CurrentUser.getInstance().isUserWithChildren());
            blindCheckbox.setChecked(CurrentUser.getInstance().isBlindOrPartiallySighted());
            otherCheckbox.setChecked(CurrentUser.getInstance().isOther());

            descriptionEditText.setText(CurrentUser.getInstance().getDescription());

            // Seeding imageData with the stored photo means a save without a new photo resends the
            // existing bytes.
            imageData = CurrentUser.getInstance().getPhotoProfile();

            if(CurrentUser.getInstance().getPhotoProfile() != null) {
                // The stored bytes are decoded and then drawn into a round crop before display.
                Bitmap bitmap = BitmapFactory.decodeByteArray(CurrentUser.getInstance().getPhotoProfile(), 0, CurrentUser.getInstance().getPhotoProfile().length);
                Bitmap image = RoundedImageView.getCroppedBitmap(bitmap, 512);
                imageProfile.setImageBitmap(image);
            }

            cityText.setText(CurrentUser.getInstance().getCity());

        }

    }

    /**
     * Every branch runs inside one try; any exception there is printed and reported with a
     * service-not-available Snackbar instead of closing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Logout asks for confirmation in a dialog that cannot be cancelled by tapping
                // outside. The yes button clears the user and the session, then replaces this
                // screen with sign-in.
                case R.id.id_logout_button:
                    View view = LayoutInflater.from(this).inflate(R.layout.fragment_dialog_main, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view);
                    builder.setCancelable(false);
                    ((TextView) (view.findViewById(R.id.id_sentence))).setText(getString(R.string.user_logout));

                    Button positive = view.findViewById(R.id.id_positive_button);
                    positive.setText(getString(R.string.yes));
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The model is reset and the singleton dropped before the session
                            // reset and before sign-in starts, so the next screen sees no
                            // signed-in user.
                            CurrentUser.getInstance().resetModel();
                            CurrentUser.setInstanceNull();

                            SessionManager.getInstance(UserProfileActivity.this).onReset();

                            Intent intent = new Intent(UserProfileActivity.this, UserSignInActivity.class);
                            // The login extra reports whether a CurrentUser instance still exists
                            // after the reset above.
                            if(CurrentUser.hasInstance()){
                                intent.putExtra("login", true);
                            }
                            else{
                                intent.putExtra("login", false);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                            dialog.dismiss();
                        }
                    });

                    Button negative = view.findViewById(R.id.id_negative_button);
                    negative.setText(getString(R.string.no));
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The dialog field is assigned here, after the listeners are attached but
                    // before show(), so it is set before any button can be pressed.
                    dialog = builder.create();
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    dialog.show();
                    dialog.setCancelable(false);

                    break;
                // Photo chooser offering the gallery or the camera; both results come back through
                // onActivityResult.
                case R.id.id_image_profile:
                    View profileView = LayoutInflater.from(this).inflate(R.layout.upload_image_layout, null);
                    AlertDialog.Builder profileBuilder = new AlertDialog.Builder(this);
                    profileBuilder.setCancelable(false);
                    profileBuilder.setView(profileView);

                    ((ImageView)profileView.findViewById(R.id.id_load_from_library)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks from the shared external image store; the chosen content uri
                            // returns under LOAD_IMAGE_REQ_CODE.
                            Intent intentImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intentImage, LOAD_IMAGE_REQ_CODE);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            profileDialog.dismiss();
                        }
                    });

                    ((ImageView)profileView.findViewById(R.id.id_take_photo)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On a device without any camera a Snackbar appears and the chooser
                            // stays open; otherwise the chooser is dismissed even when no capture
                            // activity resolves.
                            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Ensure that there's a camera activity to handle the intent
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                                    // Create the File where the photo should go
                                    try {
                                        // The target path has the form DCIM/Camera/IMG_<current
                                        // time in milliseconds>.jpg, so each capture gets a new
                                        // file.
                                        File photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                        String photoName = "/Camera" + "/IMG_" + System.currentTimeMillis();
                                        File file = new File(photoDir + photoName + ".jpg");
                                        currentPhotoPath = file.getPath();

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            originalImageUri =
                                                    FileProvider.getUriForFile(UserProfileActivity.this,
                                                            getPackageName() + ".provider", file);
                                        } else {
                                            originalImageUri = Uri.fromFile(file);
                                        }
                                        // With EXTRA_OUTPUT the camera writes the full image into
                                        // that file, so onActivityResult reads currentPhotoPath
                                        // rather than a bitmap from the result intent.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalImageUri);
                                        startActivityForResult(takePictureIntent, OPEN_CAMERA_REQ_CODE);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                }
                                profileDialog.dismiss();
                            }
                            else{
                                Snackbar.make(parentLayout, getString(R.string.no_camera),
                                        Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });

                    profileBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    profileDialog = profileBuilder.create();
                    profileDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    profileDialog.show();

                    break;
                // Name-edit dialog. It only changes the displayed name text; the name reaches the
                // server only when the save button is pressed. Both of its buttons close whatever
                // dialog profileDialog holds, which is this one once it is assigned below.
                case R.id.modifyButton:

                    View v1 = LayoutInflater.from(this).inflate(R.layout.edit_credentials_layout, null);
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setView(v1);
                    final EditText name = (EditText)v1.findViewById(R.id.displayNameEditText);
                    name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Validates the field on every keystroke so an empty name is flagged
                            // while typing.
                            CredentialsValidation.hasText(name, UserProfileActivity.this);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    final Button cancel = (Button)v1.findViewById(R.id.id_cancel_modify_user);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            profileDialog.dismiss();
                        }
                    });

                    Button modify = (Button)v1.findViewById(R.id.modifyButton);
                    modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userNameTextView.setText(name.getText().toString());
                            profileDialog.dismiss();
                        }
                    });


                    profileDialog = builder1.create();
                    profileDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    profileDialog.show();
                    break;
                case R.id.saveButton:
                    // The save path fills the model object held by CurrentUser in place from the
                    // widgets.
                    User model = CurrentUser.getInstance().getModel();

                    model.setDisplayName(userNameTextView.getText().toString());
                    // The user name (shown as the email) is not editable here, so it is copied
                    // from CurrentUser unchanged.
                    model.setUserName(CurrentUser.getInstance().getUserName());
                    model.setUserTypeID(userTypeSpinner.getSelectedItemPosition());

                    model.setWheelchairUser(wheelchairCheckbox.isChecked());
                    model.setWheelchairManual(manualWheelchairRadio.isChecked());
                    model.setWheelchairElectric(electricWheelchairRadio.isChecked());
                    model.setWithAccompanyingPerson(withAccompanyingRadio.isChecked());
                    model.setWithoutAccompanyingPerson(withoutAccompanyingRadio.isChecked());
                    model.setUserWithReducedMobility(reducedMobilityCheckbox.isChecked());
                    model.setUserWithChildren(childrenStrollerCheckbox.isChecked());
                    model.setBlindOrPartiallySighted(blindCheckbox.isChecked());
                    model.setOther(otherCheckbox.isChecked());
                    // The description is kept only while the other box is checked; otherwise an
                    // empty string is sent, which clears any earlier text.
                    String description = otherCheckbox.isChecked() ? descriptionEditText.getText().toString() : "";
                    model.setDescription(description);

                    // A null imageData leaves the model's photo as it was instead of overwriting
                    // it with null.
                    if(imageData != null){
                        model.setPhotoProfile(imageData);
                    }

                    // CurrentUser's photo is set before the request is sent, whatever the later
                    // reply is.
                    CurrentUser.getInstance().setPhotoProfile(imageData);

                    Log.d("UserProfileActivity", "user loaded");

                    // When offline, a Snackbar is shown and no request is made, so nothing is
                    // saved to the server.
                    if(NetworkState.getInstance(this).isConnected()) {
                        new UpdateUserAsync().execute(model);
                    }
                    else{
                        Snackbar.make(parentLayout, getString(R.string.no_internet),
                                Snackbar.LENGTH_LONG).show();
                    }
                    break;
                // City dialog prefilled with the current text. Save writes the new city to the
                // label and to CurrentUser at once, before any profile save; back leaves both as
                // they were.
                case R.id.id_edit_city_button:
                    AlertDialog.Builder editBuilder = new AlertDialog.Builder(this);
                    View vEdit = getLayoutInflater().inflate(R.layout.fragment_edit_city_dialog, null);
                    editBuilder.setView(vEdit);

                    final EditText inputCity = (EditText)vEdit.findViewById(R.id.id_edit_city);
                    inputCity.setText(cityText.getText().toString());

                    Button backButton = (Button)vEdit.findViewById(R.id.id_cancel_dialog_button);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editCityDialog.dismiss();
                        }
                    });

                    Button saveCityButton = (Button)vEdit.findViewById(R.id.id_save_button);
                    saveCityButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cityText.setText(inputCity.getText().toString());
                            CurrentUser.getInstance().setCity(inputCity.getText().toString());
                            editCityDialog.dismiss();
                        }
                    });

                    editCityDialog = editBuilder.create();
                    editCityDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    editCityDialog.show();
                    break;
                case R.id.id_user_profile_exit_button:
                    onExit();
                    break;
                // Account deletion starts with an informative dialog showing the user's photo and
                // a confirmation checkbox.
                case R.id.id_delete_account_button:
                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
                    View deleteView = getLayoutInflater().inflate(R.layout.fragment_alert_custom_dialog, null);
                    deleteBuilder.setView(deleteView);

                    ImageView profImageView = deleteView.findViewById(R.id.id_image_profile);

                    if(CurrentUser.getInstance().getPhotoProfile() != null) {
                        profImageView.setImageBitmap(RoundedImageView.getCroppedBitmap(BitmapFactory.decodeByteArray(CurrentUser.getInstance().getPhotoProfile(), 0, CurrentUser.getInstance().getPhotoProfile().length), 512));
                    }

                    Button cancelButton = deleteView.findViewById(R.id.id_cancel_dialog_button);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            informativeDialog.dismiss();
                        }
                    });

                    CheckBox confirmCheckBox = deleteView.findViewById(R.id.id_check_confirmation);

                    Button confirmButton = deleteView.findViewById(R.id.id_confirm_button);

                    confirmButton.setText(getString(R.string.confirm));
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox picks the flag: checked passes deleteMapTask false,
                            // unchecked passes true. Both paths open the final confirmation, which
                            // itself dismisses this dialog.
                            if(confirmCheckBox.isChecked()){
                                informativeDialog.dismiss();
                                onInitDeleteAccountTask(false);
                            }
                            else{
                                onInitDeleteAccountTask(true);
                            }
                        }
                    });

                    ((TextView)deleteView.findViewById(R.id.id_sentence)).setText(getString(R.string.delete_confirmation_message));

                    informativeDialog = deleteBuilder.create();
                    informativeDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    informativeDialog.show();

                    break;
                case R.id.wheelchairCheckbox:
                    // When the wheelchair box is unchecked, both radio groups are cleared. The
                    // casts rely on each radio's direct parent being a RadioGroup.
                    if(!wheelchairCheckbox.isChecked()){
                        ((RadioGroup) manualWheelchairRadio.getParent()).clearCheck();
                        ((RadioGroup) withAccompanyingRadio.getParent()).clearCheck();
                    }
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Snackbar.make(parentLayout, getString(R.string.MEP_service_not_available),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Closes the informative dialog if one exists, then asks a last yes/cancel question. Yes
     * starts DeleteAccountTask with this activity, the given flag and the current user name.
     */
    public void onInitDeleteAccountTask(boolean deleteMapTask){
        if(informativeDialog != null){
            informativeDialog.dismiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.fragment_dialog_main, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        ((TextView) (view.findViewById(R.id.id_sentence))).setText(getString(R.string.last_info));

        Button positive = view.findViewById(R.id.id_positive_button);
        positive.setText(getString(R.string.yes));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastConfirmDialog.dismiss();

                DeleteAccountTask task = new DeleteAccountTask(UserProfileActivity.this, deleteMapTask);
                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind
                // other AsyncTasks on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());
            }
        });

        Button negative = view.findViewById(R.id.id_negative_button);
        negative.setText(getString(R.string.cancel));
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastConfirmDialog.dismiss();
            }
        });

        lastConfirmDialog = builder.create();
        lastConfirmDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        lastConfirmDialog.show();
    }

    /**
     * Shared exit path: finishes the screen, clears the init flag and plays the reverse slide
     * animation.
     */
    private void onExit() {
        finish();
        init = false;
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Back also goes through onExit, so init is cleared and the exit animation is applied.
        super.onBackPressed();
        onExit();
    }

    /**
     * Only two boxes matter here: the wheelchair box enables its four radios, and the other box
     * enables the description field.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            switch (buttonView.getId()) {
                case R.id.wheelchairCheckbox:
                    manualWheelchairRadio.setEnabled(isChecked);
                    electricWheelchairRadio.setEnabled(isChecked);
                    withAccompanyingRadio.setEnabled(isChecked);
                    withoutAccompanyingRadio.setEnabled(isChecked);
                    break;
                case R.id.otherCheckbox:
                    descriptionEditText.setEnabled(isChecked);
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the uri of the chosen image and its compressed bytes.
     */
    private void onUpdateInfo(Uri compressedImageUri, byte[] imageData){
        // The fields are static, so assigning through this writes the values shared by every
        // instance of the activity.
        this.compressedImageUri = compressedImageUri;
        this.imageData = imageData;
    }


    /**
     * The photo the camera is taking, kept when the system makes the screen anew while the camera is open
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putParcelable("originalImageUri", originalImageUri);
    }

    /**
     * Results with any other request code, a cancelled result or, for the gallery, a null intent
     * change nothing. Any exception during decoding is printed, and the previous photo stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == OPEN_CAMERA_REQ_CODE && resultCode == RESULT_OK) {

                // A camera result is handled only if a target uri exists, either from launching
                // the camera or from the restored state.
                if (originalImageUri != null) {

                    // decodeFile returns null if the file is missing or unreadable; in that case
                    // the photo and imageData stay unchanged.
                    Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);

                    if (bitmap != null) {
                        // The round crop is only for display; the full bitmap is what gets
                        // compressed and stored.
                        Bitmap image = RoundedImageView.getCroppedBitmap(bitmap, 512);
                        imageProfile.setImageBitmap(image);

                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // JPEG quality 70 on Bitmap.compress's 0 to 100 scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);

                        byte[] byteArray = outputStream.toByteArray();

                        onUpdateInfo(originalImageUri, byteArray);
                    }

                }

            } else if (requestCode == LOAD_IMAGE_REQ_CODE && resultCode == RESULT_OK && data != null) {

                // The gallery returns a content uri, which is kept as the original image uri.
                originalImageUri = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(originalImageUri, filePathColumn, null, null, null);
                // a provider may have no file path for the image: it is read from its uri below
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex != -1) cursor.getString(columnIndex);
                    cursor.close();
                }

                Bitmap bitmap;
                // Try-with-resources closes the stream. If the image cannot be decoded, bitmap is
                // null and the next calls throw into the outer catch, leaving the previous photo.
                try (InputStream stream = getContentResolver().openInputStream(originalImageUri)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
                Bitmap image = RoundedImageView.getCroppedBitmap(bitmap, 512);
                imageProfile.setImageBitmap(image);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);

                byte[] byteArray = outputStream.toByteArray();

                onUpdateInfo(originalImageUri, byteArray);



            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends the profile update off the main thread: a blocking progress dialog is shown, the
     * request runs in the background, and the reply is handled on the main thread.
     */
    public class UpdateUserAsync extends AsyncTask<User, Void, Response>{

        /**
         * Created together with the task, so each save gets its own progress dialog.
         */
        final ProgressDialog dialog = new ProgressDialog(UserProfileActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.show();
        }

        @Override
        protected Response doInBackground(User... users) {
            Response response = null;
            try{
                // execute() is a blocking Retrofit call, which is allowed here because
                // doInBackground runs on a worker thread. Any exception leaves the response null.
                response = new UserService().UpdateUserProfile(users[0]).execute();
            }catch (Exception e){
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            try {
                // A null response means the call itself failed: a failure toast is shown and the
                // screen stays open.
                if (response != null) {

                    dialog.dismiss();

                    // Only status 200 updates local state; any other code just closes the progress
                    // dialog and leaves the screen open.
                    if (response.code() == 200) {

                        // The values are read from the widgets when the reply arrives, not when
                        // the request was sent.
                        CurrentUser.getInstance().setDisplayName(userNameTextView.getText().toString());
                        CurrentUser.getInstance().setUserTypeID(userTypeSpinner.getSelectedItemPosition());
                        CurrentUser.getInstance().setWheelchairUser(wheelchairCheckbox.isChecked());
                        CurrentUser.getInstance().setWheelchairManual(manualWheelchairRadio.isChecked());
                        CurrentUser.getInstance().setWheelchairElectric(electricWheelchairRadio.isChecked());
                        CurrentUser.getInstance().setWithAccompanyingPerson(withAccompanyingRadio.isChecked());
                        CurrentUser.getInstance().setWithoutAccompanyingPerson(withoutAccompanyingRadio.isChecked());
                        CurrentUser.getInstance().setUserWithReducedMobility(reducedMobilityCheckbox.isChecked());
                        CurrentUser.getInstance().setUserWithChildren(childrenStrollerCheckbox.isChecked());
                        CurrentUser.getInstance().setBlindOrPartiallySighted(blindCheckbox.isChecked());
                        CurrentUser.getInstance().setOther(otherCheckbox.isChecked());
                        String descr = otherCheckbox.isChecked() ? descriptionEditText.getText().toString() : "";
                        CurrentUser.getInstance().setDescription(descr);

                        CurrentUser.getInstance().setCity(cityText.getText().toString());

                        CurrentUser.getInstance().setPhotoProfile(imageData);

                        Toast.makeText(UserProfileActivity.this, getString(R.string.user_updated), Toast.LENGTH_LONG).show();

                        // Stores the updated profile in the session. The photo is stored as Base64
                        // text using the DEFAULT flags.
                        SessionManager.getInstance(UserProfileActivity.this).onSetLogIn(true,
                                CurrentUser.getInstance().getID(),
                                CurrentUser.getInstance().getDisplayName(),
                                CurrentUser.getInstance().getUserName(),
                                CurrentUser.getInstance().getPassword(),
                                CurrentUser.getInstance().getCity(),
                                (int)CurrentUser.getInstance().getUserTypeID(),
                                CurrentUser.getInstance().getLanguageID(),
                                CurrentUser.getInstance().isWheelchairUser(),
                                CurrentUser.getInstance().getWheelchairElectric(),
                                CurrentUser.getInstance().getWheelchairManual(),
                                CurrentUser.getInstance().getWithAccompanyingPerson(),
                                CurrentUser.getInstance().getWithoutAccompanyingPerson(),
                                CurrentUser.getInstance().isUserWithReducedMobility(),
                                CurrentUser.getInstance().isUserWithChildren(),
                                CurrentUser.getInstance().isBlindOrPartiallySighted(),
                                CurrentUser.getInstance().isOther(),
                                CurrentUser.getInstance().getDescription(),
                                // a user with no photo keeps the one the session holds
                                CurrentUser.getInstance().getPhotoProfile() == null ? SessionManager.getInstance(UserProfileActivity.this).getPhotoProfile()
                                        : Base64.encodeToString(CurrentUser.getInstance().getPhotoProfile(), Base64.DEFAULT),
                                CurrentUser.getInstance().isUserLock(),
                                CurrentUser.getInstance().getTokenCode(),
                                CurrentUser.getInstance().getMap_type(),
                                CurrentUser.getInstance().isAdmin(),
                                CurrentUser.getInstance().isSuperUser(),
                                CurrentUser.getInstance().isSendTracesAuto());

                        // The screen closes only after a successful update.
                        onExit();
                    }
                } else {
                    Toast.makeText(UserProfileActivity.this, getString(R.string.user_update_failed), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
