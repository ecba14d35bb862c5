package com.welletor.mep.model;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POIsAroundTest {

    /** metres between two points on the Earth (haversine) */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    @Test
    public void boundsLieTheDistanceAwayOnEachSide() {
        double lat = 38.1157, lon = 13.3615;
        LatLngBounds bounds = new POIsAround(100, lat, lon).getLatLngBounds();

        assertEquals(100, metres(lat, lon, bounds.northeast.latitude, lon), 1);
        assertEquals(100, metres(lat, lon, bounds.southwest.latitude, lon), 1);
        assertEquals(100, metres(lat, lon, lat, bounds.northeast.longitude), 1);
        assertEquals(100, metres(lat, lon, lat, bounds.southwest.longitude), 1);
    }
}
