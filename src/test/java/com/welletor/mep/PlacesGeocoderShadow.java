/*
 * Stands in for Android's Geocoder under Robolectric with a fixed table of three places, so
 * address lookups give the same answers on every run. Reverse lookups keep the rows within 30 km
 * of the given point, and name lookups keep the rows whose address line contains the name,
 * ignoring case. Both walk the table in order, build a new Address for each hit through address(),
 * and stop adding once maxResults are held.
 */
package com.welletor.mep;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder in the tests: it knows the places below, by name and by position (the one
 * within 30 km). Robolectric's own answers only to Geocoder objects the test holds.
 */
@Implements(Geocoder.class)
public class PlacesGeocoderShadow {

    /**
     * Each row is locality, address line, latitude and longitude, read by index and cast in
     * address(). The two Palermo rows are under 1 km apart, so a point near either one gets both
     * back.
     */
    private static final Object[][] PLACES = {
            {"Palermo", "Via Maqueda, Palermo", 38.1157, 13.3615},
            {"Palermo", "Teatro Massimo, Piazza Verdi, Palermo", 38.1203, 13.3571},
            {"Milano", "Piazza del Duomo, Milano", 45.4642, 9.19}};

    private static Address address(Object[] place) {
        Address address = new Address(Locale.ITALY);
        address.setLocality((String) place[0]);
        address.setAddressLine(0, (String) place[1]);
        address.setLatitude((Double) place[2]);
        address.setLongitude((Double) place[3]);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            float[] metres = new float[1];
            android.location.Location.distanceBetween(latitude, longitude, (Double) place[2], (Double) place[3], metres);
            // The 30 km cut keeps the cities apart: a point at the first Palermo row gets both
            // Palermo rows and never Milano, which is hundreds of kilometres away. A maxResults of
            // 0 or less gives an empty list.
            if (metres[0] < 30_000 && found.size() < maxResults) found.add(address(place));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            // Only the address line is searched, not the locality. For example, "palermo" matches
            // both Palermo rows, and "duomo" matches only the Milano row.
            if (((String) place[1]).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) && found.size() < maxResults) {
                found.add(address(place));
            }
        }
        return found;
    }
}
