package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play services renderer and never becomes ready here. */

/** The camera of a moment and the view's size: Web Mercator with 256-pixel tiles */
public final class Projection {

    static final double TILE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double x(double longitude, double zoom) {
        return (longitude + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    static double y(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    static double latitude(double y, double zoom) {
        double n = Math.PI * (1 - 2 * y / (TILE * Math.pow(2, zoom)));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static double longitude(double x, double zoom) {
        return x / (TILE * Math.pow(2, zoom)) * 360 - 180;
    }

    /**
     * Only the camera's target and zoom enter this stub's mapping, so bearing and tilt are
     * ignored, unlike the Google Maps API, whose projection follows a rotated or tilted camera.
     */
    public Point toScreenLocation(LatLng point) {
        double zoom = camera.zoom;
        return new Point((int) Math.round(width / 2.0 + x(point.longitude, zoom) - x(camera.target.longitude, zoom)),
                (int) Math.round(height / 2.0 + y(point.latitude, zoom) - y(camera.target.latitude, zoom)));
    }

    public LatLng fromScreenLocation(Point point) {
        double zoom = camera.zoom;
        return new LatLng(latitude(y(camera.target.latitude, zoom) + point.y - height / 2.0, zoom),
                longitude(x(camera.target.longitude, zoom) + point.x - width / 2.0, zoom));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
