/*
 * Draws clustered map items for the maps clustering library. Each single item gets its own icon,
 * or a cyan default marker when it has none. The constructor registers the renderer with the
 * cluster manager, so creating the object is enough to put it in use. The post-render hooks have
 * empty bodies.
 */
package com.welletor.mep.graphics;

import android.animation.ValueAnimator;
import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

//ITEM CLUSTERING RENDER
public class ClusterRender extends DefaultClusterRenderer<MapItem> {

  public ClusterRender(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
    super(context, map, clusterManager);

    //Register this renderer with the cluster manager
    clusterManager.setRenderer(this);
  }

  @Override
  protected void onBeforeClusterItemRendered(MapItem items, MarkerOptions markerOptions) {
    // A null icon falls back to the library's cyan default marker.
    if (items.getIcon() != null) {
      markerOptions.icon(items.getIcon());
    } else {
      markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
    }

    // Makes every single-item marker visible when it is created.
    markerOptions.visible(true);
  }

  @Override
  protected void onClusterItemRendered(MapItem clusterItem, Marker marker) {

  }

  @Override
  protected void onClusterRendered(Cluster<MapItem> cluster, Marker marker) {

  }

  private void animateMarker(final Marker marker) {
    // Fades the marker in by stepping alpha from 0 to 1 over 1000 ms.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    valueAnimator.setDuration(1000);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        marker.setAlpha((float) animation.getAnimatedValue());
      }
    });
    valueAnimator.start();
  }

  @Override
  public void onRemove() {
  }
}
