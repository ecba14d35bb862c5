/*
 * Keeps the shared list of AccessibilityPoint objects in one lazily made instance.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

//MODEL FOR ACCESSIBILITY POINTS
public class AccessibilityPointsArray {

  private static AccessibilityPointsArray Instance = null;

  private ArrayList<AccessibilityPoint> points = new ArrayList<>();

  public static AccessibilityPointsArray getInstance() {
    if (Instance == null) {
      Instance = new AccessibilityPointsArray();
    }
    return Instance;
  }

  public ArrayList<AccessibilityPoint> getPoints() {
    return points;
  }

  /**
   * Keeps the given reference and accepts null. A null list makes onInitAccessiblePoints throw
   * NullPointerException.
   */
  public void setPoints(ArrayList<AccessibilityPoint> points) {
    this.points = points;
  }

  public void onInitAccessiblePoints(){
    // Clearing first empties the old list for anyone still holding it; a fresh list then replaces
    // it.
    this.points.clear();
    this.points = new ArrayList<AccessibilityPoint>();
  }
}
