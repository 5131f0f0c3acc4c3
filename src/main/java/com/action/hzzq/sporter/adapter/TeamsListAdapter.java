/*
 * Shows the user's teams as rows of name, city and logo, with a letter header above the first row
 * of each sort-letter group. getView asks getPositionForSection for the first index with the row's
 * first sort letter and shows the header only when that index is the row itself. Each letter gets
 * one header only when equal letters are adjacent in the list, as TeamsPinyinComparator orders
 * them. Every TeamsInfo needs a non-empty sort-letter string, since both methods read its first
 * character.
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
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的球队列表：按首字母分组，每组第一项显示字母
 */
public class TeamsListAdapter extends BaseAdapter {

	private List<TeamsInfo> list = null;
	private LayoutInflater layoutInflater;

	public TeamsListAdapter(Activity activity, List<TeamsInfo> list) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fra_teamlist_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TeamsInfo teamsInfo = list.get(position);
		// 该字母第一次出现的位置显示字母分组
		if (position == getPositionForSection(teamsInfo.getSortLetters().charAt(0))) {
			// Example: letters A, A, B give first indices 0, 0, 2, so rows 0 and 2 show "A" and
			// "B" and row 1 hides its header. The else branch hides the header again on recycled
			// rows.
			viewHolder.textView_teamlist_item_catalog.setVisibility(View.VISIBLE);
			viewHolder.textView_teamlist_item_catalog.setText(teamsInfo.getSortLetters());
		} else {
			viewHolder.textView_teamlist_item_catalog.setVisibility(View.GONE);
		}
		viewHolder.textView_teamlist_item_name.setText(teamsInfo.getTeam_name());
		viewHolder.textView_teamlist_item_city.setText(teamsInfo.getTeam_city());
		viewHolder.imageView_teamlist_item_logo.setImageURI(Uri.parse(teamsInfo.getTeam_logo()));
		return convertView;
	}

	/**
	 * 某个首字母第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Each call scans from index 0, comparing each item's first character, as an int, against
		// section. The first match wins.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Caches a row's four child views, looked up once from the row's root view when it is
	 * inflated.
	 */
	public class ViewHolder {
		private TextView textView_teamlist_item_catalog;
		private SimpleDraweeView imageView_teamlist_item_logo;
		private TextView textView_teamlist_item_name;
		private TextView textView_teamlist_item_city;

		public ViewHolder(View view) {
			textView_teamlist_item_catalog = (TextView) view.findViewById(R.id.textView_teamlist_item_catalog);
			imageView_teamlist_item_logo = (SimpleDraweeView) view.findViewById(R.id.imageView_teamlist_item_logo);
			textView_teamlist_item_name = (TextView) view.findViewById(R.id.textView_teamlist_item_name);
			textView_teamlist_item_city = (TextView) view.findViewById(R.id.textView_teamlist_item_city);
		}
	}
}
