/*
 * Shows participants as choices when picking opponents; each row has a logo and a nickname. Rows
 * are recycled through a public holder kept in the view tag. getItem returns the ParticipantsInfo
 * itself, so a click handler can read the chosen participant directly.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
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
 * 选择对阵队伍：活动参赛者的头像和名称
 */
public class SelectScheduleTeamAdapter extends BaseAdapter {

	public class ViewHolder {
		public SimpleDraweeView imageView_selectscheduleteam_item_logo;
		public TextView textView_selectscheduleteam_item_name;
	}

	/**
	 * The caller's list is kept by reference. Its order is the row order and the indexing used by
	 * getItem.
	 */
	private List<ParticipantsInfo> memberList;
	private LayoutInflater layoutInflater;

	public SelectScheduleTeamAdapter(Activity activity, List<ParticipantsInfo> memberList) {
		this.memberList = memberList;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.select_schedule_team_item, parent, false);
			holder.imageView_selectscheduleteam_item_logo = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_selectscheduleteam_item_logo);
			holder.textView_selectscheduleteam_item_name = (TextView) convertView
					.findViewById(R.id.textView_selectscheduleteam_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo string is parsed with no emptiness check and no suffix, so every entry's logo
		// must be a URI string.
		holder.imageView_selectscheduleteam_item_logo.setImageURI(Uri.parse(memberList.get(position).getParticipants_logo()));
		holder.textView_selectscheduleteam_item_name.setText(memberList.get(position).getParticipants_nickname());
		return convertView;
	}
}
