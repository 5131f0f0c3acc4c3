/*
 * Shows a team's details from the server and lets the team leader edit the name, city, intro and
 * join-check flag. onCreate reads team_id and is_leader from the Intent, then locks or unlocks the
 * editors based on is_leader. It then posts a detail request, and the reply fills both the fields
 * below and the views. Saving posts a modify request; on success the edited values are copied back
 * into the fields and the local team store is updated or given a new row. A local broadcast then
 * goes out and the screen closes. Both requests share one error listener.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队详情：创建者可修改名称、城市、简介和入队验证
 */
public class TeamsDetialActivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private LinearLayout ib_teamsdetial_left;
	private SimpleDraweeView imageView_teamsdetial_logo;
	private EditText editText_teamsdetial_name, editText_teamsdetial_city, editText_teamsdetial_intro;
	private TextView textView_teamsdetial_sport;
	private CheckBox checkBox_teamsdetial_need2check;
	private Button button_teamsdetial_save;
	private LoadingDialog loadwindows;
	/**
	 * Both come from the Intent; only is_leader equal to "1" enables editing.
	 */
	private String team_id, is_leader;
	/**
	 * Filled from the detail reply. The values the editors cannot change are kept so that
	 * updateTeamsInfo can build a new local row.
	 */
	private String team_name, team_creator_guid, team_city, team_logo, team_sport_name, team_intro, team_is_need2check,
			team_members_count, team_members, team_report_url, is_creator, is_members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teams_detial);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			team_id = intent.getStringExtra("team_id");
			is_leader = intent.getStringExtra("is_leader");
		}
		// Runs after the extras are read, because initView decides editability from is_leader.
		initView();
		View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		// Built before getTeamsMessage so errorListener can check it, though the detail request
		// itself never shows it.
		loadwindows = new LoadingDialog(view, mActivity);
		getTeamsMessage();
	}

	private void initView() {
		ib_teamsdetial_left = (LinearLayout) findViewById(R.id.ib_teamsdetial_left);
		imageView_teamsdetial_logo = (SimpleDraweeView) findViewById(R.id.imageView_teamsdetial_logo);
		editText_teamsdetial_name = (EditText) findViewById(R.id.editText_teamsdetial_name);
		editText_teamsdetial_city = (EditText) findViewById(R.id.editText_teamsdetial_city);
		editText_teamsdetial_intro = (EditText) findViewById(R.id.editText_teamsdetial_intro);
		textView_teamsdetial_sport = (TextView) findViewById(R.id.textView_teamsdetial_sport);
		checkBox_teamsdetial_need2check = (CheckBox) findViewById(R.id.checkBox_teamsdetial_need2check);
		button_teamsdetial_save = (Button) findViewById(R.id.button_teamsdetial_save);
		// 只有创建者可以修改
		boolean leader = "1".equals(is_leader);
		// A missing is_leader extra is null, which counts as not leader and leaves every editor
		// disabled.
		editText_teamsdetial_name.setEnabled(leader);
		editText_teamsdetial_city.setEnabled(leader);
		editText_teamsdetial_intro.setEnabled(leader);
		checkBox_teamsdetial_need2check.setEnabled(leader);
		// The save button is removed from the layout for non-leaders, so only a leader can reach
		// modifyTeam.
		button_teamsdetial_save.setVisibility(leader ? View.VISIBLE : View.GONE);
		ib_teamsdetial_left.setOnClickListener(this);
		button_teamsdetial_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_teamsdetial_left:
			finish();
			break;
		case R.id.button_teamsdetial_save:
			keyboardForces();
			modifyTeam();
			break;
		}
	}

	/** 显示团队信息 */
	private void initData() {
		editText_teamsdetial_name.setText(team_name);
		editText_teamsdetial_city.setText(team_city);
		editText_teamsdetial_intro.setText(team_intro);
		textView_teamsdetial_sport.setText(team_sport_name);
		// Only "1" checks the box; any other value, including null before the reply arrives,
		// leaves it unchecked.
		checkBox_teamsdetial_need2check.setChecked("1".equals(team_is_need2check));
		if (!TextUtils.isEmpty(team_logo)) {
			// A fixed suffix is appended to the logo URL before loading; an empty logo leaves the
			// image unset.
			imageView_teamsdetial_logo.setImageURI(Uri.parse(team_logo + "?imageView2/2/w/250/h/250"));
		}
	}

	/** 获取团队信息 */
	private void getTeamsMessage() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_detail");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, getTeamsMessageResponseListener, errorListener);
	}

	Response.Listener<JSONObject> getTeamsMessageResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// Only the first element of the data array is read. An empty array throws
					// JSONException, which is caught, so the views stay empty.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					team_name = jo.getString("team_name");
					team_creator_guid = jo.getString("creator_guid");
					team_city = jo.getString("team_city");
					team_logo = jo.getString("team_logo");
					team_sport_name = jo.getString("team_sport_name");
					team_intro = jo.getString("team_intro");
					team_is_need2check = jo.getString("team_is_need2check");
					team_members_count = jo.getString("team_members_count");
					// team_members is kept as its JSON text, the form in which updateTeamsInfo
					// stores it locally.
					team_members = jo.getJSONArray("team_members").toString();
					team_report_url = jo.getString("team_report_url");
					is_creator = jo.getString("is_creator");
					is_members = jo.getString("is_members");
					initData();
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
			// Shared by the detail and modify requests. Only the modify path shows the dialog, so
			// it is checked before dismissing.
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};

	/** 修改团队信息 */
	private void modifyTeam() {
		String name = editText_teamsdetial_name.getText().toString().trim();
		// The name is the only required field. The dialog is shown only after this check, so an
		// early return leaves nothing to dismiss.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(mActivity, R.string.tip_team_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		loadwindows.showAtLocation(button_teamsdetial_save, Gravity.CENTER, 0, 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_modify");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		hashMap.put("team_name", name);
		hashMap.put("team_city", editText_teamsdetial_city.getText().toString().trim());
		hashMap.put("team_intro", editText_teamsdetial_intro.getText().toString().trim());
		// The checkbox is sent as "1" or "0", the same encoding initData reads back.
		hashMap.put("team_is_need2check", checkBox_teamsdetial_need2check.isChecked() ? "1" : "0");
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, modifyTeamResponseListener, errorListener);
	}

	Response.Listener<JSONObject> modifyTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Re-read from the editors with the same trimming and "1"/"0" mapping that
				// modifyTeam used for the request.
				team_name = editText_teamsdetial_name.getText().toString().trim();
				team_city = editText_teamsdetial_city.getText().toString().trim();
				team_intro = editText_teamsdetial_intro.getText().toString().trim();
				team_is_need2check = checkBox_teamsdetial_need2check.isChecked() ? "1" : "0";
				// The store is written before the broadcast goes out, so anything reading the
				// store on receipt sees the new values.
				updateTeamsInfo();
				// 通知团队页面刷新
				Intent intent = new Intent();
				// Sent through LocalBroadcastManager, so only receivers registered inside this app
				// get it.
				intent.setAction("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY");
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				Toast.makeText(mActivity, R.string.tip_team_modify_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/** 更新本地的团队信息，团队页面从这里读取 */
	private void updateTeamsInfo() {
		TeamsInfoDataBase mInstance = TeamsInfoDataBase.getInstance(mActivity);
		// Looks up the cached row for this user and team; null means the team is not stored
		// locally yet.
		TeamsInfo teamsInfo = mInstance.getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), team_id);
		boolean isNew = teamsInfo == null;
		if (isNew) {
			// A new row also needs the fields the editors cannot change; these come from the
			// detail reply.
			teamsInfo = new TeamsInfo(team_id);
			teamsInfo.setUser_guid(loginUserInfo.getUser_guid());
			teamsInfo.setTeam_creator_guid(team_creator_guid);
			teamsInfo.setTeam_sport_name(team_sport_name);
			teamsInfo.setIs_creator(is_creator);
			teamsInfo.setIs_members(is_members);
			teamsInfo.setTeam_members_count(team_members_count);
			teamsInfo.setTeam_members(team_members);
			teamsInfo.setTeam_report_url(team_report_url);
		}
		teamsInfo.setTeam_name(team_name);
		teamsInfo.setTeam_city(team_city);
		// The logo is never edited on this screen, so it is written back with the value from the
		// detail reply.
		teamsInfo.setTeam_logo(team_logo);
		teamsInfo.setTeam_intro(team_intro);
		teamsInfo.setTeam_is_need2check(team_is_need2check);
		// The sort letter is the first character of the name's spelling from CharacterParser, in
		// upper case. A spelling starting with "l" gives "L"; one starting with "3" fails the A-Z
		// test and becomes "#". getSelling must return at least one character, or substring
		// throws.
		String sortString = CharacterParser.getInstance().getSelling(team_name).substring(0, 1).toUpperCase();
		teamsInfo.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		// The add timestamp is reset on every save, not only on insert.
		teamsInfo.setAdd_timestamp(Tool.getTime());
		// isNew was set before the row was filled in, so it still chooses insert versus update
		// correctly.
		if (isNew) {
			mInstance.add(teamsInfo);
		} else {
			mInstance.update(teamsInfo);
		}
	}
}
