package com.google.android.gms.maps.model;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public class AdvancedMarkerOptions extends MarkerOptions {
}
