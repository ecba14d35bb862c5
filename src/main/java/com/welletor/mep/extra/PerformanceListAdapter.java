/*
 * Adapter for a list with one row per CityPerformance from the activity, showing its city,
 * distance and time. Tapping a row opens PerformanceAcquisitionPathsActivity with a "city" extra
 * taken from the text of that row's city label, using a slide animation. Each call inflates a new
 * row and ignores convertView.
 */
package com.welletor.mep.extra;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletor.mep.PerformanceAcquisitionPathsActivity;
import com.welletor.mep.R;
import com.welletor.mep.ShowUserPerformanceActivity;
import com.welletor.mep.model.CityPerformance;

/**
 * Class representing the list adapter of the performances list.
 */
public class PerformanceListAdapter extends BaseAdapter
{
	private ShowUserPerformanceActivity activity;

	public PerformanceListAdapter(ShowUserPerformanceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.getCityPerformance().size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the CityPerformance, so callers must index
		// getCityPerformance() themselves.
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
		final ViewHolder holder = new ViewHolder();

		LayoutInflater mInflator = LayoutInflater.from(activity);
		RelativeLayout vi = (RelativeLayout) mInflator.inflate(R.layout.performance_item_list_row, parent, false);

		holder.layout = (RelativeLayout) vi.findViewById(R.id.id_city_performance_layout);
		// The listener reads holder.city at click time. The label is assigned below, before the
		// row is returned, so it is always set before any click can fire.
		holder.layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(activity, PerformanceAcquisitionPathsActivity.class);
				// The city extra comes from the displayed text, not from the model object.
				intent.putExtra("city",holder.city.getText().toString());
				activity.startActivity(intent);
				// Must follow startActivity so the slide animation applies to this transition.
				activity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		holder.city = (TextView) vi.findViewById(R.id.id_city_name);
		holder.city.setText(activity.getCityPerformance().get(position).getCity());

		holder.distance = (TextView) vi.findViewById(R.id.id_performance_meters);
		holder.distance.setText(activity.getCityPerformance().get(position).getDistance());

		holder.time = (TextView) vi.findViewById(R.id.id_performance_time);
		holder.time.setText(activity.getCityPerformance().get(position).getTime());

		return vi;
	}

	private class ViewHolder
	{
		RelativeLayout layout;
		TextView city;
		TextView distance;
		TextView time;
	}
}
