/*
 * Shows one team's summary screen for the logged-in user and lets them act on it. It first renders
 * the values passed in the launching Intent, then posts a signed team_detail request; a successful
 * reply updates the fields, the local team record and the browsing history, and then re-renders. A
 * local broadcast makes it reload the name, city and logo from the local team store while the
 * screen is open. Taps either open sub-screens, passing team_id and the membership flags, or
 * confirm and post a dissolve or leave request that deletes the local team record and finishes.
 * has_action records whether anything changed, so onDestroy can tell other screens.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ShowTeamsMembersAdapter;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.database.BrowsingHistoryInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.model.TeamMenbersInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.GrapeGridView;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single OnClickListener serves every clickable view, and onClick dispatches on the view id; the
 * network listeners are field objects that read and write the same String fields as the UI code.
 */
public class TeamsMessageActivity extends BaseActivity implements View.OnClickListener {
	// 上下文Activity
	private Activity mActivity;
	// 返回按钮
	private LinearLayout ib_teamsmessage_left;
	// 参加团队区域
	private View view_teamsmessage_join_team;
	// 团队名称 运动类型 城市 人数
	private TextView textview_teamsmessage_teamname, textView_teamsmessage_type_name, textView_teamsmessage_address, textview_teamsmessage_number;
	// 团队成员 参加团队 PK模式 讨论区 团队赛程 团队详情 举报按钮
	private LinearLayout linearLayout_teamsmessage_teamsmembers, linearLayout_teamsmessage_join_team, linearLayout_teamsmessage_pk, linearLayout_teamsmessage_board, linearLayout_teamsmessage_schedule,
			linearLayout_teamsmessag_teamdetial, linearLayout_teamsmessage_report;
	
	// 解散团队/退出团队按钮
	private Button button_teamsmessage_dissolution;
	// 团队头像
	private SimpleDraweeView imageView_teamsmessage_teamsiamge;
	// 显示成员头像
	private GrapeGridView gridView_teamsmessage_showmembers;
	// 显示成员集合的地方
	private LinearLayout linearLayout_teamsmessage_showmembers;
	/**
	 * The adapter keeps this same list object, so initMainMemberInfo must clear and refill it in
	 * place; assigning a new list would leave the grid showing the old contents.
	 */
	private List<TeamMenbersInfo> mTeamMenbersInfosList = new ArrayList<TeamMenbersInfo>();
	// 适配器
	private ShowTeamsMembersAdapter mAdapter;
	// 登录账号
	private LoginUserInfo loginUserInfo;
	// 团队id
	private String team_id;
	/**
	 * All values are kept as Strings, and the flags are "1" or "0" compared with equals. They
	 * start from the Intent and are overwritten by the server reply, and some by the update
	 * broadcast. team_members holds the JSON array text, not a parsed list.
	 */
	private String team_creator_guid, team_city, team_logo, team_name, team_sport_name, is_creator, is_members, team_members_count, team_members, team_intro, team_is_need2check,
			team_report_url;
	// loading
	private LoadingDialog loadwindows;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.act_teams_message);
		mActivity = this;
		// The user guid from this record goes into every request and every local database lookup
		// below.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent = getIntent();
		// Extras that the caller did not supply stay null; there are no defaults.
		if (intent != null) {
			team_id = intent.getStringExtra("team_id");
			team_creator_guid = intent.getStringExtra("team_creator_guid");
			team_city = intent.getStringExtra("team_city");
			team_logo = intent.getStringExtra("team_logo");
			team_name = intent.getStringExtra("team_name");
			team_sport_name = intent.getStringExtra("team_sport_name");
			is_creator = intent.getStringExtra("is_creator");
			is_members = intent.getStringExtra("is_members");
			team_members_count = intent.getStringExtra("team_members_count");
			team_members = intent.getStringExtra("team_members");
			team_intro = intent.getStringExtra("team_intro");
			team_is_need2check = intent.getStringExtra("team_is_need2check");
			team_report_url = intent.getStringExtra("team_report_url");
		}
		// 广播注册
		IntentFilter intentFilter = new IntentFilter();
		// The action must match exactly the string that senders use; onReceive checks it again.
		intentFilter.addAction("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		// The receiver is registered on the same manager that later sends the team-list refresh.
		// onDestroy unregisters it, so it must stay in the field.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		// initView must run before initData, because initData writes into the looked-up views and
		// calls notifyDataSetChanged on mAdapter, which initView creates.
		initView();
		initData();
		// The request is asynchronous, so the Intent values stay on screen until the reply
		// arrives. The loading dialog is only needed by dissolveTeam and getOutTeam, so building
		// it after the request starts is harmless.
		getTeamsMessage();
		initLoadingView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// has_action is set by the update receiver or by a successful dissolve or leave. This
		// broadcast goes through the Context, not the local manager, so only receivers registered
		// globally for this action get the team_id.
		if (has_action) {
			Intent intent = new Intent();
			intent.setAction("com.action.hzzq.sporter.update_browsing_team_message");
			intent.putExtra("team_id", team_id);
			sendBroadcast(intent);
		}
		// 广播销毁
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
	
	private void initLoadingView() {
		// 对popwindow的显示初始化
		View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		// The dialog wraps the inflated layout and is shown anchored on the dissolve button during
		// dissolve and leave requests, and dismissed in their listeners.
		loadwindows = new LoadingDialog(view, mActivity);
	}
	
	private void initData() {
		//设置团队名称
		textview_teamsmessage_teamname.setText(team_name);
		//设置图片
		imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo + "?imageView2/2/w/250/h/250"));
		textView_teamsmessage_type_name.setText(team_sport_name);
		textView_teamsmessage_address.setText(team_city);
		// The count string is shown as received, with the unit appended; for example "12" shows as
		// 12人.
		textview_teamsmessage_number.setText(team_members_count+"人");
		//是否是成员
		if(is_members.equals("1")){
			//已是成员，隐藏参加团队
			view_teamsmessage_join_team.setVisibility(View.GONE);
			// The join area is hidden only when is_members is exactly "1"; any other value shows
			// it.
			linearLayout_teamsmessage_join_team.setVisibility(View.GONE);
		}else{
			view_teamsmessage_join_team.setVisibility(View.VISIBLE);
			linearLayout_teamsmessage_join_team.setVisibility(View.VISIBLE);
		}
		//是否是创建者 1-解散 0-退出
		if(is_creator.equals("1")){
			// The label comes from the same is_creator check that gotoDissolution uses, so the
			// text and the action taken stay in step.
			button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_dissolutionteam));
		}else{
			button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_exitteam));
		}
		//解析成员数据
		try {
			// The team_members text is re-parsed on every call. If it is not a valid JSON array,
			// the exception skips notifyDataSetChanged and the list keeps its previous members.
			initMainMemberInfo(new JSONArray(team_members));
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}
	
	private void initView() {
		// The casts must match the widget types in act_teams_message, or a ClassCastException is
		// thrown at startup.
		ib_teamsmessage_left = (LinearLayout) findViewById(R.id.ib_teamsmessage_left);
		view_teamsmessage_join_team = findViewById(R.id.view_teamsmessage_join_team);
		textview_teamsmessage_teamname = (TextView) findViewById(R.id.textview_teamsmessage_teamname);
		textView_teamsmessage_type_name = (TextView) findViewById(R.id.textView_teamsmessage_type_name);
		textView_teamsmessage_address = (TextView) findViewById(R.id.textView_teamsmessage_address);
		textview_teamsmessage_number = (TextView) findViewById(R.id.textview_teamsmessage_number);
		linearLayout_teamsmessage_teamsmembers = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_teamsmembers);
		linearLayout_teamsmessage_join_team = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_join_team);
		linearLayout_teamsmessage_pk = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_pk);
		linearLayout_teamsmessage_board = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_board);
		linearLayout_teamsmessage_schedule = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_schedule);
		linearLayout_teamsmessag_teamdetial = (LinearLayout) findViewById(R.id.linearLayout_teamsmessag_teamdetial);
		linearLayout_teamsmessage_report = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_report);
		button_teamsmessage_dissolution = (Button) findViewById(R.id.button_teamsmessage_dissolution);
		imageView_teamsmessage_teamsiamge = (SimpleDraweeView) findViewById(R.id.imageView_teamsmessage_teamsiamge);
		gridView_teamsmessage_showmembers = (GrapeGridView) findViewById(R.id.gridView_teamsmessage_showmembers);
		linearLayout_teamsmessage_showmembers = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_showmembers);
		
		// 根据屏幕宽度设置列数
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		// The value Tool.px2dip returns for the screen width is divided by 55 with integer
		// division; for example 360 gives 6 columns, 400 gives 7, and anything below 55 gives 0.
		int numColumns = Tool.px2dip(mActivity, widthPixels) / 55;
		
		// 进行适配器操作
		mAdapter = new ShowTeamsMembersAdapter(mActivity, mTeamMenbersInfosList);
		// The adapter reads mTeamMenbersInfosList directly, so later changes appear only after
		// notifyDataSetChanged.
		gridView_teamsmessage_showmembers.setAdapter(mAdapter);
		gridView_teamsmessage_showmembers.setNumColumns(numColumns);
		
		// 团队成员
		linearLayout_teamsmessage_teamsmembers.setOnClickListener(this);
		ib_teamsmessage_left.setOnClickListener(this);
		linearLayout_teamsmessage_join_team.setOnClickListener(this);
		linearLayout_teamsmessage_board.setOnClickListener(this);
		linearLayout_teamsmessage_schedule.setOnClickListener(this);
		linearLayout_teamsmessag_teamdetial.setOnClickListener(this);
		button_teamsmessage_dissolution.setOnClickListener(this);
		linearLayout_teamsmessage_pk.setOnClickListener(this);
		linearLayout_teamsmessage_report.setOnClickListener(this);
		linearLayout_teamsmessage_showmembers.setOnClickListener(this);
		imageView_teamsmessage_teamsiamge.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed here fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.ib_teamsmessage_left:
				// 返回按钮
				finish();
				break;
			case R.id.imageView_teamsmessage_teamsiamge:
				// 查看大图
				gotoImageDetailActivity();
				break;
			case R.id.linearLayout_teamsmessage_teamsmembers:
				// 团队成员
				gotoTeamsMembersAcitivity();
				break;
			case R.id.linearLayout_teamsmessage_showmembers:
				// 团队成员
				gotoTeamsMembersAcitivity();
				break;
			case R.id.linearLayout_teamsmessage_pk:
				// PK模式
				gotoIsPkPublishPostingActivity(true);
				break;
			case R.id.linearLayout_teamsmessage_board:
				// 加入讨论区
				gotoAllPostActivity();
				break;
			case R.id.linearLayout_teamsmessage_schedule:
				// 团队赛程
				gotoTeamsScheduleActivity();
				break;
			case R.id.linearLayout_teamsmessag_teamdetial:
				// 团队详情
				gotoTeamsDetialActivity();
				break;
			case R.id.linearLayout_teamsmessage_report:
				// 举报
				gotoWebActivity();
				break;
			case R.id.button_teamsmessage_dissolution:
				// 解散团队/退出团队
				gotoDissolution();
				break;
			default:
				break;
		}
	}
	
	/** 查看大图 */
	private void gotoImageDetailActivity() {
		ArrayList<String> list = new ArrayList<String>();
		// The bare logo URL is passed as a one-item list opened at index 0.
		list.add(team_logo);
		Intent intent = new Intent(mActivity, ImageDetailActivity.class);
		intent.putExtra("Forum_imgs", list);
		intent.putExtra("list_position", 0);
		startActivity(intent);
	}
	
	/** 跳转到举报页的方法 */
	private void gotoWebActivity() {
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("title", getResources().getString(R.string.textview_teamdetial_new_report));
		// The report URL comes from the Intent, or from the server reply once that has arrived.
		intent.putExtra("url", team_report_url);
		startActivity(intent);
	}
	
	/** 从团队管理跳转到 团队赛程界面的方法 */
	private void gotoTeamsScheduleActivity() {
		Intent intent = new Intent(mActivity, TeamsScheduleActivity.class);
		intent.putExtra("team_id", team_id);
		// The extra keys are singular and renamed: is_members is sent as is_member and is_creator
		// as is_leader. The detail and discussion screens use the same keys.
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}
	
	/** 解散或退出团队的方法 */
	private void gotoDissolution() {
		// Creators may only dissolve the team and other users may only leave it; both go through a
		// confirmation dialog first.
		if (is_creator.equals("1")) {
			dissolveTeamDialog();
		} else {
			goOurTeamDialog();
		}
	}
	
	/** 退出团队 提示框的方法 */
	private void goOurTeamDialog() {
		DialogHelper dh = new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 真正去退出团队
				getOutTeam();
				dialog.cancel();
			}
		});
		dh.show("确定退出团队？");
	}
	
	/** 解散团队 提示框的方法 */
	private void dissolveTeamDialog() {
		DialogHelper dh = new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 真正去解散团队
				dissolveTeam();
				dialog.cancel();
			}
		});
		dh.show("确定解散团队？");
	}
	
	/** 跳转到团队详情 */
	private void gotoTeamsDetialActivity() {
		Intent intent = new Intent(mActivity, TeamsDetialActivity.class);
		intent.putExtra("team_id", team_id);
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}
	
	/** 跳转到 讨论区 */
	private void gotoAllPostActivity() {
		Intent intent = new Intent(mActivity, AllPostActivity.class);
		intent.putExtra("team_id", team_id);
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}
	
	/** 跳转到 PK 发帖 */
	private void gotoIsPkPublishPostingActivity(boolean isPk) {
		Intent intent = new Intent(mActivity, PublishPostingActivity.class);
		intent.putExtra("team_id", team_id);
		// A false argument would send "0" through the same path.
		intent.putExtra("is_pk_post", isPk ? "1" : "0");
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		intent.putExtra("title", getResources().getString(R.string.app_postingActivity_pk));
		startActivity(intent);
	}
	
	/** 跳转到 团队成员详情 */
	private void gotoTeamsMembersAcitivity() {
		Intent intent = new Intent(mActivity, TeamsMembersAcitivity.class);
		// The creator guid and team id are the only extras here; no membership flags are passed.
		intent.putExtra("team_creator_guid", team_creator_guid);
		intent.putExtra("team_id", team_id);
		startActivity(intent);
	}
	
	/** 刷新 TeamsMessage界面 的方法获取更新的数据 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is re-checked even though the filter only admits this action.
			if (intent.getAction().equals("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY")) {
				// 修改 本类 所有数据
				TeamsInfoDataBase mInstance = TeamsInfoDataBase.getInstance(mActivity);
				// The receiver rereads whatever the local store holds for this user and team, not
				// the server, so it reflects only changes already written locally.
				TeamsInfo teamsInfo = mInstance.getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), team_id);
				team_name = teamsInfo.getTeam_name();
				team_city = teamsInfo.getTeam_city();
				team_logo = teamsInfo.getTeam_logo();
				team_intro = teamsInfo.getTeam_intro();
				// The intro and the check flag are not displayed, but they are kept so that a
				// later updateTeamsInfo writes them back unchanged.
				team_is_need2check = teamsInfo.getTeam_is_need2check();
				//刷新界面
				textview_teamsmessage_teamname.setText(team_name);
				textView_teamsmessage_address.setText(team_city);
				imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo));
				// Marks a change, so that onDestroy broadcasts the team_id.
				has_action = true;
			}
		}
	};
	
	/** 向服务器发请求 获取团队详情 */
	private void getTeamsMessage() {
		String timeStamp;
		String tokenString;
		// The timestamp goes into both the map and the token, so the server receives the value the
		// token was built from. The token is built from the timestamp first and the user guid
		// second, the same sequence as in dissolveTeam and getOutTeam.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_detail");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		// 第一次封装tiemstamp
		timeStamp = Tool.getTimeStamp();
		// 添加到hashMap里边去
		hashMap.put("timestamp", timeStamp);
		// 第二次封装token
		tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// 第三次封装token
		tokenString = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
		// 添加到hashMap里边去
		hashMap.put("token", tokenString);
		// The reply arrives later on the listeners below; the screen does not block or show the
		// loading dialog for this request.
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, getTeamsMessageResponseListener, getTeamsMessageErrorListener);
	}
	
	/** 服务器返回团队信息 */
	Response.Listener<JSONObject> getTeamsMessageResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// ResponseHelper wraps the reply for the success check, the error code and message,
			// and the data array.
			ResponseHelper rh = new ResponseHelper(response);
			//成功或团队已不存在时才替换缓存，其他错误保留原有的
			if (rh.isResponseOK() || rh.getErrorCode().equals("100003")) {
				//添加到数据库里边去
				BrowsingHistoryInfoDataBase mBrowsingHistoryInfoDataBase = BrowsingHistoryInfoDataBase.getInstance(mActivity);
				//先判读这条数据有没有
				boolean hasWithUserGuidAndTypeAndId = mBrowsingHistoryInfoDataBase.hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "team_detail", team_id);
				//有的话先删除这条数据
				if(hasWithUserGuidAndTypeAndId){
					//删除
					mBrowsingHistoryInfoDataBase.deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "team_detail", team_id);
				}
				//再加入数据库
				BrowsingHistoryInfo browsingHistoryInfo = new BrowsingHistoryInfo();
				// Together with the delete above, this keeps one team_detail history row per user
				// and team, holding the latest raw reply and the time it was written.
				browsingHistoryInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
				browsingHistoryInfo.setFrom_command("team_detail");
				browsingHistoryInfo.setBrowsing_history_id(team_id);
				// The whole reply is stored as text, so for the accepted error code the stored
				// JSON is the error reply itself.
				browsingHistoryInfo.setJson(response.toString());
				browsingHistoryInfo.setAdd_timestamp(Tool.getTime());
				mBrowsingHistoryInfoDataBase.add(browsingHistoryInfo);
			}
			// Only a successful reply is parsed; the cache branch above can run without this one.
			if (rh.isResponseOK()) {
				try {
					// Only the first element of the data array is read; any others are ignored.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					team_name = jo.getString("team_name");//团队名称
					team_creator_guid = jo.getString("creator_guid");//创建者的guid
					team_city = jo.getString("team_city");//团队城市名称
					team_logo = jo.getString("team_logo");//团队头像
					team_sport_name = jo.getString("team_sport_name");//运动名称
					is_creator = jo.getString("is_creator");//是否是创建者 1-解散 0-退出
					is_members = jo.getString("is_members");//是否是成员 1-是  0-否
					team_members_count = jo.getString("team_members_count");//成员数量
					team_intro = jo.getString("team_intro");//团队简介
					team_is_need2check = jo.getString("team_is_need2check");//入团是否需要通过 1-需要
					team_report_url = jo.getString("team_report_url");//举报路径
					//开始解析数据team_members
					JSONArray memberList = jo.getJSONArray("team_members");
					// The members are kept as JSON text so that initData can parse them and
					// updateTeamsInfo can store them as one string.
					team_members = memberList.toString();
					
					//把更新过来的数据存起来
					updateTeamsInfo();
					//进行构造初始化窗体
					initData();
				} catch (JSONException e) {
					// A missing key stops the parse at that point. Fields already assigned keep
					// their new values, but the local record and the screen are not updated.
					e.printStackTrace();
				}
			} else {
				// Non-success replies, including the error code that was cached above, are
				// reported through ShowError.
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	
	/**
	 * Transport failures are ignored, so the screen keeps the values from the Intent.
	 */
	Response.ErrorListener getTeamsMessageErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	
	/** 赋值mTeamMenbersInfosList数据 */
	private void initMainMemberInfo(JSONArray memberList) {
		try {
			// Clearing first makes each call replace the members instead of appending. If a member
			// lacks a key, the list keeps the members read before it.
			mTeamMenbersInfosList.clear();
			for (int i = 0; i < memberList.length(); i++) {
				JSONObject teamJo = memberList.getJSONObject(i);
				TeamMenbersInfo info = new TeamMenbersInfo();
				info.setUser_guid(teamJo.getString("user_guid"));
				// The server names the avatar field logo, not user_logo.
				info.setUser_logo(teamJo.getString("logo"));
				mTeamMenbersInfosList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**把更新过来的数据 更新数据库*/
	private void updateTeamsInfo() {
		CharacterParser characterParser = CharacterParser.getInstance();
		//进行更新到数据库
		TeamsInfoDataBase mInstance = TeamsInfoDataBase.getInstance(mActivity);
		// The existing local row for this user and team is updated in place with the fields just
		// parsed; no new row is created.
		TeamsInfo teamsInfo = mInstance.getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), team_id);
		teamsInfo.setTeam_city(team_city);
		teamsInfo.setTeam_logo(team_logo);
		teamsInfo.setTeam_name(team_name);
		teamsInfo.setTeam_creator_guid(team_creator_guid);
		teamsInfo.setTeam_sport_name(team_sport_name);
		teamsInfo.setTeam_members_count(team_members_count);
		teamsInfo.setTeam_members(team_members);
		teamsInfo.setTeam_is_need2check(team_is_need2check);
		teamsInfo.setTeam_intro(team_intro);
		teamsInfo.setTeam_report_url(team_report_url);
		// The sort letter is the first character of getSelling's result, upper-cased. A result
		// starting with "b" gives "B", and one starting with a digit or other symbol gives "#".
		String pinyin = characterParser.getSelling(teamsInfo.getTeam_name());
		String sortString = pinyin.substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			teamsInfo.setSortLetters(sortString.toUpperCase());
		} else {
			teamsInfo.setSortLetters("#");
		}
		// The stored time is refreshed on every successful detail load.
		teamsInfo.setAdd_timestamp(Tool.getTime());
		mInstance.update(teamsInfo);
	}
	
	/**是否有改动，销毁时通知刷新*/
	private boolean has_action = false;
	/**
	 * This one manager registers the update receiver and sends the team-list refresh, and it must
	 * be set before either is used.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/** 创建者解散团队 */
	private void dissolveTeam() {
		// The dialog is dismissed in both the success and the error listener, so every outcome
		// clears it.
		loadwindows.showAtLocation(button_teamsmessage_dissolution, Gravity.CENTER, 0, 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The request differs from team_detail only in actioncode; the user guid, team id and
		// token steps are the same.
		hashMap.put("actioncode", "team_delete");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		// 第一次封装tiemstamp
		String timeStamp = Tool.getTimeStamp();
		// 添加到hashMap里边去
		hashMap.put("timestamp", timeStamp);
		// 第二次封装token
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// 第三次封装token
		tokenString = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
		// 添加到hashMap里边去
		hashMap.put("token", tokenString);
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, dissolveTeamResponseListener, dissolveTeamErrorListener);
	}
	
	Response.Listener<JSONObject> dissolveTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// 消失loading
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			if (rh.isResponseOK()) {
				//解散成功
				Toast.makeText(mActivity, R.string.tip_dissolution_of_team_success, Toast.LENGTH_LONG).show();
				//把数据库 teams 有这条数据剔除
				TeamsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndTeamId(loginUserInfo.getUser_guid(), team_id);
				/** 通知团队列表刷新 */
				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
				// The refresh goes over the local manager to the team-list view, separate from the
				// global broadcast that onDestroy sends.
				mLocalBroadcastManager.sendBroadcast(intent);
				// has_action must be set before finish so that the onDestroy that follows sends
				// the team_id broadcast.
				has_action = true;
				finish();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}

		}
	};
	
	Response.ErrorListener dissolveTeamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// 消失loading
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			// Transport errors have no server code, so an empty code is passed with the library
			// message.
			ShowError("", error.getMessage());
		}
	};
	
	/** 成员退出团队 */
	private void getOutTeam() {
		loadwindows.showAtLocation(button_teamsmessage_dissolution, Gravity.CENTER, 0, 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Apart from actioncode team_member_leave and the listeners, this request is built exactly
		// like dissolveTeam.
		hashMap.put("actioncode", "team_member_leave");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		// 第一次封装tiemstamp
		String timeStamp = Tool.getTimeStamp();
		// 添加到hashMap里边去
		hashMap.put("timestamp", timeStamp);
		// 第二次封装token
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// 第三次封装token
		tokenString = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
		// 添加到hashMap里边去
		hashMap.put("token", tokenString);
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, getOutTeamResponseListener, getOutTeamTeamErrorListener);
	}
	
	Response.Listener<JSONObject> getOutTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// 消失loading
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			// On success the steps match the dissolve case: a toast, the local row deleted, the
			// list refresh, has_action set, then finish. Only the message text differs.
			if (rh.isResponseOK()) {
				//退出成功
				Toast.makeText(mActivity, R.string.tip_get_our_team_success, Toast.LENGTH_LONG).show();
				//把数据库 teams 有这条数据剔除
				TeamsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndTeamId(loginUserInfo.getUser_guid(), team_id);
				/** 通知团队列表刷新 */
				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
				mLocalBroadcastManager.sendBroadcast(intent);
				has_action = true;
				finish();
			} else {
				// On failure the user stays on this screen with the data unchanged.
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	
	Response.ErrorListener getOutTeamTeamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// 消失loading
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			// Same as the dissolve error path: the loading dialog is dismissed, then an empty code
			// and the library message are shown.
			ShowError("", error.getMessage());
		}
	};
}
