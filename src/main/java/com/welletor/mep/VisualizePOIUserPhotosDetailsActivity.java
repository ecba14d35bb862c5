/*
 * Shows one user's photos of a point of interest in a grid and lets them add a photo, open a photo
 * in an external viewer, or switch into a selection mode to pick photos and delete them after a
 * confirmation dialog. onCreate wires the buttons, reads the POI id, user name and POI name from
 * the launching intent, then starts GetPOIUserListPhotosTask through onGetPhotos. The tasks are
 * given the activity itself, and the loading, grid-update and getter methods are public. The
 * isImageSelection flag and the ref_ids list are shared by the activity's buttons and every grid
 * row. A single temporary PNG at imagePath is rewritten for each photo opened and deleted when the
 * viewer returns.
 */
package com.welletor.mep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welletor.mep.extra.DateComputing;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsUserListPhotos;
import com.welletor.mep.tasks.DeletePOIPhotoTask;
import com.welletor.mep.tasks.GetPOIUserListPhotosTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class VisualizePOIUserPhotosDetailsActivity extends AppCompatActivity {
    /**
     * Falls back to 0 when the launching intent has no osm_id extra.
     */
    private long osm_id;
    private String username;
    private PhotoGridAdapter gridAdapter;
    private GridView gridView;
    private RelativeLayout mainProgressLayout;
    /**
     * True while selection mode is on; getView and each row's click listener read it to choose
     * between toggling a selection and opening the viewer.
     */
    private boolean isImageSelection = false;
    private ImageView enableDeleteButton;
    private ImageView backButton;
    private Button deleteButton;
    private ImageView addPhotoButton;
    private TextView poiNameText;
    View parentLayout;
    /**
     * One fixed path, so every photo opened in the viewer overwrites the same file.
     */
    private String imagePath;
    /**
     * Kept as a field so the anonymous yes/no listeners can dismiss it; replaced each time the
     * delete button opens a new dialog.
     */
    private AlertDialog dialog;
    private final static int REQUEST_IMAGE = 0;
    /**
     * Holds the ref ids of the currently selected photos; this list instance is passed to
     * DeletePOIPhotoTask and returned by getRef_ids.
     */
    private ArrayList<UUID> ref_ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_user_photos_details);

        // The window's content root, handed out through getParentLayout.
        parentLayout = findViewById(android.R.id.content);

        poiNameText = findViewById(R.id.id_poi_name);
        backButton = findViewById(R.id.id_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExit();
            }
        });

        gridView = findViewById(R.id.id_photos_grid);
        gridView.setFastScrollEnabled(true);

        mainProgressLayout = findViewById(R.id.id_main_progress_layout);

        enableDeleteButton = findViewById(R.id.id_button_delete_enable);
        //User wants to delete some photos so he has to click on the imageView, the imageView changes and near the imageView appears his delete button
        enableDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If the UI is not in selection mode, it switches to selection mode
                if (!isImageSelection) {
                    isImageSelection = true;
                    onEnableDelete();
                } //Disabling of delete mode
                else {
                    isImageSelection = false;
                    onDisableDelete();
                }
            }
        });

        //User wants to delete some photos so he clicks on the button and the selected photos are deleted
        deleteButton = findViewById(R.id.id_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the tap is ignored and no dialog appears.
                if (ref_ids.size() != 0) {
                    //Built the dialog for confirming the deletion
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(VisualizePOIUserPhotosDetailsActivity.this);
                    final View mView = LayoutInflater.from(VisualizePOIUserPhotosDetailsActivity.this).inflate(R.layout.fragment_dialog_main, null);
                    mBuilder.setView(mView);
                    TextView sentenceString = mView.findViewById(R.id.id_sentence);
                    sentenceString.setText(getString(R.string.delete_item));

                    Button yesButton = mView.findViewById(R.id.id_positive_button);
                    yesButton.setText(getString(R.string.yes));
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The thread pool executor lets the delete run alongside other
                            // AsyncTasks instead of queuing behind them on the default serial
                            // executor; the dialog closes straight away while the task runs in the
                            // background.
                            new DeletePOIPhotoTask(VisualizePOIUserPhotosDetailsActivity.this, ref_ids, osm_id, username).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                            dialog.dismiss();
                        }
                    });
                    Button noButton = mView.findViewById(R.id.id_negative_button);
                    noButton.setText(getString(R.string.no));
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Back presses and taps outside do not close the dialog, so only the yes or no
                    // button can.
                    mBuilder.setCancelable(false);
                    dialog = mBuilder.create();
                    // The animation style is written into the window attributes before show so the
                    // dialog opens with it.
                    WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
                    wlp.windowAnimations = R.style.dialog_animation;
                    dialog.show();
                }
            }
        });

        //Button for adding a photo of the POI
        addPhotoButton = findViewById(R.id.id_button_add_image);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent insertPhoto = new Intent(VisualizePOIUserPhotosDetailsActivity.this, POIsAddPhotoActivity.class);
                // The name is read from the title view at click time, by which point onCreate has
                // already filled it from the poi_name extra.
                insertPhoto.putExtra("addPhoto", new POIs(osm_id, poiNameText.getText().toString()));
                startActivity(insertPhoto);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The listeners above read osm_id and username only when clicked, so setting them here
        // after wiring is fine.
        osm_id = getIntent().getLongExtra("osm_id", 0);
        username = getIntent().getStringExtra("user_name");

        poiNameText.setText(getIntent().getStringExtra("poi_name"));

        // Built once, under the external storage root in the folder named by the mep_folder
        // string.
        imagePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.mep_folder) + "/MEP_image.png";

        // Must follow the reads of osm_id and username, because the request is built from those
        // fields.
        onGetPhotos();
    }

    @Override
    public void onBackPressed() {
        //If the user clicked on the delete button but then he changed idea then, coming back, it will disable the delete button
        if (isImageSelection) {
            isImageSelection = false;
            onDisableDelete();
            ref_ids.clear();
        } else {
            onExit();
            super.onBackPressed();
        }
    }

    /**
     * Posts to the UI thread so it can be called from a background thread; the grid is dimmed to
     * 0.4 alpha under the progress layout.
     */
    public void onLoadingStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.setAlpha((float) 0.4);
                mainProgressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onLoadingStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.setAlpha(1);
                mainProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a fresh adapter over the given list and installs it, replacing any earlier adapter.
     */
    public void onUpdateGridView(ArrayList<POIsUserListPhotos> userPhotos) {
        gridAdapter = new PhotoGridAdapter(this, userPhotos);
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Only rows currently attached to the grid are animated here; rows bound later take their look
     * from isImageSelection in getView. Shrinking by 0.2 takes an unselected photo from 1.0 to
     * 0.8, the same scale getView gives it in this mode.
     */
    public void onEnableDelete() {
        enableDeleteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.baseline_close_black_36));
        enableDeleteButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_in));
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));

        for (int i = 0; i < gridView.getChildCount(); i++) {
            View viewItem = gridView.getChildAt(i);
            ImageView layout = viewItem.findViewById(R.id.id_user_photo);
            layout.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).scaleXBy((float) -0.2).scaleYBy((float) -0.2).start();

            CheckBox checkBox = viewItem.findViewById(R.id.id_photo_check);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_in));
        }
    }

    /**
     * Adds 0.2 back to each attached photo's scale, hides its checkbox and resets its background
     * to white; rows bound later are handled by getView.
     */
    public void onDisableDelete() {
        enableDeleteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.round_delete_black_36));
        enableDeleteButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_in));
        deleteButton.setVisibility(View.GONE);
        deleteButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));

        for (int i = 0; i < gridView.getChildCount(); i++) {
            View viewItem = gridView.getChildAt(i);
            ImageView layout = viewItem.findViewById(R.id.id_user_photo);
            layout.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).scaleXBy((float) 0.2).scaleYBy((float) 0.2).start();

            CheckBox checkBox = viewItem.findViewById(R.id.id_photo_check);
            checkBox.setVisibility(View.GONE);
            checkBox.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_from_center_out));
            viewItem.findViewById(R.id.id_main_layout).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    public void onGetPhotos() {
        // The request carries the POI id and user name set in onCreate.
        new GetPOIUserListPhotosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new POIsUserListPhotos(osm_id, username));
    }

    public void onExit() {
        // overridePendingTransition must follow finish directly for the slide-back animation to
        // apply to this exit.
        finish();
        //Animation of transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public PhotoGridAdapter getGridAdapter() {
        return gridAdapter;
    }

    public ArrayList<UUID> getRef_ids() {
        return ref_ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the viewer removes the temporary PNG written before it was opened.
        if (requestCode == REQUEST_IMAGE) {
            File file = new File(imagePath);
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Runs for any request code and makes the grid bind its rows again through getView.
        gridAdapter.notifyDataSetChanged();
    }

    public View getParentLayout() {
        return parentLayout;
    }

    //Grid adapter for showing the photos
    public class PhotoGridAdapter extends BaseAdapter {
        /**
         * Held by reference, not copied.
         */
        private ArrayList<POIsUserListPhotos> userListPhotos;
        private VisualizePOIUserPhotosDetailsActivity activity;

        PhotoGridAdapter(VisualizePOIUserPhotosDetailsActivity activity, ArrayList<POIsUserListPhotos> userListPhotos) {
            this.activity = activity;
            this.userListPhotos = userListPhotos;
        }

        @Override
        public int getCount() {
            return userListPhotos.size();
        }

        @Override
        public Object getItem(int i) {
            return userListPhotos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                try {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(activity).inflate(R.layout.photo_item, parent, false);
                    holder.photoLayout = view.findViewById(R.id.id_main_layout);
                    holder.photoCheck = view.findViewById(R.id.id_photo_check);
                    holder.photo = view.findViewById(R.id.id_user_photo);
                    holder.timestamp = view.findViewById(R.id.id_date);
                    holder.likesText = view.findViewById(R.id.id_like_text);
                    view.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else holder = (ViewHolder) view.getTag();
            // a recycled row shows this photo's own selection
            boolean selected = ref_ids.contains(userListPhotos.get(position).getRef_id());
            // The scale comes from the mode and the selection: in selection mode a selected photo
            // gets 0.6 and an unselected one 0.8, outside it 1.0, matching the 0.2 steps the
            // animations use.
            float scale = isImageSelection ? (selected ? 0.6f : 0.8f) : 1f;
            holder.photoLayout.setBackgroundColor(ContextCompat.getColor(activity, selected ? R.color.backgroundColor : R.color.white));
            holder.photoCheck.setChecked(selected);
            holder.photoCheck.setVisibility(isImageSelection ? View.VISIBLE : View.GONE);
            holder.photo.setScaleX(scale);
            holder.photo.setScaleY(scale);
            // Decoded again on every bind; kept final so the click listener can write this
            // full-size bitmap to disk.
            final Bitmap photo = BitmapFactory.decodeByteArray(userListPhotos.get(position).getPhotos(), 0, userListPhotos.get(position).getPhotos().length);
            //Image scaling to a width of 512 pixels, keeping the aspect ratio
            int newHeight = (int) (photo.getHeight() * (512.0 / photo.getWidth()));
            // For example a 2048x1536 photo gives 1536 * (512 / 2048) = 384, so the row shows a
            // 512x384 filtered copy.
            Bitmap newBitmap = Bitmap.createScaledBitmap(photo, 512, newHeight, true);
            holder.photo.setImageBitmap(newBitmap);

            // The anonymous listener needs an effectively final reference to the holder.
            final ViewHolder finalHolder = holder;
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //In case the user is deleting photos he has to select the right photos
                    if (isImageSelection) {
                        // Selection is keyed by the photo's ref id, not the row position, so it
                        // stays with the photo when rows are recycled.
                        if (ref_ids.contains(userListPhotos.get(position).getRef_id())) {
                            //If a photo is selected it is unselected on the second click,
                            finalHolder.photoLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                            // Undoes the selection shrink, e.g. from 0.6 back to 0.8.
                            finalHolder.photo.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).scaleXBy((float) 0.2).scaleYBy((float) 0.2).start();
                            finalHolder.photoCheck.setChecked(false);
                            ref_ids.remove(userListPhotos.get(position).getRef_id());
                        } else {
                            //If a photo isn't selected it is selected and the background changes
                            finalHolder.photoLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundColor));
                            // Shrinks a further 0.2, e.g. from 0.8 to 0.6, matching the scale
                            // getView gives selected photos.
                            finalHolder.photo.animate().setInterpolator(new DecelerateInterpolator()).setDuration(250).scaleXBy((float) -0.2).scaleYBy((float) -0.2).start();
                            finalHolder.photoCheck.setChecked(true);
                            ref_ids.add(userListPhotos.get(position).getRef_id());
                        }
                    }
                    //If the user clicks on the photo it is opened in an image viewer
                    else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        // Writes the full decoded bitmap, not the 512-wide copy, as a PNG; PNG is
                        // lossless, so the quality value of 100 has no effect.
                        File file = new File(imagePath);
                        FileOutputStream stream;
                        try {
                            stream = new FileOutputStream(file);
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                            stream.close();
                        } catch (FileNotFoundException f) {
                            f.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The authority must match a FileProvider declared under the package name
                        // plus .provider, and the read grant lets the viewer open the content URI.
                        intent.setDataAndType(FileProvider.getUriForFile(activity, getPackageName() + ".provider", file), "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Started for a result so onActivityResult can delete the temporary file
                        // once the viewer returns.
                        startActivityForResult(intent, REQUEST_IMAGE);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });

            // DateComputing turns the photo's stored timestamp into the text shown on the row.
            holder.timestamp.setText(new DateComputing().getCurrentDateTime(userListPhotos.get(position).getTimestamp()));
            holder.likesText.setText(String.valueOf(userListPhotos.get(position).getLikes()));
            return view;
        }
    }

    /**
     * Caches the subviews of one grid row; stored as the row's tag so getView can skip
     * findViewById on recycled rows.
     */
    private class ViewHolder {
        private RelativeLayout photoLayout;
        private CheckBox photoCheck;
        private ImageView photo;
        private TextView timestamp;
        private TextView likesText;
    }


}
