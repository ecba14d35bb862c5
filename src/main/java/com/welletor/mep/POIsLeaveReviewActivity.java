/*
 * Collects a review of a POI from the form and sends it through one of two tasks. An update sends
 * a POIUserReview with only the score, comment, entrance, toilet and lift answers. A new review
 * sends a full POIsNotification built from every spinner, checkbox, text field and both photos.
 * Each photo is picked from the gallery or taken with the camera through onShowPhotoDialog. In
 * onActivityResult it is decoded, scaled and kept as JPEG bytes in the slot chosen by photoIndex.
 * The camera's target file and photoIndex are saved across a recreation. onLoadingDetails and
 * onErrorUpdateVisualization post their work to the UI thread, so background code can call them.
 */
package com.welletor.mep;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.tasks.UpdatePOIsLeaveReviewTask;
import com.welletor.mep.tasks.UploadPOIsLeaveReviewTask;
import com.welletor.mep.utility.CurrentUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The review of a POI: the score, a comment and the answers about its accessibility, with two
 * optional photos of the entrance. Extra "type": "insert" for a new review of the POI in the extra
 * "leaveReview", any other value for an update of one's own review (a POIUserReview in "leaveReview")
 */
public class POIsLeaveReviewActivity extends AppCompatActivity {

    /**
     * Distinct codes, so onActivityResult can tell a gallery pick from a camera shot.
     */
    private static final int LOAD_PHOTO_REQ_CODE = 50;
    private static final int OPEN_CAMERA_REQ_CODE = 100;

    /** the answers given as a level: not answered (-1), no (0), partly (1), yes (2) */
    private static final int[] LEVEL_ANSWERS = {R.id.id_review_accessible_entrance, R.id.id_review_path_accessible_entrance,
            R.id.id_review_signs_to_reach_entrance, R.id.id_review_internal_routes, R.id.id_review_map_building,
            R.id.id_review_signage_route_identify};
    /** the yes/no answers, in the order of POIsNotification's constructor */
    private static final int[] YES_NO_ANSWERS = {R.id.id_review_tactile_paths_entrance, R.id.id_review_acc_bath,
            R.id.id_review_acc_services, R.id.id_review_visual_emergency, R.id.id_review_transport_services_procedures,
            R.id.id_review_elevator, R.id.id_review_stairlift, R.id.id_review_escalator_up, R.id.id_review_escalator_down,
            R.id.id_review_tactile_map, R.id.id_review_tactile_path_to_reach_map, R.id.id_review_tactile_paths_along_path,
            R.id.id_review_presence_caa_signs, R.id.id_review_noise_too_loud, R.id.id_review_lights_too_strong,
            R.id.id_review_excessive_external_stimuli, R.id.id_review_soft_colors, R.id.id_review_seats};

    private View parentLayout;
    private View mainLayout;
    private RelativeLayout progressLayout;
    private RatingBar score;
    private EditText comment;

    /**
     * True only when the "type" extra is exactly "insert"; a missing extra means update mode.
     */
    private boolean isInsert;
    /**
     * Only one of the two is set: poi in insert mode, review in update mode.
     */
    private POIs poi;
    private POIUserReview review;

    /** the two entrance photos (JPEG), and the camera files taken for them */
    private final byte[][] photos = new byte[2][];
    /**
     * Every camera file is listed here, so the back button can delete them through onDeletePhotos.
     */
    private final ArrayList<File> cameraFiles = new ArrayList<>();
    /**
     * 0 for the entrance photo, 1 for the path to the entrance. It is set when a photo view is
     * tapped and read when the result comes back.
     */
    private int photoIndex;
    /**
     * Set just before the camera starts, and read when the result arrives to decode the file it
     * wrote.
     */
    private File currentPhoto;
    private AlertDialog chooseImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may cause this activity to be destroyed; without these values the
        // returned shot could not be found or put in the right slot.
        if (savedInstanceState != null) {
            currentPhoto = (File) savedInstanceState.getSerializable("currentPhoto");
            photoIndex = savedInstanceState.getInt("photoIndex");
        }
        setContentView(R.layout.activity_poi_leave_review);
        parentLayout = findViewById(android.R.id.content);
        mainLayout = findViewById(R.id.id_main_layout);
        progressLayout = findViewById(R.id.id_main_progress_layout);
        score = findViewById(R.id.id_review_score);
        comment = findViewById(R.id.id_review_comment);

        // Calling equals on the literal keeps a null extra from throwing.
        isInsert = "insert".equals(getIntent().getStringExtra("type"));
        TextView poiName = findViewById(R.id.id_poi_name);
        if (isInsert) {
            poi = (POIs) getIntent().getSerializableExtra("leaveReview");
            poiName.setText(poi.getName());
        } else {
            // A stored review holds only the entrance, toilet and lift answers. The entrance
            // spinner is set to position 3 for yes and 1 for no, which getLevel reads back as 2
            // and 0.
            review = (POIUserReview) getIntent().getSerializableExtra("leaveReview");
            poiName.setText(review.getPoi_name());
            score.setRating(review.getScore());
            comment.setText(review.getComment());
            ((Spinner) findViewById(R.id.id_review_accessible_entrance)).setSelection(review.isEntrance() ? 3 : 1);
            ((CheckBox) findViewById(R.id.id_review_acc_bath)).setChecked(review.isToilet());
            ((CheckBox) findViewById(R.id.id_review_elevator)).setChecked(review.isLift());
        }

        final ImageView[] photoViews = {findViewById(R.id.id_review_entrance_photo), findViewById(R.id.id_review_path_entrance_photo)};
        for (int i = 0; i < photoViews.length; i++) {
            // A final copy of i, so each listener keeps its own slot.
            final int index = i;
            photoViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoIndex = index;
                    onShowPhotoDialog();
                }
            });
        }

        Button backButton = findViewById(R.id.id_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back deletes any camera files taken and returns no result.
                onDeletePhotos();
                finish();
            }
        });

        Button postButton = findViewById(R.id.id_post_button);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPost();
            }
        });
    }

    /**
     * Turns a spinner position into a level by subtracting one, so positions 0, 1, 2 and 3 give
     * -1, 0, 1 and 2.
     */
    private int getLevel(int spinnerId) {
        return ((Spinner) findViewById(spinnerId)).getSelectedItemPosition() - 1;
    }

    private boolean isChecked(int checkBoxId) {
        return ((CheckBox) findViewById(checkBoxId)).isChecked();
    }

    /**
     * Trimmed, so a field holding only spaces is sent as null rather than as an empty string.
     */
    private String onGetText(int editTextId) {
        String text = ((EditText) findViewById(editTextId)).getText().toString().trim();
        return text.equals("") ? null : text;
    }

    private void onPost() {
        String userName = CurrentUser.getInstance().getUserName();
        // An update keeps the stored comment_ref_id and POI identity but takes a new timestamp.
        // Entrance counts as accessible only for a level above 0 (partly or yes). Photos and the
        // other answers are not sent.
        if (!isInsert) {
            new UpdatePOIsLeaveReviewTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new POIUserReview(review.getOsm_id(), review.getPoi_name(), score.getRating(), userName, comment.getText().toString().trim(),
                            System.currentTimeMillis(), review.getComment_ref_id(), getLevel(R.id.id_review_accessible_entrance) > 0,
                            isChecked(R.id.id_review_acc_bath), isChecked(R.id.id_review_elevator)));
            return;
        }
        // yes[i] follows the order of YES_NO_ANSWERS; reordering that array moves answers into
        // different constructor parameters.
        boolean[] yes = new boolean[YES_NO_ANSWERS.length];
        for (int i = 0; i < yes.length; i++) {
            yes[i] = isChecked(YES_NO_ANSWERS[i]);
        }
        int[] level = new int[LEVEL_ANSWERS.length];
        for (int i = 0; i < level.length; i++) {
            level[i] = getLevel(LEVEL_ANSWERS[i]);
        }
        // The levels, yes answers and photos interleave by position in the constructor. Each post
        // gets a new random UUID, and a photo slot that was never filled is passed as null.
        POIsNotification notification = new POIsNotification(userName, CurrentUser.getInstance().getDisplayName(), System.currentTimeMillis(),
                poi.getId(), UUID.randomUUID(), comment.getText().toString().trim(), poi.getName(), poi.getKey(), poi.getValue(), poi.getOperator(),
                score.getRating(), level[0], photos[0], level[1], photos[1],
                yes[0], yes[1], yes[2], yes[3], yes[4], level[2],
                yes[5], yes[6], yes[7], yes[8], onGetText(R.id.id_review_vertical_description),
                level[3], onGetText(R.id.id_review_horizontal_description), level[4], yes[9], yes[10], level[5],
                yes[11], yes[12], yes[13], yes[14], yes[15], yes[16], yes[17]);
        new UploadPOIsLeaveReviewTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notification);
    }

    private void onShowPhotoDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.upload_image_layout, null);
        contentView.findViewById(R.id.id_load_from_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is launched before the dialog is dismissed; the result comes back
                // under LOAD_PHOTO_REQ_CODE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), LOAD_PHOTO_REQ_CODE);
                chooseImageDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.id_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImageDialog.dismiss();
                // Devices without any camera get a message and nothing is launched.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Snackbar.make(parentLayout, getString(R.string.no_camera), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Named with the current time in milliseconds under DCIM/Camera.
                currentPhoto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Camera/IMG_" + System.currentTimeMillis() + ".jpg");
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority passed here must match a FileProvider declared by the app, or
                // getUriForFile throws.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(POIsLeaveReviewActivity.this, getPackageName() + ".provider", currentPhoto));
                startActivityForResult(takePictureIntent, OPEN_CAMERA_REQ_CODE);
            }
        });
        chooseImageDialog = new AlertDialog.Builder(this).setView(contentView).setNegativeButton(getString(R.string.cancel), null).create();
        // The animation is set on the window before show so that it applies to this opening.
        chooseImageDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        chooseImageDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot changes nothing, and a cancelled camera file is not added to
        // cameraFiles.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Bitmap photo = null;
            if (requestCode == OPEN_CAMERA_REQ_CODE) {
                // Listed before decoding, so the file is deleted on back even when decoding fails.
                cameraFiles.add(currentPhoto);
                // decodeFile returns null for an unreadable file; the null check below then leaves
                // the slot unchanged.
                photo = BitmapFactory.decodeFile(currentPhoto.getAbsolutePath());
            } else if (requestCode == LOAD_PHOTO_REQ_CODE && data != null) {
                Uri uri = data.getData();
                // Try-with-resources closes the content stream even if decoding throws.
                try (InputStream stream = getContentResolver().openInputStream(uri)) {
                    photo = BitmapFactory.decodeStream(stream);
                }
            }
            if (photo != null) {
                // scaled to a width of 512 pixels, keeping the aspect ratio
                photo = Bitmap.createScaledBitmap(photo, 512, (int) (photo.getHeight() * (512.0 / photo.getWidth())), true);
                // For example, a 2048x1536 image is scaled above to 512x384 (1536 * 512 / 2048).
                // It is then compressed at quality 70, and its bytes replace any earlier photo in
                // the slot.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                photos[photoIndex] = bos.toByteArray();
                ((ImageView) findViewById(photoIndex == 0 ? R.id.id_review_entrance_photo : R.id.id_review_path_entrance_photo)).setImageBitmap(photo);
            }
        } catch (IOException e) {
            // Read errors are only logged, and the slot keeps its previous photo.
            e.printStackTrace();
        }
    }

    /**
     * The photo the camera is taking, and its place, kept when the system makes the screen anew while the camera is open
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentPhoto", currentPhoto);
        outState.putInt("photoIndex", photoIndex);
    }

    public View getParentLayout() {
        return parentLayout;
    }

    /**
     * Dims the form and shows the progress layout through runOnUiThread, so a background thread
     * can call it.
     */
    public void onLoadingDetails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainLayout.setAlpha(0.4f);
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes onLoadingDetails, so the user can edit the form and post again.
     */
    public void onErrorUpdateVisualization() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setAlpha(1f);
                Snackbar.make(parentLayout, getString(R.string.upload_wrong), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The camera files taken for the review are removed
     */
    public void onDeletePhotos() {
        // The result of delete is ignored; the list is emptied either way.
        for (File file : cameraFiles) {
            file.delete();
        }
        cameraFiles.clear();
    }

    /**
     * Back to the map, which counts the new review
     */
    public void onFinish() {
        // RESULT_OK reaches the screen that started this one for a result; the slide runs opposite
        // to the opening one.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
