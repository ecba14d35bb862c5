/*
 * On each connectivity broadcast, reports to the listener given at construction whether the Wi-Fi
 * network is connected. A connection over any other network counts as not connected.
 */
package com.welletor.mep.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener, at each change of connectivity, whether the device is connected to a Wi-Fi network
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Must be non-null, because onReceive calls it without a check.
     */
    private ConnectivityReceiverListener listener;

    public ConnectivityReceiver(ConnectivityReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device with no Wi-Fi network info gives null here, which is reported as false.
        listener.onNetworkConnectionChanged(wifiInfo != null && wifiInfo.isConnected());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
