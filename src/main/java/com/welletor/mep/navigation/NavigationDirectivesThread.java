/*
 * Runs as a separate thread and holds what it needs to work from a starting point. The constructor
 * keeps the controlling activity and builds a LatLng from the given latitude and longitude. The
 * class also declares lists of node positions and node distances alongside current-position and
 * distance fields. The caller launches it with start().
 */
package com.welletor.mep.navigation;

import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.MainControllerActivity;

import java.util.ArrayList;

/**
 * Thread object meant to calculate the navigation directives
 * starting from an initial position.
 */
public class NavigationDirectivesThread extends Thread {

	protected MainControllerActivity activity;
	private final String TAG = ".navigation.NavigationDirectivesThread";
	private boolean go = false;
	
	private ArrayList<LatLng> nodePositions;
	private ArrayList<Integer> nodesDistances;
	private ArrayList<Integer> nodesDistFromBeginning;
	private LatLng initialPosition;
	private double currentDistFromBegin;
	private LatLng currentPosition;
	private ArrayList<Integer> nodesDistFromPosition;
	
	public NavigationDirectivesThread(MainControllerActivity activity, double latitude, double longitude){
		this.activity = activity;
		this.initialPosition = new LatLng(latitude, longitude);
	}
	
	@Override
	public void run() {
		
	}
	
}
