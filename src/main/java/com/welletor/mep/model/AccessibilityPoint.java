/*
 * Holds one accessibility report being filled in: sender and time, the place as text and
 * coordinates, eight feature flags, a level, a description and up to three photos as raw bytes. A
 * shared instance is reached through getInstance. onInit resets every field to empty, false, zero
 * or null, so one report object can be reused for the next.
 */
package com.welletor.mep.model;

public class AccessibilityPoint {

  /**
   * Public, so callers can replace it or set it to null, after which getInstance makes a fresh
   * object. The class has no private constructor, so other instances can also be made with new.
   */
  public static AccessibilityPoint Instance = null;

  //Fields
  private String userName;
  /**
   * Plain long with no unit enforced here; onInit sets it to 0.
   */
  private long time_stamp;

  /**
   * Before onInit runs, the String fields are null rather than empty.
   */
  private String location;
  private double latitude;
  private double longitude;

  private boolean elevator;
  private boolean entrance; //door
  private boolean parking;
  private boolean stop_surface;
  private boolean stop_nonsurface;
  private boolean toilet;
  private boolean other_transport;
  private boolean other_accessibility;

  /**
   * No range check, so any int is stored as given.
   */
  private int accessibility_level;
  private String description;

  /**
   * Stored by reference: the getters return the same arrays, so a caller that changes the bytes
   * changes the stored photo.
   */
  private byte[] photo_1;
  private byte[] photo_2;
  private byte[] photo_3;

  //Methods
  public static AccessibilityPoint getInstance() {
    if (Instance == null) {
      Instance = new AccessibilityPoint();
    }
    return Instance;
  }

  /**
   * Must be called explicitly before reuse; it does not run on creation.
   */
  public void onInit() {
    userName = "";
    time_stamp = 0;

    location = "";
    latitude = 0.0;
    longitude = 0.0;

    elevator = false;
    entrance = false;
    parking = false;
    stop_surface = false;
    stop_nonsurface = false;
    toilet = false;
    other_transport = false;
    other_accessibility = false;

    accessibility_level = 0;
    description = "";
    // Null marks an absent photo, so readers must check each one.
    photo_1 = null;
    photo_2 = null;
    photo_3 = null;

  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public long getTime_stamp() {
    return time_stamp;
  }

  public void setTime_stamp(long time_stamp) {
    this.time_stamp = time_stamp;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public boolean isElevator() {
    return elevator;
  }

  public void setElevator(boolean elevator) {
    this.elevator = elevator;
  }

  public boolean isEntrance() {
    return entrance;
  }

  public void setEntrance(boolean entrance) {
    this.entrance = entrance;
  }

  public boolean isParking() {
    return parking;
  }

  public void setParking(boolean parking) {
    this.parking = parking;
  }

  public boolean isStop_surface() {
    return stop_surface;
  }

  public void setStop_surface(boolean stop_surface) {
    this.stop_surface = stop_surface;
  }

  public boolean isStop_nonsurface() {
    return stop_nonsurface;
  }

  public void setStop_nonsurface(boolean stop_nonsurface) {
    this.stop_nonsurface = stop_nonsurface;
  }

  public boolean isToilet() {
    return toilet;
  }

  public void setToilet(boolean toilet) {
    this.toilet = toilet;
  }

  public boolean isOther_transport() {
    return other_transport;
  }

  public void setOther_transport(boolean other_transport) {
    this.other_transport = other_transport;
  }

  public boolean isOther_accessibility() {
    return other_accessibility;
  }

  public void setOther_accessibility(boolean other_accessibility) {
    this.other_accessibility = other_accessibility;
  }

  public int getAccessibility_level() {
    return accessibility_level;
  }

  public void setAccessibility_level(int accessibility_level) {
    this.accessibility_level = accessibility_level;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public byte[] getPhoto_1() {
    return photo_1;
  }

  public byte[] getPhoto_2() {
    return photo_2;
  }

  public byte[] getPhoto_3() {
    return photo_3;
  }

  public void setPhoto_1(byte[] photo_1) {
    this.photo_1 = photo_1;
  }

  public void setPhoto_2(byte[] photo_2) {
    this.photo_2 = photo_2;
  }

  public void setPhoto_3(byte[] photo_3) {
    this.photo_3 = photo_3;
  }
}
