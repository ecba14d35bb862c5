/*
 * Watches connectivity while a scheduled job runs and drives TracesUploadService from it.
 * onStartJob registers a ConnectivityReceiver that reports back through
 * onNetworkConnectionChanged. On a connection, the acquisition folders are listed and the upload
 * service is bound; the binding callback then starts the upload with that list. On disconnection
 * the upload is stopped and the service is unbound.
 */
package com.welletor.mep.upload;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.welletor.mep.R;

import java.io.File;
import java.util.ArrayList;

public class WiFiCheckService extends JobService implements ConnectivityReceiver.ConnectivityReceiverListener {
    private static final String TAG = WiFiCheckService.class.getSimpleName();
    private ConnectivityReceiver mConnectivityReceiver;
    private TracesUploadService tracesUploadService=null;
    private ArrayList<String> acquisitionPaths;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service created");
        mConnectivityReceiver = new ConnectivityReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, when it was
        // started through startService.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "onStartJob" + mConnectivityReceiver);
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Returning true keeps the job running after this method returns, so the receiver stays
        // registered until onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "onStopJob");
        unregisterReceiver(mConnectivityReceiver);
        // Returning true asks the job scheduler to reschedule the job.
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
               onSendAcquisition();
        }else {
            // The null check keeps a disconnect with no bound service, or a second disconnect,
            // from stopping and unbinding again.
            if (tracesUploadService != null) {
                tracesUploadService.onStopUpload();
                unbindService(uploadTracesServiceConnection);
                tracesUploadService = null;
            }
        }
    }

    /**
     * Collects every direct subfolder of the mep_location folder on external storage and skips
     * plain files, so a folder holding two subfolders and one file yields two paths. Binding
     * happens only when at least one folder was found and no service is bound yet. When one is
     * already bound, the new list is built but not passed on.
     */
    public void onSendAcquisition(){
        acquisitionPaths = new ArrayList<>();
        final String acquisitionsPath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.mep_location) + "/";
        final File file = new File(acquisitionsPath);

        final File[] allFiles = file.listFiles();
        // listFiles() returns null when the folder is missing or unreadable
        if (allFiles != null) {
            for(File acq : allFiles){
                if(acq.isDirectory()){
                    String acqName = acq.getAbsolutePath();
                    acquisitionPaths.add(acqName);
                }
            }
        }
        if (acquisitionPaths.size() > 0 && tracesUploadService==null) {
            Intent serviceIntent = new Intent(this, TracesUploadService.class);
            bindService(serviceIntent,  uploadTracesServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection uploadTracesServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            TracesUploadService.TracesUploadServiceBinder binder = ((TracesUploadService.TracesUploadServiceBinder) iBinder);
            tracesUploadService = binder.getService();
            // The upload starts here, once binding completes, with the list built by the last
            // onSendAcquisition call.
            tracesUploadService.onStartUpload(WiFiCheckService.this,acquisitionPaths);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            tracesUploadService.onStopUpload();
            tracesUploadService = null;
        }
    };
}
