/*
 * Shows the current user's contributions on a three-tab pager. onCreate links the tab strip to the
 * pager but hides it. It then calls onGetContributions, which fetches the user's city
 * notifications in the background, keyed by the user's ID as a UUID, behind a modal progress
 * dialog. On a non-null result a new SectionsPagerAdapter is built around that list and the tabs
 * are shown. The first tab lists the notifications; the other two hold buttons that open
 * ShowPOIsCustomListActivity with a query tag. A failed fetch shows a Snackbar and closes the
 * screen, and a result for NOTIFICATION_DETAILS fetches again.
 */
package com.welletor.mep;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.welletor.mep.extra.ContributionsListAdapter;
import com.welletor.mep.model.AccessibilityPoint;
import com.welletor.mep.model.CityNotifications;
import com.welletor.mep.service.NotificationService;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

public class ShowContributionActivity extends FragmentActivity {

    /**
     * The {@link ViewPager} that will host the Notification fragments.
     */
    private ViewPager mViewPager;
    private TabLayout tabLayout;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    protected ArrayList<CityNotifications> cityNotifications;
    protected ArrayList<AccessibilityPoint> accessibilityPoints;
    private ArrayList<String> timeStamp;

    protected ContributionsListAdapter contributionsListAdapter;

    private final String TAG = ".ShowContributionActivity";

    /**
     * Request code checked in onActivityResult; a result coming back with this code reloads the
     * contributions and rebuilds the pages.
     */
    public final static int NOTIFICATION_DETAILS = 46;

    /**
     * Static flag that onCreateView sets to true when it builds the first tab and to false when it
     * builds either of the others. It therefore reflects the page built last, shared by every
     * instance. Since the pager can build neighbouring pages ahead of time, this need not be the
     * page on screen.
     */
    public static boolean init;

    View parentLayout;

    private ListView contributeList;

    /**
     * Static, so the fragments can read it without an activity reference. Each successful fetch
     * sets it from the result size, and the first tab uses it to choose between the empty-state
     * text and the list.
     */
    private static boolean noNotifications;

    /**
     * Replaced on every fetch in onPreExecute. It is dismissed in onPostExecute, and also in the
     * failure runnable posted from doInBackground.
     */
    private ProgressDialog dialog;
    private boolean noAccessiblePoints = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contributions);

        // Content root of the window, used as the Snackbar anchor here and handed out through
        // getParentLayout.
        parentLayout = findViewById(android.R.id.content);

        mViewPager = findViewById(R.id.container);

        tabLayout = findViewById(R.id.tabs);
        // Linking must happen before an adapter is set so the tabs pick up the page titles. The
        // strip stays hidden until a fetch succeeds, so no empty tabs are shown while loading.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setVisibility(View.GONE);

        Button exit_button = findViewById(R.id.id_performance_exit_button);
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExit();
            }
        });

        cityNotifications = new ArrayList<>();
        accessibilityPoints = new ArrayList<>();
        timeStamp = new ArrayList<>();

        onGetContributions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code triggers a reload; results for any other code are ignored.
        if (requestCode == NOTIFICATION_DETAILS) {
            onGetContributions();
        }

    }

    /**
     * Runs the task on the thread pool executor so it is not queued behind other AsyncTasks on the
     * default serial executor. UUID.fromString throws IllegalArgumentException if the stored ID is
     * not in UUID form, and then no task starts.
     */
    public void onGetContributions() {

        GetAllNotificationsTask getAllNotificationsTask = new GetAllNotificationsTask();
        getAllNotificationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UUID.fromString(CurrentUser.getInstance().getID()));
    }

    /**
     * A Notification {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the section/tabs/pages.
     */

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The same list is passed to every page. setCityNotifications must be called before the
         * pager asks for pages; otherwise getItem passes null into newInstance.
         */
        private ArrayList<CityNotifications> cityNotifications;
        private ShowContributionActivity activity;


        /**
         * After construction, setActivity and setCityNotifications complete the setup;
         * onPostExecute calls both before attaching the adapter to the pager.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pager positions start at 0, but section numbers start at 1. For example, position 0
         * becomes section 1, which onCreateView turns into the notification list, and position 2
         * becomes section 3, the likes page.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1, activity, cityNotifications);

        }

        /**
         * Must stay equal to the number of titles in getPageTitle and the cases in onCreateView; a
         * fourth page would get a null title and a null view.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0 to 2 falls through to null.
            switch (position) {
                case 0:
                    return getString(R.string.notifications);
                case 1:
                    return getString(R.string.pois);
                case 2:
                    return getString(R.string.other_notification);
            }
            return null;
        }

        public void setActivity(ShowContributionActivity activity) {
            this.activity = activity;
        }

        public void setCityNotifications(ArrayList<CityNotifications> cityNotifications) {
            this.cityNotifications = cityNotifications;
        }
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Host screen; the fragment uses it to launch activities and to hand back the first tab's
         * list and adapter.
         */
        private ShowContributionActivity activity;

        private ArrayList<CityNotifications> cityNotifications;

        private ArrayList<String> timeStamp;

        private ListView notificationList;
        private GifImageView noNotificationGif;

        /**
         * Also stores the list directly, although onAttach later replaces it with the copy read
         * from the arguments bundle.
         */
        public PlaceholderFragment(ShowContributionActivity activity, ArrayList<CityNotifications> cityNotifications){

            this.activity = activity;
            this.cityNotifications = cityNotifications;
            this.timeStamp = timeStamp;
        }

        /**
         * The system needs a public no-argument constructor to re-create the fragment; onAttach
         * then restores the activity and the list.
         */
        public PlaceholderFragment() {
        }

        /**
         * The screen it is shown in, and its cities, also when the system makes the fragment anew
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast requires the host to be a ShowContributionActivity; any other host throws
            // ClassCastException here.
            this.activity = (ShowContributionActivity) context;
            // Reads back the list that newInstance put into the arguments, so a re-created
            // fragment gets its data without the constructor.
            this.cityNotifications = (ArrayList<CityNotifications>) getArguments().getSerializable("city_notifications");
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, ShowContributionActivity activity, ArrayList<CityNotifications> cityNotifications) {
            // The arguments hold both values the fragment needs later: the 1-based section number
            // for onCreateView and the list for onAttach.
            PlaceholderFragment fragment = new PlaceholderFragment(activity, cityNotifications);

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putSerializable("city_notifications", cityNotifications);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // 1-based section chosen by getItem; for example, pager position 1 gives 2, the
            // points-of-interest buttons page.
            int num = getArguments().getInt(ARG_SECTION_NUMBER);

            View rootView = null;

            // A value outside 1 to 3 matches no case and returns a null view.
            switch (num){

                case 1:

                    init = true;
                    rootView = inflater.inflate(R.layout.fragment_show_contributions, container, false);

                    notificationList = rootView.findViewById(R.id.id_notification_list_view);
                    TextView noNotificationText = rootView.findViewById(R.id.id_no_notification_text);

                    // Set by the latest fetch; an empty result shows only the text and hides the
                    // list.
                    if(noNotifications){

                        noNotificationText.setVisibility(View.VISIBLE);
                        notificationList.setVisibility(View.GONE);

                    }
                    else {

                        noNotificationText.setVisibility(View.GONE);


                        notificationList.setVisibility(View.VISIBLE);
                        notificationList.setEnabled(true);

                        // Only the notification list is passed; the other four adapter inputs are
                        // null.
                        ContributionsListAdapter adapter = new ContributionsListAdapter(activity, cityNotifications, null, null, null, null);
                        notificationList.setAdapter(adapter);
                        notificationList.setFastScrollEnabled(true);
                        notificationList.deferNotifyDataSetChanged();

                        // Hands the live list and its adapter back to the activity, so its fields
                        // point at what the first tab shows; each rebuild of this page replaces
                        // them.
                        activity.setContributeList(notificationList);
                        activity.setContributionsListAdapter(adapter);
                    }

                    break;

                case 2:

                    init = false;
                    rootView = inflater.inflate(R.layout.fragment_poi_notifications, container, false);

                    // Each button opens ShowPOIsCustomListActivity with a queryTAG. That activity
                    // switches on this string to choose its title and loading task, so the strings
                    // must match its cases exactly.
                    LinearLayout poi_comments = rootView.findViewById(R.id.id_comments_button);
                    poi_comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, ShowPOIsCustomListActivity.class);
                            intent.putExtra("queryTAG", "userCommentsTAG");
                            startActivity(intent);
                            // The new screen slides in from the right; onExit in the opened screen
                            // plays the reverse slide.
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }
                    });

                    LinearLayout poi_photos = rootView.findViewById(R.id.id_photos_button);
                    poi_photos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, ShowPOIsCustomListActivity.class);
                            intent.putExtra("queryTAG", "userPhotosTAG");
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                        }
                    });

                    break;

                case 3:

                    init = false;
                    rootView = inflater.inflate(R.layout.fragment_other_notifications, container, false);

                    // Same pattern as the second tab, but these two tags ask for likes on the
                    // user's comments and photos.
                    LinearLayout other_comments_likes = rootView.findViewById(R.id.id_likes_comments_button);
                    other_comments_likes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, ShowPOIsCustomListActivity.class);
                            intent.putExtra("queryTAG", "userCommentsLikesTAG");
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }
                    });

                    LinearLayout other_photos_likes = rootView.findViewById(R.id.id_likes_photos_button);
                    other_photos_likes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity, ShowPOIsCustomListActivity.class);
                            intent.putExtra("queryTAG", "userPhotosLikesTAG");
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }
                    });


                    break;
            }

            return rootView;
        }
    }

    /**
     * Fetches the user's city notifications off the main thread and returns the list, or null when
     * the call throws.
     */
    private class GetAllNotificationsTask extends AsyncTask<UUID, Void, ArrayList<CityNotifications>> {

        @Override
        protected void onPreExecute() {
            // A new dialog for each run. It is not cancelable, so the user cannot dismiss it while
            // the fetch is in progress.
            dialog = new ProgressDialog(ShowContributionActivity.this);
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.loading_contributions));
            dialog.setCancelable(false);

            // The animation style must be set before show() for the dialog to use it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.show();
        }

        @Override
        protected ArrayList<CityNotifications> doInBackground(UUID... uuids) {

            try {

                // The service call runs synchronously, which is acceptable here because
                // doInBackground runs off the main thread.
                return new NotificationService().GetUserCityNotifications(uuids[0]).execute().body();

            } catch (Exception e) {
                e.printStackTrace();
                // Views and finish() must be touched on the main thread, so the failure handling
                // is posted there. The null return then also reaches onPostExecute, which takes
                // its null branch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(parentLayout, getString(R.string.MEP_service_not_available), Snackbar.LENGTH_LONG).show();
                        dialog.dismiss();
                        finish();
                    }
                });

                return null;
            }

        }


        @Override
        protected void onPostExecute(ArrayList<CityNotifications> notifications) {
            super.onPostExecute(notifications);

            // create the notifications list

            if (notifications != null) {

                // An empty list still counts as success: the pager is built, and the first tab
                // shows the no-notifications text. For example, a size of 0 sets the flag to true.
                noNotifications = notifications.size() == 0;

                // A new adapter on every successful fetch, so a reload after NOTIFICATION_DETAILS
                // replaces all three pages with ones built from the new list.
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                mSectionsPagerAdapter.setActivity(ShowContributionActivity.this);
                mSectionsPagerAdapter.setCityNotifications(notifications);

                // Set up the ViewPager with the sections adapter.
                mViewPager.setAdapter(mSectionsPagerAdapter);


                tabLayout.setVisibility(View.VISIBLE);
            } else
                Snackbar.make(parentLayout, getString(R.string.no_notification_yet), Snackbar.LENGTH_LONG).show();

            // Reached on both branches, so the dialog from onPreExecute is always closed.
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onExit();
    }

    private void onExit() {
        finish();
        // Plays the slide-back transition that matches the slide-in used when screens open.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Called by the first tab's fragment each time it builds its list.
     */
    public void setContributeList(ListView contributeList) {
        this.contributeList = contributeList;
    }

    public void setContributionsListAdapter(ContributionsListAdapter contributionsListAdapter) {
        this.contributionsListAdapter = contributionsListAdapter;

    }

    public View getParentLayout(){ return this.parentLayout;}
}
