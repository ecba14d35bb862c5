package com.google.android.gms.maps.model;

import java.util.Collection;

/* Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play services renderer: a plain value or handle the map keeps and gives back. */

public final class TileOverlay {

    private final TileOverlayOptions options;
    private final Collection<TileOverlay> map;

    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    /** the provider of the overlay's tiles (the heat map's) */
    public TileProvider getTileProvider() {
        return options.getTileProvider();
    }

    public void remove() {
        map.remove(this);
    }
}
