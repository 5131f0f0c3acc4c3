/*
 * Supplies the thumbnail cells of a post's image grid from a list of image URL strings. No holder
 * is kept, so each call looks up the cell's SimpleDraweeView again. A fixed query suffix is
 * appended to the URL before loading. getItem returns the raw URL without the suffix.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 帖子图片的缩略图（三列九宫格）
 */
public class PostImageAdapter extends BaseAdapter {

    private Context           context;
    private ArrayList<String> list;

    public PostImageAdapter(Context context, ArrayList<String> list) {
        this.context = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_image_item, parent, false);
        }
        SimpleDraweeView imageView_post_image_item = (SimpleDraweeView) convertView.findViewById(R.id.imageView_post_image_item);
        // Example: entry "u" is loaded as "u?imageView2/2/w/200/h/200". The list entry itself is
        // left unchanged.
        imageView_post_image_item.setImageURI(Uri.parse(list.get(position) + "?imageView2/2/w/200/h/200"));
        return convertView;
    }
}
