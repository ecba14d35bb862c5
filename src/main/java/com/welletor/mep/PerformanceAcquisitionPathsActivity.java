package com.welletor.mep;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.PerformanceAcquisitionPathsListAdapter;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.tasks.GetPerformanceAcquisitionPathsTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Class for creating a list of sessions carried out by the user.
 */
public class PerformanceAcquisitionPathsActivity extends AppCompatActivity {
    View parentLayout;
    private String city;
    private ListView performanceList;
    private ArrayList<AcquisitionInfo> info;

    private ProgressDialog progressDialog;

    /**
     * Method that creates an activity with a list of user acquisitions made within a map.
     *
     * @param savedInstanceState a reference to a Bundle object that is passed into the onCreate method
     *                           of every Android Activity.
     * @see android.app.Activity#onCreate(Bundle) Activity.onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting the activity layout and initialize parentLayout.
        setContentView(R.layout.activity_show_user_performance);

        parentLayout = findViewById(android.R.id.content);


        Intent intent = getIntent();

        city = intent.getStringExtra("city");

        TextView cityTitle = findViewById(R.id.id_title_performance);

        cityTitle.setText(city);

        performanceList = findViewById(R.id.id_performance_list);

        // The list stays disabled until onRefreshList attaches an adapter.
        performanceList.setEnabled(false);

        Button backButton = findViewById(R.id.id_performance_exit_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });

        //initialize the progress dialog.
        onInitDialog();

        onRefreshPerformance();
    }

    public void onInitDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
    }

    public void onShowDialog(String text) {
        progressDialog.setMessage(text);
        // The animation style is set on the dialog window before show, so it applies to this
        // appearance.
        progressDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        progressDialog.show();
    }

    public void onDismissDialog() {
        progressDialog.dismiss();
    }

    public void onRefreshList() {
        //enabling the list that will contain the acquisitions.
        performanceList.setEnabled(true);

        //creating the adapter based on the created list.
        PerformanceAcquisitionPathsListAdapter adapter = new PerformanceAcquisitionPathsListAdapter(this);

        //attaching the created adapter to the list.
        performanceList.setAdapter(adapter);
    }

    public void onNoList() {
        Snackbar.make(parentLayout, getString(R.string.no_acquisition_yet), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Method that starts an AsyncTask in charge of getting the acquisitions already done
     * by the current user for the chosen city.
     */
    private void onRefreshPerformance() {
        // The task gets user and city as one comma-joined string, for example "user1,Paris".
        String param = CurrentUser.getInstance().getUserName() + "," + city;
        new GetPerformanceAcquisitionPathsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    public void setInfo(ArrayList<AcquisitionInfo> info) {
        this.info = info;
        // Sorts the passed list in place, so the caller's list is reordered too. A null list makes
        // Collections.sort throw.
        Collections.sort(this.info, new Comparator<AcquisitionInfo>() {
            @Override
            public int compare(AcquisitionInfo acquisitionInfo, AcquisitionInfo t1) {
                String date1 = String.valueOf(acquisitionInfo.getAcquisition_date());
                String date2 = String.valueOf(t1.getAcquisition_date());

                // Orders by the string form of the date, which is lexicographic. Numeric values of
                // different widths sort out of order: "9" comes after "10".
                return date1.compareTo(date2);
            }

        });
    }

    public String getCity() {
        return city;
    }

    public ArrayList<AcquisitionInfo> getInfo() {
        return info;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        onExit();
    }

    private void onExit() {
        finish();

        // 0 means no enter animation, so only the exit slide plays.
        overridePendingTransition(0, R.anim.slide_right);
    }
}
