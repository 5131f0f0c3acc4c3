/*
 * Searches activities by title keyword and shows the results in a pull-to-refresh list that loads
 * further pages when scrolled to the bottom. A tap on the search button stores the keyword, resets
 * the paging cursor and posts the first request. Each later scroll to the bottom reuses the stored
 * keyword and the cursor left by the last reply. The shared response listener clears the list only
 * for a first page, appends the parsed items and moves the cursor to the last item's id. It then
 * always closes the loading footer and the dialog. Tapping a row opens the activity detail screen
 * with that row's id.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.HotEventsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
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
 * 搜索附近活动
 */
public class SearchNearbyListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private LoadingDialog loadingGifDialog;// 等待画面
	// 变量区域
	private final String return_num = "15";
	/**
	 * Paging cursor, where "0" marks a first page and makes the response listener clear the list.
	 * After each reply it holds the id of the last item received, so the next scroll load
	 * continues after it; a reply ending with activity 1042 leaves "1042" here.
	 */
	private String offset_id = "0";
	/**
	 * Keyword of the last accepted search, which pull-up loads reuse, so editing the text box
	 * alone does not change what further pages search for.
	 */
	private String searchMessage;

	private List<ActivityInfo> mList = new ArrayList<ActivityInfo>();
	private HotEventsAdapter mAdapter;

	// 控件区域
	private ListView mListView;
	private LinearLayout ib_searchnear_left;
	private Button button_searchnear_search;
	private ClearEditText editText_searchnear_search;
	private PullToRefreshListView pullToRefreshListView_searchnear_list;
	private TextView tv_load_course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_near);
		mActivity = this;
		// Read once here; every request takes its user guid from this object, so it must be set
		// before any search can run.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		initView();
		// 等待画面
		View loadingView = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		// Built after the layout is set and shown only for a new search from the button; both
		// listeners dismiss it.
		loadingGifDialog = new LoadingDialog(loadingView, mActivity);
	}

	private void initView() {
		tv_load_course = (TextView) findViewById(R.id.tv_load_course);
		ib_searchnear_left = (LinearLayout) findViewById(R.id.ib_searchnear_left);
		button_searchnear_search = (Button) findViewById(R.id.button_searchnear_search);
		editText_searchnear_search = (ClearEditText) findViewById(R.id.editText_searchnear_search);
		pullToRefreshListView_searchnear_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_searchnear_list);

		// Manual pull-up is turned off and replaced by loading on scroll to the bottom, which
		// arrives in onPullUpToRefresh.
		pullToRefreshListView_searchnear_list.setPullLoadEnabled(false);
		pullToRefreshListView_searchnear_list.setPullLoadGone(true);
		pullToRefreshListView_searchnear_list.setScrollLoadEnabled(true);// 滚动到底部加载更多
		pullToRefreshListView_searchnear_list.setHasMoreData(true);
		pullToRefreshListView_searchnear_list.setOnRefreshListener(onRefreshListener);
		mListView = pullToRefreshListView_searchnear_list.getRefreshableView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));

		// The adapter holds a reference to mList, so the listeners change that list in place and
		// call notifyDataSetChanged rather than replacing it.
		mAdapter = new HotEventsAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		tv_load_course.setText(R.string.finding_search_nearby);
		button_searchnear_search.setOnClickListener(this);
		ib_searchnear_left.setOnClickListener(this);
	}

	// ------------------------------------上拉加载更多--------------------------------------------//
	PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down does no reload here; the header is closed at once.
			pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Before any search there is no keyword, so a bottom scroll only closes the footer and
			// sends no request.
			if (TextUtils.isEmpty(searchMessage)) {
				pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
			} else {
				// offset_id still holds the last item's id, so this fetches the next page and the
				// listener appends it.
				gotoSearchNears(searchMessage);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_searchnear_left:
			finish();
			break;
		case R.id.button_searchnear_search:
			keyboardForces();
			// Stored untrimmed, so a string of spaces passes the empty check and is sent as the
			// keyword.
			searchMessage = editText_searchnear_search.getText().toString();
			if (TextUtils.isEmpty(searchMessage)) {
				Toast.makeText(mActivity, R.string.textview_search_is_no_null, Toast.LENGTH_LONG).show();
			} else {
				loadingGifDialog.showAtLocation(button_searchnear_search, Gravity.CENTER, 0, 0);
				// Resetting the cursor before the request makes the reply replace the old results
				// instead of appending to them.
				offset_id = "0";
				gotoSearchNears(searchMessage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转活动详情
		Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
		// The numeric activity id is turned into a string for the activity_id extra.
		intent.putExtra("activity_id", String.valueOf(mList.get(position).getActivity_id()));
		startActivity(intent);
	}

	// -------------------附近活动搜索接口--------------------------------------------//
	private void gotoSearchNears(String key) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// match_type, recommend and the empty city, region and sport filters are fixed; between
		// calls only the title keyword, paging cursor and timestamp fields change.
		hashMap.put("actioncode", "activity_list_adv");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("match_type", "0");
		hashMap.put("keyword_city", "");
		hashMap.put("keyword_title", key);
		hashMap.put("keyword_region", "");
		hashMap.put("recommend", "2");
		hashMap.put("keyword_sportid", "");
		hashMap.put("return_num", return_num);
		hashMap.put("offset_id", offset_id);
		String timestamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timestamp);
		// The token is built in two steps: the timestamp becomes a timestamp token, which is then
		// combined with the user guid. The raw timestamp is sent alongside it.
		String timestamp_token = MessageTokenEncode.getTimeStampToken(timestamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(timestamp_token, loginUserInfo.getUser_guid()));

		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY,
				gotoSearchNearsResponseListener, gotoSearchNearsErrorListener);
	}

	Response.Listener<JSONObject> gotoSearchNearsResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Checked before parsing, because the loop below overwrites offset_id.
				if (offset_id.equals("0")) {
					mList.clear();
				}
				try {
					JSONArray ja = rh.getDataJsonArray();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						ActivityInfo info = new ActivityInfo();
						info.setActivity_dtime(jo.getString("activity_dtime"));// 结束时间
						// activity_id arrives as a string and is turned into a long with
						// Long.parseLong.
						info.setActivity_id(Long.parseLong(jo.getString("activity_id")));
						info.setActivity_logo(jo.getString("activity_logo"));// 活动图片
						info.setActivity_name(jo.getString("activity_name"));// 活动名字
						info.setActivity_user_guid(jo.getString("activity_user_guid"));// 发布人
						info.setActivity_user_logo(jo.getString("activity_user_logo"));// 发布人logo
						info.setSport_name(jo.getString("sport_name"));// 运动类型
						info.setActivity_fav_num(jo.getString("activity_fav_num"));// 收藏数
						info.setActivity_address(jo.getString("activity_address"));// 地址
						info.setActivity_offical(jo.getString("activity_offical"));
						info.setActivity_status(jo.getString("activity_status"));// 活动状态
						// Updated on every item, so after the loop it holds the last item's id; an
						// empty page leaves the cursor unchanged.
						offset_id = String.valueOf(info.getActivity_id());
						mList.add(info);
					}
					mAdapter.notifyDataSetChanged();
					// Tested on the whole list, so the toast appears only when a first page is
					// empty, not when a later page adds nothing.
					if (mList.size() == 0) {
						Toast.makeText(mActivity, R.string.my_activity_no_data_content, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
			// Reached after success, after a server error and after a caught JSONException alike,
			// so the footer and dialog are always closed.
			pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
			loadingGifDialog.dismiss();
		}
	};

	Response.ErrorListener gotoSearchNearsErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network error carries no server code, so an empty string is passed.
			ShowError("", error.getMessage());
			pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
			loadingGifDialog.dismiss();
		}
	};
}
