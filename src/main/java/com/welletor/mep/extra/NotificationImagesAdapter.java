/*
 * Shows each drawable in a half-width, centre-cropped ImageView inside a DiscreteScrollView. A tap
 * scrolls that item to the centre, passes the bitmap at the same position to the map fragment's
 * zoom view, and makes that view visible, so drawables and bitmaps must stay index-aligned.
 */
package com.welletor.mep.extra;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.fragments.MarkerInfoWindowFragment;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;

/**
 * The photos of an obstacle in its window; a tapped photo comes to the centre and shows large on the map
 */
public class NotificationImagesAdapter extends RecyclerView.Adapter<NotificationImagesAdapter.ImageHolder> {

    private MainControllerActivity activity;
    private MarkerInfoWindowFragment fragment;
    /**
     * drawables supplies the row count and the shown images; bitmaps, at matching indices,
     * supplies the large image.
     */
    private ArrayList<Drawable> drawables;
    private DiscreteScrollView scrollView;
    private ArrayList<Bitmap> bitmaps;

    public NotificationImagesAdapter(MainControllerActivity activity, MarkerInfoWindowFragment fragment, ArrayList<Drawable> drawables,
                                     DiscreteScrollView scrollView, ArrayList<Bitmap> bitmaps) {
        this.activity = activity;
        this.fragment = fragment;
        this.drawables = drawables;
        this.scrollView = scrollView;
        this.bitmaps = bitmaps;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        // Half the parent's width plus one pixel; for example, a 1440-pixel parent gives 721-pixel
        // items.
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / 2 + 1, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(drawables.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time so it matches the item's current place.
            scrollView.smoothScrollToPosition(holder.getAdapterPosition());
            // A new BitmapDrawable is made from the full bitmap on each tap, and the zoom image is
            // set before its layout is made visible.
            activity.getMapFragment().setImageZoom(new BitmapDrawable(activity.getResources(), bitmaps.get(holder.getAdapterPosition())));
            activity.getMapFragment().setImageZoomLayoutVisible();
        });
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }
}
