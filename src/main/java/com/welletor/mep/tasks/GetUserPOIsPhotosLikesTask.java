/*
 * Loads the photos the user named by the first argument has liked, and shows them in the custom
 * list activity through a ContributionsListAdapter. A non-cancelable progress dialog opens before
 * the request and is dismissed at the end of onPostExecute. An empty or null list shows a "no
 * likes" snackbar and finishes the activity. Unlike the comments task, the empty case uses a
 * snackbar, not a toast.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.extra.ContributionsListAdapter;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;
import java.util.List;

/**
 * This task is responsible to load all the photos having at least a "like" done from the current user.
 */

public class GetUserPOIsPhotosLikesTask extends AsyncTask<String, String, ArrayList<POIUsersPhotos>>{

    private ShowPOIsCustomListActivity activity;
    private ProgressDialog dialog;

    public GetUserPOIsPhotosLikesTask (ShowPOIsCustomListActivity activity) {this.activity = activity;}

    @Override
    protected void onPreExecute() {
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
    protected ArrayList<POIUsersPhotos> doInBackground(String... params) {
        try {
            POIsService service = new POIsService();
            List<POIUsersPhotos> photosList = service.GetPOIsUsersPhotosLikesList(params[0]).execute().body();
            // The cast expects the service to return an ArrayList; a ClassCastException would land
            // in the catch below.
            return ((ArrayList<POIUsersPhotos>) photosList);
        } catch(Exception e){
            // The dismiss, snackbar and finish are posted to the UI thread. Null is then returned,
            // so onPostExecute shows a second snackbar, finishes and dismisses again.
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
    protected void onPostExecute(ArrayList<POIUsersPhotos> pois) {
        ContributionsListAdapter adapter;

        if (pois != null) {
            if (!pois.isEmpty()) {
                // The photos go into the sixth of the adapter's six list arguments and the other
                // five are null; the comments task uses the fifth.
                adapter = new ContributionsListAdapter(activity, null, null, null, null, pois);
                activity.onUpdateList(adapter);
            }
            else {
                // An empty answer is handled like a failed one: a "no likes" snackbar, then the
                // activity finishes.
                Snackbar.make(activity.getParentLayout(), activity.getString(R.string.no_likes), Snackbar.LENGTH_LONG).show();
                activity.finish();
            }
        }
        else {
            Snackbar.make(activity.getParentLayout(), activity.getString(R.string.no_likes), Snackbar.LENGTH_LONG).show();
            activity.finish();
        }
        dialog.dismiss();
    }
}
