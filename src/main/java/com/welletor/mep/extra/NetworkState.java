/*
 * Singleton that answers connectivity questions from a snapshot of the active network. Each
 * getInstance call replaces the snapshot, so the three queries reflect the state at the last
 * getInstance call, not the present moment. With no active network, every query returns false.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

	// Network connection state
	private static NetworkState Instance;
	private static NetworkInfo activeNetworkInfo;

    private NetworkState() {
		// do nothing
	}

	public static NetworkState getInstance (Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (Instance == null) {
			Instance = new NetworkState();
		}
		return Instance;
	}
	public boolean isConnected() {
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	public boolean isConnecting() {
		return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
	}

	public boolean isAvailable() {
		return (activeNetworkInfo != null && activeNetworkInfo.isAvailable());
	}

}
