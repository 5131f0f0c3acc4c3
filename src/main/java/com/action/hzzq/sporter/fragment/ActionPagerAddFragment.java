/*
 * Lets the logged-in user join or leave an activity. Membership state comes from the fragment
 * arguments and from a local broadcast sent when the activity details are reloaded. A click checks
 * for a login, then posts a signed join or leave request. On success the fragment flips is_member,
 * adds or removes the user's own cached participant row, redraws the view, and broadcasts the new
 * state so sibling pages can update.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.ParticipantsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.ParticipantsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * “+”页：报名参加活动或退出活动
 */
public class ActionPagerAddFragment extends BaseFragment implements View.OnClickListener {
	private Activity mActivity;
	private View mView;
	private TextView textView_actionpager_add_name, textView_actionpager_add_state;
	private Button button_actionpager_add_join;
	private LoadingDialog loadwindows;
	private LocalBroadcastManager mLocalBroadcastManager;
	private Bundle data;
	/**
	 * is_member holds the string "1" when the user has joined; any other value, including null,
	 * counts as not joined.
	 */
	private String activity_id, activity_name, is_member;
	private boolean is_leader;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast replaces the whole argument bundle, so the name, membership and
			// leader flag are all re-read from it.
			if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT")) {
				// 活动信息重新获取后更新报名状态
				data = intent.getExtras();
				getExtrasData();
				updateView();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		// Registering in onCreate and unregistering in onDestroy keeps the receiver alive for the
		// fragment's full lifetime, including while its view is gone.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		data = getArguments();
		// This runs before onCreateView, so only the fields are filled here; the view is drawn
		// once it exists.
		getExtrasData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_action_page_add, null);
		textView_actionpager_add_name = (TextView) mView.findViewById(R.id.textView_actionpager_add_name);
		textView_actionpager_add_state = (TextView) mView.findViewById(R.id.textView_actionpager_add_state);
		button_actionpager_add_join = (Button) mView.findViewById(R.id.button_actionpager_add_join);
		button_actionpager_add_join.setOnClickListener(this);
		View view = inflater.inflate(R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, mActivity);
		updateView();
		return mView;
	}

	private void getExtrasData() {
		// With a null bundle the previous field values are kept.
		if (data != null) {
			activity_id = data.getString("activity_id");
			activity_name = data.getString("activity_name");
			is_member = data.getString("is_member");
			is_leader = data.getBoolean("is_leader");
		}
	}

	/** 按是否已报名显示 */
	private void updateView() {
		// A broadcast can arrive before the view is inflated; the view is drawn later in
		// onCreateView.
		if (mView == null) {
			return;
		}
		textView_actionpager_add_name.setText(activity_name);
		if ("1".equals(is_member)) {
			textView_actionpager_add_state.setText(R.string.textview_actionpager_add_joined);
			button_actionpager_add_join.setText(R.string.button_actionpager_add_leave);
		} else {
			textView_actionpager_add_state.setText(R.string.textview_actionpager_add_not_joined);
			button_actionpager_add_join.setText(R.string.button_actionpager_add_join);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_actionpager_add_join:
			LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
			// getUserInfo never returns null; an empty user_guid means no one is logged in, so the
			// user is asked to log in instead.
			if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
				DialogHelper dh = new DialogHelper(mActivity);
				dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
						dialog.cancel();
					}
				});
				dh.show(getResources().getString(R.string.dialog_login_text));
			} else {
				// The action code follows the current state: a member sends the leave request,
				// anyone else sends the join request.
				joinOrLeave("1".equals(is_member) ? "activity_member_leave" : "activity_join");
			}
			break;
		}
	}

	/** 报名或退出 */
	private void joinOrLeave(String actioncode) {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		// The loading dialog stays up until one of the two listeners below dismisses it.
		loadwindows.showAtLocation(button_actionpager_add_join, Gravity.CENTER, 0, 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", actioncode);
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("activity_id", activity_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// The token is built in two steps: first from the request timestamp, then combined with
		// the user_guid, and it is sent with that same timestamp.
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, joinOrLeaveResponseListener, errorListener);
	}

	Response.Listener<JSONObject> joinOrLeaveResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
				// The branch reads is_member before flipping it, so it reflects the action that
				// was just requested.
				if ("1".equals(is_member)) {
					// 已退出，从成员缓存中删除自己
					is_member = "0";
					// The user's own guid is passed both as the login guid and as the member guid,
					// so only this user's participant row for the activity is removed.
					ParticipantsInfoDataBase.getInstance(mActivity).deleteWithGuidAndMemberGuidAndActivityId(
							loginUserInfo.getUser_guid(), loginUserInfo.getUser_guid(), activity_id);
				} else {
					// 已报名，把自己加入成员缓存
					is_member = "1";
					ParticipantsInfo info = new ParticipantsInfo();
					info.setActivity_type("1");
					info.setParticipants_guid(loginUserInfo.getUser_guid());
					info.setParticipants_logo(loginUserInfo.getLogo());
					info.setParticipants_nickname(loginUserInfo.getNickname());
					info.setParticipants_loaction(loginUserInfo.getCity());
					// The participant row gets a locally generated id, since the server reply is
					// not read for one.
					info.setParticipants_id(Tool.createGreenDaoId());
					info.setLogin_user_guid(loginUserInfo.getUser_guid());
					info.setFrom_activity_id(activity_id);
					info.setAdd_timestamp(Tool.getTimeStampSSS());
					info.setRounds_timestamp(Tool.getTime());
					ParticipantsInfoDataBase.getInstance(mActivity).add(info);
				}
				updateView();
				// 通知其他页面报名状态已变
				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_ACTION_DATA_FRAGMENT");
				intent.putExtra("is_member", is_member);
				intent.putExtra("is_leader", is_leader);
				intent.putExtra("activity_id", activity_id);
				// The broadcast carries the new is_member together with the unchanged leader flag
				// and activity id.
				mLocalBroadcastManager.sendBroadcast(intent);
			} else {
				Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure also dismisses the loading dialog; the error code shown is left
			// empty.
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			Tool.ShowError(mActivity, "", error.getMessage());
		}
	};
}
