/*
 * Lets the user create a team by typing a name and a city, picking a sport from a radio group and
 * choosing one of three built-in logos. On submit the form is checked and posted to the server. On
 * success the new team is saved to the local team table with the caller as creator and sole
 * member, a refresh broadcast is sent and the screen closes. The name, city and sport are stored
 * in fields when the request is sent, because the response listener reads them again to build the
 * local record.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建球队：填写队名、城市，选择运动项目和队标
 */
public class CreateTeamLogoActivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private LinearLayout ib_createteam_left;
	private EditText editText_createteam_name;
	private EditText editText_createteam_city;
	private RadioGroup radioGroup_createteam_sport;
	/**
	 * Logo views are in the same order as logoRes, so a view's index selects the drawable with
	 * that index.
	 */
	private ImageView[] imageView_createteam_logos;
	private Button button_createteam_submit;
	private LoadingDialog loadingGifDialog;
	/** 可选的队标 */
	private final int[] logoRes = { R.drawable.team_logo_red, R.drawable.team_logo_blue, R.drawable.team_logo_green };
	/** 选中的队标下标 */
	private int logoIndex = 0;
	/**
	 * Set in gotoCreateTeam before the request and read again in the response listener.
	 */
	private String team_name;
	private String team_city;
	private String team_sport_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_create_team_logo);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		initView();
		View loadingView = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(loadingView, mActivity);
	}

	private void initView() {
		ib_createteam_left = (LinearLayout) findViewById(R.id.ib_createteam_left);
		editText_createteam_name = (EditText) findViewById(R.id.editText_createteam_name);
		editText_createteam_city = (EditText) findViewById(R.id.editText_createteam_city);
		radioGroup_createteam_sport = (RadioGroup) findViewById(R.id.radioGroup_createteam_sport);
		button_createteam_submit = (Button) findViewById(R.id.button_createteam_submit);
		imageView_createteam_logos = new ImageView[] { (ImageView) findViewById(R.id.imageView_createteam_logo1),
				(ImageView) findViewById(R.id.imageView_createteam_logo2),
				(ImageView) findViewById(R.id.imageView_createteam_logo3) };
		for (ImageView imageView : imageView_createteam_logos) {
			imageView.setOnClickListener(this);
		}
		// Logo 0 is selected at start, so a team always has a logo even if none is tapped.
		setLogoSelected(0);
		ib_createteam_left.setOnClickListener(this);
		button_createteam_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_createteam_left:
			finish();
			break;
		case R.id.imageView_createteam_logo1:
			setLogoSelected(0);
			break;
		case R.id.imageView_createteam_logo2:
			setLogoSelected(1);
			break;
		case R.id.imageView_createteam_logo3:
			setLogoSelected(2);
			break;
		case R.id.button_createteam_submit:
			keyboardForces();
			gotoCreateTeam();
			break;
		}
	}

	/** 选中的队标加边框 */
	private void setLogoSelected(int index) {
		// logoIndex is the only selection state; getTeamLogo reads it when the request is built
		// and again when the response arrives.
		logoIndex = index;
		for (int i = 0; i < imageView_createteam_logos.length; i++) {
			// The chosen logo gets a coloured background and the others a transparent one; index 1
			// colours only the second view.
			imageView_createteam_logos[i].setBackgroundResource(i == index ? R.color.act_text_colors : R.color.transparent);
		}
	}

	/** 队标地址：应用内的图片 */
	private String getTeamLogo() {
		return "res://" + getPackageName() + "/" + logoRes[logoIndex];
	}

	private void gotoCreateTeam() {
		// Both inputs are trimmed, so a name made only of spaces counts as empty and is rejected.
		team_name = editText_createteam_name.getText().toString().trim();
		team_city = editText_createteam_city.getText().toString().trim();
		if (TextUtils.isEmpty(team_name)) {
			Toast.makeText(mActivity, R.string.createteam_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(team_city)) {
			Toast.makeText(mActivity, R.string.createteam_city_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The sport sent is the visible text of the checked radio button.
		RadioButton radioButton = (RadioButton) findViewById(radioGroup_createteam_sport.getCheckedRadioButtonId());
		team_sport_name = radioButton.getText().toString();
		// The dialog is shown only after validation passes, so a rejected form never leaves it
		// open.
		loadingGifDialog.showAtLocation(button_createteam_submit, Gravity.CENTER, 0, 0);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_create");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_name", team_name);
		hashMap.put("team_city", team_city);
		hashMap.put("team_sport_name", team_sport_name);
		hashMap.put("team_logo", getTeamLogo());
		String timestamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timestamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timestamp);
		// The token is built from the same timestamp sent above and then from the user guid, the
		// same order the other requests use.
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, createTeamResponseListener,
				createTeamErrorListener);
	}

	Response.Listener<JSONObject> createTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Dismisses only a dialog that is still open.
			if (loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// The new team id comes from the first object of the response's data array. A
					// JSONException anywhere in this block is caught and only printed, so nothing
					// is saved, no broadcast is sent and the screen stays open.
					String team_id = rh.getDataJsonArray().getJSONObject(0).getString("team_id");
					// 保存到我的球队
					TeamsInfo teamsInfo = new TeamsInfo();
					teamsInfo.setTeam_id(team_id);
					teamsInfo.setUser_guid(loginUserInfo.getUser_guid());
					teamsInfo.setTeam_creator_guid(loginUserInfo.getUser_guid());
					teamsInfo.setTeam_name(team_name);
					teamsInfo.setTeam_city(team_city);
					teamsInfo.setTeam_logo(getTeamLogo());
					teamsInfo.setTeam_sport_name(team_sport_name);
					// The caller is recorded as creator and sole member: both flags are "1", the
					// member count is "1", and the member list and intro are empty.
					teamsInfo.setIs_creator("1");
					teamsInfo.setIs_members("1");
					teamsInfo.setTeam_members_count("1");
					teamsInfo.setTeam_members("");
					teamsInfo.setTeam_is_need2check("0");
					teamsInfo.setTeam_intro("");
					// 首字母，非A-Z的归到"#"
					String sortString = CharacterParser.getInstance().getSelling(team_name).substring(0, 1).toUpperCase();
					// If getSelling's result starts with "t", sortString is "T" and kept; a
					// leading digit such as "3" does not match [A-Z] and becomes "#".
					teamsInfo.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
					teamsInfo.setAdd_timestamp(Tool.getTime());
					TeamsInfoDataBase.getInstance(mActivity).add(teamsInfo);

					// 通知球队列表刷新
					Intent intent = new Intent();
					intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
					// Sent only after the row has been added to the local table.
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
					Toast.makeText(mActivity, R.string.createteam_success, Toast.LENGTH_SHORT).show();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener createTeamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			// An empty error code signals a network failure to ShowError.
			ShowError("", error.getMessage());
		}
	};
}
