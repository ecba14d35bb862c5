/*
 * Adapter that shows user photos stored as byte arrays in POIUsersPhotos. Each photo is decoded
 * and scaled to 512 pixels wide, and tapping it opens POIsUserPhotoDetailsActivity with the photo
 * object and its position. The photo list is static, so onUpdatePhotosList can change likes and
 * voter names by position from outside any adapter instance. Each new adapter replaces that shared
 * list.
 */
package com.welletor.mep.extra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.POIsUserPhotoDetailsActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.utility.CurrentUser;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPhotosAdapter extends BaseAdapter
{
	private MainControllerActivity activity;
	/**
	 * Static and shared: the list from the most recently constructed adapter wins. It is null
	 * until the first adapter is constructed.
	 */
	private static ArrayList<POIUsersPhotos> photos;
	public static final String POI_USERS_PHOTO = "poi_users_photo";

	public UserPhotosAdapter(MainControllerActivity mainControllerActivity, ArrayList<POIUsersPhotos> poiUsersPhotos)
	{
		this.activity = mainControllerActivity;
		photos = poiUsersPhotos;
	}

	@Override
	public int getCount()
	{
		return photos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return photos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// Inflates and tags a holder only for a new view; recycled views reuse the holder from
		// their tag.
		if (convertView == null)
		{
			try
			{
				holder = new ViewHolder();
				LayoutInflater mInflator = LayoutInflater.from(activity);
				convertView = mInflator.inflate(R.layout.user_photo_item, parent, false);
				holder.photo = (ImageView) convertView.findViewById(R.id.id_user_photo);

				convertView.setTag(holder);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Decodes on every call, with no caching. Because x is a double, newWidth / x is
		// floating-point division: for example 1024x768 gives 512 / 1024.0 = 0.5, so newHeight is
		// 384.
		final Bitmap bitmap = BitmapFactory.decodeByteArray(photos.get(position).getPhoto() , 0, photos.get(position).getPhoto().length);
		double y = bitmap.getHeight(), x = bitmap.getWidth();
		int newWidth = 512;
		int newHeight = (int) (y * (newWidth / x));
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

		holder.photo.setImageBitmap(resizedBitmap);

		holder.photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(activity, POIsUserPhotoDetailsActivity.class);
				// The cast requires POIUsersPhotos to implement Serializable; otherwise it throws
				// when the photo is clicked.
				intent.putExtra(POI_USERS_PHOTO, (Serializable) photos.get(position));
				// This index is the same list position that onUpdatePhotosList takes.
				intent.putExtra("position", position);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		return convertView;
	}

	/**
	 * Always sets the likes. If addOrRemove is true, it adds the current user name to the voters.
	 * If false, it removes the name only when it is already present.
	 */
	public static void onUpdatePhotosList(int position, int likes, boolean addOrRemove)
	{
		photos.get(position).setLikes(likes);

		if(addOrRemove)
		{
			photos.get(position).addUserVotingID(CurrentUser.getInstance().getUserName());
		}
		else
		{
			if(photos.get(position).getUsersVotingIDs().contains(CurrentUser.getInstance().getUserName()))
			{
				photos.get(position).removeVotingID(CurrentUser.getInstance().getUserName());
			}
		}
	}

	private class ViewHolder
	{
		private ImageView photo;
	}
}
