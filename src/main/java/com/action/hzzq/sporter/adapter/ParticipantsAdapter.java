/*
 * Shows an activity's participants as rows of logo, nickname and location, recycling rows through
 * a holder in the view tag. When a participant has a logo string, a fixed query suffix is appended
 * to it before loading. Rows without a logo don't set the image in that call. getItem returns the
 * ParticipantsInfo itself, in the list's order.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.greendao.ParticipantsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 活动的参与者（个人或团队）
 */
public class ParticipantsAdapter extends BaseAdapter {

	private List<ParticipantsInfo> list;
	private LayoutInflater layoutInflater;

	public ParticipantsAdapter(Activity activity, List<ParticipantsInfo> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent. The three child views are looked up once here and cached in
			// the holder for recycled rows.
			convertView = layoutInflater.inflate(R.layout.participants_item, null);
			holder = new ViewHolder();
			holder.imageView_participants_item_logo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_participants_item_logo);
			holder.textView_participants_item_name = (TextView) convertView.findViewById(R.id.textView_participants_item_name);
			holder.textView_participants_item_location = (TextView) convertView.findViewById(R.id.textView_participants_item_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParticipantsInfo info = list.get(position);
		// Null or empty logo strings are skipped, so Uri.parse never gets a bare suffix. Example:
		// logo "u" is loaded as "u?imageView2/2/w/100/h/100".
		if (!TextUtils.isEmpty(info.getParticipants_logo())) {
			holder.imageView_participants_item_logo.setImageURI(Uri.parse(info.getParticipants_logo() + "?imageView2/2/w/100/h/100"));
		}
		holder.textView_participants_item_name.setText(info.getParticipants_nickname());
		holder.textView_participants_item_location.setText(info.getParticipants_loaction());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter. Its fields are filled in getView.
	 */
	private static class ViewHolder {
		SimpleDraweeView imageView_participants_item_logo;
		TextView textView_participants_item_name, textView_participants_item_location;
	}
}
