/*
 * Feeds a ListView of a user's contributions from whichever of five lists was passed non-null,
 * checked in a fixed order: city notifications, reviews, photos, comment likes, photo likes.
 * getCount and getView test the lists in the same order, so only the first non-null list is ever
 * shown. Rows reuse one layout through a ViewHolder. Tapping a row either starts an AsyncTask or
 * opens an activity, and the delete icon on review rows opens a confirmation dialog held in the
 * shared dialog field. Any exception while binding a row finishes the host activity.
 */
package com.welletor.mep.extra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welletor.mep.NotificationElementsVisualizationDetailsActivity;
import com.welletor.mep.R;
import com.welletor.mep.ShowContributionActivity;
import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.VisualizePOIUserPhotosDetailsActivity;
import com.welletor.mep.model.CityNotifications;
import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.service.NotificationService;
import com.welletor.mep.tasks.DeletePOIReviewTask;
import com.welletor.mep.tasks.GetUserPOIsReviewDetailsTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ContributionsListAdapter extends BaseAdapter {

	/**
	 * Host activity, used for inflating, string lookups, starting activities and as the
	 * AsyncTasks' context.
	 */
	private Activity activity;
	/**
	 * Confirmation dialog built by onDeleteItemDialog; it is kept as a field so its button
	 * listeners can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Only one of these five lists is expected to be non-null; getCount shows which one takes
	 * precedence.
	 */
	private ArrayList<CityNotifications> cityNotifications;
	private ArrayList<POIUserReview> userReviews;
	private ArrayList<POIUserPhoto> userPhotos;
    private ArrayList<POIUsersComments> userCommentsLikes;
    private ArrayList<POIUsersPhotos> userPhotosLikes;

	private boolean notifyOnChange = false;

	/**
	 * Any list may be null; the first non-null one, in parameter order, selects the display mode.
	 */
	public ContributionsListAdapter(Activity a, ArrayList<CityNotifications> notifs, ArrayList<POIUserReview> reviews, ArrayList<POIUserPhoto> photos,
			ArrayList<POIUsersComments> comments_likes, ArrayList<POIUsersPhotos> photos_likes) {
		activity = a;
		cityNotifications = notifs;
		userReviews = reviews;
		userPhotos = photos;
		userCommentsLikes = comments_likes;
		userPhotosLikes = photos_likes;
	}

  	@Override
	public int getCount() {
		// Example: notifs null and reviews holding 4 items gives 4, even if photos is also
		// non-null; with all five null the list is empty.
		if (cityNotifications != null)
			return cityNotifications.size();
		else if (userReviews != null)
			return userReviews.size();
		else if (userPhotos != null)
			return userPhotos.size();
		else if (userCommentsLikes != null)
			return userCommentsLikes.size();
		else if (userPhotosLikes != null)
			return userPhotosLikes.size();
		else
			return 0;
    }


	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a list element; the click
		// listeners below read the lists by position instead.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try{

			ViewHolder holder;

	    	// Inflates and caches the six child views only for a new row; a recycled row brings
	    	// back its holder through its tag.
	    	if(convertView == null) {

	    		holder = new ViewHolder();
	    		convertView = LayoutInflater.from(activity).inflate(R.layout.contribution_item_list, parent, false);

	    		holder.iconContribution = (ImageView) convertView.findViewById(R.id.id_contribute_icon);
	    		holder.cityContribution = (TextView) convertView.findViewById(R.id.id_contribute_city);
	    		holder.dateContribution = (TextView) convertView.findViewById(R.id.id_contribute_date);
	    		holder.commentContribution = (TextView) convertView.findViewById(R.id.id_contribute_comment);
	    		holder.deleteContribution = (ImageView) convertView.findViewById(R.id.id_contribute_delete);
				holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.id_main_layout);

	            convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Notification mode hides the delete and comment views and shows the city with its
			// notification count.
			if (cityNotifications != null) {

				holder.deleteContribution.setVisibility(View.GONE);
				holder.commentContribution.setVisibility(View.GONE);

				holder.cityContribution.setText(cityNotifications.get(position).getCity());
				String content;

				// Counts above 1 take the plural string and 1 or 0 take the singular, e.g. 3 gives
				// "3 " plus R.string.notifs and 1 gives "1 " plus R.string.notif.
				if(cityNotifications.get(position).getNotificationsNumber() > 1)
					content = String.valueOf(cityNotifications.get(position).getNotificationsNumber()) + " " + activity.getString(R.string.notifs);
				else
					content = String.valueOf(cityNotifications.get(position).getNotificationsNumber()) + " " + activity.getString(R.string.notif);

				holder.dateContribution.setText(content);

				holder.mainLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The task fetches the positions of this city's notifications off the UI
						// thread and then opens the details screen.
						GetUserCityNotificationsPositionTask getUserCityNotificationsPositionTask = new GetUserCityNotificationsPositionTask(activity);
						getUserCityNotificationsPositionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityNotifications.get(position));
					}
				});


			} else if(userReviews != null) {

				// In review mode the delete icon opens a confirmation dialog, and a row tap loads
				// the review details in a background task.
				final ViewHolder holder_click = holder;

				holder_click.deleteContribution.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDeleteItemDialog("review", userReviews.get(position), null);
					}

				});

				holder.mainLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GetUserPOIsReviewDetailsTask getUserPOIsReviewDetailsTask = new GetUserPOIsReviewDetailsTask(activity);
						getUserPOIsReviewDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userReviews.get(position));
					}

				});

				String content;

				// Prefers the full OSM name and falls back to the POI name when the full name is
				// the empty string.
				if(!userReviews.get(position).getOsm_complete_name().equals(""))
					content = userReviews.get(position).getOsm_complete_name();
				else
					content = userReviews.get(position).getPoi_name();

				holder.cityContribution.setText(content);
				// The date text comes from DateComputing, and the icon is chosen by GetMapIcon
				// from the item's value.
				content = new DateComputing().getCurrentDateTime(userReviews.get(position).getTimestamp());
				holder.dateContribution.setText(content);
				holder.iconContribution.setImageResource(GetMapIcon.getInstance().getImageResId(userReviews.get(position).getValue()));

				// Exactly 1 takes R.string.a_comment; any other count, 0 included, takes
				// R.string.comments, so 0 gives "0 " plus the plural.
				if (userReviews.get(position).getNum_reviews() == 1) {

					content = userReviews.get(position).getNum_reviews() + " " + activity.getString(R.string.a_comment);
					holder.commentContribution.setText(content);

				} else {

					content = userReviews.get(position).getNum_reviews() + " " + activity.getString(R.string.comments);
					holder.commentContribution.setText(content);

				}

			} else if(userPhotos != null) {

				// Photo mode has no delete icon; a row tap opens the photo details activity for
				// this POI and the current user.
				holder.deleteContribution.setVisibility(View.GONE);

				holder.mainLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(activity, VisualizePOIUserPhotosDetailsActivity.class);
						intent.putExtra("osm_id", userPhotos.get(position).getOsm_id());
						intent.putExtra("user_name", CurrentUser.getInstance().getUserName());
						intent.putExtra("poi_name", userPhotos.get(position).getPoi_name());
				
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						
					}

				});

				String content;


				// Unlike the other modes, a null full name is allowed here and shows an empty
				// title; an empty name falls back to the POI name.
				if(userPhotos.get(position).getOsm_complete_name() != null) {

					if(!userPhotos.get(position).getOsm_complete_name().equals(""))
						content = userPhotos.get(position).getOsm_complete_name();

					else
						content = userPhotos.get(position).getPoi_name();

				} else
					content = "";

				holder.cityContribution.setText(content);
				content = new DateComputing().getCurrentDateTime(userPhotos.get(position).getTimestamp());
				holder.dateContribution.setText(content);
				holder.iconContribution.setImageResource(GetMapIcon.getInstance().getImageResId(userPhotos.get(position).getValue()));

				// Same singular rule as reviews: only a count of 1 uses R.string.a_photo.
				if(userPhotos.get(position).getNum_photos() == 1){

					content = userPhotos.get(position).getNum_photos() + " " + activity.getString(R.string.a_photo);
					holder.commentContribution.setText(content);

				} else {

					content = userPhotos.get(position).getNum_photos() + " " + activity.getString(R.string.photos);
					holder.commentContribution.setText(content);

				}

			} else if(userCommentsLikes != null){

				// Comment-like mode reuses the delete icon as an arrow, and its subtitle names the
				// review's author; the date shown is the voting time, not the contribution time.
				holder.deleteContribution.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.right_black));

				holder.deleteContribution.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}

				});

				String content;

				if(!userCommentsLikes.get(position).getOsm_complete_name().equals(""))
					content = userCommentsLikes.get(position).getOsm_complete_name();
				else
					content = userCommentsLikes.get(position).getPoi_name();

				holder.cityContribution.setText(content);
				content = activity.getString(R.string.review_released_by) + " " + userCommentsLikes.get(position).getUser_name();
				holder.commentContribution.setText(content);
				content = new DateComputing().getCurrentDateTime(userCommentsLikes.get(position).getVotingTimestamp());
				holder.dateContribution.setText(content);
				holder.iconContribution.setImageResource(GetMapIcon.getInstance().getImageResId(userCommentsLikes.get(position).getValue()));

			} else if(userPhotosLikes != null) {

				// Photo-like mode mirrors comment likes, with R.string.photo_released_by as the
				// subtitle prefix.
				holder.deleteContribution.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.right_black));

				holder.mainLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}

				});

				String content;

				if(!userPhotosLikes.get(position).getOsm_complete_name().equals(""))
					content = userPhotosLikes.get(position).getOsm_complete_name();
				else
					content = userPhotosLikes.get(position).getPoi_name();

				holder.cityContribution.setText(content);
				content = activity.getString(R.string.photo_released_by) + " " + userPhotosLikes.get(position).getUser_name();
				holder.commentContribution.setText(content);
				content = new DateComputing().getCurrentDateTime(userPhotosLikes.get(position).getVotingTimestamp());
				holder.dateContribution.setText(content);
				holder.iconContribution.setImageResource(GetMapIcon.getInstance().getImageResId(userPhotosLikes.get(position).getValue()));

			}

		} catch (Exception e) {

			// A failure while binding any row closes the host activity and shows a connection
			// error toast; the view is still returned.
			e.printStackTrace();
			activity.finish();	
			Toast.makeText(activity, activity.getString(R.string.error_server_connection), Toast.LENGTH_LONG).show();

		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {

		RelativeLayout mainLayout;
		ImageView iconContribution;
		TextView cityContribution;
		TextView dateContribution;
		TextView commentContribution;
		ImageView deleteContribution;

	}

	/**
	 * Builds and shows the yes/no dialog, where type selects the action. The "review" action casts
	 * the host to ShowPOIsCustomListActivity; if that cast fails, the exception is caught and
	 * printed and the dialog stays open.
	 */
	@SuppressWarnings("deprecation")
	private void onDeleteItemDialog(final String type, final POIUserReview poiUserReview, final POIUserPhoto poiUserPhoto) {

	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    @SuppressLint("InflateParams") View dialog_layout = activity.getLayoutInflater().inflate(R.layout.fragment_dialog_main, null);
	    builder.setView(dialog_layout);

	    TextView delete_item_text = (TextView) dialog_layout.findViewById(R.id.id_sentence);
	    delete_item_text.setText(activity.getString(R.string.delete_item));

	    final TextView positive_button = (TextView) dialog_layout.findViewById(R.id.id_positive_button);
	    positive_button.setText(activity.getString(R.string.yes));
	    positive_button.setOnClickListener(new View.OnClickListener() {

	    	@Override
			public void onClick(View v) {
	    		
	    		try {
	    			
	    			switch(type){
	    				
	    			case "review":	
	    				
	    				DeletePOIReviewTask deletePOIReviewTask = new DeletePOIReviewTask((ShowPOIsCustomListActivity) activity);
	    				deletePOIReviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poiUserReview);
	    				dialog.dismiss();
						break;
				
	    			case "photo":
				
						break;
				
	    			}
	    			
				} catch (Exception e) {
					e.printStackTrace();
				} 

			}

		});

	    TextView negative_button = (TextView) dialog_layout.findViewById(R.id.id_negative_button);
		negative_button.setText(activity.getString(R.string.no));
	    negative_button.setOnClickListener(new View.OnClickListener() {

	    	@Override
			public void onClick(View v) {

	    		dialog.dismiss(); 

			}

		});

	    // Assigned before show; the button listeners read the field at click time, so they dismiss
	    // this dialog.
	    dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	    dialog.show();

	}

	/**
	 * Task to get the list of the physical locations of a set of positions
	 * reported as notifications.
	 * This actually opens the new activity.
	 */
	private class GetUserCityNotificationsPositionTask extends AsyncTask<CityNotifications, String, ArrayList<NotificationElements>> {

		/**
		 * The task's own ProgressDialog, separate from the adapter's AlertDialog field of the same
		 * name.
		 */
		private ProgressDialog dialog;
		private Activity c;

		GetUserCityNotificationsPositionTask(Activity activity) {
			c = activity;
		}

		@Override
		protected void onPreExecute() {

			// Shows an indeterminate wait dialog on the UI thread before the request starts; it
			// cannot be cancelled.
			dialog = new ProgressDialog(c);
			dialog.setMessage(c.getString(R.string.wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			dialog.show();

		}

		@Override
		protected ArrayList<NotificationElements> doInBackground(CityNotifications... params) {
		
			try {

				NotificationService notificationService = new NotificationService();
				// Only the first parameter is used. The Retrofit call runs synchronously because
				// doInBackground is already off the UI thread, and body() is null for a
				// non-successful HTTP response.
				Call<ArrayList<NotificationElements>> data = notificationService.GetUserCityNotificationsPosition(params[0].getUserId(), params[0].getCity());
				Response<ArrayList<NotificationElements>> response = data.execute();
				return response.body();
			
			} catch (Exception e) {
			
				e.printStackTrace();
				dialog.dismiss();
				// A null result still reaches onPostExecute, which opens the details activity with
				// a null extra.
				return null;
			
			}

		}

		@Override
		protected void onPostExecute(final ArrayList<NotificationElements> result) {

			super.onPostExecute(result);
	
			try {
		
				// Passes the elements with type "obstacle" and waits for a result under
				// NOTIFICATION_DETAILS, so the host activity's onActivityResult receives it.
				Intent intent = new Intent(c, NotificationElementsVisualizationDetailsActivity.class);
				intent.putExtra("notificationElements", result);
				intent.putExtra("type", "obstacle");
				c.startActivityForResult(intent, ShowContributionActivity.NOTIFICATION_DETAILS);
				c.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	    	} catch (Exception e) {
			
	    		e.printStackTrace();
		
	    	}

			// Dismissed after starting the activity, whether or not that succeeded.
			dialog.dismiss();

		}

	}

}
