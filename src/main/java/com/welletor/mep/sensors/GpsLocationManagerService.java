package com.welletor.mep.sensors;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.MainControllerActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The GPS position of the device for the whole app: its latitude and longitude, the city it is in
 * and the magnetic declination there, kept up to date from the GPS provider
 */
public class GpsLocationManagerService implements LocationListener {

    private static final String TAG = GpsLocationManagerService.class.getSimpleName();
    /**
     * Updates come at most once every 1000 ms, and only after the device has moved at least 1
     * metre.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 1;
    /** the zoom at which the map shows the current position */
    private static final float POSITION_ZOOM = 16;

    /**
     * These values are static, so every instance shares them and a new instance starts from the
     * last position. Because isLocationAcquired stays true too, the camera moves only on the first
     * fix in the process.
     */
    public static double latitude;
    public static double longitude;
    public static String cityName = "";
    /** degrees between the magnetic north and the true north at the position */
    public static float declination;
    public static boolean isLocationAcquired = false;

    private MainControllerActivity activity;
    private GoogleMap map;
    private LocationManager locationManager;

    /**
     * Updates start as soon as the object is built.
     */
    public GpsLocationManagerService(MainControllerActivity activity, GoogleMap map) {
        this.activity = activity;
        this.map = map;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        getLocation(map);
    }

    public boolean isGPSEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationAcquired() {
        return isLocationAcquired;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the GPS for updates, takes its last known position and shows it on the map
     */
    public void getLocation(GoogleMap map) {
        this.map = map;
        try {
            // Updates are delivered on the main looper, so onLocationChanged runs on the UI
            // thread, where the map may be touched.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // This is null when the GPS has no fix yet, and then the map waits for the first
            // update.
            if (lastKnown != null) {
                onLocationChanged(lastKnown);
            }
        } catch (SecurityException e) {
            // Without the permission nothing is requested, and the static values keep whatever
            // they held.
            Log.e(TAG, "no location permission", e);
        }
    }

    /**
     * Stops the GPS updates: the screen that asked for them is gone
     */
    public void removeLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // This has to be read before isLocationAcquired is set below, or no fix would ever count
        // as the first.
        boolean first = !isLocationAcquired;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // GeomagneticField takes the time in milliseconds since the epoch, which Location.getTime
        // gives.
        declination = new GeomagneticField((float) latitude, (float) longitude, (float) location.getAltitude(), location.getTime()).getDeclination();
        isLocationAcquired = true;
        activity.getMapFragment().onInitCurrentGeoLocation(latitude, longitude);
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // cityName keeps its last value, "" at the start, when no locality is found or the
            // geocoder fails.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                cityName = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Log.e(TAG, "geocoder not available", e);
        }
        if (first) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), POSITION_ZOOM));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
