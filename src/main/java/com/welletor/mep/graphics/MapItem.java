package com.welletor.mep.graphics;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A marker of the clustered map: the position and icon its options have when it is made
 * (the parsing tasks reuse one options object), and the index of the element it shows
 */
public class MapItem implements ClusterItem {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    /** the index of the element in the array it was made from */
    private int currentItem;

    public MapItem(MarkerOptions markerOptions) {
        position = markerOptions.getPosition();
        icon = markerOptions.getIcon();
        title = markerOptions.getTitle();
        snippet = markerOptions.getSnippet();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public Float getZIndex() {
        return null;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }
}
