/*
 * Loads the comments the user named by the first argument has liked, and shows them in the custom
 * list activity through a ContributionsListAdapter. A non-cancelable progress dialog opens before
 * the request and is dismissed at the end of onPostExecute. An empty or null list shows a "no
 * likes" toast and finishes the activity.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.extra.ContributionsListAdapter;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;
import java.util.List;

/**
 * This task is responsible to load all the comments having at least a "like" done from the current user.
 */

public class GetUserPOIsCommentsLikesTask extends AsyncTask<String, String, ArrayList<POIUsersComments>> {

    private ShowPOIsCustomListActivity activity;
    private ProgressDialog dialog;

    public GetUserPOIsCommentsLikesTask (ShowPOIsCustomListActivity activity) {this.activity = activity;}

    @Override
    protected void onPreExecute () {
        dialog = new ProgressDialog(activity);

        dialog.setIndeterminate(true);
        dialog.setMessage(activity.getString(R.string.loading_contributions));
        dialog.setCancelable(false);

        // The animation style is set before show(), while the window exists but is not yet
        // displayed.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        dialog.show();
    }

    @Override
    protected ArrayList<POIUsersComments> doInBackground(String... params) {
        try {
            POIsService service = new POIsService();
            List<POIUsersComments> commentsList = service.GetPOIsUsersCommentsLikesList(params[0]).execute().body();
            // The cast expects the service to return an ArrayList; a ClassCastException would land
            // in the catch below.
            return (ArrayList<POIUsersComments>) commentsList;
        } catch(Exception e){
            // The dismiss, snackbar and finish are posted to the UI thread. Null is then returned,
            // so onPostExecute also shows a toast, finishes and dismisses.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Snackbar.make(activity.getParentLayout(), activity.getString(R.string.no_likes), Snackbar.LENGTH_LONG).show();
                    activity.finish();
                }
            });
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<POIUsersComments> pois) {
        ContributionsListAdapter adapter;

        if (pois != null) {
            if (!pois.isEmpty()) {
                // The comments go into the fifth of the adapter's six list arguments and the other
                // four are null; the photos task uses the sixth.
                adapter = new ContributionsListAdapter(activity, null, null, null, pois, null);
                activity.onUpdateList(adapter);
            } else {
                Toast.makeText(activity, activity.getString(R.string.no_likes), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_likes), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        dialog.dismiss();
    }
}
