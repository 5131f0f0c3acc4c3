/*
 * Lists an activity's notices and, when is_leader is true, adds a delete button to each row. A
 * delete tap opens a confirmation dialog; confirming stores the notice in deleteInfo and posts an
 * activity_delete_notice request. On success the response listener removes the notice from the
 * local database and from the shared list, then refreshes the view. Once the list is empty it also
 * sends a local broadcast so the hosting screen can react. Server and network errors go to
 * Tool.ShowError.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.ActionNoticeInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActionNoticeInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动公告列表，领队可以删除公告
 */
public class ActionNoticeAdapter extends BaseAdapter {

    private Activity activity;
    private List<ActionNoticeInfo> list;
    private boolean is_leader;
    /**
     * Set by deleteNotice and read by the response listener, so it always points at the most
     * recently requested deletion.
     */
    private ActionNoticeInfo deleteInfo; // 正在删除的公告

    public ActionNoticeAdapter(Activity activity, List<ActionNoticeInfo> list, boolean is_leader) {
        this.activity = activity;
        // The list is shared with the caller, so a removal made here is also visible to the
        // caller.
        this.list = list;
        this.is_leader = is_leader;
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
            // Inflating with the parent but without attaching keeps the row's layout parameters.
            convertView = LayoutInflater.from(activity).inflate(R.layout.act_action_notice_item, parent, false);
        }
        TextView textView_actionnotice_item_content = (TextView) convertView.findViewById(R.id.textView_actionnotice_item_content);
        TextView textView_actionnotice_item_time = (TextView) convertView.findViewById(R.id.textView_actionnotice_item_time);
        Button button_actionnotice_item_delete = (Button) convertView.findViewById(R.id.button_actionnotice_item_delete);

        final ActionNoticeInfo info = list.get(position);
        textView_actionnotice_item_content.setText(info.getNotice_content());
        textView_actionnotice_item_time.setText(info.getNotice_time());
        // Each bind installs a fresh listener that captures this position's notice, so a recycled
        // row deletes the notice it currently shows.
        if (is_leader) {
            button_actionnotice_item_delete.setVisibility(View.VISIBLE);
            button_actionnotice_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDeleteNotice(info);
                }
            });
        } else {
            button_actionnotice_item_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 删除公告前确认
    private void gotoDeleteNotice(final ActionNoticeInfo info) {
        DialogHelper dh = new DialogHelper(activity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteNotice(info);
                // The request starts before the dialog closes; the result arrives later in
                // deleteNoticeResponseListener.
                dialog.cancel();
            }
        });
        dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The negative button only closes the dialog, and nothing is deleted.
                dialog.cancel();
            }
        });
        dh.show(activity.getString(R.string.dialog_delete_notice_text));
    }

    // 删除公告
    private void deleteNotice(ActionNoticeInfo info) {
        deleteInfo = info;
        // The login user is read again on each delete to supply the guid used in the parameters
        // and the token.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        HashMap<String, String> deleteMap = new HashMap<String, String>();
        deleteMap.put("actioncode", "activity_delete_notice");
        deleteMap.put("user_guid", loginUserInfo.getUser_guid());
        deleteMap.put("activity_id", info.getFrom_activity_id());
        // The notice id is sent in its string form, like every other parameter in the map.
        deleteMap.put("notice_id", String.valueOf(info.getNotice_id()));
        String timeStamp = Tool.getTimeStamp();
        deleteMap.put("timestamp", timeStamp);
        // The token is derived from this same timeStamp and then combined with the user guid.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        deleteMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(deleteMap, UrlUtil.URL_ACTIVITY, deleteNoticeResponseListener,
                deleteNoticeErrorListener);
    }

    Response.Listener<JSONObject> deleteNoticeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // The local database copy is removed by notice id first; list.remove then matches
                // deleteInfo through equals.
                ActionNoticeInfoDataBase.getInstance(activity).deleteWithNoticeId(deleteInfo.getNotice_id());
                list.remove(deleteInfo);
                notifyDataSetChanged();
                Toast.makeText(activity, R.string.tip_delete_successfully, Toast.LENGTH_LONG).show();
                // The broadcast fires only when the last notice is gone; any local receiver
                // registered for this action gets it.
                if (list.isEmpty()) {
                    // 公告删完，隐藏列表的分隔图
                    Intent intent = new Intent();
                    intent.setAction("com.action.hzzq.UPDATE_ACTION_NOTICE_LINE");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            } else {
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener deleteNoticeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures carry no server error code, so an empty code is passed along with
            // the message.
            Tool.ShowError(activity, "", error.getMessage());
        }
    };
}
