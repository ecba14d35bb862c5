/*
 * Binds one row per folder name and reads the image count and byte size at the same position from
 * parallel arrays. Tapping the icon hands the row's position to
 * BrowseLocationActivity.onListItemSelect. Tapping elsewhere in the row builds the folder's full
 * path on external storage and starts VisualizePathPreviewTask for it.
 */
package com.welletor.mep.extra;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welletor.mep.BrowseLocationActivity;
import com.welletor.mep.R;
import com.welletor.mep.tasks.VisualizePathPreviewTask;

import java.util.ArrayList;

/**
 * The recorded acquisition folders, with their number of images and their size: the icon selects
 * a folder for sending or deleting, the rest of the row opens its preview on the map
 */
public class CustomFolderAdapter extends RecyclerView.Adapter<CustomFolderAdapter.FolderHolder> {

    private Context context;
    /**
     * folders, imagesCount and sizes are parallel: index i of each describes the same folder, so
     * both arrays must be at least as long as the list.
     */
    private ArrayList<String> folders;
    private int[] imagesCount;
    private long[] sizes;
    private BrowseLocationActivity activity;

    public CustomFolderAdapter(Context context, ArrayList<String> folders, int[] imagesCount, long[] sizes, BrowseLocationActivity activity) {
        this.context = context;
        this.folders = folders;
        this.imagesCount = imagesCount;
        this.sizes = sizes;
        this.activity = activity;
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView details;

        FolderHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.id_file_list_icon);
            name = view.findViewById(R.id.id_folder_name);
            details = view.findViewById(R.id.id_folder_details);
        }
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params without
        // adding it to the parent here.
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.folder_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FolderHolder holder, int position) {
        holder.name.setText(folders.get(position));
        // Formatter turns bytes into a short size; for example, 5 images totalling 2,500,000 bytes
        // show as 5, the image word, a dash, then about 2.5 MB.
        holder.details.setText(imagesCount[position] + " " + context.getString(R.string.image) + " - " + Formatter.formatShortFileSize(context, sizes[position]));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than capturing position, so the
                // row reports its current place even after items move.
                activity.onListItemSelect(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is the external storage root, then the mep_location string, then the
                // folder name, joined by "/".
                String folder = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.mep_location) + "/" + folders.get(holder.getAdapterPosition());
                // The thread pool executor keeps the preview load from waiting behind other
                // AsyncTasks.
                new VisualizePathPreviewTask(activity, folder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The folder list alone sets the row count.
        return folders.size();
    }
}
