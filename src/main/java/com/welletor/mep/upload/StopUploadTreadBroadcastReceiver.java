package com.welletor.mep.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welletor.mep.extra.DelegateClass;

/**
 * Stops the upload of the acquisitions when the user taps "stop" on its notification
 */
public class StopUploadTreadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TracesUploadService.STOP_UPLOADING.equals(intent.getAction()) && DelegateClass.getInstance().getUploadService() != null) {
            DelegateClass.getInstance().getUploadService().onStopUpload();
        }
    }
}
