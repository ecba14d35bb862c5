/*
 * Asks the server on a worker thread whether an acquisition for the given user, city and folder
 * has already been uploaded. It then reports the answer to the FTPUploadThread and wakes whatever
 * is waiting on that thread's lock object.
 */
package com.welletor.mep.extra;

import android.os.AsyncTask;
import android.util.Log;

import com.welletor.mep.service.POIsService;
import com.welletor.mep.upload.FTPUploadThread;

import java.io.File;

import retrofit2.Response;

public class AcquisitionInfoCheck extends AsyncTask<Void, String, Boolean> {

    private String currAcquisition;
    private File currFile;
    private String currPath;
    private String userName;
    private String city;
    private String folderName;
    private FTPUploadThread thread;

    public AcquisitionInfoCheck(String currAcquisition, File currFile, String currPath, String userName, String city, String folderName, FTPUploadThread thread) {

        this.currAcquisition = currAcquisition;
        this.currFile = currFile;
        this.currPath = currPath;
        this.userName = userName;
        this.city = city;
        this.folderName = folderName;
        this.thread = thread;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            POIsService poisService = new POIsService();
            // execute runs the request synchronously on the AsyncTask worker. A Retrofit body can
            // be null, which onPostExecute treats as false.
            Response<Boolean> response = poisService.GetAcquisitionInfoCheck(this.userName, this.city, this.folderName).execute();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
            // Waiters are woken here on failure. onPostExecute still runs afterwards with false,
            // and notifies a second time.
            if (thread != null) {
                synchronized (thread.getLock()) {
                    thread.getLock().notifyAll();
                }
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Null and false both mean not uploaded yet. Only an explicit true marks the acquisition
        // as already uploaded.
        if (result == null || !result)
            thread.setAcquisitionAlreadyUploaded(false);
        else
            thread.setAcquisitionAlreadyUploaded(true);

        // notifyAll must be called while holding the same monitor, or Java throws
        // IllegalMonitorStateException.
        synchronized (thread.getLock()) {
            thread.getLock().notifyAll();
            Log.e("AcquisitionInfoCheck", "acquisition info check unlock");
        }
    }
}
