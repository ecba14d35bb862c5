/*
 * Loads the current user's list of contributions and hands it to the list screen. onPreExecute
 * shows a progress dialog that cannot be dismissed by the user. doInBackground passes the user
 * name to the subclass's onLoad. onPostExecute closes the dialog and then either gives the
 * activity an adapter built by onCreateAdapter, or shows a message and closes the screen.
 */
package com.welletor.mep.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welletor.mep.R;
import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.extra.ContributionsListAdapter;

import java.util.ArrayList;

/**
 * This task loads a list of the current user's contributions to POIs and shows it in the list screen.
 */
abstract class GetUserPOIsListTask<T> extends AsyncTask<String, String, ArrayList<T>> {

    protected ShowPOIsCustomListActivity activity;
    private ProgressDialog dialog;

    GetUserPOIsListTask(ShowPOIsCustomListActivity activity) {
        this.activity = activity;
    }

    /** the list of the user, from the server */
    protected abstract ArrayList<T> onLoad(String userName) throws Exception;

    /** the rows of the list */
    protected abstract ContributionsListAdapter onCreateAdapter(ArrayList<T> list);

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage(activity.getString(R.string.loading_contributions));
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected ArrayList<T> doInBackground(String... params) {
        try {
            // params[0] must be the user name. Running the task with no argument throws inside the
            // try, and so does any failure in onLoad; both end in null.
            return onLoad(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks a failed load and is kept apart from an empty list, which means the user
            // has no contributions.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<T> list) {
        // Closing the dialog comes first so that it goes away whatever the outcome.
        dialog.dismiss();
        if (list != null && !list.isEmpty()) {
            activity.onUpdateList(onCreateAdapter(list));
        } else {
            // A null list shows MEP_service_not_available and an empty list shows
            // no_notification_yet; in both cases the activity finishes, so the user never sees an
            // empty screen.
            Toast.makeText(activity, activity.getString(list == null ? R.string.MEP_service_not_available : R.string.no_notification_yet), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
