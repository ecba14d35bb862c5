/*
 * Adapter for a list with one row per entry in the activity's getInfo() list, showing its
 * acquisition date, total distance and acquisition time. Tapping a row opens
 * PathVisualizationDetailsActivity with the activity's city and that entry's values as extras.
 * Both the count and the row contents are read from the activity whenever they are needed, so they
 * reflect whatever getInfo() returns at that moment.
 */
package com.welletor.mep.extra;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletor.mep.PathVisualizationDetailsActivity;
import com.welletor.mep.PerformanceAcquisitionPathsActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.AcquisitionInfo;

/**
 * Class representing the adapter for the Acquisition path.
 */
public class PerformanceAcquisitionPathsListAdapter extends BaseAdapter
{
	/**
	 * Supplies both the row data, through getInfo(), and the city sent with each click.
	 */
	PerformanceAcquisitionPathsActivity activity;

	public PerformanceAcquisitionPathsListAdapter(PerformanceAcquisitionPathsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.getInfo().size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the entry, so callers must index getInfo() themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a fresh row and ignores convertView, so rows are never recycled and
		// the holder is never stored as a tag.
		final ViewHolder holder = new ViewHolder();
		LayoutInflater mInflator = LayoutInflater.from(activity);
		RelativeLayout vi = (RelativeLayout) mInflator.inflate(R.layout.performance_details_list_row, parent, false);

		holder.layout = (RelativeLayout) vi.findViewById(R.id.id_path_performance_layout);
		holder.layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Values are read from getInfo() when the row is clicked, not when it was drawn.
				// The "timezone" extra carries the same acquisition date string as "date".
				Intent intent = new Intent(activity, PathVisualizationDetailsActivity.class);
				intent.putExtra("city",activity.getCity());
				intent.putExtra("date", activity.getInfo().get(position).getAcquisition_date());
				intent.putExtra("distance", activity.getInfo().get(position).getTotal_distance());
				intent.putExtra("duration", activity.getInfo().get(position).getAcquisition_time());
				intent.putExtra("timezone", activity.getInfo().get(position).getAcquisition_date());

				activity.startActivity(intent);
			}
		});

		holder.acquisition_date = (TextView) vi.findViewById(R.id.id_acquisition_date);
		holder.acquisition_date.setText(activity.getInfo().get(position).getAcquisition_date());

		holder.distance = (TextView) vi.findViewById(R.id.id_distance);
		holder.distance.setText(activity.getInfo().get(position).getTotal_distance());

		holder.time = (TextView) vi.findViewById(R.id.id_time);
		holder.time.setText(activity.getInfo().get(position).getAcquisition_time());

		return vi;
	}

	private class ViewHolder
	{
		TextView acquisition_date;
		RelativeLayout layout;
		TextView distance;
		TextView time;
	}
}
