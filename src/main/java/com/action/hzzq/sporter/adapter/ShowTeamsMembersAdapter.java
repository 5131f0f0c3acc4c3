/*
 * Renders team members as logo-only cells on a team's home page, reading TeamMenbersInfo entries
 * in list order. The single image view is cached in a static holder on the cell's tag. A non-empty
 * logo gets a fixed query suffix before loading. A null or empty logo is skipped, so that call
 * doesn't set the image.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.TeamMenbersInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 团队主页的成员头像
 */
public class ShowTeamsMembersAdapter extends BaseAdapter {

	private List<TeamMenbersInfo> list;
	private LayoutInflater layoutInflater;

	public ShowTeamsMembersAdapter(Activity mActivity, List<TeamMenbersInfo> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(mActivity);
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
			// Inflated without a parent. The image view is found once and stored in the tag for
			// recycled cells.
			convertView = layoutInflater.inflate(R.layout.show_teams_members_item, null);
			holder = new ViewHolder();
			holder.imageView_showteamsmembers_item_logo = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_showteamsmembers_item_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: logo "u" is loaded as "u?imageView2/2/w/100/h/100".
		String logo = list.get(position).getUser_logo();
		if (!TextUtils.isEmpty(logo)) {
			holder.imageView_showteamsmembers_item_logo.setImageURI(Uri.parse(logo + "?imageView2/2/w/100/h/100"));
		}
		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView_showteamsmembers_item_logo;
	}
}
