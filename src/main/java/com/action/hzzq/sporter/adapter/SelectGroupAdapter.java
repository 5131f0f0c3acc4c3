/*
 * Lists the schedule groups of a match. Each row shows the group name and a round-count text, and
 * a holder is cached in the row tag. The round count is the size of the group's round data,
 * formatted through the schedule_group_round_num string resource of the stored Activity.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.MatchGroupInfo;

import java.util.ArrayList;

/**
 * 活动赛程分组列表：分组名称和轮次数
 */
public class SelectGroupAdapter extends BaseAdapter {

	/**
	 * The two TextViews are found once when a row is inflated and reused whenever that row is
	 * recycled.
	 */
	public class ViewHolder {
		public TextView textView_selectgroup_item_name;
		public TextView textView_selectgroup_item_round;
	}

	/**
	 * Used for getString, so the format resource is read from this Activity's resources.
	 */
	private Activity activity;
	private ArrayList<MatchGroupInfo> list;
	private LayoutInflater layoutInflater;

	public SelectGroupAdapter(Activity activity, ArrayList<MatchGroupInfo> list) {
		this.activity = activity;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(activity);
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
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.select_group_list_item, parent, false);
			holder.textView_selectgroup_item_name = (TextView) convertView
					.findViewById(R.id.textView_selectgroup_item_name);
			holder.textView_selectgroup_item_round = (TextView) convertView
					.findViewById(R.id.textView_selectgroup_item_round);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_selectgroup_item_name.setText(list.get(position).getGroup_name());
		// Example: a group whose getRound_data() holds 3 entries passes 3 as the format argument.
		// Each MatchGroupInfo therefore needs a non-null round list.
		holder.textView_selectgroup_item_round.setText(activity.getString(
				R.string.schedule_group_round_num, list.get(position).getRound_data().size()));
		return convertView;
	}
}
