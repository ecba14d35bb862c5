/*
 * Shows a form for reporting a new accessibility notification or editing an existing one: the user
 * picks one of three levels, may attach a photo from the camera or gallery, adds an optional
 * description, and sends it to the server. onCreate reads the isUpdate, notificationElements and
 * button_type extras and wires the listeners. onUpdateLayout then sets the title and the typology
 * string, which the level listeners and onInitLayout switch on. A photo from either source is
 * scaled to 512 pixels wide, compressed to JPEG and held in the static imageData, which onNotify
 * copies into the NotificationElements before updateDetailsNotifyActivity sends it on a pool
 * thread. The HTTP status decides whether the screen closes with RESULT_OK, shows a failure
 * message, or closes on 401, while deletePhotoTask clears the photo in the background.
 */
package com.welletor.mep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.DelegateClass;
import com.welletor.mep.extra.NetworkState;
import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.service.NotificationService;
import com.welletor.mep.utility.CurrentUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Response;

public class DetailsNotifyActivity extends AppCompatActivity {

    /**
     * Set true in onCreate and false in onExit; public and static, so it can be read without an
     * instance. Finishing from the upload task does not go through onExit, so the flag stays true
     * in that case.
     */
    public static boolean init = false;

    /**
     * Static, so it survives between the camera intent and onActivityResult; it is also saved in
     * onSaveInstanceState. Holds the FileProvider or file URI given to the camera, or the gallery
     * content URI, and the delete button uses its path.
     */
    private static Uri originalImageUri;
    /**
     * Compressed JPEG of the current photo, shared statically by every instance. onNotify copies
     * it into the notification, so it must be set to null whenever the photo is removed, or the
     * old bytes would be sent again.
     */
    private static byte[] imageData;
    /**
     * Request codes that let onActivityResult tell which intent returned; the two values only need
     * to differ.
     */
    private static final int OPEN_CAMERA_REQ_CODE = 100;
    private static final int LOAD_PHOTO_REQ_CODE = 50;

    private ImageView photoPreview, deletePhotoPreview, lowSmileImage, mediumSmileImage, highSmileImage;
    private TextView titleTextView, idLevelTextView;
    /**
     * Kept as a field because the dialog's image listeners are created before the dialog exists
     * and dismiss it through this reference.
     */
    private AlertDialog mainDialog;
    private View parentLayout;
    /**
     * notificationTypology is "barrier" or "accessibility" and chooses colours and icons;
     * notificationName is the notification_type string sent to the server. Only onUpdateLayout
     * sets them.
     */
    private String currentPhotoPath, notificationName, notificationTypology;
    private EditText description;
    private NotificationElements notificationElements;
    private LinearLayout lowSmileLayout, mediumSmileLayout, highSmileLayout;
    private ScrollView mainLayout;
    private RelativeLayout mainLevelLayout;
    private RelativeLayout progressLayout;

    /**
     * True after a camera capture and false after a gallery pick; deletePhotoTask removes the file
     * behind originalImageUri only when it is false.
     */
    private boolean isImageLoaded = false;
    /**
     * From the isUpdate extra. When true, an existing notification is edited: it keeps its
     * location, user and timestamp and is sent as an update. When false, a new notification is
     * created.
     */
    private boolean update = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path and URI when the system recreates the activity while the
        // camera app is open, so onActivityResult can still decode the captured file.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            originalImageUri = savedInstanceState.getParcelable("originalImageUri");
        }

        //set the view
        init = true;
        // Without isUpdate the activity creates a notification; notificationElements may then be
        // null, and onInitLayout replaces it.
        update = getIntent().getBooleanExtra("isUpdate", false);
        notificationElements = (NotificationElements) getIntent().getSerializableExtra("notificationElements");
        // In update mode the stored photo becomes imageData, so onNotify sends it again unless the
        // user removes or replaces it.
        imageData = notificationElements != null ? notificationElements.getPhoto() : null;
        setContentView(R.layout.activity_details_notify);
        parentLayout = findViewById(android.R.id.content);

        //layouts
        mainLayout = findViewById(R.id.id_main_notification_layout);
        progressLayout = findViewById(R.id.id_main_progress_layout);

        //texts, images etc
        titleTextView = findViewById(R.id.if_title_text);
        mainLevelLayout = findViewById(R.id.id_level_layout);

        idLevelTextView = findViewById(R.id.id_level_text);
        lowSmileImage = findViewById(R.id.id_smile_low);
        mediumSmileImage = findViewById(R.id.id_smile_medium);
        highSmileImage = findViewById(R.id.id_smile_high);

        lowSmileLayout = findViewById(R.id.id_low_layout);
        // Each level row follows the same pattern: the tapped row gets the typology's colour, the
        // other two are cleared, and the level is stored in the notification.
        lowSmileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs notificationTypology already set by onUpdateLayout; a switch on a null
                // String throws NullPointerException. With "barrier" or "accessibility", exactly
                // one row stays highlighted.
                switch (notificationTypology) {
                    case "barrier":
                        lowSmileLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.low_criticity));
                        mediumSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        highSmileLayout.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case "accessibility":
                        lowSmileLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.low_accessibility));
                        mediumSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        highSmileLayout.setBackgroundColor(Color.TRANSPARENT);

                        break;
                }
                // Levels are 0 low, 1 medium and 2 high; -1 means none is chosen, which onNotify
                // rejects.
                notificationElements.setLevel(0);

                // When editing, the level is also written to
                // NotificationElementsVisualizationDetailsActivity.currMarkerNewLevel. This
                // happens before any upload, and also when onInitLayout replays the stored level.
                if (update)
                    NotificationElementsVisualizationDetailsActivity.currMarkerNewLevel = 0;

                // Clears the red warning background that onNotify sets when no level was chosen.
                mainLevelLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        mediumSmileLayout = findViewById(R.id.id_medium_layout);
        mediumSmileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (notificationTypology) {
                    case "barrier":
                        lowSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        mediumSmileLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.medium_criticity));
                        highSmileLayout.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case "accessibility":
                        lowSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        mediumSmileLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.medium_accessibility));
                        highSmileLayout.setBackgroundColor(Color.TRANSPARENT);

                        break;
                }
                // Same steps as the low row, with the medium colour and level 1.
                notificationElements.setLevel(1);

                if (update)
                    NotificationElementsVisualizationDetailsActivity.currMarkerNewLevel = 1;

                mainLevelLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        highSmileLayout = findViewById(R.id.id_high_layout);
        highSmileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (notificationTypology) {
                    case "barrier":
                        lowSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        mediumSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        highSmileLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.high_criticity));

                        break;
                    case "accessibility":
                        lowSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        mediumSmileLayout.setBackgroundColor(Color.TRANSPARENT);
                        highSmileLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.high_accessibility));

                        break;
                }
                // Same steps as the low row, with the high colour and level 2.
                notificationElements.setLevel(2);

                if (update)
                    NotificationElementsVisualizationDetailsActivity.currMarkerNewLevel = 2;

                mainLevelLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        photoPreview = findViewById(R.id.id_image);
        photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the source chooser; the chosen photo arrives later in onActivityResult.
                onShowDialog();
            }
        });

        deletePhotoPreview = findViewById(R.id.id_delete_image_button);
        deletePhotoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // originalImageUri is set only for a photo taken or picked in this session.
                // getPath() is a real file path only for file URIs; for a content URI the delete
                // finds no file, and the preview is still reset when the task ends.
                if (originalImageUri != null)  //remove the photo in background, then reset the preview
                    new deletePhotoTask(DetailsNotifyActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, originalImageUri.getPath());

                else {  //no source file, just reset the preview
                    // A photo loaded from an existing notification has no URI, so only the preview
                    // and imageData are cleared, with no file work.
                    resetPhotoPreview();

                    getDeletePhotoPreview().setAnimation(AnimationUtils.loadAnimation(DetailsNotifyActivity.this,
                            R.anim.bounce_from_center_out));

                    getDeletePhotoPreview().setVisibility(View.GONE);
                    // Needed because resetPhotoPreview clears only the notification's photo, and
                    // onNotify overwrites that photo from imageData.
                    imageData = null;
                }
            }
        });

        Button notifyButton = findViewById(R.id.id_notify_button);
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks and the upload happen in onNotify; this listener only forwards the
                // tap.
                onNotify();

            }
        });

        description = findViewById(R.id.id_description);

        Button backButton = findViewById(R.id.id_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as the system back key, minus the finish done by
                // super.onBackPressed.
                onExit();
            }
        });

        // Must run before onInitLayout, which switches on the notificationTypology set here. A
        // button_type outside 0 to 9 leaves it null. The default 0 gives a fixed obstacle, a
        // barrier.
        onUpdateLayout(getIntent().getIntExtra("button_type", 0));

        //init layout
        onInitLayout();

        //setting keyboard off by default
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Both progress methods post to the UI thread because updateDetailsNotifyActivity also calls
     * onHideProgress from its worker thread when the request throws. The 0.4 alpha dims the form
     * behind the spinner.
     */
    public void onShowProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.VISIBLE);
                mainLayout.setAlpha((float) 0.4);
            }
        });
    }

    public void onHideProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setAlpha((float) 1);
            }
        });
    }

    /**
     * Sets the level label and icons from notificationTypology. It then either fills the form from
     * the notification being edited, or creates an empty notification with level -1.
     */
    private void onInitLayout() {
        // The delete button stays hidden until a photo is shown in the preview.
        progressLayout.setVisibility(View.GONE);
        deletePhotoPreview.setVisibility(View.GONE);

        //init title layouts
        switch (notificationTypology) {
            case "barrier":
                idLevelTextView.setText(getString(R.string.critical_level));
                lowSmileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.confused));
                mediumSmileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sad));
                highSmileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.crying_1));
                break;
            case "accessibility":
                idLevelTextView.setText(getString(R.string.accessibility_level));
                lowSmileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.happy_3));
                mediumSmileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.happy));
                highSmileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.happy_4));
                break;
        }

        // The label and icons above used the typology from button_type. In update mode the title,
        // typology and notificationName are now taken from the stored notification_type instead.
        // Note the ids: comfort is 6, ramp 7, signs 8 and tactile path 9.
        if (update) {   //update
            //title
            switch (notificationElements.getNotification_type()) {
                case "fixed_obstacle":
                    onUpdateLayout(0);
                    break;
                case "narrow_path":
                    onUpdateLayout(1);
                    break;
                case "flooring_issue":
                    onUpdateLayout(2);
                    break;
                case "steps":
                    onUpdateLayout(3);
                    break;
                case "inclined_path":
                    onUpdateLayout(4);
                    break;
                case "zebra_crossing":
                    onUpdateLayout(5);
                    break;
                case "ramp":
                    onUpdateLayout(7);
                    break;
                case "tactile_path":
                    onUpdateLayout(9);
                    break;
                case "signs":
                    onUpdateLayout(8);
                    break;
                case "comfort":
                    onUpdateLayout(6);
                    break;
            }

            // level
            switch (notificationElements.getLevel()) {
                // Replaying the click highlights the stored level through the same listener code,
                // so it needs notificationTypology set; in update mode it also sets
                // currMarkerNewLevel. A level outside 0 to 2 highlights nothing.
                case 0:
                    lowSmileLayout.callOnClick();

                    break;
                case 1:
                    mediumSmileLayout.callOnClick();
                    break;
                case 2:
                    highSmileLayout.callOnClick();
                    break;
            }

            // photo
            if (notificationElements.getPhoto() != null) {
                // decodeByteArray returns null for bytes that are not an image, and the getHeight
                // call below would then throw.
                Bitmap previousImageBitmap = BitmapFactory.decodeByteArray(notificationElements.getPhoto(), 0,
                        notificationElements.getPhoto().length, null);

                double imageHeight = previousImageBitmap.getHeight();
                double imageWidth = previousImageBitmap.getWidth();
                double mHeight = 512;
                // Scales to 512 pixels wide and keeps the aspect ratio: a 1024 by 768 photo gives
                // scaleFactor 0.5 and a 512 by 384 preview. mHeight is used as the target width.
                double scaleFactor = (mHeight / imageWidth);

                Bitmap previousImageBitmapScaled = Bitmap.createScaledBitmap(previousImageBitmap, (int) mHeight, (int) (imageHeight * scaleFactor), true);
                photoPreview.setImageBitmap(previousImageBitmapScaled);
                // Padding is removed so the photo fills the view; resetPhotoPreview puts it back
                // around the placeholder icon.
                photoPreview.setPadding(0, 0, 0, 0);
                deletePhotoPreview.setVisibility(View.VISIBLE);
            }

            // description
            if (notificationElements.getDescription() != null)
                description.setText(notificationElements.getDescription());

        } else {
            // A new notification replaces any object passed in the intent and starts at level -1,
            // so onNotify refuses to send until a level is tapped.
            notificationElements = new NotificationElements();
            notificationElements.setLevel(-1);
        }
    }

    /**
     * Maps a button id from 0 to 9 to a title, a top icon, a typology and the server type name.
     * Ids 0 to 4 are barriers and 5 to 9 accessibility; any other id changes nothing and leaves
     * the earlier values.
     */
    private void onUpdateLayout(int id) {
        switch (id) {
            case 0:
                titleTextView.setText(getText(R.string.obstacle_fix_temporal_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.obsacle_fix_temp), null, null);

                notificationTypology = "barrier";
                notificationName = "fixed_obstacle";
                break;
            case 1:
                titleTextView.setText(getText(R.string.narrow_path_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.narrow_notify), null, null);

                notificationTypology = "barrier";
                notificationName = "narrow_path";
                break;
            case 2:
                titleTextView.setText(getText(R.string.flooring_issue_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.floor_notify), null, null);

                notificationTypology = "barrier";
                notificationName = "flooring_issue";
                break;
            case 3:
                titleTextView.setText(getText(R.string.steps_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.step_notify), null, null);

                notificationTypology = "barrier";
                notificationName = "steps";
                break;
            case 4:
                titleTextView.setText(getText(R.string.inclined_path_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.inclined_path_notify), null, null);

                notificationTypology = "barrier";
                notificationName = "inclined_path";
                break;
            case 5:
                titleTextView.setText(getText(R.string.crossing_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.crossing_notify), null, null);

                notificationTypology = "accessibility";
                notificationName = "zebra_crossing";
                break;
            case 6:
                titleTextView.setText(getText(R.string.comfort_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.comfort), null, null);

                notificationTypology = "accessibility";
                notificationName = "comfort";
                break;
            case 7:
                titleTextView.setText(getText(R.string.ramp_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ramp_notify), null, null);

                notificationTypology = "accessibility";
                notificationName = "ramp";
                break;
            case 8:
                titleTextView.setText(getText(R.string.sign_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.sign_notify), null, null);

                notificationTypology = "accessibility";
                notificationName = "signs";
                break;
            case 9:
                titleTextView.setText(getText(R.string.tactile_notify));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.tactile_notify), null, null);

                notificationTypology = "accessibility";
                notificationName = "tactile_path";
                break;
        }
    }

    /**
     * Builds a dialog from upload_image_layout with a gallery icon, a camera icon and a cancel
     * button. setCancelable(false) means only these controls close it; any exception while
     * building it is only printed.
     */
    private void onShowDialog() {
        try {
            //dialog builder
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View dialogCustomView = layoutInflater.inflate(R.layout.upload_image_layout, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            //restrict button for user 'back pressed event' and 'outside touch'
            dialogBuilder.setCancelable(false);

            //set custom layout on dialog
            dialogBuilder.setView(dialogCustomView);

            //events for each layout components
            ImageView loadIcon = dialogCustomView.findViewById(R.id.id_load_from_library);
            loadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_PICK on the external images collection; the result returns under
                    // LOAD_PHOTO_REQ_CODE with a content URI in data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, LOAD_PHOTO_REQ_CODE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    mainDialog.dismiss();
                }
            });

            ImageView cameraIcon = dialogCustomView.findViewById(R.id.id_take_photo);
            cameraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FEATURE_CAMERA_ANY is true for front, back or external cameras; without one,
                    // a snackbar is shown instead.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE,
                        // and then nothing is started.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            try {
                                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                // The file is named from the current time in milliseconds, as
                                // DCIM/Camera/IMG_<milliseconds>.jpg, so each capture gets a new
                                // path.
                                File photoFile = new File(storageDir + "/Camera/" + "IMG_" + System.currentTimeMillis() + ".jpg");
                                // onActivityResult decodes the file at currentPhotoPath; the URI
                                // only tells the camera app where to write.
                                currentPhotoPath = photoFile.getPath();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    originalImageUri = FileProvider.getUriForFile(DetailsNotifyActivity.this, getPackageName() + ".provider", photoFile);
                                else
                                    originalImageUri = Uri.fromFile(photoFile);

                                // With EXTRA_OUTPUT the camera writes the full-size image into the
                                // file instead of returning a thumbnail in the result data.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalImageUri);
                                startActivityForResult(cameraIntent, OPEN_CAMERA_REQ_CODE);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mainDialog.dismiss();
                    } else
                        Snackbar.make(parentLayout, getString(R.string.no_camera), Snackbar.LENGTH_LONG).show();

                    mainDialog.dismiss();
                }
            });

            //back button
            dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            //logic of showing
            mainDialog = dialogBuilder.create();
            // The animation style is set on the window attributes before show(), so the opening
            // already uses it.
            mainDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            mainDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity, then checks that a level is chosen, fills the remaining fields and
     * starts the upload. Any exception is printed and nothing is sent.
     */
    private void onNotify() {
        try {
            if (NetworkState.getInstance(this).isConnected()) {

                if (notificationElements.getLevel() != -1) {
                    // Location, user and creation time are set only for a new report; an edit
                    // keeps the values it was loaded with.
                    if (!update) {
                        // Reads the latest position held in static fields of
                        // GpsLocationManagerService at the moment of the tap.
                        notificationElements.setLatitude(GpsLocationManagerService.latitude);
                        notificationElements.setLongitude(GpsLocationManagerService.longitude);
                        notificationElements.setUserName(CurrentUser.getInstance().getUserName());
                        notificationElements.setTimestamp(System.currentTimeMillis());  // We set the notification timestamp
                    }

                    //photo
                    if (imageData != null)
                        notificationElements.setPhoto(imageData);
                    else
                        notificationElements.setPhoto(null);
                    //type
                    notificationElements.setNotification_type(notificationName);
                    //description
                    if (description.getText().toString().equals(""))
                        notificationElements.setDescription(null);
                    else
                        notificationElements.setDescription(description.getText().toString());

                    // Before this point a blank description becomes null and the photo comes from
                    // imageData, so a removed photo is sent as null. THREAD_POOL_EXECUTOR runs the
                    // request in parallel instead of behind other AsyncTasks on the serial
                    // executor.
                    new updateDetailsNotifyActivity(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notificationElements);

                } else {
                    // The red background on the level row marks the missing choice; tapping any
                    // level clears it.
                    mainLevelLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                    Snackbar.make(parentLayout, getApplicationContext().getString(R.string.select_mandatory_field), Snackbar.LENGTH_LONG).show();
                }

            } else
                Snackbar.make(parentLayout, getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the newly compressed photo bytes; onNotify reads them when sending.
     */
    private void onUpdateInfo(byte[] photo) {
        imageData = photo;
    }

    /**
     * Returns the MediaStore DATA column of the first row, or the URI's own path when the query
     * returns no cursor. An empty cursor, or a missing column (index -1), makes getString throw.
     */
    private String getRealPathFromURI(Uri contentUri) {
        final String realPath;

        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null)
            realPath = contentUri.getPath();
        else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            realPath = cursor.getString(index);
            cursor.close();
        }

        return realPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Camera results are recognised by the request code and a stored URI. If the capture
            // was cancelled and no file was written, decodeFile returns null and nothing changes.
            if (requestCode == OPEN_CAMERA_REQ_CODE && originalImageUri != null) {

                Bitmap photoHighRes = BitmapFactory.decodeFile(currentPhotoPath);

                if (photoHighRes != null) {
                    //size
                    double imageHeight = photoHighRes.getHeight();
                    double imageWidth = photoHighRes.getWidth();
                    double mHeight = 512;
                    // Same 512-pixel-wide scaling as the edit preview: a 4000 by 3000 capture
                    // gives scaleFactor 0.128 and a 512 by 384 bitmap.
                    double scaleFactor = (mHeight / imageWidth);

                    //set size and reconvert bitmap to byte array
                    Bitmap photoToBeShared = Bitmap.createScaledBitmap(photoHighRes, (int) mHeight, (int) (imageHeight * scaleFactor), true);

                    photoPreview.setImageBitmap(photoToBeShared);
                    photoPreview.setPadding(0, 0, 0, 0);

                    deletePhotoPreview.setVisibility(View.VISIBLE);

                    ByteArrayOutputStream photoConvertToBytes = new ByteArrayOutputStream();
                    // The JPEG at quality 70 of the scaled bitmap is what gets sent; the full-size
                    // file stays on disk.
                    photoToBeShared.compress(Bitmap.CompressFormat.JPEG, 70, photoConvertToBytes);
                    onUpdateInfo(photoConvertToBytes.toByteArray());

                    // Marks the photo as a camera capture, which deletePhotoTask then leaves on
                    // disk.
                    isImageLoaded = true;
                }

            } else if (requestCode == LOAD_PHOTO_REQ_CODE && resultCode == RESULT_OK && data != null) {
                // Replaces any camera URI, so a later delete works on the picked image's URI.
                originalImageUri = data.getData();

                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(originalImageUri, filePath, null, null, null);
                // a provider may have no file path for the image: it is read from its uri below
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    // The query only touches the DATA column, and its value is not kept; the image
                    // itself is read through the URI stream below.
                    if (cursor.moveToFirst() && columnIndex != -1) cursor.getString(columnIndex);
                    cursor.close();
                }

                //get and set photo
                Bitmap photoHighRes;
                // try-with-resources closes the stream even if decoding fails. openInputStream
                // throws FileNotFoundException, an IOException, when the URI cannot be opened,
                // which ends in the catch below.
                try (InputStream stream = getContentResolver().openInputStream(originalImageUri)) {
                    photoHighRes = BitmapFactory.decodeStream(stream);
                }
                // a file that is no image is not taken
                if (photoHighRes == null) return;

                //size
                double imageHeight = photoHighRes.getHeight();
                double imageWidth = photoHighRes.getWidth();
                double mHeight = 512;
                double scaleFactor = (mHeight / imageWidth);

                //set size and reconvert bitmap to byte array
                Bitmap photoToBeShared = Bitmap.createScaledBitmap(photoHighRes, (int) mHeight, (int) (imageHeight * scaleFactor), true);

                // Same preview, delete button and JPEG steps as the camera branch.
                photoPreview.setImageBitmap(photoToBeShared);
                photoPreview.setPadding(0, 0, 0, 0);
                deletePhotoPreview.setVisibility(View.VISIBLE);

                ByteArrayOutputStream photoConvertToBytes = new ByteArrayOutputStream();
                photoToBeShared.compress(Bitmap.CompressFormat.JPEG, 70, photoConvertToBytes);
                onUpdateInfo(photoConvertToBytes.toByteArray());
                // Marks the photo as picked from the gallery, so deletePhotoTask tries to delete
                // the file at the URI path.
                isImageLoaded = false;
            }

        } catch (IOException e) {
            // fillInStackTrace only records the trace; nothing is printed or shown, so a failed
            // load leaves the previous photo and imageData in place.
            e.fillInStackTrace();
        }
    }

    /**
     * The photo the camera is taking, kept when the system makes the screen anew while the camera is open
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back at the start of onCreate under the same keys.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putParcelable("originalImageUri", originalImageUri);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. onExit then reopens BarrierNotifyActivity for a new report
        // and calls finish again with its own slide animation.
        super.onBackPressed();
        onExit();
    }

    /**
     * Leaves the screen: a new report goes back to BarrierNotifyActivity, while an edit just
     * finishes back to the caller. init is reset only here.
     */
    private void onExit() {
        init = false;

        if (!update) {
            startActivity(new Intent(this, BarrierNotifyActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public ImageView getDeletePhotoPreview() {
        return deletePhotoPreview;
    }

    public ImageView getPhotoPreview() {
        return photoPreview;
    }

    public void resetPhotoPreview() {
        // Converts 60 dp to pixels with rounding: at density 2.0, 60 * 2.0 + 0.5 = 120.5, which
        // the cast turns into 120.
        int margin = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        photoPreview.setPadding(margin, margin, margin, margin);
        photoPreview.setImageResource(R.drawable.ic_add_a_photo_black_24dp);
        // Clears only the notification's photo. Callers also set imageData to null, because
        // onNotify overwrites the photo from it.
        notificationElements.setPhoto(null);
    }

    public View getParentLayout() {
        return parentLayout;
    }

    /**
     * Static counterpart of onUpdateInfo(byte[]) that sets the shared imageData without an
     * activity instance; tempUri is not stored.
     */
    public static void onUpdateInfo(Uri tempUri, byte[] photo) {
        imageData = photo;
    }

    /**
     * Non-static inner task: it reaches the activity both through this.activity and through the
     * enclosing instance. It sends one notification and handles the HTTP status on the UI thread.
     */
    public class updateDetailsNotifyActivity extends AsyncTask<NotificationElements, String, Response> {

        private DetailsNotifyActivity activity;

        public updateDetailsNotifyActivity(DetailsNotifyActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            this.activity.onShowProgress();
        }

        @Override
        protected Response doInBackground(NotificationElements... element) {
            // execute() is Retrofit's blocking call, which is allowed here because doInBackground
            // runs on a worker thread. A new report is added; an edit gets a modified timestamp
            // first and is sent as an update.
            try {
                if (!update) {
                    NotificationService notificationService = new NotificationService();
                    return notificationService.AddNotification(element[0]).execute();

                } else {
                    element[0].setModified_timestamp(System.currentTimeMillis());
                    NotificationService notificationService = new NotificationService();
                    return notificationService.UpdateUserNotification(element[0]).execute();
                }

            } catch (Exception e) {
                // On a network or conversion failure, progress is hidden from this thread
                // (onHideProgress posts to the UI thread). Returning null then makes onPostExecute
                // skip all feedback.
                e.printStackTrace();
                this.activity.onHideProgress();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response elements) {
            super.onPostExecute(elements);
            this.activity.onHideProgress();

            // Non-2xx answers also arrive as a Response. Only the listed codes get feedback; any
            // other code leaves the form as it is.
            if (elements != null) {
                switch (elements.code()) {
                    case 200:
                        if (!update) {
                            Toast.makeText(DetailsNotifyActivity.this, this.activity.getString(R.string.report_ok), Toast.LENGTH_LONG).show();

                            //put new temporal marker on the map
                            if (DelegateClass.getInstance().getMainControllerActivity().isNotifyWhileAcquiringPath()) {
                                // Default icon, kept when the type or level matches none of the
                                // cases below.
                                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_poi_cluster);

                                switch (notificationElements.getNotification_type()) {
                                    case "fixed_obstacle":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_fixed_obstacle_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_fixed_obstacle_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_fixed_obstacle_high);
                                                break;
                                        }
                                        break;
                                    case "narrow_path":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_narrow_path_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_narrow_path_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_narrow_path_high);
                                                break;
                                        }
                                        break;
                                    case "flooring_issue":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_floor_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_floor_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_floor_high);
                                                break;
                                        }
                                        break;
                                    case "steps":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_steps_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_steps_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_steps_high);
                                                break;
                                        }
                                        break;
                                    case "inclined_path":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_inclined_path_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_inclined_path_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_inclined_path_high);
                                                break;
                                        }
                                        break;
                                    case "zebra_crossing":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_zebra_crossing_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_zebra_crossing_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_zebra_crossing_high);
                                                break;
                                        }
                                        break;
                                    case "ramp":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_ramp_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_ramp_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_ramp_high);
                                                break;
                                        }
                                        break;
                                    case "tactile_path":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_tactile_path_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_tactile_path_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_tactile_path_high);
                                                break;
                                        }
                                        break;
                                    case "signs":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_sings_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_sings_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_sings_high);
                                                break;
                                        }
                                        break;
                                    case "comfort":
                                        switch (notificationElements.getLevel()) {
                                            case 0:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_comfort_low);
                                                break;
                                            case 1:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_comfort_medium);
                                                break;
                                            case 2:
                                                icon = BitmapDescriptorFactory.fromResource(R.drawable.poi_comfort_high);
                                                break;
                                        }
                                        break;
                                }

                                //put temporal markers on map, considering the first position of the notification
                                //right above the current position
                                MarkerOptions marker = new MarkerOptions().icon(icon).position(new LatLng(GpsLocationManagerService.latitude, GpsLocationManagerService.longitude));
                                DelegateClass.getInstance().getMainControllerActivity().onAddMarker(marker);
                            }
                        }
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // notification was saved; both new and edited reports end here.
                        this.activity.setResult(RESULT_OK);
                        this.activity.finish();

                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        break;
                    case 400:
                        Snackbar.make(this.activity.getParentLayout(), this.activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 401:
                        // Unauthorized: the screen closes without setResult, so a caller waiting
                        // for a result sees RESULT_CANCELED.
                        Toast.makeText(this.activity, this.activity.getString(R.string.unhautorized), Toast.LENGTH_LONG).show();
                        this.activity.finish();
                        break;
                    case 403:
                        Snackbar.make(this.activity.getParentLayout(), this.activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 409:
                        Snackbar.make(this.activity.getParentLayout(), this.activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                    case 500:
                        Snackbar.make(this.activity.getParentLayout(), this.activity.getString(R.string.notification_fail), Snackbar.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * Handles the photo file off the UI thread, then resets the preview and imageData on the UI
     * thread.
     */
    public class deletePhotoTask extends AsyncTask<String, Void, Boolean> {

        private DetailsNotifyActivity activity;

        public deletePhotoTask(DetailsNotifyActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... filePath) {
            try {
                String path = filePath[0];

                //delete the selected photo
                if (!isImageLoaded) {
                    // File.delete returns false without throwing when the path is not an existing
                    // file. Its result is ignored, so the task still reports success.
                    File targetFile = new File(path);
                    targetFile.delete();
                }

                // Waits half a second before reporting success, so the preview resets at least 500
                // ms after the tap.
                Thread.sleep(500);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // On false, from an exception or an interrupted sleep, the photo, the preview and
            // imageData all stay as they were.
            if (result) {
                this.activity.resetPhotoPreview();

                // The bounce animation plays on the delete button as it is hidden.
                this.activity.getDeletePhotoPreview().setAnimation(AnimationUtils.loadAnimation(this.activity,
                        R.anim.bounce_from_center_out));

                this.activity.getDeletePhotoPreview().setVisibility(View.GONE);
                // imageData is the outer class's static field; clearing it keeps onNotify from
                // sending the removed photo.
                imageData = null;
            }
        }
    }
}
