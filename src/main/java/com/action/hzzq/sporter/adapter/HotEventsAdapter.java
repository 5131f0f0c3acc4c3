/*
 * Adapts a list of ActivityInfo into event cards showing title, creator head, event logo, time,
 * address and a count line. Each card's colors and images are picked from five parallel resource
 * arrays by the activity status, which is parsed as a 1-based index. Tapping the creator head
 * checks the stored login user. With no user guid it offers a login dialog; otherwise it opens the
 * creator's profile screen with the creator guid as an extra.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.view.DialogHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HotEventsAdapter extends BaseAdapter {
	private List<ActivityInfo> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * All five arrays have three entries in the same order and are read with
	 * Integer.parseInt(status) - 1, so status "1" maps to index 0 and "3" maps to index 2.
	 */
	private int[] backgroundImages = { R.drawable.nearactivity_wireframe_conduct,
			R.drawable.nearactivity_wireframe_enroll,
			R.drawable.nearactivity_wireframe_over };
	private int[] typeImages = { R.drawable.type_basketball_ongoing,
			R.drawable.type_basketball_registration,
			R.drawable.type_basketball_end };
	private int[] stateImages = { R.drawable.nearactivity_state_conduct,
			R.drawable.nearactivity_state_enroll,
			R.drawable.nearactivity_state_over };
	private int[] textColor = { R.color.act_text_colors,
			R.color.activity_name_isrunning_textcolor,
			R.color.activity_name_isover_textcolor };
	private int[] headBackgrounds = { R.drawable.nearactivity_head_conduct,
			R.drawable.nearactivity_head_enroll,
			R.drawable.nearactivity_head_over };

	/**
	 * The list is stored by reference, so the caller changes the shown data by changing this list
	 * and notifying the adapter.
	 */
	public HotEventsAdapter(Context context, List<ActivityInfo> list) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row pick up layout params from
			// the ListView without being added to it here.
			convertView = this.layoutInflater.inflate(
					R.layout.act_hotevents_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView_hotevents_item_tite.setText(list.get(position)
				.getActivity_name());
		// Marks the title as selected, which a TextView needs before it will run a marquee scroll;
		// the address line below does the same.
		holder.textView_hotevents_item_tite.setSelected(true);

		holder.imageView_hotevents_item_userhead.setImageURI(Uri.parse(list
				.get(position).getActivity_user_logo()));
		holder.imageView_hotevents_item_icon.setImageURI(Uri.parse(list.get(position).getActivity_logo()));

		holder.textView_hotevents_item_time.setText(list.get(position)
				.getActivity_dtime());
		holder.textView_hotevents_item_location.setText(list.get(position)
				.getActivity_address());
		holder.textView_hotevents_item_location.setSelected(true);

		// The favorite count is joined with a string resource, e.g. a count of 12 followed by the
		// resource's suffix text.
		holder.textview_hotevents_item_temperature.setText(list.get(position)
				.getActivity_fav_num()
				+ context.getResources().getString(
						R.string.activity_hotsevents_nearbylist_temperature));
		// With status "2", parseInt gives 2 and index 1, so the title color, head background, card
		// background, type icon and state icon all come from each array's second entry.
		if (!TextUtils.isEmpty(list.get(position).getActivity_status())) {
			holder.textView_hotevents_item_tite.setTextColor(context
					.getResources().getColor(
							textColor[Integer.parseInt(list.get(position)
									.getActivity_status()) - 1]));
			holder.linearLayout_hotevents_item_userhead_background
					.setBackgroundResource(headBackgrounds[Integer.parseInt(list.get(
							position).getActivity_status()) - 1]);
			holder.imageview_hotevents_item_background
					.setImageResource(backgroundImages[Integer.parseInt(list
							.get(position).getActivity_status()) - 1]);
			holder.imageView_hotevents_item_activity_type
					.setImageResource(typeImages[Integer.parseInt(list
							.get(position).getActivity_status()) - 1]);
			holder.imageView_hotevents_item_activitystate
					.setImageResource(stateImages[Integer.parseInt(list
							.get(position).getActivity_status()) - 1]);
		}

		// The login user is read again on every tap, so a login made after the list was built is
		// seen here.
		holder.imageView_hotevents_item_userhead
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LoginUserInfo loginUserInfo = LoginUserInfoDataBase
								.getInstance(context).getUserInfo();
						// An empty user guid means no one is logged in; the dialog's positive
						// button opens LoginActivity and closes itself.
						if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int id) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									context.startActivity(intent);
									dialogInterface.cancel();
								}
							});
							dh.show(context
									.getResources()
									.getString(
											R.string.dialog_login_text));
						} else {
							// Passes the event creator's guid under the "user_id" extra, taken
							// from the item at the position captured when this row was bound.
							Intent intent = new Intent(context,
									SearchFriendsMessageActivity.class);
							intent.putExtra("user_id", list.get(position)
									.getActivity_user_guid());
							context.startActivity(intent);
						}
					}
				});
		return convertView;
	}

	/**
	 * Holds the row's ten child views so a recycled row can be rebound without looking them up
	 * again.
	 */
	public class ViewHolder {
		public TextView textView_hotevents_item_time;
		public SimpleDraweeView imageView_hotevents_item_icon;
		public TextView textView_hotevents_item_tite;
		public LinearLayout linearLayout_hotevents_item_userhead_background;
		public TextView textView_hotevents_item_location;
		public TextView textview_hotevents_item_temperature;
		public SimpleDraweeView imageView_hotevents_item_userhead;
		public ImageView imageView_hotevents_item_activity_type;
		public ImageView imageView_hotevents_item_activitystate;
		public ImageView imageview_hotevents_item_background;

		public ViewHolder(View view) {
			textView_hotevents_item_time = (TextView) view
					.findViewById(R.id.textView_hotevents_item_time);
			imageView_hotevents_item_icon = (SimpleDraweeView) view
					.findViewById(R.id.imageView_hotevents_item_icon);
			textView_hotevents_item_tite = (TextView) view
					.findViewById(R.id.textView_hotevents_item_tite);
			linearLayout_hotevents_item_userhead_background = (LinearLayout) view
					.findViewById(R.id.linearLayout_hotevents_item_userhead_background);
			textView_hotevents_item_location = (TextView) view
					.findViewById(R.id.textView_hotevents_item_location);
			textview_hotevents_item_temperature = (TextView) view
					.findViewById(R.id.textview_hotevents_item_temperature);
			imageView_hotevents_item_userhead = (SimpleDraweeView) view
					.findViewById(R.id.imageView_hotevents_item_userhead);
			imageView_hotevents_item_activity_type = (ImageView) view
					.findViewById(R.id.imageView_hotevents_item_activity_type);
			imageView_hotevents_item_activitystate = (ImageView) view
					.findViewById(R.id.imageView_hotevents_item_activitystate);
			imageview_hotevents_item_background = (ImageView) view
					.findViewById(R.id.imageview_hotevents_item_background);
		}
	}
}
