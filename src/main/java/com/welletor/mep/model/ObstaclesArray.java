/*
 * Shared list of obstacle reports behind a lazily created singleton. getPoints turns each stored
 * report's latitude and longitude into map coordinates.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ObstaclesArray {
    private static ObstaclesArray Instance = null;
    private ArrayList<ObstacleCrowd> obstacles = new ArrayList<>();

    private ObstaclesArray() {
    }

    public static ObstaclesArray getInstance() {
        if (Instance == null) {
            Instance = new ObstaclesArray();
        }
        return Instance;
    }

    public ArrayList<ObstacleCrowd> getObstacles() {
        return obstacles;
    }

    public void setObstacles(ArrayList<ObstacleCrowd> obstacles) {
        this.obstacles = obstacles;
    }

    /**
     * Clears the current list object before installing a fresh one. Any caller still holding the
     * old list from getObstacles or setObstacles will therefore see it empty.
     */
    public void onInitObstacles(){
        obstacles.clear();
        obstacles = new ArrayList<>();
    }

    /**
     * Builds a new list in the same order as obstacles. An empty list gives an empty result, and a
     * null element throws NullPointerException.
     */
    public ArrayList<LatLng> getPoints() {
        ArrayList<LatLng> points_obstacles = new ArrayList<LatLng>();
        for (int i = 0; i < obstacles.size(); i++) {
            points_obstacles.add(new LatLng(obstacles.get(i).getLatitude(), obstacles.get(i).getLongitude()));
        }
        return points_obstacles;
    }
}
