/*
 * Shows one user photo of a point with its author, date and like count, and lets the current user
 * like or unlike it. onCreate reads the POIUsersPhotos and the list position from the intent and
 * wires the buttons. onResume draws the photo and sets the like state from whether the current
 * user's name is among the voters. The like button starts UpdatePOIUserPhotoVoteTask, and the
 * public onUpdateState flips the like state, the count and the voters list. On exit the shown
 * count and like state are passed to UserPhotosAdapter for that position.
 */
package com.welletor.mep;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welletor.mep.extra.DateComputing;
import com.welletor.mep.extra.RoundedImageView;
import com.welletor.mep.extra.UserPhotosAdapter;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.model.POIVotingModel;
import com.welletor.mep.tasks.UpdatePOIUserPhotoVoteTask;
import com.welletor.mep.utility.CurrentUser;

public class POIsUserPhotoDetailsActivity extends FragmentActivity {

    private static final String TAG = ".POIsUserPhotoDetailsActivity";

    private TextView date;
    private TextView userName;
    private TextView likeText;
    private ImageView userPhotoProfile;
    private ImageView photo;
    private Button likeButton;

    /**
     * Index of this photo in the adapter's list, 0 if the extra is missing; passed back on exit.
     */
    private int position;
    /**
     * Whether the current user likes the photo; set by onLike, onUnLike and onUpdateState and read
     * by onExit.
     */
    private boolean like;

    private POIUsersPhotos poiUsersPhotos;

    View parentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pois_user_photo_details);
        parentLayout = findViewById(android.R.id.content);
        poiUsersPhotos = (POIUsersPhotos) getIntent().getExtras().getSerializable("poi_users_photo");
        position = getIntent().getIntExtra("position",0);

        photo = (ImageView)findViewById(R.id.id_photo);
        userPhotoProfile = (ImageView)findViewById(R.id.id_profile_image);
        userName = (TextView) findViewById(R.id.id_user_name);
        date = (TextView) findViewById(R.id.id_date);
        likeText = (TextView) findViewById(R.id.id_like_text);

        likeButton = (Button) findViewById(R.id.id_like_button);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdatePOIUserPhotoVoteTask updatePOIUserPhotoVoteTask = new UpdatePOIUserPhotoVoteTask(POIsUserPhotoDetailsActivity.this);
                // The vote is built from the photo's osm id, the current user name, the photo
                // timestamp and its ref id.
                updatePOIUserPhotoVoteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new POIVotingModel(poiUsersPhotos.getOsm_id(), CurrentUser.getInstance().getUserName(), poiUsersPhotos.getTimestamp(), poiUsersPhotos.getRef_id()));
            }
        });

        Button backButton = (Button) findViewById(R.id.id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExit();
            }
        });
    }

    /**
     * Runs on every resume, so the views reflect any change made to poiUsersPhotos. getPhoto()
     * must not be null here.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        Bitmap photoBitmap = BitmapFactory.decodeByteArray(poiUsersPhotos.getPhoto(), 0, poiUsersPhotos.getPhoto().length);
        photo.setImageBitmap(photoBitmap);

        Bitmap photoProfileBitmap;
        if (poiUsersPhotos.getPhoto_profile() != null)
            photoProfileBitmap = BitmapFactory.decodeByteArray(poiUsersPhotos.getPhoto_profile(), 0, poiUsersPhotos.getPhoto_profile().length);
        else
            photoProfileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_profile_logo);

        photoProfileBitmap = RoundedImageView.getCroppedBitmap(photoProfileBitmap,512);
        userPhotoProfile.setImageBitmap(photoProfileBitmap);

        userName.setText(poiUsersPhotos.getUser_name());

        DateComputing dateComputing = new DateComputing();
        date.setText(dateComputing.getCurrentDateTime(poiUsersPhotos.getTimestamp()));

        // Starts as not liked, then switches to liked on the first voter name equal to the current
        // user's; break stops the search there.
        onUnLike();

        for(int i=0;i<poiUsersPhotos.getUsersVotingIDs().size();i++)
            if(poiUsersPhotos.getUsersVotingIDs().get(i).equals(CurrentUser.getInstance().getUserName()))
            {
                onLike();
                break;
            }

        likeText.setText(String.valueOf(poiUsersPhotos.getLikes()));
    }

    private void onLike()
    {
        like = true;
        float scale = getResources().getDisplayMetrics().density;
        likeText.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_background_comment_selected));
        likeText.setTextColor(ContextCompat.getColor(this,R.color.white));
        // The cast applies to scale before multiplying. For example, density 2.625 gives 2 * 32 =
        // 64 px on the left and 20 px on the right.
        likeText.setPadding((int)scale * 32, 0, (int)scale * 10, 0);
    }

    private void onUnLike()
    {
        like = false;
        float scale = getResources().getDisplayMetrics().density;
        likeText.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_background_comment));
        likeText.setTextColor(ContextCompat.getColor(this,R.color.app_color));
        likeText.setPadding((int)scale * 32, 0, (int)scale * 10, 0);
    }

    /**
     * Works from the displayed number rather than the model, moving it by one each call. For
     * example, liked with 5 shown gives 4 and not liked; calling again gives 5 and liked.
     * Integer.valueOf throws if the text is not a number.
     */
    public void onUpdateState()
    {
        int likesNumber;
        if(like)
        {
            float scale = getResources().getDisplayMetrics().density;
            likeText.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_background_comment));
            likeText.setTextColor(ContextCompat.getColor(this,R.color.app_color));
            likeText.setPadding((int)scale * 32, 0, (int)scale * 10, 0);
            likeText.setAnimation(AnimationUtils.loadAnimation(POIsUserPhotoDetailsActivity.this,R.anim.bounce_from_center_in));

            likesNumber = Integer.valueOf(likeText.getText().toString()) - 1;
            likeText.setText(String.valueOf(likesNumber));
            like = false;
            // the photo keeps the vote, for the screen shown again
            poiUsersPhotos.removeVotingID(CurrentUser.getInstance().getUserName());
        }
        else
        {
            float scale = getResources().getDisplayMetrics().density;
            likeText.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_background_comment_selected));
            likeText.setTextColor(ContextCompat.getColor(this,R.color.white));
            likeText.setPadding((int)scale * 32, 0, (int)scale * 10, 0);
            likeText.setAnimation(AnimationUtils.loadAnimation(POIsUserPhotoDetailsActivity.this,R.anim.bounce_from_center_out));

            likesNumber = Integer.valueOf(likeText.getText().toString()) + 1;
            likeText.setText(String.valueOf(likesNumber));
            like = true;
            poiUsersPhotos.addUserVotingID(CurrentUser.getInstance().getUserName());
        }
        // Keeps the model count equal to the one on screen, which onResume shows again.
        poiUsersPhotos.setLikes(likesNumber);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        onExit();
    }

    /**
     * finish() does not tear down the views at once, so the text can still be read after it. The
     * adapter receives the position, the shown count and the like state.
     */
    private void onExit()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        int likesNumber = Integer.parseInt(likeText.getText().toString());
        UserPhotosAdapter.onUpdatePhotosList(position, likesNumber, like);
    }

    public View getParentLayout() {
        return parentLayout;
    }
}
