/*
 * Asks the server whether the user named by the first argument has accepted the user agreements,
 * then routes the settings fragment. A true or null answer starts the activity, while false shows
 * the agreements fragment.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.welletor.mep.fragments.UserSettingsFragment;
import com.welletor.mep.service.UserService;

import java.io.IOException;

/**
 * This task is responsible to verify if the user has already accepted the user agreements.
 */

public class GetUserAgreementsTask extends AsyncTask<String, String, Boolean> {

    private UserSettingsFragment settingsFragment;

    public GetUserAgreementsTask (UserSettingsFragment settingsFragment) {this.settingsFragment = settingsFragment;}

    @Override
    protected void onPreExecute () {super.onPreExecute();}

    @Override
    protected Boolean doInBackground (String... params) {
        Boolean result = null;
        try {
            UserService service = new UserService();
            result = service.GetUserAgreements(params[0]).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed network call counts as accepted, so it starts the activity instead of
            // showing the agreements. Other exceptions are not caught.
            result = true;
        }
        return result;
    }

    @Override
    protected void onPostExecute (Boolean result) {
        // Only an explicit false from the server leads to the agreements screen, which is passed
        // false.
        if (result != null) {
            if (result)
                settingsFragment.onStartActivity();
            else
                settingsFragment.onReplaceUserAgreementsFragment(false);
        }
        else
            settingsFragment.onStartActivity();

    }
}
