/*
 * Adapter over two parallel string lists, showing item and subItem at the same index in each row.
 * The row count comes from item, so subItem must hold at least as many entries. Selection
 * highlighting depends on two stored values: while isSelected is true, the row at selectedItem
 * gets the accent background with white text and every other row gets the reverse. The setters
 * only store these values; colors change only when getView runs again, for example after
 * notifyDataSetChanged.
 */
package com.welletor.mep.extra;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welletor.mep.R;

import java.util.ArrayList;

public class SimpleListViewAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<String> item;
	private ArrayList<String> subItem;
	/**
	 * Defaults to 0 and is only used while isSelected is true.
	 */
	private int selectedItem;
	private boolean isSelected;

	public SimpleListViewAdapter(Activity activity, ArrayList<String> item, ArrayList<String> subItem)
	{
		this.activity = activity;
		this.item = item;
		this.subItem = subItem;
	}

	@Override
	public int getCount()
	{
		return item.size();
	}

	@Override
	public Object getItem(int position)
	{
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
		// Each call inflates a new row and ignores convertView, so no colors linger from an
		// earlier row.
		ViewHolder holder = new ViewHolder();
		LayoutInflater mInflator = LayoutInflater.from(activity);
		LinearLayout vi = (LinearLayout) mInflator.inflate(R.layout.list_view_adapter_row, parent, false);

		holder.item = (TextView) vi.findViewById(R.id.id_item);
		holder.item.setText(item.get(position));

		holder.subItem = (TextView) vi.findViewById(R.id.id_sub_item);
		// Uses the same index as item; a shorter subItem list throws here.
		holder.subItem.setText(subItem.get(position));

		holder.layout = (LinearLayout) vi.findViewById(R.id.id_list_row_layout);

		// When selection is off, no colors are set, so the layout's own defaults show.
		if (isSelected)
		{
			if (position == selectedItem)
			{
				holder.layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.amat_color));
				holder.item.setTextColor(ContextCompat.getColor(activity, R.color.white));
			}
			else
			{
				holder.layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
				holder.item.setTextColor(ContextCompat.getColor(activity, R.color.amat_color));
			}
		}

		return vi;
	}

	public int getSelectedItem()
	{
		return selectedItem;
	}

	public void setSelectedItem(int selectedItem)
	{
		this.selectedItem = selectedItem;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean selected)
	{
		isSelected = selected;
	}

	public class ViewHolder
	{
		LinearLayout layout;
		TextView item;
		TextView subItem;
	}
}
