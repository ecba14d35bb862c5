/*
 * Posts acquisition info to the POIs service, then wakes any thread waiting on the FTP upload
 * thread's lock so that upload can continue. The notify happens in the error path of
 * doInBackground and again in onPostExecute, so a waiter is released whether or not the call
 * succeeds.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.service.POIsService;
import com.welletor.mep.upload.FTPUploadThread;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class SendAcquisitionInfoTask extends AsyncTask<AcquisitionInfo, String, ResponseBody> {

    private static final String TAG = ".tasks.SendAcquisitionInfoTask";

    private FTPUploadThread thread;

    public SendAcquisitionInfoTask(FTPUploadThread thread) {
        this.thread = thread;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected ResponseBody doInBackground(AcquisitionInfo... params) {
        ResponseBody responseBody = null;
        try {
            // Only the first AcquisitionInfo passed to execute() is sent.
            Call<ResponseBody> call = new POIsService().SetAcquisitionInfo(params[0]);
            Response<ResponseBody> response = call.execute();
            // body() is null when the response is not successful, and the value is not used by
            // onPostExecute.
            responseBody = response.body();
        } catch (Exception e) {
            e.printStackTrace();
            //Signal the end of the operation for unlocking the waiting thread
            synchronized (thread.getLock()) {
                // notifyAll requires holding the lock's monitor, hence the synchronized block;
                // without it an IllegalMonitorStateException is thrown.
                thread.getLock().notifyAll();
                Log.e(TAG, "save info path unlock");
            }
        }
        return responseBody;
    }

    @Override
    protected void onPostExecute(ResponseBody responseBody) {
        super.onPostExecute(responseBody);

        //Signal the end of the operation for unlocking the waiting thread
        synchronized (thread.getLock()) {
            thread.getLock().notifyAll();
            Log.e(TAG, "save info path unlock");
        }
    }
}
