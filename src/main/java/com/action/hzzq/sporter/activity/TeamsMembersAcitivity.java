/*
 * Fetches a team's member list from the server and shows it, letting the team creator invite
 * friends or long-press a member to remove them. onCreate reads team_id and team_creator_guid from
 * the launching Intent and compares the creator guid with the logged-in user's guid to set
 * is_creator. It then binds MembersAdapter to memberList and calls getMembersList. The list
 * response replaces memberList and refreshes the adapter. A confirmed long-press records
 * deletePosition, shows the loading window and posts a delete request; the delete response removes
 * that row. Both requests share errorListener.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队成员列表：创建者可删除成员、邀请好友
 */
public class TeamsMembersAcitivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private LinearLayout ib_teamsmembers_left;
	private Button button_teamsmembers_invite;
	private ListView listView_teamsmembers_list;
	private MembersAdapter mAdapter;
	/**
	 * Backing data for MembersAdapter; each entry is one member object copied from the server's
	 * data array, and only the two response listeners change it.
	 */
	private List<JSONObject> memberList = new ArrayList<JSONObject>();
	private LoadingDialog loadwindows;
	private String team_id, team_creator_guid;
	/**
	 * True only when the logged-in user's guid equals the team_creator_guid extra; it controls
	 * both the invite button and whether long-press deletion is offered.
	 */
	private boolean is_creator;
	/**
	 * Index of the member whose deletion is in flight; deleteMember sets it and
	 * deleteMemberResponseListener reads it. It stays -1 until the first delete.
	 */
	private int deletePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teams_members);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			team_id = intent.getStringExtra("team_id");
			team_creator_guid = intent.getStringExtra("team_creator_guid");
		}
		// If the Intent carried no team_creator_guid, equals(null) yields false, so the screen
		// shows the list read-only with no invite button.
		is_creator = loginUserInfo.getUser_guid() != null && loginUserInfo.getUser_guid().equals(team_creator_guid);
		ib_teamsmembers_left = (LinearLayout) findViewById(R.id.ib_teamsmembers_left);
		button_teamsmembers_invite = (Button) findViewById(R.id.button_teamsmembers_invite);
		listView_teamsmembers_list = (ListView) findViewById(R.id.listView_teamsmembers_list);
		mAdapter = new MembersAdapter();
		listView_teamsmembers_list.setAdapter(mAdapter);
		// 只有创建者可以邀请
		button_teamsmembers_invite.setVisibility(is_creator ? View.VISIBLE : View.GONE);
		ib_teamsmembers_left.setOnClickListener(this);
		button_teamsmembers_invite.setOnClickListener(this);
		listView_teamsmembers_list.setOnItemLongClickListener(itemLongClickListener);
		// The loading window is built once here but is only shown while a delete request runs.
		View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, mActivity);
		// Runs after the adapter is attached so the response listener can notify it.
		getMembersList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_teamsmembers_left:
			finish();
			break;
		case R.id.button_teamsmembers_invite:
			gotoInviteListActivity();
			break;
		}
	}

	/** 邀请好友加入团队 */
	private void gotoInviteListActivity() {
		Intent intent = new Intent(mActivity, InviteListActivity.class);
		intent.putExtra("team_id", team_id);
		intent.putExtra("is_team_invite", true);
		startActivity(intent);
	}

	/** 获取成员列表 */
	private void getMembersList() {
		// The actioncode selects the operation at URL_TEAM. The token is derived from this same
		// timeStamp and then combined with the user guid, so both values must come from one
		// getTimeStamp call.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_members_list");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		// The request is asynchronous; the result arrives in getMembersListResponseListener or
		// errorListener.
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, getMembersListResponseListener, errorListener);
	}

	Response.Listener<JSONObject> getMembersListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// Clearing first makes a reload replace the rows rather than append to them.
					// If parsing throws partway, the entries added so far stay in the list and the
					// adapter is not notified.
					memberList.clear();
					JSONArray array = rh.getDataJsonArray();
					for (int i = 0; i < array.length(); i++) {
						memberList.add(array.getJSONObject(i));
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Member-list requests also fail through this listener without the window showing,
			// hence the check before dismissing.
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};

	/** 创建者长按删除除自己以外的成员 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows whose is_creator field is "1" cannot be removed, and a row lacking the field
			// counts as deletable. Returning false for non-creators leaves the long press
			// unhandled.
			if (is_creator && !memberList.get(position).optString("is_creator").equals("1")) {
				deleteMemberDialog(position);
				return true;
			}
			return false;
		}
	};

	/** 删除成员提示框 */
	private void deleteMemberDialog(final int position) {
		DialogHelper dh = new DialogHelper(mActivity);
		// Only a positive action is wired: it starts the delete and then closes the dialog.
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteMember(position);
				dialog.cancel();
			}
		});
		dh.show("确定删除该成员？");
	}

	/** 删除成员 */
	private void deleteMember(int position) {
		// The index is saved before the asynchronous request because the response listener
		// receives no position of its own.
		deletePosition = position;
		loadwindows.showAtLocation(listView_teamsmembers_list, Gravity.CENTER, 0, 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_delete_member");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		// The member to remove is identified by the user_guid of the row at that position.
		hashMap.put("del_user_guid", memberList.get(position).optString("user_guid"));
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, deleteMemberResponseListener, errorListener);
	}

	Response.Listener<JSONObject> deleteMemberResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Removes the row at the index saved by deleteMember instead of refetching the
				// whole list.
				memberList.remove(deletePosition);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(mActivity, R.string.tip_delete_member_success, Toast.LENGTH_SHORT).show();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/** 成员列表适配器 */
	private class MembersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift when a member is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when there is one; the three child views are looked up again
			// on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.teams_members_item, null);
			}
			SimpleDraweeView imageView_teamsmembers_item_logo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_teamsmembers_item_logo);
			TextView textView_teamsmembers_item_name = (TextView) convertView.findViewById(R.id.textView_teamsmembers_item_name);
			TextView textView_teamsmembers_item_city = (TextView) convertView.findViewById(R.id.textView_teamsmembers_item_city);
			JSONObject jo = memberList.get(position);
			String logo = jo.optString("logo");
			// The logo is loaded only when non-empty, with a fixed query suffix appended to its
			// URL.
			if (!TextUtils.isEmpty(logo)) {
				imageView_teamsmembers_item_logo.setImageURI(Uri.parse(logo + "?imageView2/2/w/100/h/100"));
			}
			textView_teamsmembers_item_name.setText(jo.optString("nickname"));
			textView_teamsmembers_item_city.setText(jo.optString("city"));
			return convertView;
		}
	}
}
