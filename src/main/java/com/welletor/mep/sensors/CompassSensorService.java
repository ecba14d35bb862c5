/*
 * Turns the device's rotation-vector readings into map rotation. onRotateMap stores the activity,
 * map and a fixed target position, then registers this listener. Each sensor event computes a
 * bearing and posts a camera move to the UI thread. onStopRotateMap unregisters the listener and
 * animates back to a north-up view at the GPS position held by GpsLocationManagerService. Because
 * onRotateMap supplies the activity and map, it must be called before any events arrive.
 */
package com.welletor.mep.sensors;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * This class is used to rotate the map according to the azimuth obtained from the
 * rotation vector sensor (TYPE_ROTATION_VECTOR), corrected by the magnetic declination.
 */
public class CompassSensorService implements SensorEventListener{
	private SensorManager mSensorManager;
	/**
	 * Sixteen entries so getRotationMatrixFromVector fills a 4x4 matrix; the same array is reused
	 * for every event.
	 */
	private float[] mRotationMatrix = new float[16];
	private double latitude, longitude;
	private GoogleMap map;
	private Activity activity;
	
	public CompassSensorService(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			// Convert the rotation-vector to a 4x4 matrix.
			SensorManager.getRotationMatrixFromVector(mRotationMatrix,
					event.values);
			float[] orientation = new float[3];
			SensorManager.getOrientation(mRotationMatrix, orientation);
			// Element 0 of orientation is the azimuth in radians. For example, π/2 rad becomes 90
			// degrees, and adding a declination of 2.5 gives a bearing of 92.5.
			Double azimuth = Math.toDegrees(orientation[0])+GpsLocationManagerService.declination; // orientation contains: azimuth, pitch and roll

			// The target stays at the position given to onRotateMap and tilt and zoom are fixed,
			// so only the bearing follows the sensor.
			final CameraPosition currentPlace = new CameraPosition.Builder()
					.target(new LatLng(this.latitude, this.longitude))
					.bearing(azimuth.floatValue())
					.tilt(35.5f)
					.zoom(20)
					.build();
			
			// The move is posted with runOnUiThread because the GoogleMap may only be changed on
			// the main thread.
			this.activity.runOnUiThread(new Runnable() {								
				@Override
				public void run() {
					map.moveCamera(CameraUpdateFactory
							.newCameraPosition(currentPlace));					
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public void onRotateMap(Activity activity, GoogleMap map, double latitude, double longitude){
		this.activity = activity;
		this.map = map;
		this.latitude = latitude;
		this.longitude = longitude;
		// SENSOR_DELAY_GAME delivers events faster than the normal delay, so the map turns
		// smoothly; another call replaces the stored map and position.
		mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),	SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void onStopRotateMap(GoogleMap map){
		// Unregistering comes first so that no late sensor event can rotate the camera after the
		// reset.
		mSensorManager.unregisterListener(this);
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng(GpsLocationManagerService.latitude, GpsLocationManagerService.longitude))
				.bearing(0)
				.tilt(0)
				.zoom(18)
				.build()));
	}

}
