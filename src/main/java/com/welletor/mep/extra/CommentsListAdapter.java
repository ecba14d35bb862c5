/*
 * Shows the comments of either an obstacle or a POI as rows with the author, a round photo, the
 * date, the text and the like count. Each row method picks its list the same way: obstacleComments
 * whenever it is non-null, otherwise poiComments. Pressing a row's like button starts a vote task
 * on the thread pool and gives it this adapter and the row position. onUpdateState then applies
 * the vote to the comment held in memory and redraws the list.
 */
package com.welletor.mep.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MarkerCommentsFragment;
import com.welletor.mep.model.ObstacleCrowdComment;
import com.welletor.mep.model.ObstacleVotingModel;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.model.POIVotingModel;
import com.welletor.mep.tasks.UpdateObstacleUserCommentVoteTask;
import com.welletor.mep.tasks.UpdatePOIUserCommentVoteTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

/**
 * The rows of the comments of a POI or of an obstacle: author, date, text and likes, with the like button
 */
public class CommentsListAdapter extends BaseAdapter {

    private MainControllerActivity activity;
    private MarkerCommentsFragment fragment;
    /**
     * Only one list is read: when obstacleComments is non-null, poiComments is ignored everywhere,
     * in the counts, items, votes and clicks.
     */
    private ArrayList<ObstacleCrowdComment> obstacleComments;
    private ArrayList<POIUsersComments> poiComments;

    /**
     * The lists are stored by reference, so the setters called in onUpdateState change the
     * caller's comment objects.
     */
    public CommentsListAdapter(MainControllerActivity activity, MarkerCommentsFragment fragment,
                               ArrayList<ObstacleCrowdComment> obstacleComments, ArrayList<POIUsersComments> poiComments) {
        this.activity = activity;
        this.fragment = fragment;
        this.obstacleComments = obstacleComments;
        this.poiComments = poiComments;
    }

    public MainControllerActivity getActivity() {
        return activity;
    }

    @Override
    public int getCount() {
        // With both lists null the list shows no rows.
        if (obstacleComments != null) return obstacleComments.size();
        return poiComments != null ? poiComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // At least one list must be non-null here; the obstacle list is checked first, as in the
        // other methods.
        return obstacleComments != null ? obstacleComments.get(position) : poiComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the order of the list rather than the
        // comments.
        return position;
    }

    /** the users who liked the comment */
    private ArrayList<String> getVoters(int position) {
        // A null voter list becomes a new empty list that is not attached to the comment, which is
        // why onUpdateState writes the list back.
        ArrayList<String> voters = obstacleComments != null ? obstacleComments.get(position).getUsersVotingIDs() : poiComments.get(position).getUsersVotingIDs();
        return voters != null ? voters : new ArrayList<>();
    }

    private int getLikes(int position) {
        // The stored like count is shown as it is, not derived from the size of the voter list.
        return obstacleComments != null ? obstacleComments.get(position).getCommentLikes() : poiComments.get(position).getCommentLikes();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set on each bind to drop the previous
        // comment's values.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.comment_list_row, parent, false);
        }
        String author;
        byte[] photo;
        String comment;
        long timestamp;
        if (obstacleComments != null) {
            ObstacleCrowdComment item = obstacleComments.get(position);
            // The account name is preferred, and the user name is shown only when no account name
            // is set.
            author = item.getAccount_name() != null ? item.getAccount_name() : item.getUser_name();
            photo = item.getPhoto_profile();
            comment = item.getComment();
            timestamp = item.getTimestamp();
        } else {
            POIUsersComments item = poiComments.get(position);
            author = item.getAccount_name() != null ? item.getAccount_name() : item.getUser_name();
            photo = item.getPhoto_profile();
            comment = item.getComment();
            timestamp = item.getTimestamp();
        }
        // decodeByteArray returns null for bytes it cannot decode, so a broken photo falls through
        // to the placeholder just like a missing one.
        Bitmap profile = photo != null ? BitmapFactory.decodeByteArray(photo, 0, photo.length) : null;
        if (profile != null) {
            ((ImageView) view.findViewById(R.id.id_profile_image)).setImageBitmap(RoundedImageView.getCroppedBitmap(profile, 128));
        } else {
            // a recycled row shows no earlier author's photo
            ((ImageView) view.findViewById(R.id.id_profile_image)).setImageResource(R.drawable.empty_image);
        }
        ((TextView) view.findViewById(R.id.id_user_name)).setText(author);
        ((TextView) view.findViewById(R.id.id_date)).setText(new DateComputing().getCurrentDateTime(timestamp));
        ((TextView) view.findViewById(R.id.id_comment)).setText(comment);
        TextView likeText = view.findViewById(R.id.id_like_text);
        likeText.setText(String.valueOf(getLikes(position)));
        // The count turns app_color when the current user's name is among the voters, and gray
        // otherwise. For example, voters [a, b] with current user b gives app_color.
        likeText.setTextColor(activity.getColor(getVoters(position).contains(CurrentUser.getInstance().getUserName()) ? R.color.app_color : R.color.gray));

        Button likeButton = view.findViewById(R.id.id_like_button);
        // The listener is set again on each bind, so a recycled button votes for the position it
        // now shows.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obstacleComments != null) {
                    // An obstacle vote sends the comment's description id with the current user
                    // name, while a POI vote also sends the time and the comment's ref id.
                    new UpdateObstacleUserCommentVoteTask(CommentsListAdapter.this, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new ObstacleVotingModel(obstacleComments.get(position).getId_description(), CurrentUser.getInstance().getUserName()));
                } else {
                    POIUsersComments item = poiComments.get(position);
                    new UpdatePOIUserCommentVoteTask(CommentsListAdapter.this, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new POIVotingModel(item.getOsm_id(), CurrentUser.getInstance().getUserName(), System.currentTimeMillis(), item.getRef_id()));
                }
            }
        });
        return view;
    }

    /**
     * The server took the like (or its removal): the current user is added to the comment's voters or taken away
     */
    public void onUpdateState(int position) {
        // Toggles the vote locally. With likes 3 and voters [a, b, c], user b is removed and likes
        // become 2. User d is added instead and likes become 4.
        ArrayList<String> voters = getVoters(position);
        String user = CurrentUser.getInstance().getUserName();
        int likes = getLikes(position);
        if (voters.remove(user)) {
            likes--;
        } else {
            voters.add(user);
            likes++;
        }
        // Both values are written back because getVoters may have returned a new list that no
        // comment holds yet.
        if (obstacleComments != null) {
            obstacleComments.get(position).setCommentLikes(likes);
            obstacleComments.get(position).setUsersVotingIDs(voters);
        } else {
            poiComments.get(position).setCommentLikes(likes);
            poiComments.get(position).setUsersVotingIDs(voters);
        }
        // The redraw refreshes the count and its colour through getView.
        notifyDataSetChanged();
    }
}
