/*
 * Collects the details of one data acquisition session in a shared instance. It covers user and
 * device facts, date, place and folder, mode flags, sensors and connections, and extra figures for
 * memory, battery, the GPS path and walked distance. onInit resets most fields to empty strings,
 * false, zero and a new list. onLog prints most fields to standard output. Fields are set one by
 * one through plain setters, with no checks between them.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

public class AcquisitionInfo {

  /**
   * Public, so it can be replaced or set to null from outside, after which getInstance builds a
   * new one. No private constructor stops other instances from being made.
   */
  public static AcquisitionInfo Instance = null;

  //Always
  private String user_email;
  private String device_model;
  private String android_name;
  private String kernel_version;
  private String acquisition_date;
  /**
   * Latitude and longitude are kept as text here, unlike the double coordinates in
   * AccessibilityPoint.
   */
  private String latitude;
  private String longitude;
  private String city;
  private String folderName;
  /**
   * Not reset by onInit, so it stays null until setTotal_distance runs and keeps its value across
   * resets.
   */
  private String total_distance;

  //Not Always
  private boolean beginner_mode;
  private boolean advanced_mode;
  private boolean default_mode;
  private String sensors_list;
  private boolean wifi_connection;
  private boolean mobile_connection;
  private String acquisition_time;

  //Extra Acquisition Info
  private double device_memory;
  private double memory_used;
  private double device_battery_capacity;
  private double battery_consumption;
  private boolean battery_charging;
  /**
   * Coordinates are kept as strings in whatever form the caller adds them.
   */
  private ArrayList<String> path_gps_coordinates;
  private double walk_distance;

  //Methods
  public static AcquisitionInfo getInstance() {

    if (Instance == null) {
      Instance = new AcquisitionInfo();
    }
    return Instance;
  }

  /**
   * Must run before first use for the Strings to be empty rather than null; an earlier onLog call
   * prints "null" for them.
   */
  public void onInit() {
    //Always
    user_email = "";
    device_model = "";
    android_name = "";
    kernel_version = "";
    acquisition_date = "";
    latitude = "";
    longitude = "";
    city = "";
    folderName = "";

    //Not Always
    beginner_mode = false;
    advanced_mode = false;
    default_mode = false;
    sensors_list = "";
    wifi_connection = false;
    mobile_connection = false;
    acquisition_time = "";

    //Extra Acquisition Info
    device_memory = 0;
    memory_used = 0;
    device_battery_capacity = 0;
    battery_consumption = 0;
    battery_charging = false;
    // A new list each time, so a list obtained before the reset keeps its old entries.
    path_gps_coordinates = new ArrayList<String>();
    walk_distance = 0;
  }

  /**
   * Leaves out latitude, longitude, device_memory and total_distance. The units printed are labels
   * only; nothing converts the values.
   */
  public void onLog() {
    System.out.println("user_email: " + user_email);
    System.out.println("device_model: " + device_model);
    System.out.println("android_name: " + android_name);
    System.out.println("kernel_version: " + kernel_version);
    System.out.println("acquisition_date: " + acquisition_date);
    System.out.println("city: " + city);
    System.out.println("folderName: " + folderName);
    System.out.println("beginner_mode: " + beginner_mode);
    System.out.println("advanced_mode: " + advanced_mode);
    System.out.println("default_mode: " + default_mode);
    System.out.println("sensors_list: " + sensors_list);
    System.out.println("wifi_connection: " + wifi_connection);
    System.out.println("mobile_connection: " + mobile_connection);
    System.out.println("acquisition_time: " + acquisition_time);
    System.out.println("memory_used: " + memory_used + " byte");
    System.out.println("device_battery_capacity: " + device_battery_capacity + " mAh");
    System.out.println("battery_consumption: " + battery_consumption + " %");
    System.out.println("battery_charging: " + battery_charging);
    // The list prints through its toString, for example [a, b].
    System.out.println("path_gps_coordinates: " + path_gps_coordinates);
    System.out.println("walk_distance: " + walk_distance + " m");
  }


  //Getter/Setter
  public String getUser_email() {
    return user_email;
  }

  public void setUser_email(String user_email) {
    this.user_email = user_email;
  }

  public String getDevice_model() {
    return device_model;
  }

  public void setDevice_model(String device_model) {
    this.device_model = device_model;
  }

  public String getAndroid_name() {
    return android_name;
  }

  public void setAndroid_name(String android_name) {
    this.android_name = android_name;
  }

  public String getKernel_version() {
    return kernel_version;
  }

  public void setKernel_version(String kernel_version) {
    this.kernel_version = kernel_version;
  }

  public String getAcquisition_date() {
    return acquisition_date;
  }

  public void setAcquisition_date(String acquisition_date) {
    this.acquisition_date = acquisition_date;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getFolderName() {
    return folderName;
  }

  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }

  public boolean isBeginner_mode() {
    return beginner_mode;
  }

  public void setBeginner_mode(boolean beginner_mode) {
    this.beginner_mode = beginner_mode;
  }

  public boolean isAdvanced_mode() {
    return advanced_mode;
  }

  public void setAdvanced_mode(boolean advanced_mode) {
    this.advanced_mode = advanced_mode;
  }

  public boolean isDefault_mode() {
    return default_mode;
  }

  public void setDefault_mode(boolean default_mode) {
    this.default_mode = default_mode;
  }

  public String getSensors_list() {
    return sensors_list;
  }

  public void setSensors_list(String sensors_list) {
    this.sensors_list = sensors_list;
  }

  public boolean isWifi_connection() {
    return wifi_connection;
  }

  public void setWifi_connection(boolean wifi_connection) {
    this.wifi_connection = wifi_connection;
  }

  public boolean isMobile_connection() {
    return mobile_connection;
  }

  public void setMobile_connection(boolean mobile_connection) {
    this.mobile_connection = mobile_connection;
  }

  public String getAcquisition_time() {
    return acquisition_time;
  }

  public void setAcquisition_time(String acquisition_time) {
    this.acquisition_time = acquisition_time;
  }

  public double getDevice_memory() {
    return device_memory;
  }

  /**
   * Takes a boxed Double that is unboxed on assignment, so passing null throws
   * NullPointerException. The same holds for the other three Double setters.
   */
  public void setDevice_memory(Double device_memory) {
    this.device_memory = device_memory;
  }

  public double getMemory_used() {
    return memory_used;
  }

  public void setMemory_used(Double memory_used) {
    this.memory_used = memory_used;
  }

  public double getDevice_battery_capacity() {
    return device_battery_capacity;
  }

  public void setDevice_battery_capacity(Double device_battery_capacity) {
    this.device_battery_capacity = device_battery_capacity;
  }

  public double getBattery_consumption() {
    return battery_consumption;
  }

  public void setBattery_consumption(Double battery_consumption) {
    this.battery_consumption = battery_consumption;
  }

  public boolean isBattery_charging() {
    return battery_charging;
  }

  public void setBattery_charging(boolean battery_charging) {
    this.battery_charging = battery_charging;
  }

  public ArrayList<String> getPath_gps_coordinates() {
    return path_gps_coordinates;
  }

  public void setPath_gps_coordinates(ArrayList<String> path_gps_coordinates) {
    this.path_gps_coordinates = path_gps_coordinates;
  }

  public double getWalk_distance() {
    return walk_distance;
  }

  /**
   * Takes a long that widens to the double field, so fractional values cannot be set through it.
   */
  public void setWalk_distance(long walk_distance) {
    this.walk_distance = walk_distance;
  }

  public String getTotal_distance() {
    return total_distance;
  }

  public void setTotal_distance(String total_distance) {
    this.total_distance = total_distance;
  }
}
