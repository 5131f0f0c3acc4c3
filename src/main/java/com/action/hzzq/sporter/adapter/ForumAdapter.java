/*
 * Shows the comments under a post, one row per PostDiscussInfo, with commenter nickname, date and
 * text. getView inflates a row only when there is none to recycle and caches its three TextViews
 * in a ViewHolder kept as the row's tag. It then writes the comment at that position into them.
 * The list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.PostDiscussInfo;

import java.util.List;

/**
 * 帖子详情下的评论列表
 */
public class ForumAdapter extends BaseAdapter {
    /**
     * Holds a row's three TextViews so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        public TextView textView_forum_item_username;
        public TextView textView_forum_item_date;
        public TextView textView_forum_item_content;
    }

    private Activity              mActivity;
    private List<PostDiscussInfo> list;

    public ForumAdapter(Activity mActivity, List<PostDiscussInfo> list) {
        this.mActivity = mActivity;
        this.list = list;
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
        ViewHolder viewHolder;
        // A new row gets inflated and tagged with its holder, while a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.act_all_post_detials_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_forum_item_username = (TextView) convertView.findViewById(R.id.textView_forum_item_username);
            viewHolder.textView_forum_item_date = (TextView) convertView.findViewById(R.id.textView_forum_item_date);
            viewHolder.textView_forum_item_content = (TextView) convertView.findViewById(R.id.textView_forum_item_content);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so a recycled row never keeps a previous
        // comment's text.
        viewHolder.textView_forum_item_username.setText(list.get(position).getNick_name());
        viewHolder.textView_forum_item_date.setText(list.get(position).getForum_follow_dtime());
        viewHolder.textView_forum_item_content.setText(list.get(position).getForum_follow_content());
        return convertView;
    }
}
