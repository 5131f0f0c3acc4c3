/*
 * Lets the user pick friends to invite to a team or an activity. The is_team_invite extra chooses
 * the mode, and that mode sets the action codes, the id sent (team_id or activity_id), the
 * endpoint and the cache entry. A list cached for this user and id is shown at once. A server
 * request then runs, and a successful reply replaces both the cache and the shown list. Tapping a
 * row flips its selection. The OK button joins the selected guids and posts one invite request,
 * which finishes the screen on success.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.InviteListAdapter;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.InviteInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private LinearLayout ib_invitelist_left;
	private ListView listview_invitelist_list;
	private Button button_invitelist_ok;
	private InviteListAdapter mAdapter;
	private Activity mActivity; 
	
	private LoadingDialog loadingGifDialog;  
	
	private String team_id;
	private String activity_id;
	
	private final String return_num = "10";
	/**
	 * offset_id is never reassigned in this class, so every list request sends the same offset and
	 * a count of "10".
	 */
	private String offset_id = "0";  
	
	private List<InviteInfo> mList = new ArrayList<InviteInfo>();
	private LoginUserInfo loginUserInfo;
	
	/**
	 * The initial true only lasts until onCreate. Whenever an intent is present, it is replaced by
	 * the extra, which defaults to false.
	 */
	private boolean is_team_invite = true;  
	
	/**
	 * Built by gotoInvite and then read by inviteTeam or inviteActivity, so it must be set before
	 * either of them runs.
	 */
	private String guidString = ""; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_list);
		mActivity = InviteListActivity.this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			activity_id = intent.getStringExtra("activity_id");
			team_id = intent.getStringExtra("team_id");
			// A missing "is_team_invite" extra means activity mode, which uses activity_id.
			is_team_invite = intent.getBooleanExtra("is_team_invite", false);
		}
		initView();
		
		// initView has already started a network request at this point. Volley delivers responses
		// later on the main thread, so the dialog exists before any listener dismisses it.
		buildLoadingView();
	}
	
	private void buildLoadingView() { 
		View view = mActivity.getLayoutInflater()
				.inflate(R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(view, mActivity); 
	}

	private void initView() {
		ib_invitelist_left = (LinearLayout) findViewById(R.id.ib_invitelist_left);
		listview_invitelist_list = (ListView) findViewById(R.id.listview_invitelist_list);
		button_invitelist_ok = (Button) findViewById(R.id.button_invitelist_ok);

		mAdapter = new InviteListAdapter(mActivity, mList);
		listview_invitelist_list.setAdapter(mAdapter);

		CacheInfo cacheInfo = null; 
		
		// The cache row is looked up by user guid, action code and the team or activity id. If one
		// is found, its list shows before the server answers.
		if (is_team_invite) {
			cacheInfo = CacheInfoDataBase.getInstance(mActivity).getCacheWithTypeAndKeyOne(
					loginUserInfo.getUser_guid(),"team_invite_friends_list",team_id); 
		}else {
			cacheInfo = CacheInfoDataBase.getInstance(mActivity).getCacheWithTypeAndKeyOne(
					loginUserInfo.getUser_guid(),"activity_invite_friends_list",activity_id); 
		}  
		
		if (cacheInfo != null) {
			getDB_invite_list(cacheInfo);
		} 
		
 
		ib_invitelist_left.setOnClickListener(this);
		listview_invitelist_list.setOnItemClickListener(this); 
		button_invitelist_ok.setOnClickListener(this);
		
		if (is_team_invite) {
			getTeamInviteList();
		}else {
			getActivityInviteList();
		} 
	}
	
	/**
	 * A cached row whose JSON cannot be parsed, or is null, is only logged, so the list simply
	 * starts empty.
	 */
	private void getDB_invite_list(CacheInfo cacheInfo) { 
		try {
			save_invite_list(new JSONObject(cacheInfo.getJson()));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_invitelist_left:
			finish();
			break;
		case R.id.button_invitelist_ok:
			gotoInvite();
			break;

		default:
			break;
		}
	}
	
	private void gotoInvite() {
		loadingGifDialog.showAtLocation(button_invitelist_ok, Gravity.CENTER, 0, 0); 
		
		guidString = "";
		// Every checked guid is prefixed with a comma. For example, checked guids a and b give
		// ",a,b".
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCheak().equals("1")) {
				guidString = guidString+","+mList.get(i).getGuid();
			}
		}
		// This removes only the leading comma: ",a,b" becomes "a,b". If nothing was checked the
		// string stays empty.
		guidString = guidString.replaceFirst(",", ""); 
		// With no friend selected, the loading dialog shown above is closed again and no request
		// is sent.
		if (guidString.length() == 0) {
			loadingGifDialog.dismiss();
			Toast.makeText(mActivity, "选取至少一个好友！", Toast.LENGTH_LONG).show(); 
		}else {
			if (is_team_invite) {
				inviteTeam();	
			}else {
				inviteActivity();
			} 
		} 
		
	}

	Response.Listener<JSONObject> getTeamInviteListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) { 
			// 服务器返回错误时保留缓存和已显示的列表
			if (new ResponseHelper(response).isResponseOK()) {
				// Clearing before the parse means the cached rows shown earlier are replaced
				// rather than duplicated. Any selections made in the meantime are lost.
				mList.clear();
				CacheInfo cacheInfo = new CacheInfo();
				cacheInfo.setAction_code("team_invite_friends_list");
				cacheInfo.setCache_id(Tool.createGreenDaoId());
				cacheInfo.setJson(response.toString());
				cacheInfo.setKey_1(team_id);
				cacheInfo.setTime(Tool.getTime());
				cacheInfo.setUser_guid(loginUserInfo.getUser_guid());
				// The earlier row for this action code and team id is deleted before the fresh
				// response is added, so the cache is rewritten instead of growing.
				CacheInfoDataBase.getInstance(mActivity).deleteTypeAndKey("team_invite_friends_list", team_id);
				CacheInfoDataBase.getInstance(mActivity).add(cacheInfo); 
			}
			// This runs on both outcomes. On a failed response save_invite_list only shows the
			// error, so the cached list stays on screen.
			save_invite_list(response);  
		}  
	};

	private void getTeamInviteList() {
   
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actioncode", "team_invite_friends_list");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("team_id", team_id);
		params.put("return_num", return_num);  
		params.put("offset_id", offset_id);  
		
		String timestamp = Tool.getTimeStamp();
		params.put("timestamp", timestamp);
		String timeStampToken = MessageTokenEncode.getTimeStampToken(timestamp);
		// The user-guid token is built from the timestamp token, so the timestamp must be computed
		// first and sent alongside it.
		String token  = MessageTokenEncode.getUserGuidToken(timeStampToken, loginUserInfo.getUser_guid());
		params.put("token", token); 

		VolleyQueue.getInstance(mActivity).onRequestPost(params, UrlUtil.URL_TEAM,
				getTeamInviteListResponseListener, errorListener);
	} 

	/**
	 * Used for both cached and live responses. It appends each entry of the data array to mList as
	 * an unchecked row, then refreshes the list. A missing field stops the loop at that entry, and
	 * the rows added before it are kept.
	 */
	private void save_invite_list(JSONObject response) {
		ResponseHelper rh = new ResponseHelper(response);
		if (rh.isResponseOK()) {
			JSONArray ja = null;  
			try {
				ja = rh.getDataJsonArray();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					InviteInfo info = new InviteInfo();
					// Selection is stored as the string "1" or "0", and every row starts as "0".
					info.setCheak("0");  
					info.setId(jo.getString("friends_id"));
					info.setGuid(jo.getString("friends_user_guid"));
					info.setLogo(jo.getString("logo"));
					info.setName(jo.getString("nickname"));
					info.setLocation(jo.getString("city_name")); 
					mList.add(info);   
				}
				
				mAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}else {
			ShowError(rh.getErrorCode(), rh.getErrorMessage()); 
		}
	}

	/**
	 * Mirrors the team listener but uses the activity action code and keys the cache by
	 * activity_id.
	 */
	Response.Listener<JSONObject> getInviteListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) { 
			// 服务器返回错误时保留缓存和已显示的列表
			if (new ResponseHelper(response).isResponseOK()) {
				mList.clear();
				CacheInfo cacheInfo = new CacheInfo();
				cacheInfo.setAction_code("activity_invite_friends_list");
				cacheInfo.setCache_id(Tool.createGreenDaoId());
				cacheInfo.setJson(response.toString());
				cacheInfo.setKey_1(activity_id);
				cacheInfo.setTime(Tool.getTime());
				cacheInfo.setUser_guid(loginUserInfo.getUser_guid());
				CacheInfoDataBase.getInstance(mActivity).deleteTypeAndKey("activity_invite_friends_list", activity_id);
				CacheInfoDataBase.getInstance(mActivity).add(cacheInfo); 
			}
			save_invite_list(response); 
			  
		}  
	};

	private void getActivityInviteList() {
   
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actioncode", "activity_invite_friends_list");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("activity_id", activity_id);
		params.put("return_num", return_num);  
		params.put("offset_id", offset_id);  
		
		String timestamp = Tool.getTimeStamp();
		params.put("timestamp", timestamp);
		String timeStampToken = MessageTokenEncode.getTimeStampToken(timestamp);
		String token  = MessageTokenEncode.getUserGuidToken(timeStampToken, loginUserInfo.getUser_guid());
		params.put("token", token); 

		VolleyQueue.getInstance(mActivity).onRequestPost(params, UrlUtil.URL_ACTIVITY,
				getInviteListResponseListener, errorListener);
	}
	
	private void inviteActivity() {
		   
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actioncode", "activity_invite");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("activity_id", activity_id);
		// The activity invite sends the joined guids as invite_user_guid, while the team invite
		// sends them as to_user_guid.
		params.put("invite_user_guid", guidString); 
		
		String timestamp = Tool.getTimeStamp();
		params.put("timestamp", timestamp);
		String timeStampToken = MessageTokenEncode.getTimeStampToken(timestamp);
		String token  = MessageTokenEncode.getUserGuidToken(timeStampToken, loginUserInfo.getUser_guid());
		params.put("token", token); 

		VolleyQueue.getInstance(mActivity).onRequestPost(params, UrlUtil.URL_ACTIVITY,
				inviteResponseListener, errorListener);
	}
	
	private void inviteTeam() { 
		   
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actioncode", "team_member_invite");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("team_id", team_id);
		params.put("to_user_guid", guidString); 
		
		String timestamp = Tool.getTimeStamp();
		params.put("timestamp", timestamp);
		String timeStampToken = MessageTokenEncode.getTimeStampToken(timestamp);
		String token  = MessageTokenEncode.getUserGuidToken(timeStampToken, loginUserInfo.getUser_guid());
		params.put("token", token); 

		VolleyQueue.getInstance(mActivity).onRequestPost(params, UrlUtil.URL_TEAM,
				inviteResponseListener, errorListener);
	}

	/**
	 * Shared by team and activity invites. Both branches close the loading dialog, and only
	 * success finishes the screen.
	 */
	Response.Listener<JSONObject> inviteResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				loadingGifDialog.dismiss();
				Toast.makeText(mActivity, R.string.tip_invite_success, Toast.LENGTH_LONG).show(); 
				finish();
			}else {
				loadingGifDialog.dismiss();
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
		 
	};
	
	/**
	 * Used for every request in this screen. The error has no server code, so an empty code is
	 * passed with the error's message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingGifDialog.dismiss();
			ShowError("",error.getMessage());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the row between "1" and "0". gotoInvite later collects the rows marked "1".
		if (mList.get(position).getCheak().equals("1")) {
			mList.get(position).setCheak("0");
		}else {
			mList.get(position).setCheak("1");
		}
		mAdapter.notifyDataSetChanged();
		
	}

}
