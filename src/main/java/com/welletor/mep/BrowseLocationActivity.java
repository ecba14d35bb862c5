/*
 * Lists the subfolders of a storage folder named by a string resource, showing each folder's count
 * of ".jpg" files and total byte size, and lets the user select folders to upload through a bound
 * TracesUploadService or to delete. Every reload of the list runs on one background executor,
 * which resets the shared selection state and posts adapter changes back with runOnUiThread.
 * Selection is kept in parallel arrays indexed by list position (fileSelected, mFileSelectedPath,
 * mListView), rebuilt on each reload, with selectionCount kept in step. The first load, started
 * with type "begin", selects every folder and asks whether to send them. Two fragments slide in
 * and out below the list and call back into this activity.
 */
package com.welletor.mep;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.extra.CustomDialog;
import com.welletor.mep.extra.CustomFolderAdapter;
import com.welletor.mep.extra.CustomImageAdapter;
import com.welletor.mep.extra.CustomNoItemAdapter;
import com.welletor.mep.extra.DelegateClass;
import com.welletor.mep.fragments.BrowseDeleteFragment;
import com.welletor.mep.fragments.BrowseMenuButtonFragment;
import com.welletor.mep.upload.TracesUploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrowseLocationActivity extends FragmentActivity{

    private final String TAG = ".BrowseLocationActivity";

    private ImageButton mCancelButton;
    private TextView mSelectAll;

    private RecyclerView listView;
    /**
     * Absolute paths of the listed folders in listing order, so index i matches row i,
     * fileSelected[i] and mFileSelectedPath[i]; each reload replaces it with a new list.
     */
    private ArrayList<String> itemPaths;
    /**
     * One flag per listed folder; it stays null when the last reload found no subfolders, and is
     * briefly null while a reload runs.
     */
    private boolean[] fileSelected;

    private Context context;
    private View parentLayout;

    private AlertDialog mainDialog;
    private Snackbar beginningDialog;

    protected BrowseMenuButtonFragment menuButtonFragment;
    protected BrowseDeleteFragment browseDeleteFragment;

    private Button exitButton;
    private LinearLayout linearLayout;

    private String configPath, absolutePath;

    /**
     * Row views captured when folders are selected, used to swap their icons; an entry stays null
     * for a row that was never captured.
     */
    private View[] mListView;
    /**
     * Holds the path at index i while folder i is selected and null otherwise; sending and
     * deleting skip the null entries.
     */
    private String[] mFileSelectedPath;

    /**
     * Filled in the same loop and order as itemPaths; onListItemSelect reads selected paths from
     * here.
     */
    private ArrayList<String> arrayPath;
    /** the folders selected when the user sent them */
    private ArrayList<String> sendPaths;
    private TracesUploadService tracesUploadService;
    private CustomFolderAdapter folderAdapter;
    private CustomImageAdapter imageAdapter;

    private boolean isAcquisitionSelected = false;
    private boolean isSelectAllPressed = false;
    /**
     * Count of true entries in fileSelected, changed by each select and unselect path and reset to
     * zero by every reload.
     */
    private int selectionCount = 0;
    /**
     * Number of subdirectories found by the last reload; it sizes every per-folder array.
     */
    private int totalFiles = 0;

    /**
     * Per-folder counts of names containing ".jpg", in the same order as itemPaths.
     */
    private int[] imagesCountArray;
    /**
     * Per-folder sums of File.length() over the folder's direct children.
     */
    private long[] filesDimensionArray;
    private int images = 0;

    /**
     * Set by each reload; when true, "select all" shows a message instead of selecting.
     */
    private boolean noAcquisitions = false;
    /** the folder list is read again by one thread at a time, in the order asked */
    private final ExecutorService reloads = Executors.newSingleThreadExecutor();
    private boolean uploadSuccessful;
    
    /**
     * Uploads start only after binding completes, reading sendPaths, so onSendFolders must fill
     * sendPaths before calling bindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to Service, cast the IBinder and get Service instance
            TracesUploadService.TracesUploadServiceBinder tracesUploadServiceBinder = (TracesUploadService.TracesUploadServiceBinder) service;
            // Keeping the service reference lets later sends call onStartUpload directly instead
            // of binding again.
            tracesUploadService = tracesUploadServiceBinder.getService();
            Log.e(TAG, "selected paths " + sendPaths.toString());
            tracesUploadService.onStartUpload(context, sendPaths);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            tracesUploadService.onStopUpload();
            // Clearing the reference makes the next onSendFolders bind again.
            tracesUploadService = null;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DelegateClass.getInstance().setBrowseLocationActivity(BrowseLocationActivity.this);
        // Content root used as the anchor for every Snackbar here.
        parentLayout = findViewById(android.R.id.content);
        setContentView(R.layout.activity_browse_location);
        context = BrowseLocationActivity.this;
        // Folder name relative to the external storage root; each reload builds its absolute path
        // from it.
        configPath = getString(R.string.mep_location);
        itemPaths = new ArrayList<>();
        listView = (RecyclerView) findViewById(R.id.id_list_view_elements);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BrowseLocationActivity.this);
        listView.setLayoutManager(linearLayoutManager);
        listView.setHasFixedSize(true);

        mSelectAll = (TextView) findViewById(R.id.id_select_all_button);
        // Toggles between selecting and unselecting every folder; the label flips between the two
        // strings so the next tap does the opposite.
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noAcquisitions) {
                    if (!isSelectAllPressed) {
                        onSelectFoldersTask();
                        mSelectAll.setText(getString(R.string.deselect_all));
                        isSelectAllPressed = true;
                        // Shows the send bar only when it is hidden, so a repeated show
                        // transaction is not committed.
                        if (menuButtonFragment.isHidden()){
                            onShowSendButtonFragment();
                        }
                        isAcquisitionSelected = true;
                    }else {
                        onUnselectFoldersTask();
                        mSelectAll.setText(getString(R.string.select_all));
                        isSelectAllPressed = false;
                        isAcquisitionSelected = false;
                    }
                }else {
                    Snackbar.make(parentLayout, context.getString(R.string.no_folders), Snackbar.LENGTH_LONG).show();
                }
            }
        });

        mCancelButton = (ImageButton) findViewById(R.id.id_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks for confirmation only when at least one folder is selected.
                if (selectionCount != 0){
                    onDeleteFolder();
                }else {
                    Snackbar.make(parentLayout, R.string.select_a_folder_first, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        exitButton = (Button) findViewById(R.id.id_browse_location_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });

        // Both fragments get this activity so their buttons can call back into it; they share one
        // container and are hidden at once, so neither shows before a selection.
        menuButtonFragment = new BrowseMenuButtonFragment(context, BrowseLocationActivity.this);
        browseDeleteFragment = new BrowseDeleteFragment(context, BrowseLocationActivity.this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.add(R.id.id_frame_layout_buttons_container, menuButtonFragment);
        fragmentTransaction.add(R.id.id_frame_layout_buttons_container, browseDeleteFragment);
        fragmentTransaction.commit();
        onHideFragment();
        onHideDeleteFragment();


        // Indefinite snackbar with a ProgressBar added to its layout, shown during the first
        // automatic selection and dismissed when it ends or when no folders exist.
        beginningDialog = Snackbar.make(parentLayout, getString(R.string.wait), Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) beginningDialog.getView();
        ProgressBar progressBar = new ProgressBar(this);
        snackbarLayout.addView(progressBar);

        // The "begin" type makes this first load select every folder and prompt to send them.
        onLoadConfigurationFolderDialogView(configPath, "begin");
    }

    public void onResume() {

        super.onResume();
        // Creates the storage folder off the main thread each time the activity resumes; this can
        // run at the same moment as the reload queued in onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {

                onCreateProjectFolder();
            }
        }).start();
    }

    private void onCreateProjectFolder() {
        // mkdirs also creates any missing parent folders; existing folders are left untouched.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.mep_location) + "/");
        if (!folder.exists()) {
            folder.mkdirs();
            Log.d(TAG, "MEP project folder created: " + folder);
        } else {
            Log.d(TAG, "MEP folder project folder exits...");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed(){
        // With folders selected, back clears the selection instead of closing the screen.
        if (isAcquisitionSelected){
            onDeselectFiles();
        }else {
            onExit();
        }
    }

    private void onExit() {
        finish();
        // Applies a slide-out transition to the finish just requested.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Marks every listed folder selected, so selectionCount ends equal to totalFiles; for example
     * with 3 folders fileSelected becomes [true, true, true] and selectionCount 3. It may run on a
     * background thread (from the "begin" task), so icon changes are posted to the UI thread. It
     * reuses mListView as sized by the last reload, and any exception is only logged.
     */
    private void onSelectFoldersTask() {
        try {
            mFileSelectedPath = null;
            fileSelected = null;
            mFileSelectedPath = new String[totalFiles];
            fileSelected = new boolean[totalFiles];
            selectionCount = 0;
            for (int i = 0; i < totalFiles; i++) {
                fileSelected[i] = true;
                mFileSelectedPath[i] = itemPaths.get(i);
                // getChildAt returns null past the number of attached rows, so rows that are not
                // attached stay null and get no icon change below.
                mListView[i] = listView.getChildAt(i);
                selectionCount++;
            }
            Log.d(TAG, "file selected: " + String.valueOf(selectionCount));
            Log.d(TAG, "array path: " + Arrays.toString(mFileSelectedPath));

            for (final View mViewRow : mListView) {
                if (mViewRow != null) {
                    final ImageView icon = (ImageView) mViewRow.findViewById(R.id.id_file_list_icon);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            icon.setBackgroundResource(R.drawable.fileselected);
                            icon.setAnimation(AnimationUtils.loadAnimation(BrowseLocationActivity.this, R.anim.bounce_from_center_in));
                        }
                    });

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears every flag and path and resets the captured icons; it must run on the UI thread
     * because it touches views directly, and needs the arrays from a reload that found folders. It
     * then hides both bars and queues reloads, which run one after another on the reload thread
     * and rebuild all selection state.
     */
    public void onUnselectFoldersTask(){

        selectionCount = 0;
        for (int i = 0; i < totalFiles; i++) {

            if (mListView[i] != null) {
                final ImageView icon = (ImageView) mListView[i].findViewById(R.id.id_file_list_icon);
                icon.setBackgroundResource(R.drawable.filenotselected);
                icon.setAnimation(AnimationUtils.loadAnimation(BrowseLocationActivity.this, R.anim.bounce_from_center_out));
            }
            // Entries are cleared for every index, including rows whose view was never captured.
            mFileSelectedPath[i] = null;
            fileSelected[i] = false;
        }

        Log.d(TAG, "state of selection: " + Arrays.toString(fileSelected));
        onHideFragment();
        onHideDeleteFragment();
        onLoadConfigurationFolderDialogView(configPath, "");
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                listView.setAdapter(folderAdapter);
            }
        });
        onRefreshView();

    }

    /**
     * Queues a rescan of the folder on the single reload thread, so reloads never overlap and run
     * in the order asked. The scan resets counters and arrays, counts subdirectories, and either
     * shows the empty placeholder or collects names, paths, image counts and sizes before posting
     * a new folder adapter. Only type "begin" adds the automatic selection and send prompt. Fields
     * are written here off the UI thread while the UI thread reads them.
     */
    public void onLoadConfigurationFolderDialogView(final String _path, final String type) {
        reloads.execute(new Runnable() {
            @Override
            public void run() {


                try {

                    // Counters and lists are reset before scanning, so any selection from before
                    // the reload is dropped.
                    selectionCount = 0;
                    totalFiles = 0;
                    itemPaths = null;
                    imagesCountArray = null;
                    filesDimensionArray = null;

                    // The label goes back to "select all" because the reload has just discarded
                    // every selection.
                    if (isSelectAllPressed) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSelectAll.setText(context.getString(R.string.select_all));
                            }
                        });
                        isSelectAllPressed = false;
                    }

                    int mDirectories = 0;
                    // For example a resource value "MEP" gives "<external storage root>/MEP/".
                    absolutePath = Environment.getExternalStorageDirectory().getPath() + "/" + _path + "/";
                    File dir = new File(absolutePath);
                    // listFiles returns null when the path is not a readable directory; the loop
                    // below then throws, the outer catch only logs it, and the list keeps its
                    // previous adapter.
                    File[] mDirContent = dir.listFiles();
                    final ArrayList<String> mDirContents = new ArrayList<>();
                    arrayPath = new ArrayList<>();

                    fileSelected = null;
                    mFileSelectedPath = null;
                    mListView = null;
                    itemPaths = new ArrayList<>();

                    // A first pass only counts directories to choose between the empty view and
                    // the folder list; plain files are ignored.
                    for (File aMDirContent : mDirContent) {
                        if (aMDirContent.isDirectory()) {
                            mDirectories = mDirectories + 1;
                        }
                    }

                    // With no subfolders the selection arrays stay null, the list is disabled and
                    // shows a placeholder, and the waiting snackbar is dismissed.
                    if (mDirectories == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setEnabled(false);
                                listView.setAdapter(new CustomNoItemAdapter());
                                beginningDialog.dismiss();
                            }
                        });

                        noAcquisitions = true;
                    } else {

                        noAcquisitions = false;
                        // Walking mDirContent in the same order for names, arrayPath and itemPaths
                        // keeps index i pointing at the same folder in all three.
                        for (int i = 0; i < mDirContent.length; i++) {

                            final File file = mDirContent[i];
                            if (file.isDirectory()) {

                                String mDirMepName = file.getName();
                                String mDirPath = file.getAbsolutePath();
                                mDirContents.add(mDirMepName);
                                arrayPath.add(mDirPath);
                                itemPaths.add(mDirPath);
                                totalFiles = totalFiles + 1;
                            }

                        }

                        // Fresh arrays sized by totalFiles start with nothing selected.
                        fileSelected = new boolean[totalFiles];
                        mFileSelectedPath = new String[totalFiles];
                        mListView = new View[totalFiles];
                        imagesCountArray = new int[totalFiles];
                        filesDimensionArray = new long[totalFiles];
                        // j advances only on directories so the statistics line up with the name
                        // list; for a listing [a/, notes.txt, b/], k runs 0 to 2 while a gets j=0
                        // and b gets j=1.
                        int j = 0;

                        for (int k = 0; k < mDirContent.length; k++) {
                            final File file = mDirContent[k];

                            long dimension = 0;
                            if (file.isDirectory()) {

                                // Only direct children are counted; a child directory adds its own
                                // File.length value, not the size of its contents.
                                File[] files = file.listFiles();

                                int imagesCount  = 0;
                                for (File child : files) {

                                    // The test is a case-sensitive substring match, so
                                    // "img.jpg.bak" counts and "IMG.JPG" does not.
                                    if (child.getName().contains(".jpg")) {
                                        imagesCount = imagesCount + 1;
                                    }
                                    dimension = dimension + child.length();
                                }
                                imagesCountArray[j] = imagesCount;
                                filesDimensionArray[j] = dimension;
                                j = j + 1;
                            }
                        }
                        Log.d(TAG, "number of directories in ~/MEP/: " + totalFiles);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setEnabled(true);
                                // The adapter is kept in folderAdapter so onUnselectFoldersTask
                                // can set it again.
                                folderAdapter = new CustomFolderAdapter(context, mDirContents, imagesCountArray, filesDimensionArray, BrowseLocationActivity.this);
                                listView.setAdapter(folderAdapter);
                                listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein));
                            }
                        });

                        // Only the first load selects every folder and asks whether to send them.
                        if (type.equals("begin")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The task shows the snackbar, then in the background pauses
                                    // half a second before and after selecting all folders; its
                                    // posted icon changes reach only the rows attached at that
                                    // moment.
                                    new AsyncTask<Void, String, Void>() {

                                        @Override
                                        protected void onPreExecute() {
                                            beginningDialog.show();
                                        }

                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            try {

                                                Thread.sleep(500);
                                                onSelectFoldersTask();
                                                Thread.sleep(500);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {

                                            try{
                                                beginningDialog.dismiss();

                                                // The prompt appears only if folders were found;
                                                // with 4 folders the message reads
                                                // acquisitions_left_1, then 4, then
                                                // acquisitions_left_2. Accepting hands off to the
                                                // send bar's onCheckInternetType, and declining
                                                // unselects everything.
                                                if (selectionCount != 0){

                                                    mainDialog = CustomDialog.buildSentenceDialog(context, context.getString(R.string.acquisitions_left_1) + " " + selectionCount + " " + context.getString(R.string.acquisitions_left_2), context.getString(R.string.ok_send), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            menuButtonFragment.onCheckInternetType();
                                                            mainDialog.dismiss();
                                                        }
                                                    }, getString(R.string.no), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    onUnselectFoldersTask();
                                                                    mainDialog.dismiss();
                                                                }
                                                            });
                                                    mainDialog.show();
                                                }

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });


                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Toggles the folder at the given list position; the position must be below totalFiles and the
     * arrays must come from a reload that found folders. Selecting shows the send bar; deselecting
     * the last folder hides it and resets the select-all label, for example a count going 2, 1, 0
     * hides the bar only at 0.
     */
    public void onListItemSelect(int position) {

        if (!fileSelected[position]) {
            // Stores the row view so select-all and unselect can later change its icon.
            mListView[position] = listView.getChildAt(position);
            fileSelected[position] = true;
            mFileSelectedPath[position] = arrayPath.get(position);

            Log.d(TAG, "current paths selected: " + Arrays.toString(mFileSelectedPath));

            selectionCount = selectionCount + 1;
            onShowSendButtonFragment();
            isAcquisitionSelected = true;

        } else {

            fileSelected[position] = false;
            mFileSelectedPath[position] = null;

            Log.d(TAG, "current paths selected: " + Arrays.toString(mFileSelectedPath));

            selectionCount = selectionCount - 1;

            if (selectionCount == 0){

                onHideFragment();
                isAcquisitionSelected = false;
                mSelectAll.setText(context.getString(R.string.select_all));
                isSelectAllPressed = false;
            }

        }
    }

    /**
     * Collects the non-null selected paths in list order, then uploads them through the service,
     * binding with auto-create first if no service reference is held; in that case the upload
     * starts in onServiceConnected.
     */
    public void onSendFolders() {

        sendPaths = new ArrayList<>();
        for (String path : mFileSelectedPath) if (path != null) sendPaths.add(path);
        if (tracesUploadService == null){
            Intent intent = new Intent(BrowseLocationActivity.this, TracesUploadService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            tracesUploadService.onStartUpload(context, sendPaths);
        }
        // The reload this triggers replaces the selection arrays, but sendPaths is a separate list
        // and keeps the paths being sent.
        onDeselectFiles();

    }

    /**
     * Asks before deleting; "yes" deletes the selected folders, "no" reloads the list and hides
     * both bars, dropping the selection.
     */
    public void onDeleteFolder() {

        mainDialog = CustomDialog.buildSentenceDialog(context, context.getString(R.string.alert_delete_content_folder), context.getString(R.string.yes),new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDeleteTask();
                mainDialog.dismiss();
            }
        }, context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadConfigurationFolderDialogView(configPath, "");
                onHideDeleteFragment();
                onHideFragment();
                mainDialog.dismiss();
            }
        });
        mainDialog.show();
    }

    /**
     * Deletes each selected folder behind a dialog that cannot be cancelled: first its direct
     * children, then the folder, then a sibling ".zip" file of the same name. When done it reloads
     * the list and reports the deletion.
     */
    public void onDeleteTask(){

        try {

            // Taken on the calling thread so a later reload, which assigns new arrays to the
            // field, does not change the list being deleted.
            final String paths[] = mFileSelectedPath;
            new AsyncTask<Void, String, Void>() {

                AlertDialog dialog;
                // These fields are set up when the task object is created on the calling thread,
                // before onPreExecute runs.
                AlertDialog.Builder builder = new AlertDialog.Builder(BrowseLocationActivity.this);
                LayoutInflater inflater = (LayoutInflater) BrowseLocationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.fragment_progress_dialog, (ViewGroup) BrowseLocationActivity.this.findViewById(R.id.id_custom_progress_dialog));
                TextView message = (TextView) customView.findViewById(R.id.id_progressbar_text);

                @Override
                protected void onPreExecute() {

                    try {

                        builder.setView(customView);
                        builder.setCancelable(false);
                        dialog = builder.create();
                        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {

                    for (int i = 0; i < paths.length; i++) {

                        if (paths[i] != null) {

                            try {
                                File file = new File(paths[i]);
                                publishProgress(file.getName());
                                // If the path is not a directory, list() returns null and the loop
                                // throws; the catch skips that folder and the next path is still
                                // tried.
                                String[] children = file.list();
                                for (String child : children) {
                                    new File(file, child).delete();
                                    Thread.sleep(5);
                                }
                                // File.delete removes a directory only when it is empty, so a
                                // folder whose children include a non-empty subfolder remains.
                                file.delete();
                                Thread.sleep(200);
                                // For example ".../MEP/run1" also removes ".../MEP/run1.zip" when
                                // it exists.
                                if (new File(paths[i] + ".zip").exists())
                                    new File(paths[i] + ".zip").delete();
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    return null;
                }

                @Override
                protected void onProgressUpdate(String... values) {

                    try {
                        // Runs on the UI thread, showing the name of the folder currently being
                        // deleted.
                        message.setText(getString(R.string.deleting) + " " + values[0]);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPostExecute(Void result) {
                    try {
                        dialog.dismiss();
                        onLoadConfigurationFolderDialogView(configPath, "");
                        onHideFragment();
                        Snackbar.make(parentLayout, getString(R.string.folder_deleted), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, deletes each non-null path in mFileSelectedPath as a single file. The
     * same builder is reused for the progress dialog, which is created in onPreExecute and shown
     * on the first progress update, so with no non-null paths it never appears. Declining clears
     * the selection.
     */
    public void onDeleteContentFolder(){

        // The array reference is captured now; the deletion reads whichever entries it holds when
        // the task runs.
        final String[] paths = mFileSelectedPath;
        final AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(BrowseLocationActivity.this, R.style.MEPTheme));
        builder.setTitle(getString(R.string.delete_image));
        builder.setMessage(getString(R.string.alert_delete_images));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                new AsyncTask<Void, String, Void>(){

                    AlertDialog dialog;
                    @Override
                    protected void onPreExecute() {

                        try {

                            builder.setTitle(getString(R.string.deleting));
                            builder.setMessage(getString(R.string.wait));
                            builder.setCancelable(false);
                            dialog = builder.create();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {

                        for (String path : paths) {

                            if (path != null) {

                                try {

                                    File file = new File(path);
                                    publishProgress(getString(R.string.image) + ": " + file.getName());
                                    file.delete();
                                    // Pauses 50 ms after each deletion before moving to the next
                                    // path.
                                    Thread.sleep(50);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(String... values) {

                        try {
                            if(!dialog.isShowing())
                                dialog.show();
                            builder.setMessage(getString(R.string.deleting) + " " + values[0]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        try {
                            dialog.dismiss();
                            // The reload rebuilds the list and drops every selection after
                            // deletion.
                            onRefreshView();
                            onHideDeleteFragment();
                            onHideFragment();
                            Snackbar.make(parentLayout, getString(R.string.images_deleted), Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                onDeselectFiles();
            }
        });
        builder.setCancelable(false);

        final AlertDialog confirmDialog = builder.create();
        // The window animation must be set between create and show to take effect on this dialog.
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        confirmDialog.show();
    }

    /**
     * Reloads the list, which resets all selection state, then hides both bars and clears the flag
     * that back-press checks.
     */
    public void onDeselectFiles(){

        onRefreshView();
        onHideDeleteFragment();
        onHideFragment();
        isAcquisitionSelected = false;
    }

    /**
     * Reloads without "begin", so nothing is selected automatically.
     */
    public void onRefreshView() {
        onLoadConfigurationFolderDialogView(configPath, "");
    }

    /**
     * Each show or hide helper commits its own transaction with the slide animations and must run
     * on the UI thread.
     */
    private void onHideFragment(){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.hide(menuButtonFragment);
        fragmentTransaction.commit();
    }

    private void onShowSendButtonFragment(){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.show(menuButtonFragment);
        fragmentTransaction.commit();
    }

    private void onHideDeleteFragment(){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.hide(browseDeleteFragment);
        fragmentTransaction.commit();
    }

    private void onShowDeleteFragment(){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.show(browseDeleteFragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns the field's array itself, which is null when the last reload found no folders or
     * while a reload is under way.
     */
    public boolean[] getFileSelected(){
        return this.fileSelected;
    }

    public View getParentLayout() {
        return this.parentLayout;
    }

    /**
     * Read by onBackPressed to choose between clearing the selection and leaving.
     */
    public boolean isAcquisitionSelected() {
        return isAcquisitionSelected;
    }

    public void setAcquisitionSelected(boolean acquisitionSelected) {
        isAcquisitionSelected = acquisitionSelected;
    }
}
