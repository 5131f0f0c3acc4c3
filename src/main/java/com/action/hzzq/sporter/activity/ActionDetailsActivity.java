/*
 * Shows one sports activity: a header holds the name, start time, address, cover image and creator
 * avatar, and below it a pager of five fragments is switched by a row of tabs. When the screen
 * opens, it either draws itself at once from a JSON response cached in the browsing-history
 * database and then asks the server for fresh data, or it shows a loading animation and waits for
 * the first reply. Every server reply is written back to that cache, parsed into the String fields
 * and copied into one shared bundle. The five fragments get that bundle as their arguments.
 * Whether fragmentLists is empty decides if a reply builds the pages or only rebroadcasts new data
 * to pages that already exist.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ActionDetailsPagerAdapter;
import com.action.hzzq.sporter.database.BrowsingHistoryInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.fragment.ActionPagerAddFragment;
import com.action.hzzq.sporter.fragment.ActionPagerAgendaFragment;
import com.action.hzzq.sporter.fragment.ActionPagerDataFragment;
import com.action.hzzq.sporter.fragment.ActionPagerHotFragment;
import com.action.hzzq.sporter.fragment.ActionPagerMemberFragment;
import com.action.hzzq.sporter.fragment.BaseFragment;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.NoScrollViewPager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every tab, the two header buttons and the cover image.
 * The selected tab is kept in pagerArg and is drawn by calling seleterPager and then setTextPager.
 */
public class ActionDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from LoginUserInfoDataBase in onCreate and read again before each request. Its guid is
	 * part of every cache key and request, and it is compared with creator_guid to derive
	 * is_leader.
	 */
	private LoginUserInfo loginUserInfo;
	private Activity mActivity;
	/**
	 * Registers mReceiver in onCreate and unregisters it in onDestroy. It also sends the refresh
	 * broadcast built in the refresh listener.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * ib_actiondetails_right and linearLayout_actdet_layout start hidden. The right button is
	 * shown only after a reply has been parsed and the bundle filled, so the message screen it
	 * opens always gets a filled bundle.
	 */
	private LinearLayout ib_actiondetails_left, ib_actiondetails_right,
			linearLayout_actdet_layout, button_actdet_page_add,linearLayout_hotevents_item_userhead_background,
			button_actdet_page_data, button_actdet_page_agenda,
			button_actdet_page_hot,button_actdet_page_member;
	private ImageView imageView_actdet_page_agenda,
			imageView_actdet_page_data, imageView_actdet_page_hot,imageView_actdet_activity_type,imageView_actdet_page_member;
	private RelativeLayout relativeLayout_actdet_layout;
	private TextView textView_actdet_page_agenda, textView_actdet_page_data,
			textView_actdet_page_hot, textView_actdet_tite,
			textView_actdet_time, textView_actdet_location,textView_actdet_page_member;
	private NoScrollViewPager viewPager_actdet_pager;
	/**
	 * imageView_actdet_loading plays the loading animation, but only on an uncached first load.
	 * Only activityMessageResponseListener and activityMessageErrorListener hide it again.
	 */
	private SimpleDraweeView imageView_actdet_background,imageView_actdet_loading;
	private SimpleDraweeView imageView_actdet_userhead;
	private ActionDetailsPagerAdapter mAdapter;// 适配器
	/**
	 * Starts empty and is handed to the adapter in initView. The five pages are added only by
	 * initField or activityMessageResponseListener. An empty list means the pages were never
	 * built, and the refresh listeners check this.
	 */
	private ArrayList<BaseFragment> fragmentLists = new ArrayList<BaseFragment>();//fragement
	private ActionPagerMemberFragment actionPagerMemberFragment;
	private ActionPagerAddFragment actionPagerAddFragment;// 添加
	private ActionPagerAgendaFragment actionPagerAgendaFragment;// 日程
	private ActionPagerDataFragment actionPagerDataFragment;// 数据
	private ActionPagerHotFragment actionPagerHotFragment;// 热门
	private String activity_id;// 标识
	private String match_type;// 比赛类型
	private String creator_guid;// 创建人
	private String creator_nick_name;// 昵称
	private String creator_logo;// 头像
	private String activity_name;// 名称
	private String sport_name;// 运动名字
	private String activity_logo;// 封面图片
	private String activity_is_need2check;// 是否需要审核
	private String activity_content;// 介绍
	private String activity_type;// 活动类型
	private String is_member;// 是否是成员
	private String is_fav;// 是否喜欢
	private String is_modify;// 是否修改
	private String fav_num;// 喜欢数目
	private String is_offical;// 是否是官方
	private String statistics_url;// 统计网址
	private String activity_need_proof;// 是否需要证件
	private String need_idcard;// 身份id卡
	private String need_insurance;// 保险ID卡
	private String need_studentid;// 学生卡
	private String need_other;
	private String activity_start_time;// 开始时间
	private String activity_deadline;// 报名截止时间
	private String activity_end_time;// 结束时间
	private String activity_city;// 城市
	private String activity_address;// 地址
	private String activity_max_num;// 报名最大值
	private String min_age;// 最小年龄
	private String max_age;// 最大年龄
	private String activity_status;// 活动状态
	private boolean is_leader;// 是队长?
	/**
	 * A single instance holds every parsed field. All five fragments receive it as arguments, and
	 * gotoActionDetialMessageActivity forwards it, so each refresh overwrites the same keys.
	 */
	private Bundle bundle = new Bundle();// 填充要传送内容
	/**
	 * These values are also the pager positions, because the fragments are added to fragmentLists
	 * in exactly this order.
	 */
	private final static int MAIN_MEMBER = 0; //成员
	private final static int MAIN_AGENDA = 1; //记录
	private final static int MAIN_ADD = 2; //加号
	private final static int MAIN_DATA = 3; //数据
	private final static int MAIN_HOT = 4;  //热门
	/**
	 * The current tab and pager index. It starts as MAIN_DATA, the pager_arg extra may replace it,
	 * and only seleterPager changes it after that. onClick compares a tapped tab against it, so
	 * tapping the tab already shown does nothing.
	 */
	private int pagerArg = MAIN_DATA;// 传进来的参数，根据参数，显示相应的fragment
	/**
	 * Set true only when initView draws from the cache, and cleared by both refresh broadcasts in
	 * mReceiver. The refresh listener puts the current value into the broadcast it sends to the
	 * pages.
	 */
	private boolean initialize=false; //判断本地是否存储化储存数据没有

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_details);
		mActivity = this;
		// The user record is needed before initView runs, because initView uses its guid for the
		// cache lookup.
		loginUserInfo =LoginUserInfoDataBase.getInstance(mActivity).getUserInfo(); 
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is missing. The value is then used
			// unchanged in the cache key and in the request parameters.
			activity_id = intent.getStringExtra("activity_id");
			// For example, pager_arg 4 opens on the hot tab, and a missing extra keeps 3, the data
			// tab. Values outside 0 to 4 match no case in setTextPager, so no tab would be
			// highlighted.
			pagerArg = intent.getIntExtra("pager_arg", MAIN_DATA);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_DETAILS");
		intentFilter.addAction("com.action.hzzq.DISSOLUTION_ACTION");
		intentFilter.addAction("com.action.hzzq.UPDATE_FRAGMENT");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		// Registering before initView sends any request means broadcasts that arrive while the
		// first request is still in flight already reach mReceiver.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);  //取消广播
	}

	private void initView() {
		ib_actiondetails_left = (LinearLayout) findViewById(R.id.ib_actiondetails_left);// 返回
		ib_actiondetails_right = (LinearLayout) findViewById(R.id.ib_actiondetails_right);
		ib_actiondetails_right.setVisibility(View.GONE);
		linearLayout_actdet_layout = (LinearLayout) findViewById(R.id.linearLayout_actdet_layout);
		linearLayout_actdet_layout.setVisibility(View.GONE); 
		linearLayout_hotevents_item_userhead_background = (LinearLayout)findViewById(R.id.linearLayout_hotevents_item_userhead_background);
		// Starts hidden and is shown only when a first-load reply carries error code 100003.
		relativeLayout_actdet_layout = (RelativeLayout) findViewById(R.id.relativeLayout_actdet_layout);  //活动被删除时显示
		relativeLayout_actdet_layout.setVisibility(View.GONE); //默认不显示
		button_actdet_page_add = (LinearLayout) findViewById(R.id.button_actdet_page_add);
		button_actdet_page_data = (LinearLayout) findViewById(R.id.button_actdet_page_data);
		button_actdet_page_agenda = (LinearLayout) findViewById(R.id.button_actdet_page_agenda);
		button_actdet_page_hot = (LinearLayout) findViewById(R.id.button_actdet_page_hot);
		button_actdet_page_member = (LinearLayout) findViewById(R.id.button_actdet_page_member);
		
	 	imageView_actdet_page_data =(ImageView) findViewById(R.id.imageView_actdet_page_data); //数据
		imageView_actdet_page_member =(ImageView) findViewById(R.id.imageView_actdet_page_member); //成员
		imageView_actdet_page_agenda = (ImageView) findViewById(R.id.imageView_actdet_page_agenda); //记录	
		imageView_actdet_page_hot = (ImageView) findViewById(R.id.imageView_actdet_page_hot);  //热点
		imageView_actdet_activity_type =(ImageView)findViewById(R.id.imageView_actdet_activity_type);
		
		textView_actdet_page_data = (TextView) findViewById(R.id.textView_actdet_page_data);
		textView_actdet_page_member = (TextView) findViewById(R.id.textView_actdet_page_member); //成员
		textView_actdet_page_agenda = (TextView) findViewById(R.id.textView_actdet_page_agenda);
		textView_actdet_page_hot = (TextView) findViewById(R.id.textView_actdet_page_hot);
		textView_actdet_tite = (TextView) findViewById(R.id.textView_actdet_tite);
		textView_actdet_time = (TextView) findViewById(R.id.textView_actdet_time);
		textView_actdet_location = (TextView) findViewById(R.id.textView_actdet_location);
		imageView_actdet_userhead = (SimpleDraweeView)findViewById(R.id.imageView_actdet_userhead);//头像
		imageView_actdet_background = (SimpleDraweeView)findViewById(R.id.imageView_actdet_background);
		imageView_actdet_loading = (SimpleDraweeView)findViewById(R.id.imageView_actdet_loading);
		viewPager_actdet_pager = (NoScrollViewPager) findViewById(R.id.viewPager_actdet_pager);
		viewPager_actdet_pager.setNoScroll(true);
		// The adapter receives fragmentLists while the list is still empty. The loaders add the
		// five pages later and then call notifyDataSetChanged.
		mAdapter = new ActionDetailsPagerAdapter(getSupportFragmentManager(),fragmentLists);
		viewPager_actdet_pager.setAdapter(mAdapter);
		viewPager_actdet_pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		viewPager_actdet_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
					}
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}
					@Override
					public void onPageScrollStateChanged(int state) {
			
					}
				});
		// Each of these views has its own case in onClick. The user-head background has a case
		// there too, even though onClick and the layout are unrelated.
		button_actdet_page_add.setOnClickListener(this);
		button_actdet_page_data.setOnClickListener(this);
		button_actdet_page_agenda.setOnClickListener(this);
		button_actdet_page_hot.setOnClickListener(this);
		button_actdet_page_member.setOnClickListener(this);
		linearLayout_hotevents_item_userhead_background.setOnClickListener(this);
		ib_actiondetails_right.setOnClickListener(this);
		ib_actiondetails_left.setOnClickListener(this);
		imageView_actdet_background.setOnClickListener(this);
		
		// A cache entry is identified by three values: the user's guid, the fixed command name
		// activity_detail and activity_id. Every lookup, delete and write in this class uses the
		// same three values.
		boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
		if(hasHistory){   //如果有本地数据那么就显示
			BrowsingHistoryInfo info= BrowsingHistoryInfoDataBase.getInstance(mActivity).getWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
			// With a cached reply the page is drawn at once, and a refresh is requested right
			// after. If initField fails to build the pages, the refresh listener sees
			// fragmentLists empty and builds them from the fresh reply instead.
			initField(info);
			initialize =true;
			getLoginActivityMessage();
		}else{   //如果没有那么就联网请求数据
		    // With no cache, the animated loading drawable plays in imageView_actdet_loading
		    // through a Fresco controller that has auto-play on, until the first-load listeners
		    // hide it.
		    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.image_loading))
	                .build();
	         DraweeController controller = Fresco.newDraweeControllerBuilder()
	                 .setImageRequest(request).setAutoPlayAnimations(true)
	                 .build();
	         imageView_actdet_loading.setController(controller);//加载动画
	         imageView_actdet_loading.setVisibility(View.VISIBLE);
			initialize =false;
			getActivityMessage();
		}
	}
	
	// 用本地缓存的数据填充页面
	private void initField(BrowsingHistoryInfo info){
		JSONObject response;
		try {
			// Parses the stored raw reply. If the stored text is not valid JSON, the outer catch
			// ends the method with nothing drawn and fragmentLists still empty.
			response = new JSONObject(info.getJson());
				ResponseHelper rh = new ResponseHelper(response);
				if (rh.isResponseOK()) {
					try {
						// Only the first element of the data array is read. An empty array makes
						// getJSONObject throw, and the inner catch leaves the pages unbuilt.
						JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
						
						activity_id = jo.getString("activity_id");// 标识
						match_type = jo.getString("match_type");// 比赛类型
						creator_guid = jo.getString("creator_guid");// 创建人
						creator_nick_name = jo.getString("creator_nick_name");// 昵称
						creator_logo = jo.getString("creator_logo");// 头像
						activity_name = jo.getString("activity_name");// 名称
						sport_name = jo.getString("sport_name");// 运动名字
						activity_logo = jo.getString("activity_logo");// 封面图片
						activity_is_need2check = jo.getString("activity_is_need2check");// 是否需要审核
						activity_content = jo.getString("activity_content");// 介绍
						activity_type = jo.getString("activity_type");// 活动类型
						is_member = jo.getString("is_member");// 是否是成员
						is_fav = jo.getString("is_fav");// 是否喜欢
						is_modify = jo.getString("is_modify");// 是否修改
						fav_num = jo.getString("fav_num");// 喜欢数目
						is_offical = jo.getString("is_offical");// 是否是官方
						statistics_url = jo.getString("statistics_url");// 统计网址
						activity_need_proof = jo.getString("activity_need_proof");// 是否需要证件
						need_idcard = jo.getString("need_idcard");// 身份id卡
						need_insurance = jo.getString("need_insurance");// 保险ID卡
						need_studentid = jo.getString("need_studentid");// 学生卡
						need_other = jo.getString("need_other");
						activity_start_time = jo.getString("activity_start_time");// 开始时间
						activity_deadline = jo.getString("activity_deadline");// 报名截止时间
						activity_end_time = jo.getString("activity_end_time");// 结束时间
						activity_city = jo.getString("activity_city");// 城市
						activity_address = jo.getString("activity_address");// 地址
						activity_max_num = jo.getString("activity_max_num");// 报名最大值
						min_age = jo.getString("min_age");// 最小年龄
						max_age = jo.getString("max_age");// 最大年龄
						activity_status = jo.getString("activity_status");// 活动状态
						// Derived rather than read from the reply: true only when creator_guid
						// equals the logged-in user's guid.
						is_leader = creator_guid.equals(loginUserInfo.getUser_guid());  //是领导？
						textView_actdet_tite.setText(activity_name);
						textView_actdet_time.setText(activity_start_time);
						textView_actdet_location.setText(activity_address);
						imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
						imageView_actdet_userhead.setImageURI(Uri.parse(creator_logo));
						
						// The same keys are written in both reply listeners. Keep the three copies
						// in step when a field is added.
						bundle.putString("activity_status", activity_status);
						bundle.putBoolean("is_leader", is_leader);
						bundle.putString("activity_id", activity_id);
						bundle.putString("match_type", match_type);
						bundle.putString("creator_guid", creator_guid);
						bundle.putString("creator_nick_name",creator_nick_name);
						bundle.putString("creator_logo", creator_logo);
						bundle.putString("activity_name", activity_name);
						bundle.putString("sport_name", sport_name);
						bundle.putString("activity_logo", activity_logo);
						bundle.putString("activity_is_need2check",activity_is_need2check);
						bundle.putString("activity_content", activity_content);
						bundle.putString("is_member", is_member);
						bundle.putString("is_fav", is_fav);
						bundle.putString("is_modify", is_modify);
						bundle.putString("fav_num", fav_num);
						bundle.putString("activity_type", activity_type);
						bundle.putString("is_offical", is_offical);
						bundle.putString("statistics_url", statistics_url);
						bundle.putString("activity_need_proof",activity_need_proof);
						bundle.putString("need_idcard", need_idcard);
						bundle.putString("need_insurance", need_insurance);
						bundle.putString("need_studentid", need_studentid);
						bundle.putString("need_other", need_other);
						bundle.putString("activity_start_time",activity_start_time);
						bundle.putString("activity_deadline",activity_deadline);
						bundle.putString("activity_end_time", activity_end_time);
						bundle.putString("activity_city", activity_city);
						bundle.putString("activity_address", activity_address);
						bundle.putString("activity_max_num", activity_max_num);
						bundle.putString("min_age", min_age);
						bundle.putString("max_age", max_age);
						actionPagerMemberFragment = new ActionPagerMemberFragment();
						actionPagerAgendaFragment = new ActionPagerAgendaFragment();
						actionPagerAddFragment = new ActionPagerAddFragment();
						actionPagerDataFragment = new ActionPagerDataFragment();
						actionPagerHotFragment = new ActionPagerHotFragment();

						// All five fragments get the very same bundle object as their arguments.
						actionPagerHotFragment.setArguments(bundle);
						actionPagerAddFragment.setArguments(bundle);
						actionPagerMemberFragment.setArguments(bundle);
						actionPagerAgendaFragment.setArguments(bundle);
						actionPagerDataFragment.setArguments(bundle);
						// The order of insertion fixes the pager positions: member 0, agenda 1,
						// add 2, data 3, hot 4, matching the MAIN_ constants.
						fragmentLists.add(actionPagerMemberFragment);   //加入5个页面
					    fragmentLists.add(actionPagerAgendaFragment);
					    fragmentLists.add(actionPagerAddFragment);
					    fragmentLists.add(actionPagerDataFragment);
					    fragmentLists.add(actionPagerHotFragment);
						mAdapter.notifyDataSetChanged();
						// seleterPager has to run first. It resets every tab to its unselected
						// look, and setTextPager then highlights only the chosen tab; in the
						// reverse order the highlight would be wiped out.
						seleterPager(pagerArg);
						setTextPager(pagerArg);
						linearLayout_actdet_layout.setVisibility(View.VISIBLE);
						ib_actiondetails_right.setVisibility(View.VISIBLE);
						// When match_type is "1", the agenda tab label is replaced with 记录. Any
						// other value keeps the label from the layout.
						if(match_type.equals("1")){
							textView_actdet_page_agenda.setText("记录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				} else if (rh.getErrorCode().equals("100003")) { // 活动被删除
					// In this case the pages stay unbuilt and the right button stays hidden. Only
					// the deleted-activity layout appears.
					relativeLayout_actdet_layout.setVisibility(View.VISIBLE);
				} else {
					// Any other failure shows the server's code and message, and the content area
					// stays hidden.
					ShowError(rh.getErrorCode(), rh.getErrorMessage());
				}
	} catch (JSONException e) {
		
	}
	}

	@Override
	public void onClick(View v) {
		// Navigation views open other screens. A tab button switches only when it is not already
		// the current tab. For example, with pagerArg 3 a tap on the data tab does nothing, while
		// a tap on hot runs seleterPager(4) and then setTextPager(4).
		switch (v.getId()) {
		case R.id.ib_actiondetails_left:
			finish();  //返回了
			break;
		case R.id.ib_actiondetails_right:
			gotoActionDetialMessageActivity();
			break;
		case R.id.imageView_actdet_background:
			gotoImageDetailActivity();
			break;
		case R.id.linearLayout_hotevents_item_userhead_background: //点击用户查看用户信息
			gotoFriendsMessageActivity();
			break;
		case R.id.button_actdet_page_hot:
			if (pagerArg != MAIN_HOT) {
				seleterPager(MAIN_HOT); //热门
				setTextPager(MAIN_HOT);
			}
			break;
		case R.id.button_actdet_page_data:
			if (pagerArg != MAIN_DATA) {
				seleterPager(MAIN_DATA); //数据
				setTextPager(MAIN_DATA);
			}
			break;
		case R.id.button_actdet_page_member:
			if(pagerArg != MAIN_MEMBER){  //成员
				seleterPager(MAIN_MEMBER);
				setTextPager(MAIN_MEMBER);
			}
			break;
		case R.id.button_actdet_page_agenda:
			if (pagerArg != MAIN_AGENDA) {  //记录
				seleterPager(MAIN_AGENDA);
				setTextPager(MAIN_AGENDA);
			}
			break;
		case R.id.button_actdet_page_add:
			if (pagerArg != MAIN_ADD) {  //添加
				seleterPager(MAIN_ADD); 
				setTextPager(MAIN_ADD);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Gives one tab its selected look after seleterIcon has reset all of them. Member and agenda
	 * get the tab03 background, data and hot get tab04, each with its 02 icon and white text. The
	 * add tab only swaps its background to the cancel drawable, because it has no icon or label
	 * field here.
	 */
	private void setTextPager(int pager) {
		switch (pager) {
		case MAIN_MEMBER: //成员
			button_actdet_page_member.setBackgroundResource(R.drawable.competitionactivities_tab03);
			imageView_actdet_page_member.setImageResource(R.drawable.competitionactivities_tab_friends02);
			textView_actdet_page_member.setTextColor(mActivity.getResources().getColor(R.color.white));
			break;
		case MAIN_AGENDA: //记录
			button_actdet_page_agenda.setBackgroundResource(R.drawable.competitionactivities_tab03);
			imageView_actdet_page_agenda.setImageResource(R.drawable.competitionactivities_tab_schedule02);
			textView_actdet_page_agenda.setTextColor(mActivity.getResources().getColor(R.color.white));
			break;
		case MAIN_ADD:  //加
			button_actdet_page_add.setBackgroundResource(R.drawable.competitionactivities_tab_cancel);
			break;
		case MAIN_DATA:  //数据
			button_actdet_page_data.setBackgroundResource(R.drawable.competitionactivities_tab04);
			imageView_actdet_page_data.setImageResource(R.drawable.competitionactivities_tab_data02);
			textView_actdet_page_data.setTextColor(mActivity.getResources().getColor(R.color.white));
			break;
		case MAIN_HOT: //热点
			button_actdet_page_hot.setBackgroundResource(R.drawable.competitionactivities_tab04);
			imageView_actdet_page_hot.setImageResource(R.drawable.competitionactivities_tab_discuss02);
			textView_actdet_page_hot.setTextColor(mActivity.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the image viewer on a one-item list holding the cover URL, starting at index 0. If no
	 * reply has been parsed yet, activity_logo is still null and that null is the list item.
	 */
	private void gotoImageDetailActivity() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(activity_logo);
		Intent intent = new Intent(mActivity, ImageDetailActivity.class);
		intent.putExtra("Forum_imgs", list);
		intent.putExtra("list_position", 0);
		startActivity(intent);
	}

	/**
	 * The bundle is sent as extras. This runs only from the right button, which becomes visible
	 * only after a successful parse.
	 */
	private void gotoActionDetialMessageActivity() {
		Intent intent = new Intent(mActivity, ActionDetialMessageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void gotoFriendsMessageActivity() {
		// The user is read again here instead of using the field. An empty guid counts as not
		// logged in, and a dialog then offers the login screen instead of a profile.
		LoginUserInfo loginUserInfo =LoginUserInfoDataBase.getInstance(mActivity).getUserInfo(); 
		if(TextUtils.isEmpty(loginUserInfo.getUser_guid())){
			DialogHelper dh = new DialogHelper(mActivity);
			dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
		    		startActivity(intent); 
					dialog.cancel();
				}
			});
			dh.show(getResources().getString(R.string.dialog_login_text));
		}else{
			Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
			// The profile shown belongs to the activity's creator and is looked up by
			// creator_guid.
			intent.putExtra("user_id",creator_guid);
			mActivity.startActivity(intent);
		}
	}
	

	/**
	 * Resets every tab, records the new index, then moves the pager to that position without
	 * animation. This works because the MAIN_ constants equal the page positions.
	 */
	private void seleterPager(int arg) {
		seleterIcon(arg);
		pagerArg = arg;
		viewPager_actdet_pager.setCurrentItem(arg, false);
	}

	// 将所有标签重置为未选中状态
	private void seleterIcon(int arg) {
		// Member and agenda go back to the tab01 background, data and hot to tab02, and the add
		// tab to its add drawable. Every icon returns to its 01 version and every label to
		// act_text_colors.
		button_actdet_page_add
				.setBackgroundResource(R.drawable.competitionactivities_tab_add);
		button_actdet_page_data
				.setBackgroundResource(R.drawable.competitionactivities_tab02);
		button_actdet_page_agenda
				.setBackgroundResource(R.drawable.competitionactivities_tab01);
		button_actdet_page_hot
				.setBackgroundResource(R.drawable.competitionactivities_tab02);
		button_actdet_page_member
		.setBackgroundResource(R.drawable.competitionactivities_tab01);
		imageView_actdet_page_data
				.setImageResource(R.drawable.competitionactivities_tab_data01);
		imageView_actdet_page_agenda
				.setImageResource(R.drawable.competitionactivities_tab_schedule01);
		imageView_actdet_page_hot
				.setImageResource(R.drawable.competitionactivities_tab_discuss01);
		imageView_actdet_page_member
		.setImageResource(R.drawable.competitionactivities_tab_friends01);
		textView_actdet_page_data.setTextColor(mActivity.getResources()
				.getColor(R.color.act_text_colors));
		textView_actdet_page_agenda.setTextColor(mActivity.getResources()
				.getColor(R.color.act_text_colors));
		textView_actdet_page_hot.setTextColor(mActivity.getResources()
				.getColor(R.color.act_text_colors));
		textView_actdet_page_member.setTextColor(mActivity.getResources()
				.getColor(R.color.act_text_colors));
	}

	// 发送联网请求
	//获得活动消息 
	private void getActivityMessage() {
		 // The user is read again so that the guid and token reflect the record stored at request
		 // time.
		 loginUserInfo =LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "activity_detail");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("activity_id", activity_id);
		// The token is built in two steps: first a token from the timestamp, then one that
		// combines it with the user's guid. The same timestamp string is also sent as its own
		// parameter.
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token",MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		// Goes to the first-load listeners. getLoginActivityMessage sends the same parameters but
		// sends its reply to the refresh listeners.
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_ACTIVITY, 
				activityMessageResponseListener,activityMessageErrorListener);

	}

	/**
	 * Handles the first load. It caches the reply, builds the five pages from it and hides the
	 * loading animation. The refresh listener also calls it directly when fragmentLists is still
	 * empty.
	 */
	Response.Listener<JSONObject> activityMessageResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {			
			// The old entry is deleted and a new one is added under the same three values. The raw
			// reply is stored before its status is checked, so an error reply is cached as well
			// and initField replays it on the next visit.
			boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
			if(hasHistory){
				BrowsingHistoryInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
			}
			BrowsingHistoryInfo info = new BrowsingHistoryInfo();
			info.setLogin_user_guid(loginUserInfo.getUser_guid());
			info.setFrom_command("activity_detail");
			info.setBrowsing_history_id(activity_id);
			info.setJson(response.toString());
			info.setAdd_timestamp(Tool.getTime());
			BrowsingHistoryInfoDataBase.getInstance(mActivity).add(info);
			
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// This is the same parsing as initField. A missing key throws JSONException,
					// and the whole page build is skipped.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					activity_id = jo.getString("activity_id");// 标识
					match_type = jo.getString("match_type");// 比赛类型
					creator_guid = jo.getString("creator_guid");// 创建人
					creator_nick_name = jo.getString("creator_nick_name");// 昵称
					creator_logo = jo.getString("creator_logo");// 头像
					activity_name = jo.getString("activity_name");// 名称
					sport_name = jo.getString("sport_name");// 运动名字
					activity_logo = jo.getString("activity_logo");// 封面图片
					activity_is_need2check = jo.getString("activity_is_need2check");// 是否需要审核
					activity_content = jo.getString("activity_content");// 介绍
					activity_type = jo.getString("activity_type");// 活动类型
					is_member = jo.getString("is_member");// 是否是成员
					is_fav = jo.getString("is_fav");// 是否喜欢
					is_modify = jo.getString("is_modify");// 是否修改
					fav_num = jo.getString("fav_num");// 喜欢数目
					is_offical = jo.getString("is_offical");// 是否是官方
					statistics_url = jo.getString("statistics_url");// 统计网址
					activity_need_proof = jo.getString("activity_need_proof");// 是否需要证件
					need_idcard = jo.getString("need_idcard");// 身份id卡
					need_insurance = jo.getString("need_insurance");// 保险ID卡
					need_studentid = jo.getString("need_studentid");// 学生卡
					need_other = jo.getString("need_other");
					activity_start_time = jo.getString("activity_start_time");// 开始时间
					activity_deadline = jo.getString("activity_deadline");// 报名截止时间
					activity_end_time = jo.getString("activity_end_time");// 结束时间
					activity_city = jo.getString("activity_city");// 城市
					activity_address = jo.getString("activity_address");// 地址
					activity_max_num = jo.getString("activity_max_num");// 报名最大值
					min_age = jo.getString("min_age");// 最小年龄
					max_age = jo.getString("max_age");// 最大年龄
					activity_status = jo.getString("activity_status");// 活动状态
					// Computed the same way as in initField, against the user record read when the
					// request was sent.
					is_leader = creator_guid.equals(loginUserInfo.getUser_guid());  //是领导？
					textView_actdet_tite.setText(activity_name);
					textView_actdet_time.setText(activity_start_time);
					textView_actdet_location.setText(activity_address);
					imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
					imageView_actdet_userhead.setImageURI(Uri.parse(creator_logo));
					
					bundle.putString("activity_status", activity_status);
					bundle.putBoolean("is_leader", is_leader);
					bundle.putString("activity_id", activity_id);
					bundle.putString("match_type", match_type);
					bundle.putString("creator_guid", creator_guid);
					bundle.putString("creator_nick_name",creator_nick_name);
					bundle.putString("creator_logo", creator_logo);
					bundle.putString("activity_name", activity_name);
					bundle.putString("sport_name", sport_name);
					bundle.putString("activity_logo", activity_logo);
					bundle.putString("activity_is_need2check",activity_is_need2check);
					bundle.putString("activity_content", activity_content);
					bundle.putString("is_member", is_member);
					bundle.putString("is_fav", is_fav);
					bundle.putString("is_modify", is_modify);
					bundle.putString("fav_num", fav_num);
					bundle.putString("activity_type", activity_type);
					bundle.putString("is_offical", is_offical);
					bundle.putString("statistics_url", statistics_url);
					bundle.putString("activity_need_proof",activity_need_proof);
					bundle.putString("need_idcard", need_idcard);
					bundle.putString("need_insurance", need_insurance);
					bundle.putString("need_studentid", need_studentid);
					bundle.putString("need_other", need_other);
					bundle.putString("activity_start_time",activity_start_time);
					bundle.putString("activity_deadline",activity_deadline);
					bundle.putString("activity_end_time", activity_end_time);
					bundle.putString("activity_city", activity_city);
					bundle.putString("activity_address", activity_address);
					bundle.putString("activity_max_num", activity_max_num);
					bundle.putString("min_age", min_age);
					bundle.putString("max_age", max_age);
					// Five new fragments are created and appended. This happens only while
					// fragmentLists is empty, because this listener is reached only from
					// initView's uncached path or from the refresh listener's empty-list check.
					actionPagerMemberFragment = new ActionPagerMemberFragment();
					actionPagerAgendaFragment = new ActionPagerAgendaFragment();
					actionPagerAddFragment = new ActionPagerAddFragment();
					actionPagerDataFragment = new ActionPagerDataFragment();
					actionPagerHotFragment = new ActionPagerHotFragment();
					actionPagerHotFragment.setArguments(bundle);
					actionPagerAddFragment.setArguments(bundle);
					actionPagerMemberFragment.setArguments(bundle);
					actionPagerAgendaFragment.setArguments(bundle);
					actionPagerDataFragment.setArguments(bundle);
					fragmentLists.add(actionPagerMemberFragment);   //加入5个页面
				    fragmentLists.add(actionPagerAgendaFragment);
				    fragmentLists.add(actionPagerAddFragment);
				    fragmentLists.add(actionPagerDataFragment);
				    fragmentLists.add(actionPagerHotFragment);
					mAdapter.notifyDataSetChanged();
					// The same order as in initField: reset all tabs, then highlight the tab in
					// pagerArg.
					seleterPager(pagerArg);
					setTextPager(pagerArg);
					linearLayout_actdet_layout.setVisibility(View.VISIBLE);
					ib_actiondetails_right.setVisibility(View.VISIBLE);
					if(match_type.equals("1")){
						textView_actdet_page_agenda.setText("记录");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (rh.getErrorCode().equals("100003")) { // 活动被删除
				// The deleted-activity layout is shown, and the pages stay unbuilt. Because the
				// raw reply was cached above, initField shows this same layout on the next visit.
				relativeLayout_actdet_layout.setVisibility(View.VISIBLE);
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
			// This runs for every outcome, including a parse failure caught above, so the
			// animation never stays on screen after a reply.
			imageView_actdet_loading.setVisibility(View.GONE);  //隐藏加载动画
		}
	};

	Response.ErrorListener activityMessageErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The error is shown with an empty code. Nothing is cached, and the pages stay
			// unbuilt.
			imageView_actdet_loading.setVisibility(View.GONE);  //隐藏加载动画
			ShowError("", error.getMessage());
		}
	};

	/**
	 * Reacts to three local broadcasts: a refresh, a dissolution, and a refresh during which the
	 * content stays hidden.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			 if (action.equals("com.action.hzzq.UPDATE_ACTION_DETAILS")) {
				// Clearing initialize makes the refresh broadcast carry false, unlike the refresh
				// that follows a draw from the cache.
				initialize =false;
				getLoginActivityMessage();// 重新获取活动信息
			} else if (action.equals("com.action.hzzq.DISSOLUTION_ACTION")) {
				// 活动已解散，删除本地数据并关闭页面
				BrowsingHistoryInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
                // The cache entry was deleted first, so a later visit cannot redraw the dissolved
                // activity from it.
                ActionDetailsActivity.this.finish(); 
			}else if (action.equals("com.action.hzzq.UPDATE_FRAGMENT")) {
				initialize =false;
				// The content stays hidden until the reply arrives. The refresh listener always
				// shows it again, and its error listener does so only when pages exist.
				linearLayout_actdet_layout.setVisibility(View.GONE);
				getLoginActivityMessage();// 重新获取活动信息
			}
		}
	};

	// 发送联网请求 获得活动的信息
	private void getLoginActivityMessage() {
		 // The user is read again here, like in getActivityMessage, so the cache key and token use
		 // the user record stored at request time.
		 loginUserInfo =LoginUserInfoDataBase.getInstance(mActivity).getUserInfo(); 
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "activity_detail");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("activity_id", activity_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token",MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		// Unlike getActivityMessage, the reply goes to the refresh listeners. They rebuild nothing
		// when the pages already exist.
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_ACTIVITY, 
				getLoginActivityMessageResponseListener,getLoginActivityMessageErrorListener);

	}

	/**
	 * Handles refreshes. It caches the reply, updates the fields and the shared bundle, and then
	 * broadcasts the bundle to the pages instead of creating new fragments.
	 */
	Response.Listener<JSONObject> getLoginActivityMessageResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (fragmentLists.isEmpty()) {  //缓存未能建出页面时，按首次加载处理
				// This covers a cache that failed to parse or held an error: the first-load
				// listener builds the pages, shows the content and hides the loading view.
				activityMessageResponseListener.onResponse(response);
				return;
			}
			// Same delete-then-add caching as the first load, also done before the status check.
			boolean hasHistory = BrowsingHistoryInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
			if(hasHistory){
				BrowsingHistoryInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "activity_detail",activity_id);
			}
			BrowsingHistoryInfo info = new BrowsingHistoryInfo();
			info.setLogin_user_guid(loginUserInfo.getUser_guid());
			info.setFrom_command("activity_detail");
			info.setBrowsing_history_id(activity_id);
			info.setJson(response.toString());
			info.setAdd_timestamp(Tool.getTime());
			BrowsingHistoryInfoDataBase.getInstance(mActivity).add(info);
			
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					activity_id = jo.getString("activity_id");// 标识
					match_type = jo.getString("match_type");// 比赛类型 
					creator_guid = jo.getString("creator_guid");// 创建人
					creator_nick_name = jo.getString("creator_nick_name");// 昵称
					creator_logo = jo.getString("creator_logo");// 头像
					activity_name = jo.getString("activity_name");// 名称
					sport_name = jo.getString("sport_name");// 运动名字
					activity_logo = jo.getString("activity_logo");// 封面图片
					activity_is_need2check = jo.getString("activity_is_need2check");// 是否需要审核
					activity_content = jo.getString("activity_content");// 介绍
					activity_type = jo.getString("activity_type");// 活动类型
					is_member = jo.getString("is_member");// 是否是成员
					is_fav = jo.getString("is_fav");// 是否喜欢
					is_modify = jo.getString("is_modify");// 是否修改
					fav_num = jo.getString("fav_num");// 喜欢数目
					is_offical = jo.getString("is_offical");// 是否是官方
					statistics_url = jo.getString("statistics_url");// 统计网址
					activity_need_proof = jo.getString("activity_need_proof");// 是否需要证件
					need_idcard = jo.getString("need_idcard");// 身份id卡
					need_insurance = jo.getString("need_insurance");// 保险ID卡
					need_studentid = jo.getString("need_studentid");// 学生卡
					need_other = jo.getString("need_other");
					activity_start_time = jo.getString("activity_start_time");// 开始时间
					activity_deadline = jo.getString("activity_deadline");// 报名截止时间
					activity_end_time = jo.getString("activity_end_time");// 结束时间
					activity_city = jo.getString("activity_city");// 城市
					activity_address = jo.getString("activity_address");// 地址
					activity_max_num = jo.getString("activity_max_num");// 报名最大值
					min_age = jo.getString("min_age");// 最小年龄
					max_age = jo.getString("max_age");// 最大年龄
					activity_status = jo.getString("activity_status");// 活动状态
					// Recomputed against the user record read when this request was sent.
					is_leader = creator_guid
							.equals(loginUserInfo.getUser_guid());
					textView_actdet_tite.setText(activity_name);
					textView_actdet_time.setText(activity_start_time);
					textView_actdet_location.setText(activity_address);
					imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
					imageView_actdet_userhead.setImageURI(Uri.parse(creator_logo));
					
					// The same keys are rewritten in the one shared bundle, so
					// gotoActionDetialMessageActivity later forwards current values.
					bundle.putString("activity_status", activity_status);
					bundle.putBoolean("is_leader", is_leader);
					bundle.putString("activity_id", activity_id);
					bundle.putString("match_type", match_type);
					bundle.putString("creator_guid", creator_guid);
					bundle.putString("creator_nick_name",creator_nick_name);
					bundle.putString("creator_logo", creator_logo);
					bundle.putString("activity_name", activity_name);
					bundle.putString("sport_name", sport_name);
					bundle.putString("activity_logo", activity_logo);
					bundle.putString("activity_is_need2check",activity_is_need2check);
					bundle.putString("activity_content", activity_content);
					bundle.putString("is_member", is_member);
					bundle.putString("is_fav", is_fav);
					bundle.putString("is_modify", is_modify);
					bundle.putString("fav_num", fav_num);
					bundle.putString("activity_type", activity_type);
					bundle.putString("is_offical", is_offical);
					bundle.putString("statistics_url", statistics_url);
					bundle.putString("activity_need_proof",activity_need_proof);
					bundle.putString("need_idcard", need_idcard);
					bundle.putString("need_insurance", need_insurance);
					bundle.putString("need_studentid", need_studentid);
					bundle.putString("need_other", need_other);
					bundle.putString("activity_start_time",activity_start_time);
					bundle.putString("activity_deadline",activity_deadline);
					bundle.putString("activity_end_time", activity_end_time);
					bundle.putString("activity_city", activity_city);
					bundle.putString("activity_address", activity_address);
					bundle.putString("activity_max_num", activity_max_num);
					bundle.putString("min_age", min_age);
					bundle.putString("max_age", max_age);

					// 通知各页面用新数据刷新
					Intent intent = new Intent();
					// Receivers get the initialize flag plus every bundle key as extras. For
					// example, the refresh after a cached draw sends true, and one started by
					// mReceiver sends false.
					intent.setAction("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT");
					intent.putExtra("initialize", initialize);
					intent.putExtras(bundle);
					mLocalBroadcastManager.sendBroadcast(intent);
				
					linearLayout_actdet_layout.setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A reply that is not OK, including code 100003, gets neither the deleted-activity
			// layout nor ShowError here. The existing pages stay and are shown again.
			linearLayout_actdet_layout.setVisibility(View.VISIBLE);  //失败时也恢复显示已有内容
		}
	};

	Response.ErrorListener getLoginActivityMessageErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// With no pages there is nothing to restore, so the content stays hidden and only the
			// error is shown.
			if (!fragmentLists.isEmpty()) {  //已有页面时恢复显示
				linearLayout_actdet_layout.setVisibility(View.VISIBLE);
			}
			ShowError("", error.getMessage());
		}
	};
}
