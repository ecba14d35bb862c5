/*
 * Shows one plain ImageView per file path and decodes each image when its row is bound.
 */
package com.welletor.mep.extra;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The images of an acquisition folder
 */
public class CustomImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * File paths, one per row, in display order.
     */
    private ArrayList<String> imagePaths;

    public CustomImageAdapter(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new ImageView(parent.getContext())) {
        };
    }

    /**
     * decodeFile returns null for a file it cannot decode, which leaves that row with no image.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
