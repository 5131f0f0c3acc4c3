/*
 * Feeds the image grid of the posting screen: one cell per selected local file path, plus one
 * trailing cell showing an add icon. getCount, getItem and getView all split on position <
 * list.size(), so the add cell is always the last position. A click handler can recognise the add
 * cell because getItem returns null for it.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖时选中的本地图片，最后一格是“添加图片”
 */
public class PostingAdapter extends BaseAdapter {

    private Activity          mActivity;
    private ArrayList<String> list;

    public PostingAdapter(Activity mActivity, ArrayList<String> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Example: with 3 paths the count is 4 and position 3 is the add cell. An empty list gives
        // a single add cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.post_image_item, parent, false);
        }
        SimpleDraweeView imageView_post_image_item = (SimpleDraweeView) convertView.findViewById(R.id.imageView_post_image_item);
        // Each branch sets the image, so a recycled cell that held a photo correctly shows the add
        // icon, and the reverse. Entries are wrapped with Uri.fromFile, so they must be local file
        // system paths.
        if (position < list.size()) {
            imageView_post_image_item.setImageURI(Uri.fromFile(new File(list.get(position))));
        }
        else {
            imageView_post_image_item.setImageResource(R.drawable.competitionactivities_tab_add);
        }
        return convertView;
    }
}
