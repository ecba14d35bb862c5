/*
 * Deletes the signed-in account through UserService.DeleteAccount while a progress dialog blocks
 * the screen. execute takes the email as its first argument, and the current language and the
 * definitive flag given to the constructor go with it. On status 200 the user data and session are
 * cleared and the sign-in screen opens; on 500 a toast reports a server error. If no response came
 * back, a dialog offers to retry through the activity.
 */
package com.welletor.mep.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.welletor.mep.R;
import com.welletor.mep.UserProfileActivity;
import com.welletor.mep.UserSignInActivity;
import com.welletor.mep.database.SessionManager;
import com.welletor.mep.extra.CurrentLanguage;
import com.welletor.mep.service.UserService;
import com.welletor.mep.utility.CurrentUser;

import java.io.IOException;

import retrofit2.Response;

public class DeleteAccountTask extends AsyncTask<String, String, Response> {

    protected UserProfileActivity activity;
    private ProgressDialog dialog;
    private boolean definitive;

    public DeleteAccountTask(UserProfileActivity activity, boolean definitive) {
        this.activity = activity;
        this.definitive = definitive;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.wait));
        dialog.setIndeterminate(true);
        // Because the dialog cannot be cancelled, only onPostExecute can close it.
        dialog.setCancelable(false);
        // The window attributes are changed before show(), so the dialog_animation style applies
        // when the dialog appears.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialog_animation;
        dialog.show();
    }

    @Override
    protected Response doInBackground(String... args) {

        Response response = null;

        try {
            // execute() runs the request synchronously on this worker thread. A network failure or
            // timeout throws IOException and leaves response null, which leads to the retry
            // dialog.
            response = new UserService().DeleteAccount(
                    args[0],
                    CurrentLanguage.getInstance().getLanguage(),
                    definitive).execute();

        } catch (IOException e) {
            e.fillInStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        dialog.dismiss();

        // A response exists for any HTTP status, but only 200 and 500 are acted on; any other
        // status just closes the progress dialog.
        if (response != null) {
            //STATUS 200 -> OK
            switch (response.code()) {
                // Resets the user model, opens the sign-in screen with log=false and closes this
                // screen. It then clears the CurrentUser instance and the stored session, so they
                // no longer hold the deleted account.
                case 200:
                    //RESET CURRENT USER MODEL
                    CurrentUser.getInstance().resetModel();
                    //INTENT TO SIGN IN
                    Intent toSignIn = new Intent(activity, UserSignInActivity.class);
                    //NOT LOGGED
                    toSignIn.putExtra("log", false);
                    //START
                    activity.startActivity(toSignIn);
                    // 0 means no enter animation; slide_right plays as this screen leaves.
                    activity.overridePendingTransition(0, R.anim.slide_right);
                    activity.finish();
                    CurrentUser.setInstanceNull();
                    new SessionManager(activity).onReset();
                    break;
                //INTERNAL SERVER ERROR
                case 500:


                    Toast.makeText(
                            activity,
                            activity.getString(R.string.error_server_connection),
                            Toast.LENGTH_LONG).show();

                    break;
            }
        } else {
            // Yes passes the same definitive flag back to the activity's onInitDeleteAccountTask;
            // No only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.something_wrong));
            builder.setPositiveButton(activity.getText(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //RETRY
                    activity.onInitDeleteAccountTask(definitive);
                }
            });
            builder.setNegativeButton(activity.getText(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
