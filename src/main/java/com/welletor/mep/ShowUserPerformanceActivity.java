/*
 * Shows the user's activity per city. onCreate disables the list, builds the progress dialog, and
 * starts GetCityPerformanceTask with the user name, passing this activity. The activity's public
 * methods let that task store and sort the data, show and dismiss the dialog, then either build
 * the list adapter or show a no-data Snackbar.
 */
package com.welletor.mep;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.PerformanceListAdapter;
import com.welletor.mep.model.CityPerformance;
import com.welletor.mep.tasks.GetCityPerformanceTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShowUserPerformanceActivity extends Activity {

    private final String TAG = ".ShowUserPerformanceActivity";

    private ArrayList<CityPerformance> cityPerformances;

    private ListView performanceList;
    private ProgressDialog progressDialog;

    View parentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_performance);
        parentLayout = findViewById(android.R.id.content);

        performanceList = findViewById(R.id.id_performance_list);

        // The list stays disabled until onRefreshList installs an adapter.
        performanceList.setEnabled(false);

        Button exit_button = findViewById(R.id.id_performance_exit_button);
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExit();
            }
        });

        // The dialog must exist before the task starts, because onShowDialog and onDismissDialog
        // use it without creating it.
        onInitDialog();
        onRefreshPerformance();
    }

    public void onInitDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
    }

    /**
     * The title becomes the dialog message, and the animation style is set before show() so it
     * takes effect.
     */
    public void onShowDialog(String title) {
        progressDialog.setMessage(title);

        progressDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        progressDialog.show();
    }

    public void onDismissDialog() {
        progressDialog.dismiss();
    }

    public void onRefreshList() {
        performanceList.setEnabled(true);
        // A new adapter is created from this activity on each refresh, replacing the old one.
        PerformanceListAdapter performanceListAdapter = new PerformanceListAdapter(this);
        performanceList.setAdapter(performanceListAdapter);
    }

    public void onNoList(){

        Snackbar.make(parentLayout, getString(R.string.no_acquisition_yet), Snackbar.LENGTH_LONG).show();
    }

    public ArrayList<CityPerformance> getCityPerformance() {
        return cityPerformances;
    }

    /**
     * Stores and sorts the same list object it is given, so the caller's list is reordered too.
     */
    public void setCityPerformance(ArrayList<CityPerformance> cityPerformances) {
        this.cityPerformances = cityPerformances;
        Collections.sort(cityPerformances, new Comparator<CityPerformance>() {
            @Override
            public int compare(CityPerformance s1, CityPerformance s2) {
                // Case-sensitive order of the city text. For example, "Rome" comes before "Turin",
                // but "Zurich" comes before "athens" because uppercase letters compare lower. A
                // null city compares as the text "null".
                return String.valueOf(s1.getCity()).compareTo(String.valueOf(s2.getCity()));
            }
        });
    }

    private void onRefreshPerformance() {

        GetCityPerformanceTask getCityPerformanceTask = new GetCityPerformanceTask(ShowUserPerformanceActivity.this);
        // Runs on the thread pool executor so it is not queued behind other AsyncTasks.
        getCityPerformanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentUser.getInstance().getUserName());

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


}
