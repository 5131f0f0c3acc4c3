/*
 * Lists FriendsInfo entries with avatar, gender icon, nickname, city and a follow button whose
 * image depends on friends_type "1", "2" or "3". Tapping a type "3" row follows that user through
 * setFocus. Tapping a type "2" row twice in a row arms an unfollow and then confirms it in a
 * dialog before setCancelFocus runs. Both requests are Volley POSTs signed with a timestamp-based
 * token. The tapped position is kept in targetOnClick so the response listeners know which entry
 * to change, store through FriendsInfoDataBase and redraw. A local broadcast tells focus-list
 * views to refresh, and the loading dialog shown before each request is dismissed on every
 * response or error.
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

import org.json.JSONException;
import org.json.JSONObject;

public class FansListAdapter extends BaseAdapter {

	// 上下文
	private Context context = null;
	// 活动对象
	private Activity activity = null;
	// 关注列表
	private List<FriendsInfo> list = null;
	// 视图构造器
	private LayoutInflater layoutInflater = null;
	// LoadingDialog
	private LoadingDialog loadwindows;
	/**
	 * Sends the local broadcast that asks focus-list views to reload after a follow or unfollow
	 * changes stored data.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * The logged-in user is read once at construction; its guid is used in every request and
	 * database lookup made by this adapter.
	 */
	private LoginUserInfo loginUserInfo;
	/**
	 * Position of the type "2" row armed for unfollow, or -1 when none is armed; getView draws the
	 * cancel icon on that row.
	 */
	private int friOnClick = -1;
	/**
	 * Position of the second tap; it is set only briefly and reset to -1 in both branches that
	 * follow.
	 */
	private int secOnClick = -1;
	/**
	 * Position the pending request refers to, read by both response listeners; a new follow or
	 * confirmed unfollow sent before the reply arrives overwrites it.
	 */
	private int targetOnClick = -1;

	public FansListAdapter(Activity mContext, List<FriendsInfo> list) {
		this.context = mContext;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		activity = mContext;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
		initLoadingView();
	}

	/**
	 * The loading dialog is built once from pop_waitting_for and shown centred over the tapped
	 * button before each request.
	 */
	private void initLoadingView() {
		View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fra_fanslist_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Sex "1" gets the male head icon; any other value gets the female one.
		if (list.get(position).getFriends_sex().equals("1")) {
			viewHolder.image_fragment_main_friends_list_logo_gender.setImageResource(R.drawable.personalpower_head_man);
		} else {
			viewHolder.image_fragment_main_friends_list_logo_gender
					.setImageResource(R.drawable.personalpower_head_woman);
		}

		viewHolder.textView_fragment_main_friends_list_friendsname.setText(list.get(position).getNickname());
		viewHolder.textView_fragment_main_friends_list_friendscity.setText(list.get(position).getFriends_city());
		viewHolder.imageView_fragment_main_friends_list_friendsHead
				.setImageURI(Uri.parse(list.get(position).getLogo()));
		// The type picks the button image. A value outside "1" to "3" sets nothing, so a recycled
		// row keeps its previous image.
		if (list.get(position).getFriends_type().equals("1")) {
			viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_foucs_selector);
		} else if (list.get(position).getFriends_type().equals("2")) {
			viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_hufen_selector);
		} else if (list.get(position).getFriends_type().equals("3")) {
			viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_add_foucs_selector);
		}

		// This runs after the type image, so the armed row still shows the cancel icon after
		// recycling or notifyDataSetChanged.
		if (friOnClick != -1) {
			if (friOnClick == position) {
				viewHolder.imageView_fragment_main_friends_list_add.setImageResource(R.drawable.btn_cancel_foucs_selector);
			}
		}

		// A final copy lets the click listener reach this row's views.
		final ViewHolder holder = viewHolder;
		// 关注点击事件
		viewHolder.imageView_fragment_main_friends_list_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a first tap on row 4 sets friOnClick to 4 and shows the cancel icon. A
				// second tap on row 4 sets secOnClick to 4, which matches, so both markers reset
				// and a confirm dialog opens. A tap on row 6 instead moves friOnClick to 6 and
				// redraws, disarming row 4.
				if (list.get(position).getFriends_type().equals("2")) {
					if (friOnClick == -1) {
						friOnClick = position;
						holder.imageView_fragment_main_friends_list_add
								.setImageResource(R.drawable.btn_cancel_foucs_selector);
					} else if (secOnClick == -1) {
						secOnClick = position;
						if (friOnClick == secOnClick) {
							// The redraw runs after this handler returns, when both markers are
							// already -1, so the row goes back to its normal type "2" image while
							// the dialog is open.
							notifyDataSetChanged();
							friOnClick = -1;
							secOnClick = -1;
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// Only the positive button shows the loading dialog, records
									// the target and sends the unfollow; dismissing the dialog any
									// other way leaves the data untouched.
									loadwindows.showAtLocation(holder.imageView_fragment_main_friends_list_add, Gravity.CENTER, 0,
										0);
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
				} else if (list.get(position).getFriends_type().equals("3")) {
					// Following another user disarms any pending unfollow so its cancel icon
					// disappears.
					if (friOnClick != -1) {
						friOnClick = -1;
						notifyDataSetChanged();
					}
					loadwindows.showAtLocation(holder.imageView_fragment_main_friends_list_add, Gravity.CENTER, 0, 0);
					targetOnClick = position;
					setFocus(list.get(position).getFriends_user_guid());
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {

		private SimpleDraweeView imageView_fragment_main_friends_list_friendsHead;
		private ImageView image_fragment_main_friends_list_logo_gender;
		private TextView textView_fragment_main_friends_list_friendsname;
		private TextView textView_fragment_main_friends_list_friendscity;
		private ImageView imageView_fragment_main_friends_list_add;

		public ViewHolder(View view) {
			// 头像
			imageView_fragment_main_friends_list_friendsHead = (SimpleDraweeView) view
					.findViewById(R.id.imageView_fragment_main_friends_list_friendsHead);
			// 性别
			image_fragment_main_friends_list_logo_gender = (ImageView) view
					.findViewById(R.id.image_fragment_main_friends_list_logo_gender);
			// 好友名
			textView_fragment_main_friends_list_friendsname = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_friendsname);
			// 所在城市
			textView_fragment_main_friends_list_friendscity = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_friendscity);
			// 关注按钮
			imageView_fragment_main_friends_list_add = (ImageView) view
					.findViewById(R.id.imageView_fragment_main_friends_list_add);
		}
	}
	
	/**
	 * Builds a follow_user request. A token is derived from the timestamp and then combined with
	 * the user guid, both through MessageTokenEncode. The request goes to URL_USER; success is
	 * handled by setFocusResponseListener and failure by the shared errorListener.
	 */
	private void setFocus(String target_user_guid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actioncode", "follow_user");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("target_user_guid", target_user_guid);
		String timestamp = Tool.getTimeStamp();
		params.put("timestamp", timestamp);
		String timestamp_token = MessageTokenEncode.getTimeStampToken(timestamp);
		String appkey_token = MessageTokenEncode.getUserGuidToken(timestamp_token,loginUserInfo.getUser_guid());
		params.put("token", appkey_token);
		VolleyQueue.getInstance(context).onRequestPost(params,UrlUtil.URL_USER, setFocusResponseListener, errorListener);
	}
	
	Response.Listener<JSONObject> setFocusResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// The id of the new relation is read from the first element of the data array;
					// a JSONException skips all local updates, but the loading dialog is still
					// dismissed below.
					String friends_id = rh.getDataJsonArray().getJSONObject(0).getString("friends_id");
					// The tapped fan becomes type "2" in memory and in storage, so the next bind
					// shows the mutual-follow image.
					list.get(targetOnClick).setFriends_type("2");
					FriendsInfoDataBase.getInstance(context).update(list.get(targetOnClick));
					
					// add the newly followed friend
					FriendsInfo friendsInfo = new FriendsInfo();
					// The stored record for this fan's friends_id supplies the profile fields
					// copied into the new followed-list entry.
					FriendsInfo info = FriendsInfoDataBase.getInstance(context)
							.getWithGuidAndFriendsId(loginUserInfo.getUser_guid(),list.get(targetOnClick).getFriends_id());
					// The new entry uses the server's id, list_type "1" and fixed defaults for
					// tags, level and attack. Its type is copied from the record just set to "2".
					friendsInfo.setFriends_id(Long.parseLong(friends_id));
					friendsInfo.setList_type("1");
					friendsInfo.setAdd_timestamp(Tool.getTime());
					friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
					friendsInfo.setNickname(info.getNickname());
					friendsInfo.setLogo(info.getLogo());
					friendsInfo.setFriends_user_guid(info.getFriends_user_guid());
					friendsInfo.setFriends_city(info.getFriends_city());
					friendsInfo.setFriends_sex(info.getFriends_sex());
					friendsInfo.setFriends_age(info.getFriends_age());
					friendsInfo.setFriends_height(info.getFriends_height());
					friendsInfo.setFriends_weight(info.getFriends_weight());
					friendsInfo.setFriends_tags("");
					friendsInfo.setFriends_level("1");
					friendsInfo.setFriends_attack("0,0,0,0,0,0");
					friendsInfo.setFriends_type(info.getFriends_type());
					FriendsInfoDataBase.getInstance(context).add(friendsInfo);
					
					// The broadcast runs only after the new entry has been added, so listeners
					// reload data that already includes it.
					Intent mIntent = new Intent();     
					mIntent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
					mLocalBroadcastManager.sendBroadcast(mIntent);
	                notifyDataSetChanged();
	                
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Tool.ShowError(context, rh.getErrorCode(),
						rh.getErrorMessage());
			}
			// Dismissing here covers success, server error and JSON failure alike.
			if(loadwindows != null  && loadwindows.isShowing()){
				loadwindows.dismiss();
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		// 如果请求失败
		@Override
		public void onErrorResponse(VolleyError error) {
			// Network failures have no server error code, so an empty code is passed with Volley's
			// message.
			Tool.ShowError(context, "", error.getMessage());
			if(loadwindows != null  && loadwindows.isShowing()){
				loadwindows.dismiss();
			}
		}
	};
	
	/**
	 * Builds a mine_follow_delete request for del_user_guid, signed the same way as setFocus, and
	 * sends it to URL_MINEINFORMATION with the shared errorListener.
	 */
	private void setCancelFocus(String del_user_guid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actioncode", "mine_follow_delete");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("del_user_guid", del_user_guid);
		String timestamp = Tool.getTimeStamp();
		params.put("timestamp", timestamp);
		String timestamp_token = MessageTokenEncode.getTimeStampToken(timestamp);
		String appkey_token = MessageTokenEncode.getUserGuidToken(timestamp_token,loginUserInfo.getUser_guid());
		params.put("token", appkey_token);
		VolleyQueue.getInstance(context).onRequestPost(params,UrlUtil.URL_MINEINFORMATION, setCancelFocusResponseListener, errorListener);
	}
	
	Response.Listener<JSONObject> setCancelFocusResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// The fan goes back to type "3" in memory and in storage, so the button offers
				// following again.
				list.get(targetOnClick).setFriends_type("3");
				FriendsInfoDataBase.getInstance(context).update(list.get(targetOnClick));
				
				// The matching list_type "1" entry is found by the fan's user guid and deleted by
				// its friends_id. The broadcast is sent only when such an entry existed, but the
				// list is redrawn either way.
				FriendsInfo info = FriendsInfoDataBase.getInstance(context).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), list.get(targetOnClick).getFriends_user_guid(),"1");
				if(info != null){
					FriendsInfoDataBase.getInstance(context).deleteWiteFriendId(info.getFriends_id());
					Intent mIntent = new Intent();     
					mIntent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
					mLocalBroadcastManager.sendBroadcast(mIntent);
				}
				notifyDataSetChanged();
			} else {
				Tool.ShowError(context, rh.getErrorCode(), rh.getErrorMessage());
			}
			// The loading dialog is dismissed whether the server accepted or rejected the
			// unfollow.
			if(loadwindows != null  && loadwindows.isShowing()){
				loadwindows.dismiss();
			}
		}
	};

}
