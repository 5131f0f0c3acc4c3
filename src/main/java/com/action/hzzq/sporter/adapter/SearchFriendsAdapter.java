/*
 * Backs a list of user search results in which each row shows an avatar, a gender icon, a
 * nickname, a city and one action button. The button's image and behaviour depend on the row's
 * friends_status string. A tap on a row with status "0" or "3" sends a follow request at once,
 * while rows with status "1" or "2" need two taps on the same row and a confirmation before an
 * unfollow request is sent. Both requests are posted through VolleyQueue, and targetOnClick
 * remembers the row so the response listeners know which item to update. On success the listeners
 * write to the local friends database, rewrite the row's status, broadcast two refresh actions and
 * redraw, and every response or error closes the loading dialog opened when the request began.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list itself rather than a copy, so the status changes the response
     * listeners make here are also seen by the caller.
     */
    private List<FriendsInfo> list = null;
    /**
     * Position of the row that was tapped once and now shows the cancel image, or -1 when no row
     * is marked; getView reads it to override that row's status image.
     */
    private int friOnClick = -1;
    /**
     * Second tap of the two-tap unfollow flow; both branches that set it put it back to -1 before
     * the click handler returns.
     */
    private int secOnClick = -1;
    /**
     * Row the pending follow or unfollow request belongs to; both success listeners index list
     * with it, so it must be set before the request is sent and must still point at that row when
     * the response arrives.
     */
    private int targetOnClick = -1;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Read once in the constructor; its guid goes into every request and every local record
     * lookup.
     */
    private LoginUserInfo loginUserInfo;
    private LoadingDialog loadwindows;
    private LayoutInflater layoutInflater;
    private Activity activity;

    /**
     * Caches one row's views, found once per inflated row, so that recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {

        private SimpleDraweeView imageView_fragment_main_friends_list_friendsHead;
        private ImageView image_fragment_main_friends_list_logo_gender;
        private TextView textView_fragment_main_friends_list_friendsname;
        private TextView textView_fragment_main_friends_list_friendscity;
        private ImageView imageView_fragment_main_friends_list_add;

        public ViewHolder(View view) {
            this.imageView_fragment_main_friends_list_friendsHead = (SimpleDraweeView) view.findViewById(R.id.imageView_fragment_main_friends_list_friendsHead);
            this.image_fragment_main_friends_list_logo_gender = (ImageView) view.findViewById(R.id.image_fragment_main_friends_list_logo_gender);
            this.textView_fragment_main_friends_list_friendsname = (TextView) view.findViewById(R.id.textView_fragment_main_friends_list_friendsname);
            this.textView_fragment_main_friends_list_friendscity = (TextView) view.findViewById(R.id.textView_fragment_main_friends_list_friendscity);
            this.imageView_fragment_main_friends_list_add = (ImageView) view.findViewById(R.id.imageView_fragment_main_friends_list_add);
        }
    }

    /**
     * Needs an Activity rather than a plain Context because initLoadingView inflates through
     * activity.getLayoutInflater() and passes the activity to LoadingDialog.
     */
    public SearchFriendsAdapter(Activity activity, List<FriendsInfo> list) {
        this.context = activity;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.activity = activity;
        this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
        initLoadingView();
    }

    private void initLoadingView() {
        // Inflated with no parent, so the dialog view takes no layout params from any container.
        View loadview = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(loadview, activity);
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Drops every pending tap mark without redrawing, so a row already showing the cancel image
     * keeps it until the next notifyDataSetChanged.
     */
    public void clearOnclickMark() {
        friOnClick = -1;
        secOnClick = -1;
        targetOnClick = -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and tags a holder only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fra_fanslist_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any sex value other than "1" gets the second icon.
        if (list.get(position).getFriends_sex().equals("1")) {
            viewHolder.image_fragment_main_friends_list_logo_gender.setImageResource(R.drawable.personalpower_head_man);
        } else {
            viewHolder.image_fragment_main_friends_list_logo_gender.setImageResource(R.drawable.personalpower_head_woman);
        }
        // Statuses "0", "3" and "4" share the add image, while "1" and "2" each get their own;
        // these are the same values the click handler branches on.
        if (list.get(position).getFriends_status().equals("0")) {
            viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_add_foucs_selector);
        } else if (list.get(position).getFriends_status().equals("1")) {
            viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_hufen_selector);
        } else if (list.get(position).getFriends_status().equals("2")) {
            viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_foucs_selector);
        } else if (list.get(position).getFriends_status().equals("3")) {
            viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_add_foucs_selector);
        } else if (list.get(position).getFriends_status().equals("4")) {
            viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_add_foucs_selector);
        }
        viewHolder.textView_fragment_main_friends_list_friendsname.setText(list.get(position).getNickname());
        viewHolder.textView_fragment_main_friends_list_friendscity.setText(list.get(position).getFriends_city());
        viewHolder.imageView_fragment_main_friends_list_friendsHead.setImageURI(Uri.parse(list.get(position).getLogo()));
        // Applied after the status image, so the single marked row keeps the cancel image through
        // scrolling and notifyDataSetChanged redraws.
        if (friOnClick != -1) {
            if (friOnClick == position) {
                viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_cancel_foucs_selector);
            }
        }
        final ViewHolder holder = viewHolder;
        // A new listener is set on every bind and captures this call's position, so a recycled
        // row's button always acts on the row it currently shows.
        viewHolder.imageView_fragment_main_friends_list_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-tap unfollow. With no mark, a tap on row 3 marks it and swaps its image in
                // place. A tap on row 5 then moves the mark to 5 and redraws, so row 3 reverts.
                // Another tap on row 5 equals the mark, which clears both marks and opens the
                // confirm dialog.
                if (list.get(position).getFriends_status().equals("1") || list.get(position).getFriends_status().equals("2")) {
                    if (friOnClick == -1) {
                        friOnClick = position;
                        holder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_cancel_foucs_selector);
                    } else if (secOnClick == -1) {
                        secOnClick = position;
                        if (friOnClick == secOnClick) {
                            // The redraw is only requested here and runs on the next layout pass,
                            // after both marks are cleared, so the row goes back to its status
                            // image while the dialog is open.
                            notifyDataSetChanged();
                            friOnClick = -1;
                            secOnClick = -1;
                            DialogHelper dh=new DialogHelper(context);
                            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only the positive button shows the loading dialog and sends
                                    // the unfollow request for this row.
                                    loadwindows.showAtLocation(holder.imageView_fragment_main_friends_list_add, Gravity.CENTER, 0, 0);
                                    targetOnClick = position;
                                    setCancelFocus(list.get(position).getFriends_user_guid());
                                    dialog.cancel();
                                }
                            });
                            dh.show("确定取消关注？");
                        } else {
                            friOnClick = position;
                            secOnClick = -1;
                            notifyDataSetChanged();
                        }
                    }
                } else if (list.get(position).getFriends_status().equals("0") || list.get(position).getFriends_status().equals("3")) {
                    // Following one row clears any pending unfollow mark on another row, and the
                    // redraw reverts that row's cancel image.
                    if (friOnClick != -1) {
                        friOnClick = -1;
                        notifyDataSetChanged();
                    }
                    loadwindows.showAtLocation(holder.imageView_fragment_main_friends_list_add, Gravity.CENTER, 0, 0);
                    // Set before the request because the response listener finds the row through
                    // it.
                    targetOnClick = position;
                    setFocus(list.get(position).getFriends_user_guid());
                } else if (list.get(position).getFriends_status().equals("4")) {
                    // Status "4" only shows a toast and sends nothing.
                    Toast.makeText(context, "无法关注自己！", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Posts a follow request for guid as the logged-in user. The token is made from a fresh
     * timestamp and then combined with the user's guid, and that same timestamp is sent alongside
     * it.
     */
    private void setFocus(String guid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("actioncode", "follow_user");
        map.put("user_guid", loginUserInfo.getUser_guid());
        map.put("target_user_guid", guid);
        String timestamp = Tool.getTimeStamp();
        map.put("timestamp", timestamp);
        String usertoken = MessageTokenEncode.getTimeStampToken(timestamp);
        String real_token = MessageTokenEncode.getUserGuidToken(usertoken, loginUserInfo.getUser_guid());
        map.put("token", real_token);
        VolleyQueue.getInstance(context).onRequestPost(map, UrlUtil.URL_USER, setFocusResponseListener, errorListener);
    }

    /**
     * Handles the follow response for row targetOnClick and picks its branch from the row's status
     * as it was before the request.
     */
    Response.Listener<JSONObject> setFocusResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    //在本地数据库插入这条新的关注数据
                    JSONArray array = rh.getDataJsonArray();
                    JSONObject object = array.getJSONObject(0);
                    String id = object.getString("friends_id");
                    //判断这个用户是否是粉丝  如果是 更改状态为1（新增朋友到朋友表，更改粉丝表的type）
                    if (list.get(targetOnClick).getFriends_status().equals("0")) {
                        // Status "0": stores a new record with list type "1" and friends type "1"
                        // copied from the row, then sets the row to "2", which gives it the
                        // status-"2" image and sends later taps into the unfollow flow.
                        FriendsInfo focusInfo = new FriendsInfo();
                        focusInfo.setFriends_id(Long.parseLong(id));
                        focusInfo.setList_type("1");
                        focusInfo.setAdd_timestamp(Tool.getTime());
                        focusInfo.setUser_guid(loginUserInfo.getUser_guid());
                        focusInfo.setNickname(list.get(targetOnClick).getNickname());
                        focusInfo.setLogo(list.get(targetOnClick).getLogo());
                        focusInfo.setFriends_user_guid(list.get(targetOnClick).getFriends_user_guid());
                        focusInfo.setFriends_city(list.get(targetOnClick).getFriends_city());
                        focusInfo.setFriends_sex(list.get(targetOnClick).getFriends_sex());
                        focusInfo.setFriends_age(list.get(targetOnClick).getFriends_age());
                        focusInfo.setFriends_height(list.get(targetOnClick).getFriends_height());
                        focusInfo.setFriends_weight(list.get(targetOnClick).getFriends_weight());
                        focusInfo.setFriends_tags(list.get(targetOnClick).getFriends_tags());
                        focusInfo.setFriends_level(list.get(targetOnClick).getFriends_level());
                        focusInfo.setFriends_attack(list.get(targetOnClick).getFriends_attack());
                        focusInfo.setFriends_type("1");
                        FriendsInfoDataBase.getInstance(context).add(focusInfo);
                        list.get(targetOnClick).setFriends_status("2");
                    } else if (list.get(targetOnClick).getFriends_status().equals("3")) {
                        // Status "3": any stored list type "2" record for this pair gets friends
                        // type "2", then a list type "1" record with friends type "2" is added and
                        // the row becomes "1". A missing list type "2" record is skipped.
                        FriendsInfo fensInfo = FriendsInfoDataBase.getInstance(context).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), list.get(targetOnClick).getFriends_user_guid(), "2");
                        if (fensInfo != null) {
                            fensInfo.setFriends_type("2");
                            FriendsInfoDataBase.getInstance(context).update(fensInfo);
                        }
                        FriendsInfo focusInfo = new FriendsInfo();
                        focusInfo.setFriends_id(Long.parseLong(id));
                        focusInfo.setList_type("1");
                        focusInfo.setAdd_timestamp(Tool.getTime());
                        focusInfo.setUser_guid(loginUserInfo.getUser_guid());
                        focusInfo.setNickname(list.get(targetOnClick).getNickname());
                        focusInfo.setLogo(list.get(targetOnClick).getLogo());
                        focusInfo.setFriends_user_guid(list.get(targetOnClick).getFriends_user_guid());
                        focusInfo.setFriends_city(list.get(targetOnClick).getFriends_city());
                        focusInfo.setFriends_sex(list.get(targetOnClick).getFriends_sex());
                        focusInfo.setFriends_age(list.get(targetOnClick).getFriends_age());
                        focusInfo.setFriends_height(list.get(targetOnClick).getFriends_height());
                        focusInfo.setFriends_weight(list.get(targetOnClick).getFriends_weight());
                        focusInfo.setFriends_tags(list.get(targetOnClick).getFriends_tags());
                        focusInfo.setFriends_level(list.get(targetOnClick).getFriends_level());
                        focusInfo.setFriends_attack(list.get(targetOnClick).getFriends_attack());
                        focusInfo.setFriends_type("2");//这是好友
                        FriendsInfoDataBase.getInstance(context).add(focusInfo);
                        list.get(targetOnClick).setFriends_status("1");
                    }
                    // Both lists are told to refresh because the records touched here can have
                    // either list type.
                    Intent it = new Intent();
                    it.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
                    mLocalBroadcastManager.sendBroadcast(it);
                    Intent it2 = new Intent();
                    it2.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE");
                    mLocalBroadcastManager.sendBroadcast(it2);
                    // Redraws so the row's new status picks its button image.
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    // JSONException can only come from reading the data array and friends_id,
                    // which happen before any database write, so a malformed reply changes nothing
                    // locally; the dialog is still closed below.
                    e.printStackTrace();
                }
            } else {
                Tool.ShowError(context, rh.getErrorCode(), rh.getErrorMessage());
            }
            // Runs after success, a server error and a caught parse failure alike.
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
        }
    };

    /**
     * Uses the same token scheme as setFocus, but puts the target in del_user_guid and posts to
     * URL_MINEINFORMATION with its own listener.
     */
    private void setCancelFocus(String guid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("actioncode", "mine_follow_delete");
        map.put("user_guid", loginUserInfo.getUser_guid());
        map.put("del_user_guid", guid);
        String timestamp = Tool.getTimeStamp();
        map.put("timestamp", timestamp);
        String usertoken = MessageTokenEncode.getTimeStampToken(timestamp);
        String real_token = MessageTokenEncode.getUserGuidToken(usertoken, loginUserInfo.getUser_guid());
        map.put("token", real_token);
        VolleyQueue.getInstance(context).onRequestPost(map, UrlUtil.URL_MINEINFORMATION, setCancelFocusResponseListener, errorListener);
    }

    /**
     * Handles the unfollow response for row targetOnClick.
     */
    Response.Listener<JSONObject> setCancelFocusResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // The list type "2" record for this pair, if present, gets friends type "3", and
                // the list type "1" record, if present, is deleted by its friends_id; records that
                // are not found are skipped.
                FriendsInfo fenInfo = FriendsInfoDataBase.getInstance(context).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), list.get(targetOnClick).getFriends_user_guid(), "2");
                if (fenInfo != null) {
                    fenInfo.setFriends_type("3");
                    FriendsInfoDataBase.getInstance(context).update(fenInfo);
                }
                FriendsInfo focusInfo = FriendsInfoDataBase.getInstance(context).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), list.get(targetOnClick).getFriends_user_guid(), "1");
                if (focusInfo != null) {
                    FriendsInfoDataBase.getInstance(context).deleteWiteFriendId(focusInfo.getFriends_id());
                }

                // Reverses the follow transitions: "1" becomes "3" and "2" becomes "0", so the
                // next tap on this row sends a follow request again.
                if (list.get(targetOnClick).getFriends_status().equals("1")) {
                    list.get(targetOnClick).setFriends_status("3");
                } else if (list.get(targetOnClick).getFriends_status().equals("2")) {
                    list.get(targetOnClick).setFriends_status("0");
                }
                // Broadcasts the same two refresh actions as the follow listener, since records of
                // both list types may have changed.
                Intent it = new Intent();
                it.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
                mLocalBroadcastManager.sendBroadcast(it);
                Intent it2 = new Intent();
                it2.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE");
                mLocalBroadcastManager.sendBroadcast(it2);
                notifyDataSetChanged();
            } else {
                // A server-side failure leaves the database and the row's status unchanged.
                Tool.ShowError(context, rh.getErrorCode(), rh.getErrorMessage());
            }
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
        }
    };

    /**
     * Shared by both requests. It updates no row, so it only shows the Volley message with an
     * empty code and closes the loading dialog, leaving statuses and targetOnClick as they were.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Tool.ShowError(context, "", error.getMessage());
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
        }
    };
}
