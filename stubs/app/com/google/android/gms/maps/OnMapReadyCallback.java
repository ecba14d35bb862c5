package com.google.android.gms.maps;

/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play services renderer and never becomes ready here. */

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
