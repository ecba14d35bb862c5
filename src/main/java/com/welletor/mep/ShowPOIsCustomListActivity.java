/*
 * Lists one kind of the user's point-of-interest contributions, chosen by the "queryTAG" extra.
 * onCreate sets the title and starts the matching task on the thread pool, passing the user name
 * and giving the task this activity. onUpdateList installs the adapter the list shows.
 * onShowProgressLayout and onHideProgressLayout dim the list and toggle the progress overlay. They
 * post their work to the main thread, so they can be called from any thread.
 */
package com.welletor.mep;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welletor.mep.extra.ContributionsListAdapter;
import com.welletor.mep.tasks.GetUserPOIsCommentsLikesTask;
import com.welletor.mep.tasks.GetUserPOIsPhotosLikesTask;
import com.welletor.mep.tasks.GetUserPOIsPhotosTask;
import com.welletor.mep.tasks.GetUserPOIsReviewsTask;
import com.welletor.mep.utility.CurrentUser;

public class ShowPOIsCustomListActivity extends AppCompatActivity {

    private ContributionsListAdapter adapter;

    private ListView contributeList;
    private RelativeLayout progressLayout;
    View parentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_poi_list_contributions);

        parentLayout = findViewById(android.R.id.content);

        contributeList = findViewById(R.id.id_notification_list_view);

        progressLayout = findViewById(R.id.progress_layout);

        Button exit_button = findViewById(R.id.id_exit_button);
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExit();
            }
        });

        TextView main_title = findViewById(R.id.id_main_title);

        // The tag must be one of the four strings sent by ShowContributionActivity's buttons. Any
        // other value matches no case, leaving the title unchanged and starting no task.
        switch (getIntent().getStringExtra("queryTAG")) {

            case "userCommentsTAG": {

                main_title.setText(getString(R.string.your_comments));
                GetUserPOIsReviewsTask getUserPOIsReviewsTask = new GetUserPOIsReviewsTask(this);
                // These tasks are keyed by the user name, not by the UUID used for city
                // notifications.
                getUserPOIsReviewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());
                break;
            }

            case "userPhotosTAG": {

                main_title.setText(getString(R.string.your_photos));
                GetUserPOIsPhotosTask getUserPOIsPhotosTask = new GetUserPOIsPhotosTask(this);
                getUserPOIsPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());
                break;
            }

            case "userCommentsLikesTAG": {

                main_title.setText(getString(R.string.your_comments_likes));
                GetUserPOIsCommentsLikesTask getUserPOIsCommentsLikesTask = new GetUserPOIsCommentsLikesTask(this);
                getUserPOIsCommentsLikesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());
                break;
            }

            case "userPhotosLikesTAG": {
                main_title.setText(getString(R.string.your_photos_likes));
                GetUserPOIsPhotosLikesTask getUserPOIsPhotosLikesTask = new GetUserPOIsPhotosLikesTask(this);
                getUserPOIsPhotosLikesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());
                break;
            }
        }
    }

    /**
     * Keeps the adapter so getAdapter can return it, then attaches it to the list. Each call
     * replaces the previous adapter.
     */
    public void onUpdateList(ContributionsListAdapter adapter) {

        this.adapter = adapter;

        contributeList.setAdapter(adapter);
        contributeList.setFastScrollEnabled(true);
        contributeList.deferNotifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onExit();
    }

    private void onExit() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onShowProgressLayout() {

        // runOnUiThread runs the work at once when already on the main thread, and otherwise posts
        // it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An alpha of 0.4 dims the list behind the progress overlay; onHideProgressLayout
                // restores it to 1.
                contributeList.setAlpha(0.4f);
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onHideProgressLayout() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contributeList.setAlpha(1);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns null until onUpdateList has been called.
     */
    public ContributionsListAdapter getAdapter() {

        return this.adapter;
    }

    public View getParentLayout(){ return this.parentLayout;}

}
