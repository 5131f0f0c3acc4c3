/*
 * Adapter for a calendar strip: each ClandarInfo in list becomes one cell with weekday, date and
 * lunar text, highlighted when its flag is set. marklist is read by the same position, and "1"
 * shows the activity mark. The adapter stores the caller's lists, so the owner changes them and
 * calls notifyDataSetChanged.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.ClandarInfo;

import java.util.ArrayList;

/**
 * 团队日历：公历日、农历、周几，选中日高亮，有活动的日子加标记
 */
public class ClanderAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ClandarInfo> list;
	private ArrayList<String> marklist;// "1"表示当天有活动，可能比list短
	private LayoutInflater layoutInflater;

	public ClanderAdapter(Activity activity, ArrayList<ClandarInfo> list, ArrayList<String> marklist) {
		this.activity = activity;
		this.list = list;
		this.marklist = marklist;
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Cell count follows list only; marklist never adds or removes cells.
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
		// Cells are recycled: a new one is inflated, and its views are cached in a ViewHolder tag,
		// only when convertView is null.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.clander_item, null);
			holder = new ViewHolder();
			holder.linearLayout_clander_item = (LinearLayout) convertView.findViewById(R.id.linearLayout_clander_item);
			holder.textView_clander_item_week = (TextView) convertView.findViewById(R.id.textView_clander_item_week);
			holder.textView_clander_item_day = (TextView) convertView.findViewById(R.id.textView_clander_item_day);
			holder.textView_clander_item_lunar = (TextView) convertView.findViewById(R.id.textView_clander_item_lunar);
			holder.imageView_clander_item_mark = (ImageView) convertView.findViewById(R.id.imageView_clander_item_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClandarInfo info = list.get(position);
		// Every field is set on each call, so a recycled cell never keeps another day's text,
		// colour or mark.
		holder.textView_clander_item_week.setText(info.getWeek());
		holder.textView_clander_item_day.setText(info.getDate());
		holder.textView_clander_item_lunar.setText(info.getLunar());
		// 选中的日期高亮
		if (info.isToDayFlag()) {
			holder.linearLayout_clander_item.setBackgroundColor(activity.getResources().getColor(R.color.clander_selected));
		} else {
			holder.linearLayout_clander_item.setBackgroundColor(activity.getResources().getColor(R.color.clander_normal));
		}
		// 有活动的日子显示标记
		if (marklist.size() > position && marklist.get(position).equals("1")) {
			holder.imageView_clander_item_mark.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the mark's space, so marked and unmarked cells keep
			// the same layout.
			holder.imageView_clander_item_mark.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout linearLayout_clander_item;
		TextView textView_clander_item_week, textView_clander_item_day, textView_clander_item_lunar;
		ImageView imageView_clander_item_mark;
	}
}
