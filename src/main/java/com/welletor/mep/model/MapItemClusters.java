/*
 * Keeps one shared list of map items and feeds it into the cluster manager of a given MapFragment.
 * Items are queued with addMapItems. setClusterMapItems pushes all of them to the manager and
 * reclusters, clearClusterMapItems empties both the manager and the list, and getItems returns
 * their positions.
 */
package com.welletor.mep.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.graphics.MapItem;

import java.util.ArrayList;

/**
 * Class that contains mapItemObstacles clusters items added on the map
 */
public class MapItemClusters {


    private static MapItemClusters Instance;

    private ArrayList<MapItem> mapItems;
    private MapItem currentMapItem;


    private MapItemClusters(){
        mapItems = new ArrayList<>();
    }

    public static MapItemClusters getInstance(){
        if (Instance==null) {
            Instance = new MapItemClusters();
        }

        return Instance;
    }

    public void addMapItems(MapItem mapItem) { this.mapItems.add(mapItem); }

    /**
     * Each MapItem is cast to ClusterItem, so every queued item must implement it or the cast
     * throws ClassCastException. cluster() then recomputes the groups once, after all items are
     * added.
     */
    public void setClusterMapItems(MapFragment mapFragment) {
        for(int i=0; i<mapItems.size(); i++) {
            ((ClusterManager) mapFragment.getClusterManager()).addItem((ClusterItem) mapItems.get(i));
        }
        mapFragment.getClusterManager().cluster();
    }

    /**
     * The manager is cleared only when the list holds at least one item, since the clearItems call
     * sits inside the loop; the list itself is always emptied.
     */
    public void clearClusterMapItems(MapFragment mapFragment) {
        for (int i = 0; i < mapItems.size(); i++) {
            mapFragment.getClusterManager().clearItems();
        }
        mapItems.clear();
    }

    public ArrayList<LatLng> getItems() {
        ArrayList<LatLng> mapItemsCoordinates = new ArrayList<>();
        for(int i=0; i<mapItems.size(); i++){
            mapItemsCoordinates.add(mapItems.get(i).getPosition());
        }
        return mapItemsCoordinates;
    }

    public MapItem getCurrentMapItem() {
        return currentMapItem;
    }

    public void setCurrentMapItem(MapItem currentMapItem) {
        this.currentMapItem = currentMapItem;
    }
}
