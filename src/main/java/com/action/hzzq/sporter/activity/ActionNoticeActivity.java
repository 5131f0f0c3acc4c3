/*
 * Lists the announcements of one event. The list first shows notices cached in the local database
 * for this user and event, then requests the latest page from the server. A successful reply
 * replaces the cache and the list together, and the adapter is notified because it holds the same
 * list object. A local broadcast either reloads the list from the cache or hides the header image.
 * Only leaders see the button that opens the screen for publishing a notice.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ActionNoticeAdapter;
import com.action.hzzq.sporter.database.ActionNoticeInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActionNoticeInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 活动信息界面
 */
public class ActionNoticeActivity extends BaseActivity implements View.OnClickListener {

	private Activity activity;
	private LinearLayout ib_actionnotice_left;
	private LinearLayout ib_actionnotice_right;
	private ListView listView_actionNoticeActivity_noticelist;
	private ActionNoticeAdapter adapter;
	private String activity_id;
	/**
	 * Read from the extras; not used by the code shown here.
	 */
	private String is_member;// 是否是此活动的成员
	/**
	 * Shared with the adapter by reference, so it is always changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<ActionNoticeInfo> list = new ArrayList<ActionNoticeInfo>();
	private boolean is_leader;// 是否是活动领队
	private RelativeLayout relativeLayout_actionNoticeActivity_mainview;// 主界面
	private RelativeLayout relativeLayout_actionNoticeActivity_networkerror;// 网络错误
	private int selectItem;
	private LoginUserInfo loginUserInfo;
	private ImageView imageView_actionNoticeActivity_image;
	private LocalBroadcastManager mLocalBroadcastManager;
	private Bundle data;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the offset and rebuilds the list from the local cache only; no network
			// request is made.
			if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_NOTICE")) {
				offset_id = "0";
				updateNoticeInfo();
			} else if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_NOTICE_LINE")) {
				imageView_actionNoticeActivity_image.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The shown code only ever sets this to "0"; it is sent as offset_id in getNoticeList and
	 * decides whether a reply clears the list first.
	 */
	private String offset_id = "0";

	Response.Listener<JSONObject> getNoticeListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {

				// With offset "0" the reply replaces the list; any other offset would append the
				// new page to it.
				if (offset_id.equals("0")) {
					list.clear();
				}

				// The cache for this user and event is cleared before the new rows are inserted,
				// so it mirrors the latest reply, including an empty one.
				ActionNoticeInfoDataBase.getInstance(activity).deleteWithGuidAndActivityId(
						loginUserInfo.getUser_guid(), activity_id);
				try {
					JSONArray ja = rh.getDataJsonArray();

					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);

						ActionNoticeInfo info = new ActionNoticeInfo();
						info.setNotice_content(jo.getString("notice_content"));
						info.setNotice_id(Long.parseLong(jo.getString("notice_id")));
						info.setNotice_time(jo.getString("notice_time"));
						info.setFrom_activity_id(activity_id);
						info.setLogin_user_guid(loginUserInfo.getUser_guid());
						// The local time at insertion is stored with each cached notice.
						info.setAdd_timestamp(Tool.getTime());

						list.add(info);

						ActionNoticeInfoDataBase.getInstance(activity).add(info);
					}

					// An empty result hides the main view and the image and shows the
					// network-error layout.
					if (list.size() != 0) {
						imageView_actionNoticeActivity_image.setVisibility(View.VISIBLE);
						relativeLayout_actionNoticeActivity_mainview.setVisibility(View.VISIBLE);
						relativeLayout_actionNoticeActivity_networkerror.setVisibility(View.GONE);
					} else {
						imageView_actionNoticeActivity_image.setVisibility(View.GONE);
						relativeLayout_actionNoticeActivity_mainview.setVisibility(View.GONE);
						relativeLayout_actionNoticeActivity_networkerror.setVisibility(View.VISIBLE);
					}

					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// On a parse failure, rows added before the bad entry stay in the list and the
					// cache, and the adapter is not notified.
					e.printStackTrace();
				}
			} else {

				// A server-reported failure leaves the list and the cache as they were.
				Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());

			}
		}
	};

	Response.ErrorListener getNoticeListErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure only shows the message; the cached list already on screen stays.
			Tool.ShowError(activity, "", error.getMessage());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_notice);
		activity = this;
		// The user must be loaded before initView, because the cache lookups and the request both
		// use its guid.
		loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		data = getIntent().getExtras();
		if (data != null) {
			activity_id = data.getString("activity_id");
			is_member = data.getString("is_member");
			// If the flag is absent, is_leader defaults to false, which hides the publish button.
			is_leader = data.getBoolean("is_leader", false);
		}

		// 注册广播,公告更新后刷新列表
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_NOTICE");
		intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_NOTICE_LINE");

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	private void updateNoticeInfo() {
		// When the cache holds nothing, the list stays empty and the layouts keep their current
		// visibility.
		list.clear();

		boolean hasNotices = ActionNoticeInfoDataBase.getInstance(activity).hasWithGuidAndActivityId(
				loginUserInfo.getUser_guid(), activity_id);
		if (hasNotices) {

			list.addAll(ActionNoticeInfoDataBase.getInstance(activity).getWithGuidAndActivityId(
					loginUserInfo.getUser_guid(), activity_id));

			imageView_actionNoticeActivity_image.setVisibility(View.VISIBLE);
			relativeLayout_actionNoticeActivity_mainview.setVisibility(View.VISIBLE);
			relativeLayout_actionNoticeActivity_networkerror.setVisibility(View.GONE);

		}
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		ib_actionnotice_left = (LinearLayout) findViewById(R.id.ib_actionnotice_left);
		ib_actionnotice_right = (LinearLayout) findViewById(R.id.ib_actionnotice_right);
		// The publish button is shown only for leaders.
		if (is_leader) {
			ib_actionnotice_right.setVisibility(View.VISIBLE);
		} else {
			ib_actionnotice_right.setVisibility(View.GONE);
		}
		listView_actionNoticeActivity_noticelist = (ListView) findViewById(R.id.listView_actionNoticeActivity_noticelist);
		imageView_actionNoticeActivity_image = (ImageView) findViewById(R.id.imageView_actionNoticeActivity_image);
		relativeLayout_actionNoticeActivity_mainview = (RelativeLayout) findViewById(R.id.relativeLayout_actionNoticeActivity_mainview);
		relativeLayout_actionNoticeActivity_networkerror = (RelativeLayout) findViewById(R.id.relativeLayout_actionNoticeActivity_networkerror);

		// The image stays hidden until notices are known to exist.
		imageView_actionNoticeActivity_image.setVisibility(View.GONE);

		// Cached notices are shown right away, before the network reply arrives.
		boolean hasNotices = ActionNoticeInfoDataBase.getInstance(activity).hasWithGuidAndActivityId(
				loginUserInfo.getUser_guid(), activity_id);
		if (hasNotices) {

			list.addAll(ActionNoticeInfoDataBase.getInstance(activity).getWithGuidAndActivityId(
					loginUserInfo.getUser_guid(), activity_id));

			imageView_actionNoticeActivity_image.setVisibility(View.VISIBLE);
			relativeLayout_actionNoticeActivity_mainview.setVisibility(View.VISIBLE);
			relativeLayout_actionNoticeActivity_networkerror.setVisibility(View.GONE);

		}

		// The adapter is created after the list is filled and before the request starts, because
		// the response listener calls adapter.notifyDataSetChanged.
		adapter = new ActionNoticeAdapter(activity, list, is_leader);
		listView_actionNoticeActivity_noticelist.setAdapter(adapter);

		ib_actionnotice_left.setOnClickListener(this);
		ib_actionnotice_right.setOnClickListener(this);

		// Must run after the adapter exists.
		getNoticeList();

	}

	@Override
	public void onClick(View v) {

		// There is no default branch; other ids are ignored.
		switch (v.getId()) {
		case R.id.ib_actionnotice_left:
			finish();
			break;


		// 跳转到发布公告界面
		case R.id.ib_actionnotice_right:
			gotoPublishNoticeActivity();
			break;

		}
	}

	// 跳转到发布公告界面
	private void gotoPublishNoticeActivity() {
		Intent myIntent = new Intent(activity, PublishNoticeActivity.class);
		// Only the event id is forwarded, not the whole extras bundle.
		myIntent.putExtra("activity_id", activity_id);
		startActivity(myIntent);

	}

	// 取活动信息
	private void getNoticeList() {
		HashMap<String, String> noticeMap = new HashMap<String, String>();
		noticeMap.put("actioncode", "activity_notice_list");
		noticeMap.put("user_guid", loginUserInfo.getUser_guid());
		noticeMap.put("activity_id", activity_id);
		// Asks for at most 40 notices, starting after offset_id; with "0" the reply replaces the
		// list.
		noticeMap.put("return_num", "40");
		noticeMap.put("offset_id", offset_id);
		// The timestamp and the token derived from it must go out in the same request.
		String timeStamp = Tool.getTimeStamp();
		noticeMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		noticeMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

		// The reply arrives asynchronously in getNoticeListResponseListener or
		// getNoticeListErrorListener.
		VolleyQueue.getInstance(activity).onRequestPost(noticeMap, UrlUtil.URL_ACTIVITY,
				getNoticeListResponseListener, getNoticeListErrorListener);

	}

}
