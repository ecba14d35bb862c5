/*
 * Keeps a route name and a list of Point values in one shared, lazily made instance.
 */
package com.welletor.mep.model;

import java.util.ArrayList;

//MODEL FOR ATM LINES
public class ATMLinesModel {
    private static ATMLinesModel Instance = null;

    private String routeName;
    /**
     * Both fields stay null until their setters run; nothing here gives them defaults.
     */
    private ArrayList<Point> routes;

    private ATMLinesModel() {
    }

    public static ATMLinesModel getInstance() {
        if(Instance == null)
            Instance = new ATMLinesModel();

        return Instance;
    }

    public ArrayList<Point> getRoutes() {
        return routes;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getRoutes.
     */
    public void setRoutes(ArrayList<Point> routes) {
        this.routes = routes;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }
}
