/*
 * Lets the signed-in user pick one photo for a point of interest, either from the gallery or from
 * the camera, and post it. onCreate reads the point from the intent extras and wires the buttons.
 * The picker dialog starts an activity for a result, and onActivityResult scales the returned
 * image to 512 pixels wide, shows it and keeps it as JPEG bytes in imageData. The post button
 * hands those bytes to UploadPOIsPhotoTask. The delete button clears the preview, going through
 * deletePhotoTask when a photo uri is set. The public progress and error methods run their view
 * changes on the UI thread, so they can be called from another thread.
 */
package com.welletor.mep;

import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.RoundedImageView;
import com.welletor.mep.fragments.POIsDetailsFragment;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.model.POIs;
import com.welletor.mep.tasks.UploadPOIsPhotoTask;
import com.welletor.mep.utility.CurrentUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class POIsAddPhotoActivity extends AppCompatActivity {

    /**
     * The activity itself, given to UploadPOIsPhotoTask and used as the context inside the
     * UI-thread Runnables, where this would be the Runnable.
     */
    private POIsAddPhotoActivity Instance;
    View parentLayout;
    private AlertDialog chooseImageDialog;

    /**
     * Set when the camera is launched or a gallery image comes back, and saved in
     * onSaveInstanceState. Being static, it outlives this activity instance. The delete button
     * uses it to choose between deletePhotoTask and an inline reset.
     */
    private static Uri originalImageUri;
    /**
     * Absolute path of the file the camera is asked to write. onActivityResult decodes it, and
     * deletePhotoTask deletes it.
     */
    private String currentPhotoPath;
    private POIs poIs;

    private static final int OPEN_CAMERA_REQ_CODE = 100;
    private static final int LOAD_PHOTO_REQ_CODE = 50;

    /**
     * JPEG bytes of the scaled photo to upload. When it is null the post button only shows a
     * snackbar.
     */
    private byte[] imageData;
    /**
     * Public and static: set to true in onCreate and back to false in onFinish.
     */
    public static boolean init = false;

    /**
     * True only after a camera photo is decoded. deletePhotoTask removes the file from disk only
     * then, so a picked gallery image is never deleted.
     */
    private boolean isImageLoaded = false;

    private RelativeLayout mainLayout;
    private RelativeLayout progressLayout;

    protected TextView poiNameText;

    protected ImageView photoProfile;
    protected TextView username;
    protected ImageView photoPreview;
    protected ImageView deletePhotoPreview;
    protected Button postButton;
    protected Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_add_photo);
        // Brings back the camera file path and uri, so a camera result that arrives after the
        // activity was recreated can still find the file.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            originalImageUri = savedInstanceState.getParcelable("originalImageUri");
        }

        // The point must come in the extras under POIsDetailsFragment.ADD_PHOTO. getExtras()
        // returns null when there are no extras, and this line would then throw.
        poIs = (POIs) getIntent().getExtras().getSerializable(POIsDetailsFragment.ADD_PHOTO);
        parentLayout = findViewById(android.R.id.content);
        Instance = this;
        init = true;

        mainLayout = (RelativeLayout) findViewById(R.id.id_main_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.id_main_progress_layout);

        poiNameText = (TextView)findViewById(R.id.id_poi_name);
        poiNameText.setText(poIs.getName());

        photoProfile = (ImageView)findViewById(R.id.id_profile_image);
        Bitmap bitmap;
        // Uses the user's stored profile bytes when there are any, otherwise the default logo.
        // Either one is then cropped with size 512.
        if (CurrentUser.getInstance().getPhotoProfile() != null)
            bitmap = BitmapFactory.decodeByteArray(CurrentUser.getInstance().getPhotoProfile(), 0, CurrentUser.getInstance().getPhotoProfile().length);
        else
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_profile_logo);

        bitmap = RoundedImageView.getCroppedBitmap(bitmap,512);
        photoProfile.setImageBitmap(bitmap);

        username = (TextView)findViewById(R.id.id_user_name);
        username.setText(CurrentUser.getInstance().getDisplayName());

        photoPreview = (ImageView) findViewById(R.id.id_image);
        photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowDialog();
            }
        });
        backButton = (Button) findViewById(R.id.id_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });
        postButton = (Button) findViewById(R.id.id_post_button);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageData != null)
                {
                    UploadPOIsPhotoTask uploadPOIsPhotoTask = new UploadPOIsPhotoTask(Instance);
                    // The upload carries the point id, the user name, the JPEG bytes, the current
                    // time in milliseconds and the point name. THREAD_POOL_EXECUTOR lets it run
                    // alongside other AsyncTasks instead of queueing on the serial default
                    // executor.
                    uploadPOIsPhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new POIUserPhoto(poIs.getId(), CurrentUser.getInstance().getUserName(), imageData, System.currentTimeMillis(), poIs.getName()));
                }
                else
                    Snackbar.make(parentLayout, getString(R.string.please_add_photo), Snackbar.LENGTH_LONG).show();

            }
        });
        deletePhotoPreview = (ImageView) findViewById(R.id.id_photo_delete);
        deletePhotoPreview.setVisibility(View.GONE);
        deletePhotoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a uri set, deletePhotoTask resets the views and decides from isImageLoaded
                // whether the file is deleted. Otherwise the views are reset right here.
                if (originalImageUri != null)
                {
                    deletePhotoTask deletePhotoTask = new deletePhotoTask(POIsAddPhotoActivity.this);
                    deletePhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPhotoPath);
                }
                else
                {
                    resetPhotoPreview();
                    getDeletePhotoPreview().setAnimation(AnimationUtils.loadAnimation(POIsAddPhotoActivity.this,R.anim.bounce_from_center_out));
                    getDeletePhotoPreview().setVisibility(View.GONE);
                    imageData = null;
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        onFinish();
    }

    public void onFinish()
    {
        init = false;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Builds the picker dialog and keeps it in chooseImageDialog so each button's handler can
     * dismiss it after starting its activity. Any exception while building it is only printed, and
     * no dialog appears.
     */
    private void onShowDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);

            //Get the content dialog view
            View contentView = inflater.inflate(R.layout.upload_image_layout, null);

            //Create alertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Back and outside touches do not close it; only Cancel or one of the two choices
            // does.
            builder.setCancelable(false);
            builder.setView(contentView);

            ImageView load_from_library_btn = (ImageView)contentView.findViewById(R.id.id_load_from_library);
            load_from_library_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picked image comes back to onActivityResult under LOAD_PHOTO_REQ_CODE.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, LOAD_PHOTO_REQ_CODE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    chooseImageDialog.dismiss();
                }
            });

            ImageView take_photo_btn = (ImageView)contentView.findViewById(R.id.id_take_photo);
            take_photo_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            try {
                                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                // For example, if currentTimeMillis returned 123456, the camera
                                // would write DCIM/Camera/IMG_123456.jpg.
                                String filename = "/Camera/IMG_"+System.currentTimeMillis();
                                File image = new File(storageDir+filename+".jpg");
                                currentPhotoPath = image.getAbsolutePath();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    originalImageUri = FileProvider.getUriForFile(POIsAddPhotoActivity.this, "com.welletor.mep.provider", image);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalImageUri);
                                }
                                else
                                {
                                    originalImageUri = Uri.fromFile(image);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalImageUri);
                                }
                                startActivityForResult(takePictureIntent, OPEN_CAMERA_REQ_CODE);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else
                        Snackbar.make(parentLayout, getString(R.string.no_camera), Snackbar.LENGTH_LONG).show();

                    // Reached whether or not the camera was started, including after the no-camera
                    // snackbar.
                    chooseImageDialog.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            chooseImageDialog = builder.create();
            // The window animation is set before show() so that it applies to this showing.
            chooseImageDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            chooseImageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo the camera is taking, kept when the system makes the screen anew while the camera is open
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putParcelable("originalImageUri", originalImageUri);
    }

    public ImageView getDeletePhotoButton()
    {
        return deletePhotoPreview;
    }
    public ImageView getImage() {
        return photoPreview;
    }

    /**
     * The camera branch checks only that a uri was set, not resultCode. If the capture was
     * cancelled, decodeFile gets no image and returns null, and nothing changes. The gallery
     * branch needs RESULT_OK and an intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == OPEN_CAMERA_REQ_CODE)
            {
                if (originalImageUri != null)
                {
                    Bitmap photo = BitmapFactory.decodeFile(currentPhotoPath);
                    if(photo != null)
                    {
                        double height = photo.getHeight();
                        double width = photo.getWidth();

                        // The width is fixed at 512 and the height keeps the aspect ratio. For
                        // example, 4000x3000 gives x = 0.128 and y = 384, so the result is
                        // 512x384; the int cast truncates any fraction.
                        double x = 512 / width;
                        double y = height * x;

                        photo = Bitmap.createScaledBitmap(photo, 512, (int) y, true);
                        photoPreview.setImageBitmap(photo);
                        photoPreview.setPadding(0,0,0,0);
                        deletePhotoPreview.setVisibility(View.VISIBLE);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Quality 70; these bytes are what gets uploaded, not the original file.
                        photo.compress(Bitmap.CompressFormat.JPEG, 70, bos);

                        onUpdateInfo(bos.toByteArray());
                        // Marks the photo as a camera file, so the delete button also removes it
                        // from storage.
                        isImageLoaded = true;
                    }
                }
            }
            else if(requestCode == LOAD_PHOTO_REQ_CODE)
            {
                if(resultCode == RESULT_OK)
                {
                    if(data != null)
                    {
                        originalImageUri = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(originalImageUri, filePath, null, null, null);
                        // a provider may have no file path for the image: it is read from its uri below
                        if (c != null) {
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            String picturePath = c.moveToFirst() && columnIndex != -1 ? c.getString(columnIndex) : null;
                            c.close();
                        }

                        Bitmap photo;
                        // try-with-resources closes the stream even if decoding fails. An
                        // IOException from opening it lands in the outer catch, leaving the
                        // preview unchanged.
                        try (InputStream stream = getContentResolver().openInputStream(originalImageUri)) {
                            photo = BitmapFactory.decodeStream(stream);
                        }
                        // a file that is no image is not taken
                        if (photo == null) return;
                        double height = photo.getHeight();
                        double width = photo.getWidth();
                        double x = 512 / width;
                        double y = height * x;

                        photo = Bitmap.createScaledBitmap(photo, 512, (int) y, true);
                        photoPreview.setImageBitmap(photo);
                        photoPreview.setPadding(0,0,0,0);
                        deletePhotoPreview.setVisibility(View.VISIBLE);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        onUpdateInfo(bos.toByteArray());
                        // A gallery image belongs to the gallery, so deleting this preview leaves
                        // the file alone.
                        isImageLoaded = false;
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.fillInStackTrace();
        }
    }

    public void resetPhotoPreview()
    {
        // Converts 60 dp to pixels, with the +0.5 rounding to nearest. For example, density 2.0
        // gives 120.5, which becomes 120 px.
        int padding = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        photoPreview.setPadding(padding, padding, padding, padding);
        photoPreview.setImageResource(R.drawable.ic_add_a_photo_black_24dp);
    }

    public ImageView getDeletePhotoPreview() {
        return deletePhotoPreview;
    }

    private void onUpdateInfo(byte[] image)
    {
        imageData = image;
    }

    /**
     * Dims the main layout to 40% and shows the progress layout. runOnUiThread lets a background
     * thread call it.
     */
    public void onLoadingDetails()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainLayout.setAlpha(0.4f);
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.setAnimation(AnimationUtils.loadAnimation(Instance,R.anim.bounce_from_center_in));
            }
        });
    }

    /**
     * Undoes onLoadingDetails and shows the upload_wrong snackbar.
     */
    public void onErrorUpdateVisualization() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                progressLayout.setAnimation(AnimationUtils.loadAnimation(Instance,R.anim.bounce_from_center_out));
                mainLayout.setAlpha(1f);
                Snackbar.make(parentLayout, getString(R.string.upload_wrong), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public View getParentLayout() {
        return parentLayout;
    }

    /**
     * An inner class, so it reads isImageLoaded and writes imageData of the enclosing activity
     * directly. onPreExecute animates the delete button. doInBackground deletes the camera file if
     * there is one, waits 500 ms and reports success. onPostExecute then resets the preview only
     * on true.
     */
    public class deletePhotoTask extends AsyncTask<String, String, Boolean> {
        private POIsAddPhotoActivity addPhotoActivity;

        public deletePhotoTask(POIsAddPhotoActivity addPhotoActivity) {
            this.addPhotoActivity = addPhotoActivity;
        }
        @Override
        protected void onPreExecute() {
            Animation bounce_enter = AnimationUtils.loadAnimation(addPhotoActivity, R.anim.bounce_from_center_in);
            addPhotoActivity.getDeletePhotoButton().setAnimation(bounce_enter);
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String path = strings[0];
                if (isImageLoaded) {
                    File photo = new File(path);
                    // The boolean result of delete is ignored, so a file that was not removed
                    // still counts as success.
                    photo.delete();
                }
                // The wait runs on the pool thread, so the UI stays responsive; an interrupt lands
                // in the catch and returns false.
                Thread.sleep(500);
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // On false the photo, imageData and isImageLoaded are all kept.
            if (bool) {
                try {
                    Animation bounce_exit = AnimationUtils.loadAnimation(addPhotoActivity, R.anim.bounce_from_center_out);
                    addPhotoActivity.getDeletePhotoButton().setAnimation(bounce_exit);
                    // The same 60 dp padding and placeholder that resetPhotoPreview sets.
                    int padding = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
                    addPhotoActivity.getImage().setPadding(padding, padding, padding, padding);
                    addPhotoActivity.getImage().setImageResource(R.drawable.ic_add_a_photo_black_24dp);
                    addPhotoActivity.getDeletePhotoButton().setVisibility(View.GONE);
                    imageData = null;
                    isImageLoaded = false;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
