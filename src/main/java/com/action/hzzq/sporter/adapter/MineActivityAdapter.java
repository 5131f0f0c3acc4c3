/*
 * Lists the activities of one day, showing each one's name, start time and status title. A line
 * with the teams and score appears only when a home team name is present. Rows are recycled
 * through a ViewHolder stored as the view's tag. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.MineActivityInfo;

import java.util.ArrayList;

/**
 * 团队日历中某天的活动
 */
public class MineActivityAdapter extends BaseAdapter {

	private ArrayList<MineActivityInfo> list;
	private LayoutInflater layoutInflater;

	public MineActivityAdapter(Activity activity, ArrayList<MineActivityInfo> list) {
		this.list = list;
		// The inflater is created once from the activity and reused for every new row.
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
			// Inflated with a null parent, so the root's layout parameters come from the ListView
			// defaults.
			convertView = layoutInflater.inflate(R.layout.mine_activity_item, null);
			holder = new ViewHolder();
			holder.textView_mineactivity_item_name = (TextView) convertView.findViewById(R.id.textView_mineactivity_item_name);
			holder.textView_mineactivity_item_time = (TextView) convertView.findViewById(R.id.textView_mineactivity_item_time);
			holder.textView_mineactivity_item_status = (TextView) convertView.findViewById(R.id.textView_mineactivity_item_status);
			holder.textView_mineactivity_item_match = (TextView) convertView.findViewById(R.id.textView_mineactivity_item_match);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineActivityInfo info = list.get(position);
		holder.textView_mineactivity_item_name.setText(info.getActivity_name());
		holder.textView_mineactivity_item_time.setText(info.getActivity_start_time());
		holder.textView_mineactivity_item_status.setText(info.getActivity_status_title());
		// 团队赛显示对阵和比分
		if (!TextUtils.isEmpty(info.getHome_team_name())) {
			// With home score "2" and away score "1" this yields "Home 2:1 Away". With an empty
			// home score it yields "Home VS Away", whatever the away score holds.
			String score = TextUtils.isEmpty(info.getHome_score()) ? " VS " : " " + info.getHome_score() + ":" + info.getAway_score() + " ";
			holder.textView_mineactivity_item_match.setText(info.getHome_team_name() + score + info.getAway_team_name());
			holder.textView_mineactivity_item_match.setVisibility(View.VISIBLE);
		} else {
			// Rows without a home team hide the match line, which also clears it on recycled rows
			// that showed one.
			holder.textView_mineactivity_item_match.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's four TextViews; static, so it holds no reference to the adapter.
	 */
	private static class ViewHolder {
		TextView textView_mineactivity_item_name, textView_mineactivity_item_time, textView_mineactivity_item_status,
				textView_mineactivity_item_match;
	}
}
