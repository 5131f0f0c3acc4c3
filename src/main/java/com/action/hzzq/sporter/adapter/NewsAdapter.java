/*
 * Binds a list of NewsInfo records to ListView rows and recycles each row through a ViewHolder
 * kept in the view's tag. getView fills in the sender logo, title, content and time. It then uses
 * the read flag to choose whether the unread badge shows and which colour the title takes. The
 * adapter keeps the caller's list by reference, so the caller's changes appear after
 * notifyDataSetChanged.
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
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 消息列表适配器：未读的消息显示“未读”标记，已读的标题变灰
 */
public class NewsAdapter extends BaseAdapter {
	private List<NewsInfo> list = null;
	/**
	 * Kept only to look up colour resources when a row's title is styled.
	 */
	private Activity activity;
	private LayoutInflater layoutInflater;

	public NewsAdapter(Activity activity, List<NewsInfo> list) {
		this.activity = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(this.activity);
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
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once. Recycled rows reuse the holder from their tag, which is why
		// the tag is set right after inflation.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.act_news_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = list.get(position);
		// The logo string is parsed as it stands and handed to the SimpleDraweeView to load.
		viewHolder.imageView_news_item_logo.setImageURI(Uri.parse(info.getFrom_user_logo()));
		viewHolder.textView_news_item_title.setText(info.getMessage_title());
		viewHolder.textView_news_item_content.setText(info.getMessage_content());
		viewHolder.textView_news_item_time.setText(info.getMessage_time());
		// 已读："1"
		if ("1".equals(info.getMessage_is_read())) {
			// Only the exact string "1" counts as read. Any other value, including null, takes the
			// else branch.
			viewHolder.textView_news_item_unread.setVisibility(View.GONE);
			viewHolder.textView_news_item_title.setTextColor(activity.getResources().getColor(R.color.activity_name_isover_textcolor));
		} else {
			// Both branches set visibility and colour every time, because a recycled row still
			// carries the style of the item it showed before.
			viewHolder.textView_news_item_unread.setVisibility(View.VISIBLE);
			viewHolder.textView_news_item_title.setTextColor(activity.getResources().getColor(R.color.act_text_colors));
		}
		return convertView;
	}

	/**
	 * Holds the five child views of one row, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		SimpleDraweeView imageView_news_item_logo;
		TextView textView_news_item_title;
		TextView textView_news_item_content;
		TextView textView_news_item_time;
		TextView textView_news_item_unread;

		public ViewHolder(View view) {
			imageView_news_item_logo = (SimpleDraweeView) view.findViewById(R.id.imageView_news_item_logo);
			textView_news_item_title = (TextView) view.findViewById(R.id.textView_news_item_title);
			textView_news_item_content = (TextView) view.findViewById(R.id.textView_news_item_content);
			textView_news_item_time = (TextView) view.findViewById(R.id.textView_news_item_time);
			textView_news_item_unread = (TextView) view.findViewById(R.id.textView_news_item_unread);
		}
	}
}
