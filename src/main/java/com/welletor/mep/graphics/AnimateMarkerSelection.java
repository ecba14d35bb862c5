/*
 * Plays a drop-in animation for a map marker. The marker starts 100 screen pixels above its place
 * and moves back along an overshoot curve, re-posting itself every 16 ms on a Handler. When the
 * curve reaches 1, the marker is shown or hidden according to the caller's flag. A lazily made
 * single instance serves all callers and holds no state.
 */
package com.welletor.mep.graphics;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

//ANIMATE SELECTED MARKERS
public class AnimateMarkerSelection {

    //Fields
    private static AnimateMarkerSelection Instance = null;

    //Constructor
    private AnimateMarkerSelection() {

    }

    //Unique access point to singleton Class
    public static AnimateMarkerSelection getInstance(){
        if(Instance == null){
            Instance = new AnimateMarkerSelection();
        }
        return Instance;
    }

    public void animateMarker(final Marker marker, final GoogleMap mMap, final boolean hideMarker) {
        final LatLng toPosition = marker.getPosition();
        // Tied to the calling thread's Looper, so animateMarker must be called from a thread that
        // has one, such as the main thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // the marker drops from above its place
        startPoint.offset(0, -100);
        // Screen y grows downward, so the -100 offset moves up in pixels. Converting back gives
        // the geographic start point.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;

        final Interpolator interpolator = new OvershootInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time over 500 ms gives the raw fraction, which the overshoot curve then
                // reshapes; at 250 ms the raw fraction is 0.5.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend: t = 0 gives the start point, t = 1 gives the marker's own
                // position, and t above 1 carries past it.
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // The loop ends at the first frame where t is at least 1.0, and only then is
                // visibility set.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

}
