/*
 * Builds camera updates as functions that compute a CameraPosition from the map's current camera
 * when moveCamera applies them; zoom passes through GoogleMap.camera, which clamps it to 2–21 and
 * keeps tilt and bearing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play services renderer and never becomes ready here. */

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> map.camera(target, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> map.camera(target, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(map -> map.camera(map.getCameraPosition().target, map.getCameraPosition().zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(map -> map.camera(map.getCameraPosition().target, map.getCameraPosition().zoom - 1));
    }

    /** the centre of the bounds, at the greatest zoom that shows them in width x height less the padding */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> {
            double dx = Projection.x(bounds.northeast.longitude, 0) - Projection.x(bounds.southwest.longitude, 0);
            if (dx < 0) dx += Projection.TILE;
            double dy = Projection.y(bounds.southwest.latitude, 0) - Projection.y(bounds.northeast.latitude, 0);
            double zoomX = Math.log(Math.max(1, width - 2 * padding) / Math.max(dx, 1e-9)) / Math.log(2);
            double zoomY = Math.log(Math.max(1, height - 2 * padding) / Math.max(dy, 1e-9)) / Math.log(2);
            double centreY = (Projection.y(bounds.southwest.latitude, 0) + Projection.y(bounds.northeast.latitude, 0)) / 2;
            LatLng centre = new LatLng(Projection.latitude(centreY, 0), bounds.getCenter().longitude);
            return map.camera(centre, (float) Math.min(zoomX, zoomY));
        });
    }
}
