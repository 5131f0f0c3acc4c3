/*
 * Shows the details of one team, given by the `team_id` intent extra, for the logged-in user, and
 * lets them join, leave or dissolve it or open related screens. `onCreate` binds views and, if a
 * browsing-history cache entry exists for (user, "team_detail", team_id), fills the team fields
 * from the cached JSON before rendering. It then posts a "team_detail" request whose response
 * replaces that cache and re-renders. Join, leave and dissolve requests are posted the same way,
 * each signed with a timestamp-derived token. Successful actions write to the local team database,
 * broadcast a team-list refresh and set `has_action`, so `onDestroy` can tell the browsing list to
 * refresh.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.action.hzzq.sporter.util.Constant;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索到的团队详细信息
 *
 */
public class SearchTeamsMessageActivity extends BaseActivity implements View.OnClickListener  {
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	/**
	 * Comes only from the launching intent and keys both the cache lookup and every server
	 * request; it stays null if the activity was started without an intent.
	 */
	private String team_id;
	private LinearLayout ib_teamsmessage_left,linearLayout_teamsmessag_teamdetial,linearLayout_teamsmessage_report;
	private LinearLayout linearLayout_teamsmessage_teamsmembers,linearLayout_teamsmessage_join_team;//查看队员,加入团队
	private LinearLayout linearLayout_teamsmessage_pk,linearLayout_teamsmessage_board,linearLayout_teamsmessage_schedule,linearLayout_teamsmessage_showmembers;
	private TextView textview_teamsmessage_teamname,textView_teamsmessage_type_name,textView_teamsmessage_address,textview_teamsmessage_number;//团队名,类型,地址,人数
	private SimpleDraweeView imageView_teamsmessage_teamsiamge,imageView_teamsmessage_loading;
	private View view_teamsmessage_join_team;
	private Button button_teamsmessage_dissolution;//解散团队
	private LoadingDialog loadwindows;
	private GrapeGridView gridView_teamsmessage_showmembers;//显示队员信息
	private ShowTeamsMembersAdapter mAdapter;
	/**
	 * The same list instance is handed to `mAdapter`, so it is always refilled in place by
	 * `initMainMemberInfo` and never reassigned; the adapter needs `notifyDataSetChanged` after
	 * each refill.
	 */
	private List<TeamMenbersInfo> mTeamMenbersInfosList=new ArrayList<TeamMenbersInfo>();//主图队员
	private ScrollView scrollView_teamsmessage_layout;
	private RelativeLayout relativeLayout_teamsmessage_layout;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Set whenever team data changes on this screen (receiver update, join, leave, dissolve) and
	 * read only in `onDestroy` to decide whether to send the browsing-update broadcast.
	 */
	private boolean has_action=false;
	/**
	 * All values come straight from the server JSON as strings; `is_creator` and `is_members` are
	 * compared against "1". `team_members` holds the member JSON array serialized as a string so
	 * it can be reparsed and extended.
	 */
	private String team_name,team_creator_guid,team_city,team_logo,team_sport_name,is_creator,is_members,team_members_count
	,team_members;
	private String team_intro,team_is_need2check,team_report_url;//团队简介、团体验证、团队举报
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: `initView` may fill the team fields from cache, `initData` then
		// renders them, and the network request runs last so its response can overwrite both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teams_message);
		mActivity=this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent=getIntent();
		if(intent!=null){
			team_id=intent.getStringExtra("team_id");
		}
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY");
		mLocalBroadcastManager=LocalBroadcastManager.getInstance(mActivity);
		// Registered with the local broadcast manager, so only in-app local broadcasts reach
		// `mReceiver`; it is unregistered in `onDestroy`.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		// Must run before `initData`, because `initData` writes into the views `initView` looks up
		// and reads the fields that `initView` may set from cache.
		initView();
		initData();
		initLoadingView();
		// Sent on every open, even when cached data is already shown, so the cache is always
		// refreshed.
		getTeamsMessage();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses `Context.sendBroadcast`, a global broadcast, unlike the local broadcasts used
		// elsewhere here, and carries the `team_id` so a receiver can refresh that one team.
		if(has_action){
			Intent intent=new Intent();
			intent.setAction("com.action.hzzq.sporter.update_browsing_team_message");
			intent.putExtra("team_id", team_id);
			sendBroadcast(intent);
		}
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		// Cleared so that response listeners arriving after destruction skip dismissing the
		// dialog, since they check for null first.
		loadwindows=null;
	}
	/**
	 * 创建弹框
	 */
	private void initLoadingView() {
		// 初始化
		View myView = mActivity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		//Initialize popup window
		loadwindows = new LoadingDialog(myView,mActivity);
	}
	/**
	 * 获取缓存
	 * @param info
	 */
	private void initField(BrowsingHistoryInfo info) {
		// Parses the cached team_detail response the same way the network listener does, but only
		// sets fields and visibility; rendering is left to the `initData` call that follows in
		// `onCreate`.
		try {
			// The cached JSON is the full server response string that
			// `getTeamsMessageResponseListener` stored, so `ResponseHelper` can inspect its status
			// again.
			JSONObject response=new JSONObject(info.getJson());
			ResponseHelper rh = new ResponseHelper(response);
			// 检查返回结果
			if (rh.isResponseOK()) {
				//拿到数据，并解析
				try {
					// Only the first element of the data array is used; one team per response.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					team_name = jo.getString("team_name");
					team_creator_guid = jo.getString("creator_guid");
					team_city = jo.getString("team_city");
					team_logo = jo.getString("team_logo");
					team_sport_name = jo.getString("team_sport_name");
					is_creator = jo.getString("is_creator");
					is_members = jo.getString("is_members");
					team_members_count = jo.getString("team_members_count");
					team_intro=jo.getString("team_intro");
					team_is_need2check=jo.getString("team_is_need2check");//团体是否需要验证
					team_report_url=jo.getString("team_report_url");//团队的举报界面
					JSONArray memberList = jo.getJSONArray("team_members");
					// Kept as a string so `initData` and the join handler can rebuild a
					// `JSONArray` from it later.
					team_members = memberList.toString();
					// On this cached path the loading animation was never made visible, so only
					// the content needs showing.
					scrollView_teamsmessage_layout.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (rh.getErrorCode().equals("100003")) {
				// A cached 100003 response shows the alternate panel instead of the scroll
				// content, because the listener stores 100003 responses in the cache as well as
				// successes.
				relativeLayout_teamsmessage_layout.setVisibility(View.VISIBLE);
			}else {
				//显示错误信息
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		//显示队名
		if(!TextUtils.isEmpty(team_name)){
			// Every text view gets a fallback for empty or null fields, so this can run safely in
			// `onCreate` before any data exists.
			textview_teamsmessage_teamname.setText(team_name);
		}else{
			textview_teamsmessage_teamname.setText("");
		}
		//显示团队头像
		if(!TextUtils.isEmpty(team_logo)){
			// A fixed query suffix is appended to the logo URL here, while the broadcast receiver
			// later sets the raw logo URL without it.
			imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo+"?imageView2/2/w/250/h/250"));
		}else{
			imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse("http://www.sporter.example/app/img/avatar/no_user_head.png"));
		}
		//显示类型
		if(!TextUtils.isEmpty(team_sport_name)){
			textView_teamsmessage_type_name.setText(team_sport_name);
		}else{
			//默认显示篮球
			textView_teamsmessage_type_name.setText("篮球");
		}
		//显示城市
		if(!TextUtils.isEmpty(team_city)){
			textView_teamsmessage_address.setText(team_city);
		}else{
			textView_teamsmessage_address.setText("未知");
		}
		if(!TextUtils.isEmpty(team_members_count)){
			textview_teamsmessage_number.setText(team_members_count+"人");
		}else{
			textview_teamsmessage_number.setText("0人");
		}
		//显示加入按钮和解散按钮
		if(!TextUtils.isEmpty(is_members)){
			// When `is_members` is empty, visibility is left as the layout set it. A member ("1")
			// sees the leave/dissolve button, and anyone else sees the join row and its separator.
			if(is_members.equals("1")){
				view_teamsmessage_join_team.setVisibility(View.GONE);
				linearLayout_teamsmessage_join_team.setVisibility(View.GONE);
				button_teamsmessage_dissolution.setVisibility(View.VISIBLE);
			}else{
				view_teamsmessage_join_team.setVisibility(View.VISIBLE);
				linearLayout_teamsmessage_join_team.setVisibility(View.VISIBLE);
				button_teamsmessage_dissolution.setVisibility(View.GONE);
			}
		}
		// The same button either dissolves or leaves; its label follows `is_creator`, and
		// `gotoDissolution` branches on the same field.
		if(!TextUtils.isEmpty(is_creator)){
			if(is_creator.equals("1")){
				//创建者，显示解散
				button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_dissolutionteam));
			}else{
				//不是创建者，显示退团
				button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_exitteam));
			}
		}
		//显示队员头像
		if(!TextUtils.isEmpty(team_members)){
			try {
				// A malformed member string is ignored silently here, leaving the grid as it was.
				initMainMemberInfo(new JSONArray(team_members));
	        	mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
			}
		}
	}
	/**
	 * Looks up views, sizes the avatar grid to the screen, wires click handling and decides
	 * between showing cached content and a loading animation.
	 */
	private void initView() {
		ib_teamsmessage_left=(LinearLayout)findViewById(R.id.ib_teamsmessage_left);
		view_teamsmessage_join_team=findViewById(R.id.view_teamsmessage_join_team);
		textview_teamsmessage_teamname=(TextView)findViewById(R.id.textview_teamsmessage_teamname);
		textView_teamsmessage_type_name=(TextView)findViewById(R.id.textView_teamsmessage_type_name);
		textView_teamsmessage_address=(TextView)findViewById(R.id.textView_teamsmessage_address);
		textview_teamsmessage_number=(TextView)findViewById(R.id.textview_teamsmessage_number);
		linearLayout_teamsmessage_teamsmembers=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_teamsmembers);
		linearLayout_teamsmessage_report=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_report);
		linearLayout_teamsmessage_join_team=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_join_team);
		linearLayout_teamsmessage_pk=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_pk);
		linearLayout_teamsmessage_board=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_board);
		linearLayout_teamsmessage_schedule=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_schedule);
		linearLayout_teamsmessag_teamdetial=(LinearLayout)findViewById(R.id.linearLayout_teamsmessag_teamdetial);
		button_teamsmessage_dissolution=(Button)findViewById(R.id.button_teamsmessage_dissolution);
		imageView_teamsmessage_teamsiamge=(SimpleDraweeView)findViewById(R.id.imageView_teamsmessage_teamsiamge);
		gridView_teamsmessage_showmembers=(GrapeGridView)findViewById(R.id.gridView_teamsmessage_showmembers);
		linearLayout_teamsmessage_showmembers=(LinearLayout)findViewById(R.id.linearLayout_teamsmessage_showmembers);
		scrollView_teamsmessage_layout=(ScrollView)findViewById(R.id.scrollView_teamsmessage_layout);
		relativeLayout_teamsmessage_layout=(RelativeLayout)findViewById(R.id.relativeLayout_teamsmessage_layout);
		imageView_teamsmessage_loading=(SimpleDraweeView)findViewById(R.id.imageView_teamsmessage_loading);
		//动态显示几列
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		// Screen width is converted with `Tool.px2dip` so it can be divided by the fixed
		// per-avatar width below.
		int showLenght=Tool.px2dip(mActivity, widthPixels);
		int numColumns=0;
		//55是假设每个头像的宽
		numColumns=showLenght/55;
		//显示队员头像,存放在GridView中
		mAdapter = new ShowTeamsMembersAdapter(mActivity,mTeamMenbersInfosList);
		gridView_teamsmessage_showmembers.setAdapter(mAdapter);
		gridView_teamsmessage_showmembers.setNumColumns(numColumns);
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
		// Both the content and the alternate panel start hidden; exactly one is revealed once
		// cached or network data decides which applies.
		scrollView_teamsmessage_layout.setVisibility(View.GONE);
		relativeLayout_teamsmessage_layout.setVisibility(View.GONE);
		// Cache entries are keyed by the logged-in user's guid, the fixed type "team_detail" and
		// the `team_id`, matching what the response listener writes.
		boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity)
				.hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "team_detail",
						team_id);
		if (hasHistory) {
			// 已有数据 显示列表所有内容
			BrowsingHistoryInfo info = BrowsingHistoryInfoDataBase
					.getInstance(mActivity).getWithUserGuidAndTypeAndId(
							loginUserInfo.getUser_guid(), "team_detail", team_id);
			initField(info);
		}else{
			// With no cache, a bundled animated drawable plays as a placeholder until the network
			// response hides it.
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(
							Uri.parse(Constant.RES + R.drawable.image_loading))
							.build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request).setAutoPlayAnimations(true)
					.build();
			imageView_teamsmessage_loading.setController(controller);
			imageView_teamsmessage_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// All clickable views route through this one listener; both member areas open the same
		// members screen.
		switch(v.getId()){
		case R.id.ib_teamsmessage_left:
			finish();
			break;
		case R.id.imageView_teamsmessage_teamsiamge:
			gotoImageDetailActivity();
			break;
		case R.id.linearLayout_teamsmessage_teamsmembers:
			//队员列表
			gotoTeamsMembersAcitivity();
			break;
		case R.id.linearLayout_teamsmessage_showmembers:
			//队员列表
			gotoTeamsMembersAcitivity();
			break;
		case R.id.linearLayout_teamsmessage_join_team:
			//加入团队
			gotoJoinTeam();
			break;
		case R.id.linearLayout_teamsmessage_pk:
			//pk
			gotoIsPkPublishPostingActivity(true);
			break;
		case R.id.linearLayout_teamsmessage_board:
			//组内论坛
			gotoAllPostActivity();
			break;
		case R.id.linearLayout_teamsmessage_schedule:
			//组内赛程
			gotoTeamsScheduleActivity();
			break;
		case R.id.linearLayout_teamsmessag_teamdetial:
			//团队详情
			gotoTeamsDetialActivity();
			break;
		case R.id.linearLayout_teamsmessage_report:
			//团队举报
			gotoWebActivity();
			break;
		case R.id.button_teamsmessage_dissolution:
			//解散团队
			gotoDissolution();
			break;
		}
	}
	/**
	 * 展示团队头像大图
	 */
	private void gotoImageDetailActivity() {
		// The image viewer takes a list plus a start index; here the list holds only the team logo
		// at position 0.
		ArrayList<String> list=new ArrayList<String>();
		list.add(team_logo);
		Intent intent=new Intent(mActivity, ImageDetailActivity.class);
		intent.putExtra("Forum_imgs",list);
		intent.putExtra("list_position", 0);
		startActivity(intent);
	}
	/**
	 * 启动Web界面
	 */
	private void gotoWebActivity() {
		Intent intent=new Intent(mActivity,WebActivity.class);
		intent.putExtra("title",getResources().getString(R.string.textview_teamdetial_new_report));
		intent.putExtra("url",team_report_url);
		startActivity(intent);
	}
	/**
	 * 启动团队赛程
	 */
	private void gotoTeamsScheduleActivity() {
		Intent intent =new Intent(mActivity,TeamsScheduleActivity.class);
		intent.putExtra("team_id", team_id);
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}
	/**
	 * 解散或者退团
	 */
	private void gotoDissolution() {
		// Creators get the dissolve dialog and everyone else the leave dialog; the request only
		// runs if the positive button is pressed.
		if(is_creator.equals("1")){
			dissolveTeamDialog();
		}else{
			gooutTeamDialog();
		}
	}
	/**
	 * 退出团队弹框
	 */
	private void gooutTeamDialog(){
		DialogHelper dh = new DialogHelper(mActivity);
		// The request is sent first and then the dialog is cancelled; the request result arrives
		// later through its own listener.
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//退出
				getOutTeam();
				// 取消对话框
				dialog.cancel();
			}
		});

		dh.show("确定退出团队？");
	}
	/**
	 * 解散团队弹框
	 */
	private void dissolveTeamDialog(){
		DialogHelper dh = new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//解散
				dissolveTeam();
				// 取消对话框
				dialog.cancel();
			}
		});

		dh.show("确定解散团队？");
	}
	/**
	 * 加入团队
	 */
	private void gotoJoinTeam() {
		// Sends the join application directly, with no confirmation dialog.
		applyJoinTeam();
	}
	/**
	 * 团队详情
	 */
	private void gotoTeamsDetialActivity() {
		// Creators open the editable detail screen with just the id and flags. Others get the
		// search detail screen with every cached field passed as extras.
		if(is_creator.equals("1")){
			//创建者
			Intent mint =new Intent(mActivity,TeamsDetialActivity.class);
			mint.putExtra("team_id", team_id);
			mint.putExtra("is_member", is_members);
			mint.putExtra("is_leader", is_creator);
			startActivity(mint);
		}else{
			//其他人员
			Intent mint =new Intent(mActivity,SearchTeamsDetialActivity.class);
			mint.putExtra("team_id", team_id);
			mint.putExtra("team_creator_guid", team_creator_guid);
			mint.putExtra("team_city", team_city);
			mint.putExtra("team_logo", team_logo);
			mint.putExtra("team_name", team_name);
			mint.putExtra("team_sport_name", team_sport_name);
			mint.putExtra("is_creator", is_creator);
			mint.putExtra("is_members", is_members);
			mint.putExtra("team_members_count", team_members_count);
			mint.putExtra("team_intro", team_intro);
			mint.putExtra("team_is_need2check", team_is_need2check);
			startActivity(mint);
		}
	}
	/**
	 * 全部帖子
	 */
	private void gotoAllPostActivity() {
		Intent intent=new  Intent(mActivity,AllPostActivity.class);
		intent.putExtra("team_id",team_id);
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}
	/**
	 * 发布帖子
	 * @param isPk 是否为pk帖
	 */
	private void gotoIsPkPublishPostingActivity(boolean isPk) {
		// Members publish a post with `is_pk_post` "1" when `isPk` is true (the only value the
		// click handler passes). Non-members instead open `PublishActionActivity` with this team
		// as `pk_team_id`.
		if(is_members.equals("1")){
			//是队员的发帖
			Intent mintent=new Intent(mActivity,PublishPostingActivity.class);
			mintent.putExtra("team_id", team_id);
			mintent.putExtra("is_pk_post", isPk?"1":"0");
			mintent.putExtra("is_member", is_members);
			mintent.putExtra("is_leader", is_creator);
			mintent.putExtra("title",getResources().getString(R.string.app_postingActivity_pk));
			startActivity(mintent);
		}else{
			//不是队员的发帖
			Intent intent=new  Intent(mActivity,PublishActionActivity.class);
			intent.putExtra("pk_team_id", team_id);
			startActivity(intent);
		}
	}
	/**
	 * 队员列表
	 */
	private void gotoTeamsMembersAcitivity() {
		// Passes the creator guid along so the members screen can tell which member created the
		// team.
		Intent intent=new Intent(mActivity,TeamsMembersAcitivity.class);
		intent.putExtra("team_creator_guid", team_creator_guid);
		intent.putExtra("team_id", team_id);
		startActivity(intent);
	}
	/**
	 * Triggered after the team is edited elsewhere in the app. It reloads the stored `TeamsInfo`
	 * row for this user and team and refreshes only name, city and logo, not the other fields.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据不用的Aciton更新不同的UI
			if (intent.getAction().equals("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY")) {
				// Reads the local team database rather than the server, so it reflects whatever
				// the editing screen saved there.
				TeamsInfo teamsInfo=TeamsInfoDataBase.getInstance(mActivity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(),team_id);
				team_name=teamsInfo.getTeam_name();
				team_city=teamsInfo.getTeam_city();
				team_logo=teamsInfo.getTeam_logo();
				team_intro=teamsInfo.getTeam_intro();
				team_is_need2check=teamsInfo.getTeam_is_need2check();
				textview_teamsmessage_teamname.setText(team_name);
				textView_teamsmessage_address.setText(team_city);
				imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo));
				// Marks the team as changed so the browsing list is told to refresh when this
				// screen closes.
				has_action=true;
			}
		}
	};
	/**
	 * 获取浏览的团队信息
	 */
	private void getTeamsMessage() {
		//执行请求网络
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_detail");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		//获取时间戳
		String timeStamp = Tool.getTimeStamp();
		// The token is built in two steps: a token derived from the timestamp, then combined with
		// the user guid. The join, leave and dissolve requests repeat the same steps.
		hashMap.put("timestamp", timeStamp);
		//对时间戳加密
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		//对userGuid加密
		hashMap.put("token",MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue volley = VolleyQueue.getInstance(mActivity);
		//post 请求方式
		volley.onRequestPost(hashMap,UrlUtil.URL_TEAM,
				getTeamsMessageResponseListener,getTeamsMessageErrorListener);
	}
	/**
	 * Handles the team_detail reply, first updating the cache and then rendering, so a later visit
	 * shows this response even before the network returns.
	 */
	Response.Listener<JSONObject> getTeamsMessageResponseListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			//成功或团队已不存在时才替换缓存，其他错误保留原有的
			if (rh.isResponseOK() || rh.getErrorCode().equals("100003")) {
				//删除数据，添加数据
				boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity)
						.hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(),
								"team_detail", team_id);
				// The delete-then-add keeps at most one cache entry per (user, "team_detail",
				// team_id) key.
				if (hasHistory) {
					// 已有数据废弃掉
					BrowsingHistoryInfoDataBase.getInstance(mActivity)
							.deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(),
									"team_detail", team_id);
				}
				BrowsingHistoryInfo info = new BrowsingHistoryInfo();
				info.setLogin_user_guid(loginUserInfo.getUser_guid());
				info.setFrom_command("team_detail");
				info.setBrowsing_history_id(team_id);
				info.setJson(response.toString());
				// The timestamp records when this snapshot was cached.
				info.setAdd_timestamp(Tool.getTime());
				BrowsingHistoryInfoDataBase.getInstance(mActivity).add(info);
			}
			//检查返回结果
			if (rh.isResponseOK()) {
				//拿到数据，并解析
				try {
					// The same parsing as `initField`, but followed by an immediate `initData`
					// because `onCreate`'s render has already happened.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					team_name = jo.getString("team_name");
					team_creator_guid = jo.getString("creator_guid");
					team_city = jo.getString("team_city");
					team_logo = jo.getString("team_logo");
					team_sport_name = jo.getString("team_sport_name");
					is_creator = jo.getString("is_creator");
					is_members = jo.getString("is_members");
					team_members_count = jo.getString("team_members_count");
					//团队简介和团体验证
					team_intro=jo.getString("team_intro");
					team_is_need2check=jo.getString("team_is_need2check");//团体是否需要验证
					team_report_url=jo.getString("team_report_url");
					JSONArray memberList = jo.getJSONArray("team_members");
					team_members = memberList.toString();
					//显示数据
					initData();
					// Content is revealed and the placeholder animation hidden only after the
					// fields parse without error; a `JSONException` leaves the screen as it was.
					scrollView_teamsmessage_layout.setVisibility(View.VISIBLE);
					imageView_teamsmessage_loading.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (rh.getErrorCode().equals("100003")) {
				// Shows the alternate panel for error 100003, as the cached path does.
				relativeLayout_teamsmessage_layout.setVisibility(View.VISIBLE);
			}else {
				//显示错误信息
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * On a network failure the placeholder is hidden but any cached content already shown stays
	 * visible.
	 */
	Response.ErrorListener getTeamsMessageErrorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// An empty code is passed because a transport error has no server error code, only
			// Volley's message.
			ShowError("", error.getMessage());
			imageView_teamsmessage_loading.setVisibility(View.GONE);
		}
	};
	/**
	 * 初始化头像信息
	 */
	private void initMainMemberInfo(JSONArray memberList){
		// Rebuilds the shared member list from the JSON array, reading `user_guid` and `logo` for
		// each entry.
		try {
			// 取数据
				//先删除队员信息
				mTeamMenbersInfosList.clear();
				// If an entry lacks a key, the loop stops at that entry and the list keeps only
				// the members parsed before it.
				for (int i = 0; i < memberList.length(); i++) {
					// 逐一取出user_guid,logo,取到数据后进行拼装
					JSONObject teamJo = memberList.getJSONObject(i);
					TeamMenbersInfo info = new TeamMenbersInfo();
					info.setUser_guid(teamJo.getString("user_guid"));
					//头像
					info.setUser_logo(teamJo.getString("logo"));
					mTeamMenbersInfosList.add(info);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 申请加入团队请求
	 */
	private void applyJoinTeam() {
		//执行请求网络
		HashMap<String, String> map = new HashMap<String, String>();
		// Same signed POST as the detail request, with the "team_member_application" action code.
		map.put("actioncode", "team_member_application");
		map.put("user_guid", loginUserInfo.getUser_guid());
		map.put("team_id", team_id);
		//获取时间戳
		String timeStamp = Tool.getTimeStamp();
		map.put("timestamp", timeStamp);
		//对时间戳加密
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		//对userGuid加密
		map.put("token",MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue volley = VolleyQueue.getInstance(mActivity);
		//post 请求方式
		volley.onRequestPost(map,UrlUtil.URL_TEAM,
				applyJoinTeamResponseListener,applyJoinTeamErrorListener);
	}
	/**
	 * Handles the join reply. `apply_return` "1" means the user joined immediately, "2" shows the
	 * under-review tip, and any other value does nothing.
	 */
	Response.Listener<JSONObject> applyJoinTeamResponseListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			//检查返回结果
			if (rh.isResponseOK()) {
				//拿到数据，并解析
				try {
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					String apply_return = jo.getString("apply_return");
					// On immediate join the screen switches to the member layout itself instead of
					// reloading from the server.
					if(apply_return.equals("1")){
						//申请成功
						//隐藏加入列表
						view_teamsmessage_join_team.setVisibility(View.GONE);
						linearLayout_teamsmessage_join_team.setVisibility(View.GONE);
						//显示解散列表
						button_teamsmessage_dissolution.setVisibility(View.VISIBLE);
						button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_exitteam));
						//把自己加入队员列表
						try {
							// 取数据
							TeamMenbersInfo info2 = new TeamMenbersInfo();
							info2.setUser_guid(loginUserInfo.getUser_guid());
							//头像
							info2.setUser_logo(loginUserInfo.getLogo());
							//在旧数据后加入新数据
							Gson gson=new Gson();
							// The user's own guid and logo are serialized with Gson and appended
							// to the stored member array. The array is then reparsed so the grid
							// and `team_members` stay in step.
							team_members=new JSONArray(team_members).put(new JSONObject(gson.toJson(info2))).toString();
							initMainMemberInfo(new JSONArray(team_members));
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A new local `TeamsInfo` row is built from the fields already on screen,
						// marked as a member and not the creator.
						TeamsInfo info=new TeamsInfo();
						info.setUser_guid(loginUserInfo.getUser_guid());
						info.setTeam_city(team_city);
						info.setTeam_id(team_id);
						info.setTeam_logo(team_logo);
						info.setTeam_name(team_name); 
						info.setTeam_creator_guid(team_creator_guid); 
						info.setTeam_sport_name(team_sport_name);
						info.setIs_creator("0");
						info.setIs_members("1");
						info.setTeam_members_count(team_members_count);
						info.setTeam_members(team_members);
						//团体验证和团队简介
						info.setTeam_is_need2check(team_is_need2check);
						info.setTeam_intro(team_intro);
						//设置拼音
						CharacterParser characterParser = CharacterParser.getInstance();
						// The first character of `getSelling`'s result is uppercased and used as
						// the sort letter when it is A–Z, otherwise "#". For example, "t" becomes
						// "T" and "3" becomes "#".
						String  sortString= characterParser.getSelling(info.getTeam_name()).substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							info.setSortLetters(sortString.toUpperCase());
						} else {
							info.setSortLetters("#");
						}
						info.setAdd_timestamp(Tool.getTime());
						// Stored locally so the team appears in the user's team list without
						// another server call.
						TeamsInfoDataBase.getInstance(mActivity).add(info);
						Intent intent = new Intent();
						intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
						// A local broadcast tells the team-list fragment to reload from the
						// database that was just updated.
						mLocalBroadcastManager.sendBroadcast(intent);
						Toast.makeText(mActivity, R.string.tip_the_through, Toast.LENGTH_LONG).show();
						has_action=true;
					}else if(apply_return.equals("2")){
						//等待验证
						Toast.makeText(mActivity, R.string.tip_the_reviewing, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				//显示错误信息
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * Join failures only show an error; no loading dialog was opened for the join request, so
	 * there is nothing to dismiss.
	 */
	Response.ErrorListener applyJoinTeamErrorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};
	/**
	 * 解散团队请求
	 */
	private void dissolveTeam() {
		//执行请求网络
		loadwindows.showAtLocation(button_teamsmessage_dissolution, Gravity.CENTER, 0, 0);
		// The loading dialog shown just above, anchored on the dissolve button, must be dismissed
		// by whichever listener fires.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_delete");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		//获取时间戳
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		//对时间戳加密
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		//对userGuid加密
		hashMap.put("token",MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue volley = VolleyQueue.getInstance(mActivity);
		//post 请求方式
		volley.onRequestPost(hashMap,UrlUtil.URL_TEAM,
				dissolveTeamResponseListener,dissolveTeamErrorListener);
	}
	/**
	 * On success the team is removed from the local database, the team list is told to refresh and
	 * the screen closes; on failure the screen stays open.
	 */
	Response.Listener<JSONObject> dissolveTeamResponseListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// Checks for null because `onDestroy` clears `loadwindows` and the reply can arrive
			// after that.
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			//检查返回结果
			if (rh.isResponseOK()) {
				Toast.makeText(mActivity, R.string.tip_dissolution_of_team_success, Toast.LENGTH_LONG).show();
				//数据库里删除解散的团队信息
				TeamsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndTeamId(loginUserInfo.getUser_guid(), team_id);
				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
				mLocalBroadcastManager.sendBroadcast(intent);
				// Set before `finish()` so the `onDestroy` that follows sends the browsing-update
				// broadcast.
				has_action=true;
				//并关闭此界面
				finish();
			} else {
				//显示错误信息
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * Dismisses the loading dialog before showing the transport error, so the user can retry.
	 */
	Response.ErrorListener dissolveTeamErrorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};
	/**
	 * 退团团队请求
	 */
	private void getOutTeam() {
		//执行请求网络
		loadwindows.showAtLocation(button_teamsmessage_dissolution, Gravity.CENTER, 0, 0);
		// Leaving follows the same flow as dissolving, but with the "team_member_leave" action
		// code.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_member_leave");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		//获取时间戳
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		//对时间戳加密
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		//对userGuid加密
		hashMap.put("token",MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue volley = VolleyQueue.getInstance(mActivity);
		//post 请求方式
		volley.onRequestPost(hashMap,UrlUtil.URL_TEAM,
				getOutTeamResponseListener,getOutTeamTeamErrorListener);
	}
	/**
	 * Mirrors the dissolve reply: on success it deletes the local row, broadcasts a refresh, sets
	 * `has_action` and finishes, and on failure it shows the error and keeps the screen.
	 */
	Response.Listener<JSONObject> getOutTeamResponseListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			//检查返回结果
			if (rh.isResponseOK()) {
				Toast.makeText(mActivity, R.string.tip_get_our_team_success, Toast.LENGTH_LONG).show();
				//数据库里删除退出的团队信息
				TeamsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndTeamId(loginUserInfo.getUser_guid(), team_id);
				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
				mLocalBroadcastManager.sendBroadcast(intent);
				has_action=true;
				//并关闭此界面
				finish();
			} else {
				//显示错误信息
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * Dismisses the loading dialog even though the request failed, so the page stays usable.
	 */
	Response.ErrorListener getOutTeamTeamErrorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};
}
