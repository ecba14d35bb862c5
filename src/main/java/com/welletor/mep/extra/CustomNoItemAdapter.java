/*
 * Fills the list with one text row saying no acquisition exists yet, so an empty list still shows
 * a message.
 */
package com.welletor.mep.extra;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welletor.mep.R;

/**
 * The one row of the acquisitions list when there are none
 */
public class CustomNoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The text is set when the row is created, so binding has nothing left to do.
        TextView text = new TextView(parent.getContext());
        text.setText(R.string.no_acquisition_yet);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever data exists.
        return 1;
    }
}
