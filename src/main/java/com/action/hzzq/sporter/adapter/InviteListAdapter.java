/*
 * Shows the friends that can be invited, one row each with avatar, name, location and a checkbox.
 * getView binds the InviteInfo at that position into the row and rebinds every field on each call.
 * The checkbox only reflects the item's cheak value, and this adapter attaches no listener to it.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.InviteInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 邀请好友列表，每行一个勾选框
 */
public class InviteListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<InviteInfo> list;

    public InviteListAdapter(Activity mActivity, List<InviteInfo> list) {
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
            // Rows are inflated only when no recycled view is given; the child views are looked up
            // again on every call.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.act_invite_list_item, parent, false);
        }
        SimpleDraweeView imageView_invitelist_item_logo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_invitelist_item_logo);
        TextView textView_invitelist_item_name = (TextView) convertView.findViewById(R.id.textView_invitelist_item_name);
        TextView textView_invitelist_item_location = (TextView) convertView.findViewById(R.id.textView_invitelist_item_location);
        CheckBox checkBox_invitelist_item_cheak = (CheckBox) convertView.findViewById(R.id.checkBox_invitelist_item_cheak);

        // The checkbox is checked when getCheak returns "1" and unchecked for any other string;
        // getCheak must not return null, because equals is called on it.
        InviteInfo info = list.get(position);
        imageView_invitelist_item_logo.setImageURI(Uri.parse(info.getLogo()));
        textView_invitelist_item_name.setText(info.getName());
        textView_invitelist_item_location.setText(info.getLocation());
        // 勾选状态由列表点击切换
        checkBox_invitelist_item_cheak.setChecked(info.getCheak().equals("1"));
        return convertView;
    }
}
