/*
 * Fills the settings controls from the CurrentUser session. On save it writes the chosen values
 * back into that session, then starts UpdateMEPAPPSettingsTask on the thread pool. The task gets
 * this activity and can reach its root view through getParentLayout. Exit finishes with a slide
 * animation and saves nothing.
 */
package com.welletor.mep;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.welletor.mep.tasks.UpdateMEPAPPSettingsTask;
import com.welletor.mep.utility.CurrentUser;

/**
 * The app settings: the map type (normal or satellite), the language and the automatic sending of
 * the recorded paths on Wi-Fi, saved on the server and in the session
 */
public class AppSettingsActivity extends AppCompatActivity {

    /**
     * The content root, kept for getParentLayout.
     */
    private View parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        parentLayout = findViewById(android.R.id.content);

        final RadioButton normalMap = findViewById(R.id.id_map_normal);
        final RadioButton satelliteMap = findViewById(R.id.id_map_satellite);
        final RadioButton english = findViewById(R.id.id_language_en);
        final RadioButton italian = findViewById(R.id.id_language_it);
        final CheckBox sendTracesAuto = findViewById(R.id.id_send_traces_auto);

        // map type 1 is satellite, any other is normal
        satelliteMap.setChecked(CurrentUser.getInstance().getMap_type() == 1);
        // Map types other than 1, including 0, show as normal, so exactly one of the two map
        // buttons starts checked.
        normalMap.setChecked(CurrentUser.getInstance().getMap_type() != 1);
        // Any language other than "it", including null, is shown as English.
        italian.setChecked("it".equals(CurrentUser.getInstance().getLanguageID()));
        english.setChecked(!italian.isChecked());
        sendTracesAuto.setChecked(CurrentUser.getInstance().isSendTracesAuto());

        Button saveButton = findViewById(R.id.id_save_settings_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Satellite is stored as 1 and normal as 0, and the language as "it" or "en". The
                // session is updated before the task starts.
                CurrentUser.getInstance().setMap_type(satelliteMap.isChecked() ? 1 : 0);
                CurrentUser.getInstance().setLanguageID(italian.isChecked() ? "it" : "en");
                CurrentUser.getInstance().setSendTracesAuto(sendTracesAuto.isChecked());
                // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing
                // behind them on the default serial executor.
                new UpdateMEPAPPSettingsTask(AppSettingsActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Button exitButton = findViewById(R.id.id_settings_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
    }

    /**
     * Gives the content root to code that holds this activity.
     */
    public View getParentLayout() {
        return parentLayout;
    }

    /**
     * Leaves without saving, so any choices not yet saved are discarded.
     */
    public void onExit() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
