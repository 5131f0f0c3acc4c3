/*
 * Shows the avatars of the users who liked a post, one image per LikeInfo. getView reuses a
 * recycled row when it can and points its image view at the user's logo URL with a fixed query
 * suffix appended. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.LikeInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 点赞用户的头像（横向）
 */
public class LikeAdapter extends BaseAdapter {

    private Activity       mActivity;
    private List<LikeInfo> list;

    public LikeAdapter(Activity mActivity, List<LikeInfo> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.act_all_post_like_item, parent, false);
        }
        SimpleDraweeView imageView_like_item_userimage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_like_item_userimage);
        // The suffix is appended unconditionally, so the parsed URI always ends with that query
        // text.
        imageView_like_item_userimage.setImageURI(Uri.parse(list.get(position).getUser_logo() + "?imageView2/2/w/100/h/100"));
        return convertView;
    }
}
