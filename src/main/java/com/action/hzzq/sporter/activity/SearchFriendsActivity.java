/*
 * Lets the logged-in user search other users by keyword and page through the results fifteen at a
 * time. A tap on the search button stores the keyword, resets offset_id to "0" and calls
 * getSearchFriends, which signs and posts the request. Scrolling to the end repeats that call with
 * the stored keyword and the offset_id left by the last reply. The response listener clears mList
 * only while offset_id is still "0", then appends each parsed user and moves offset_id to that
 * user's id, so offset_id both picks the page and decides replace versus append. A local broadcast
 * updates one row's friend status, addressed by the item_index that onItemClick passes to the
 * detail screen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.SearchFriendsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.ClearEditText;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户搜索的方法
 */
public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Activity mActivity;
	// variable
	private LoginUserInfo loginUserInfo;
	/**
	 * Page size sent as return_num, so the server is asked for at most fifteen users per request.
	 */
	private final String return_num = "15";
	/**
	 * Paging cursor: "0" asks for the first page and makes the response clear mList; otherwise it
	 * holds the friends_id of the last user appended.
	 */
	private String offset_id = "0";
	// view
	private PullToRefreshListView pullToRefreshListView_searchfriends_list;
	private SearchFriendsAdapter mAdapter;
	/**
	 * Rows shown by mAdapter; it is changed in place and never reassigned, and every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<FriendsInfo> mList = new ArrayList<FriendsInfo>();
	private LoadingDialog loadingGifDialog;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Applies a friend status change to one row: item_index indexes mList, and -1 (extra missing)
	 * leaves the list untouched.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_SEARCHLIST_MESSAGE")) {
				int item_index = intent.getIntExtra("item_index", -1);
				String friends_status = intent.getStringExtra("friends_status");
				if (item_index != -1) {
					mList.get(item_index).setFriends_status(friends_status);
					mAdapter.notifyDataSetChanged();
				}

			}

		}
	};
	private LinearLayout ib_searchfriends_left;
	private Button button_searchfriends_search;
	private ClearEditText editText_searchfriends_search;
	private ListView mListView;
	private String searchMessage;

	public SearchFriendsActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_friends);
		mActivity = this;

		// The user guid from this record is sent and signed with every search, so it is loaded
		// before any request can start.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_SEARCHLIST_MESSAGE");
		// Registered here and unregistered in onDestroy, so row updates are only received while
		// this screen exists.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

		initView();
		// Must run before a search can start, because gotoSearchFriendsAction shows
		// loadingGifDialog.
		buildLoadingView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	private void initView() {
		ib_searchfriends_left = (LinearLayout) findViewById(R.id.ib_searchfriends_left);
		button_searchfriends_search = (Button) findViewById(R.id.button_searchfriends_search);
		pullToRefreshListView_searchfriends_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_searchfriends_list);
		editText_searchfriends_search = (ClearEditText) findViewById(R.id.editText_searchfriends_search);

		pullToRefreshListView_searchfriends_list.setPullLoadEnabled(false);// 去量到底部后可以再次下拉刷新的功能
		pullToRefreshListView_searchfriends_list.setPullLoadGone(true);// 去除没更多啦的显示
		pullToRefreshListView_searchfriends_list.setScrollLoadEnabled(true);// 设置滚动后加载更多
		pullToRefreshListView_searchfriends_list.setHasMoreData(true);
		pullToRefreshListView_searchfriends_list.setOnRefreshListener(onRefreshListener);
		// The inner ListView, not the pull wrapper, gets the layout, divider, selector, adapter
		// and item click listener.
		mListView = pullToRefreshListView_searchfriends_list.getRefreshableView();

		mListView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
		mListView.setSelector(R.drawable.btn_main_selector);
		mAdapter = new SearchFriendsAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		ib_searchfriends_left.setOnClickListener(this);
		button_searchfriends_search.setOnClickListener(this);
	}

	private void buildLoadingView() {
		// 自定义等待
		View loadingView = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(loadingView, mActivity);
	}

	// ------------------------------------上拉和下拉实现--------------------------------------------//
	PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			keyboardForces();
			if (TextUtils.isEmpty(searchMessage)) {// 判断搜索内容是否为空
				Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_empty, Toast.LENGTH_LONG).show();
				// Both completes are called so the list leaves its loading state even though no
				// request was sent.
				pullToRefreshListView_searchfriends_list.onPullDownRefreshComplete();
				pullToRefreshListView_searchfriends_list.onPullUpRefreshComplete();
			} else {
				// Uses the stored keyword, not the edit box, and the offset_id left by the last
				// reply, so it loads the next page of the same search.
				getSearchFriends(searchMessage);
			}

		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_searchfriends_left:
			finish();
			break;
		case R.id.button_searchfriends_search:
			keyboardForces();
			gotoSearchFriendsAction();// 执行好友搜索方法
			break;
		default:
			break;
		}
	}

	private void gotoSearchFriendsAction() {
		// Stored so later scroll loads reuse this keyword until the button is tapped again.
		searchMessage = editText_searchfriends_search.getText().toString();
		if (TextUtils.isEmpty(searchMessage)) {
			Toast.makeText(mActivity, R.string.textview_search_is_no_null, Toast.LENGTH_LONG).show();
		} else {
			mAdapter.clearOnclickMark();
			loadingGifDialog.showAtLocation(button_searchfriends_search, Gravity.CENTER, 0, 0);
			// Reset so the reply clears mList and the server returns the first page; for example,
			// after paging to offset "115", a new keyword still starts from the top.
			offset_id = "0";
			getSearchFriends(searchMessage);// 请求接口实现搜索好友
		}

	}

	// --------------------------------好友搜索接口------------------------------------------//
	private void getSearchFriends(String key) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Every field is posted as a string; timestamp and token are added last because the token
		// is derived from that timestamp.
		hashMap.put("actioncode", "search_user_list");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("keyword", key);
		hashMap.put("return_num", return_num);
		hashMap.put("offset_id", offset_id);

		String timestamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timestamp);

		// The token is built in two steps: the timestamp is encoded, then combined with the user
		// guid, tying it to the timestamp sent in the same request.
		String timestamp_token = MessageTokenEncode.getTimeStampToken(timestamp);
		String token = MessageTokenEncode.getUserGuidToken(timestamp_token, loginUserInfo.getUser_guid());
		hashMap.put("token", token);

		// The reply is handled by the two listeners below, which parse the data, end the pull
		// states and dismiss the dialog.
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER,
				getSearchFriendsResponseListener, getSearchFriendsErrorListener);
	}
	
	 Response.Listener<JSONObject> getSearchFriendsResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// Checked before the status: a first-page reply replaces the list even when the server
			// reports an error, leaving it empty.
			if (offset_id.equals("0")) {
				mList.clear();
			}
			if (rh.isResponseOK()) {
				try {
					JSONArray ja = rh.getDataJsonArray();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						FriendsInfo friendsInfo = new FriendsInfo();
						friendsInfo.setUser_guid(loginUserInfo.getUser_guid());// 自己
						friendsInfo.setNickname(jo.getString("nickname"));
						friendsInfo.setLogo(jo.getString("logo"));
						
						friendsInfo.setFriends_user_guid(jo.getString("user_guid"));
						// friends_id identifies the user and also becomes the next offset_id.
						friendsInfo.setFriends_id(Long.parseLong(jo.getString("user_id")));
						friendsInfo.setFriends_city(jo.getString("city_name"));
						friendsInfo.setFriends_sex(jo.getString("sex"));
						friendsInfo.setFriends_age(jo.getString("age"));
						friendsInfo.setFriends_height(jo.getString("height"));
						friendsInfo.setFriends_weight(jo.getString("weight"));
						friendsInfo.setFriends_status(jo.getString("friends_status"));
						try {
							// 标签、等级和运动属性缺失时忽略
							friendsInfo.setFriends_tags(jo.getString("user_tags"));
							friendsInfo.setFriends_level(jo.getString("level"));
							JSONArray user_attribute_ja = jo.getJSONArray("user_attribute");
							// Only the first user_attribute entry and its first sport entry are
							// read.
							JSONObject user_attribute_jo = user_attribute_ja.getJSONObject(0);
							JSONArray sport_attribute_ja = user_attribute_jo.getJSONArray("sport");
							JSONObject sport_attribute_jo = sport_attribute_ja.getJSONObject(0);
							StringBuilder sb = new StringBuilder();
							// The six sport values are joined by commas in the fixed order atk,
							// def, in, out, pow, tec, for example "5,3,4,2,6,1".
							sb.append(sport_attribute_jo.getString("attr_atk")).append(",").append(sport_attribute_jo.getString("attr_def")).append(",")
									.append(sport_attribute_jo.getString("attr_in")).append(",").append(sport_attribute_jo.getString("attr_out")).append(",")
									.append(sport_attribute_jo.getString("attr_pow")).append(",").append(sport_attribute_jo.getString("attr_tec"));
							friendsInfo.setFriends_attack(sb.toString());
						} catch (JSONException e) {

						}

						// After the loop offset_id holds the last user's id, e.g. a page with ids
						// 101 to 115 leaves "115" for the next request; an empty page leaves it
						// unchanged.
						offset_id = String.valueOf(friendsInfo.getFriends_id());
						mList.add(friendsInfo);
					}
					// The list can only be empty here after a first-page reply, since later pages
					// append to rows already shown.
					if (mList.size() == 0) {
						Toast.makeText(mActivity, R.string.my_activity_no_data_content, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed item ends the loop; users parsed before it stay in mList and
					// offset_id points at the last of them.
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
			// 出错时列表也可能已清空或只加了一部分
			mAdapter.notifyDataSetChanged();
			// Both pull states are ended because the same listener serves the button search and
			// the scroll load.
			pullToRefreshListView_searchfriends_list.onPullDownRefreshComplete();
			pullToRefreshListView_searchfriends_list.onPullUpRefreshComplete();
			if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};
	 Response.ErrorListener getSearchFriendsErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure has no server code, so an empty one is passed; mList and offset_id
			// stay as they were, so the next scroll asks for the same page.
			ShowError("", error.getMessage());
			pullToRefreshListView_searchfriends_list.onPullDownRefreshComplete();
			pullToRefreshListView_searchfriends_list.onPullUpRefreshComplete();
			if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};

	// ------------------------发跳转信息和View传值--------------------------------------------------//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 跳转用户详情
		Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
		// The extra named user_id carries the friend's user guid; item_index is the row position
		// the receiver above expects back in its update broadcast.
		intent.putExtra("user_id", mList.get(position).getFriends_user_guid());
		intent.putExtra("item_index", position);
		startActivity(intent);


	}

}
