/*
 * Adapts a caller-supplied list of FriendsInfo rows into list items showing gender icon, name,
 * city, avatar and a relation button whose image depends on the row's friends type. Unfollowing
 * takes two taps on the same row's button and then a confirmation dialog. The confirm step shows a
 * loading popup and posts a delete request through VolleyQueue. The response listener then updates
 * the local FriendsInfo database, removes the row from the shared list and either redraws or
 * broadcasts a refresh. The row being deleted travels from the dialog to the response listener
 * through targetOnClick, so only one unfollow can be tracked at a time.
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

import org.json.JSONObject;

public class FocusListAdapter extends BaseAdapter {
	/**
	 * The caller's list object itself is stored, so the row removed after a successful unfollow
	 * also disappears from the caller's list.
	 */
	private List<FriendsInfo> list = null;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Position of the row whose button has been tapped once and now shows the cancel icon; -1
	 * means no row is armed.
	 */
	private int friOnClick = -1;
	/**
	 * Holds the second tap's position only for the comparison in onClick; both branches reset it
	 * to -1 right after.
	 */
	private int secOnClick = -1;
	/**
	 * Set when the dialog is confirmed and read by setCancelFocusResponseListener to find the list
	 * item and database rows to change.
	 */
	private int targetOnClick = -1;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Read once in the constructor; its user guid is sent with the request and used as the owner
	 * key for every database change.
	 */
	private LoginUserInfo loginUserInfo;
	private LoadingDialog loadwindows;
	private Activity activity;

	/**
	 * The Activity serves both as the Context and as the source of the inflater that builds the
	 * loading popup.
	 */
	public FocusListAdapter(Activity activity, List<FriendsInfo> list) {
		this.context = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(this.context);
		this.activity = activity;
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(this.context);
		loginUserInfo = LoginUserInfoDataBase.getInstance(context)
				.getUserInfo();
		initLoadingView();
	}

	/**
	 * Builds the popup once; it is shown on confirm and dismissed by whichever of the two response
	 * listeners runs.
	 */
	private void initLoadingView() {
		View linearView = activity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(linearView, activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(
					R.layout.fra_focuslist_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only "1" selects the male head image; any other value, including an empty string, gets
		// the female one.
		if (list.get(position).getFriends_sex().equals("1")) {
			viewHolder.image_fragment_main_friends_list_logo_gender
					.setImageResource(R.drawable.personalpower_head_man);
		} else {
			viewHolder.image_fragment_main_friends_list_logo_gender
					.setImageResource(R.drawable.personalpower_head_woman);
		}

		viewHolder.textView_fragment_main_friends_list_friendsname
				.setText(list.get(position).getNickname());
		viewHolder.textView_fragment_main_friends_list_friendscity
				.setText(list.get(position).getFriends_city());
		viewHolder.imageView_fragment_main_friends_list_friendsHead
				.setImageURI(Uri.parse(list.get(position).getLogo()));

		if (list.get(position).getFriends_type().equals("1")) {
			viewHolder.imageView_fragment_main_friends_list_add
					.setImageResource(R.drawable.btn_foucs_selector);
		} else if (list.get(position).getFriends_type().equals("2")) {
			viewHolder.imageView_fragment_main_friends_list_add
					.setImageResource(R.drawable.btn_hufen_selector);
		} else if (list.get(position).getFriends_type().equals("3")) {
			viewHolder.imageView_fragment_main_friends_list_add
					.setImageResource(R.drawable.btn_add_foucs_selector);
		}

		// Applied after the type icon so only the armed row shows the cancel icon; when
		// notifyDataSetChanged redraws, every other row goes back to its type icon.
		if (friOnClick != -1) {
			if (friOnClick == position) {
				viewHolder.imageView_fragment_main_friends_list_add
						.setImageResource(R.drawable.btn_cancel_foucs_selector);
			}
		}

		// Final copy so the anonymous listener can reach the recycled row's views.
		final ViewHolder holder = viewHolder;
		viewHolder.imageView_fragment_main_friends_list_add
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For example, tapping row 2 arms it (friOnClick = 2), tapping row 5 moves
						// the arm to row 5, and tapping row 5 again opens the dialog.
						if (friOnClick == -1) {
							friOnClick = position;
							holder.imageView_fragment_main_friends_list_add
									.setImageResource(R.drawable.btn_cancel_foucs_selector);
						} else {
							if (secOnClick == -1) {
								secOnClick = position;
								// A second tap on the armed row clears both markers and redraws
								// before asking, so cancelling the dialog leaves no row armed.
								if (friOnClick == secOnClick) {
									notifyDataSetChanged();
									friOnClick = -1;
									secOnClick = -1;

									DialogHelper dh = new DialogHelper(context);
									dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													loadwindows
															.showAtLocation(
																	holder.imageView_fragment_main_friends_list_add,
																	Gravity.CENTER,
																	0, 0);
													// Must be set before the request is sent, because
													// the response listener uses it as the list index.
													targetOnClick = position;
													setCancelFocus(list.get(
															position)
															.getFriends_user_guid());
													dialog.cancel();
												}
											});
									dh.show("确定取消关注？");
								} else {
									// A tap on a different row moves the armed state there, and
									// the redraw restores the old row's icon.
									friOnClick = position;
									secOnClick = -1;
									notifyDataSetChanged();
								}
							}
						}
					}
				});
		return convertView;
	}

	/**
	 * On a network failure the error is shown and the loading popup is closed; the list and
	 * database stay unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Tool.ShowError(context, "", error.getMessage());
			if (loadwindows != null) {
				if (loadwindows.isShowing()) {
					loadwindows.dismiss();
				}
			}
		}
	};

	/**
	 * Builds the POST form: the token is made from the timestamp and then combined with the login
	 * user guid, and the same timestamp is sent alongside it.
	 */
	private void setCancelFocus(String targetGuid) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "mine_follow_delete");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("del_user_guid", targetGuid);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token",
				MessageTokenEncode.getUserGuidToken(tokenString,
						loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(context).onRequestPost(hashMap,
				UrlUtil.URL_MINEINFORMATION,
				setCancelFocusResponseListener, errorListener);
	}

	Response.Listener<JSONObject> setCancelFocusResponseListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jsonObject) {
			ResponseHelper rh = new ResponseHelper(jsonObject);
			if (rh.isResponseOK()) {
				// For a row of type "2", the matching database record stored under list type "2"
				// is switched to "3", and the fans list is told to refresh.
				if (list.get(targetOnClick).getFriends_type().equals("2")) {
					FriendsInfo friendsInfo = FriendsInfoDataBase.getInstance(
							context).getWithGuidAndFriendsGuidAndListType(
							loginUserInfo.getUser_guid(),
							list.get(targetOnClick).getFriends_user_guid(), "2");
					if (friendsInfo != null) {
						friendsInfo.setFriends_type("3");
						FriendsInfoDataBase.getInstance(context).update(
								friendsInfo);

						Intent intent = new Intent();
						intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE");
						mLocalBroadcastManager.sendBroadcast(intent);
					}
				}

				// Runs before list.remove because it still reads the item at targetOnClick.
				FriendsInfoDataBase.getInstance(context)
						.deleteWiteUserGuidAndFriendsId(
								loginUserInfo.getUser_guid(),
								list.get(targetOnClick).getFriends_id());
				list.remove(targetOnClick);
				// When the last row goes, a broadcast is sent instead of a redraw, so the focus
				// list screen can refresh itself.
				if (list.size() != 0) {
					notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
					mLocalBroadcastManager.sendBroadcast(intent);
				}
			} else {
				Tool.ShowError(context, rh.getErrorCode(), rh.getErrorMessage());
			}
			// Closes the popup whether the server accepted or rejected the request.
			if (loadwindows != null) {
				if (loadwindows.isShowing()) {
					loadwindows.dismiss();
				}
			}
		}
	};

	/**
	 * Caches the five child views of a row so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private SimpleDraweeView imageView_fragment_main_friends_list_friendsHead;
		private ImageView image_fragment_main_friends_list_logo_gender;
		private TextView textView_fragment_main_friends_list_friendsname;
		private TextView textView_fragment_main_friends_list_friendscity;
		private ImageView imageView_fragment_main_friends_list_add;

		public ViewHolder(View view) {
			imageView_fragment_main_friends_list_friendsHead = (SimpleDraweeView) view
					.findViewById(R.id.imageView_fragment_main_friends_list_friendsHead);
			image_fragment_main_friends_list_logo_gender = (ImageView) view
					.findViewById(R.id.image_fragment_main_friends_list_logo_gender);
			textView_fragment_main_friends_list_friendsname = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_friendsname);
			textView_fragment_main_friends_list_friendscity = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_friendscity);
			imageView_fragment_main_friends_list_add = (ImageView) view
					.findViewById(R.id.imageView_fragment_main_friends_list_add);
		}
	}
}
