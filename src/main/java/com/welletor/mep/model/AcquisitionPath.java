/*
 * Records the walked path as an ordered list of LatLng points and turns its length into display
 * text.
 */
package com.welletor.mep.model;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;

public class AcquisitionPath {

  private static AcquisitionPath Instance = null;

  private ArrayList<LatLng> points = new ArrayList<LatLng>();

  //Methods
  public static AcquisitionPath getInstance() {
    if (Instance == null) {
      Instance = new AcquisitionPath();
    }
    return Instance;
  }

  public ArrayList<LatLng> getPoints() {
    return points;
  }

  public void addPoint(LatLng point) {
    points.add(point);
  }

  public void clearPath() {
    points.clear();
  }

  /**
   * Sums the spherical distance in metres between each pair of consecutive points, skipping i = 0
   * because it has no predecessor. An empty or one-point path gives 0, which formats as "0 m".
   */
  public String getDistance() {
    double distance = 0;
    for (int i = 0; i < points.size(); i++) {
      if (i > 0) {
        LatLng last = points.get(i - 1);
        LatLng now = points.get(i);
        distance += SphericalUtil.computeDistanceBetween(last, now);
      }
    }

    String d = String.valueOf(distance);
    // Cuts at the decimal point, then picks a unit by digit count. 1523.87 gives "1523", which has
    // four digits and becomes "1.523 Km". 250.4 gives "250 m". 12345.6 has five digits and gives
    // "12345 m".
    String dist = d.substring(0, d.indexOf("."));
    if(dist.length() == 4) {
      dist = dist.substring(0, 1) + "." + dist.substring(1, dist.length()) + " Km";
    } else {
      dist += " m";
    }

    Log.d(".extra.AcquisitionPath", "distance: " + dist);

    return dist;
  }
}
