/*
 * Shows the forum posts of one activity in a pull-to-refresh list. It first uses rows cached in
 * the local post database, then pages fetched from the network. onCreateView reads the fragment
 * arguments, builds the list and the sending banner in updateView, and registers two broadcast
 * receivers that onDestroyView unregisters. Each network page is written back to the cache and
 * turned into AllPostInfo items in mList, the list the adapter shows. A first-page response
 * replaces mList and may start dataErrorAnalysis, which prunes cached rows on a worker thread.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.PublishPostingActivity;
import com.action.hzzq.sporter.adapter.AllPostAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPagerHotFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View mView;
	private Activity mActivity;
	private ListView mListView;
	private PullToRefreshListView pullToRefreshListView_page_allpost_list;
	/**
	 * Page size, kept as a string because it is sent as a request parameter; it is parsed back to
	 * 15 wherever a page must be judged full.
	 */
	private final String return_num = "15";
	/**
	 * Paging cursor: "0" asks for the newest page and makes the response replace mList, while any
	 * other value is the forum_id of the last shown post and makes the response append.
	 */
	private String offset_id = "0";
	/**
	 * Items the adapter displays; the adapter is built over this instance, so it is cleared and
	 * refilled in place and never reassigned.
	 */
	private ArrayList<AllPostInfo> mList = new ArrayList<AllPostInfo>();
	private AllPostAdapter mAdapter;
	/**
	 * Items parsed from the latest response only; cleared before each request and then appended to
	 * mList.
	 */
	private ArrayList<AllPostInfo> postList = new ArrayList<AllPostInfo>();
	/**
	 * Cached rows read in updateView; when non-empty, the next first-page response triggers
	 * dataErrorAnalysis.
	 */
	private List<PostInfo> mPostInfoList = new ArrayList<PostInfo>();
	private String forum_type = "";
	private String forum_target_id = "";
	/**
	 * False while a cache reconciliation is pending; dataErrorAnalysis and onDestroyView set it
	 * true, which releases the waiting loop in onPullUpToRefreshList.
	 */
	private boolean initialize = false;
	private Thread thread;
	private View headView;
	private LinearLayout linearLayout_lookallpost_newposting;
	private RelativeLayout relativeLayout_page_allpost_networkerror;
	private LinearLayout linearLayout_page_allpost_sendinglayout;
	private TextView textView_page_allpost_sendcontent;
	private SimpleDraweeView imageview_page_allpost_sendloading;
	private SendForumsInfo sendForumsInfo;
	private static final int GONE_POSTING_SENDING_LAYOUT = 98;
	private LocalBroadcastManager mLocalBroadcastManager;
	private String activity_id;
	private Bundle data;
	/**
	 * Lets updateView choose between a network request and only showing the error layout for an
	 * empty cache when a view is rebuilt on the same instance.
	 */
	private boolean isActivityCreated = false;
	/**
	 * User id seen in onCreate; updateView compares it with the current login so a different user
	 * forces a network load.
	 */
	private String lastUserGuid = "";
	private String is_member;
	private String is_leader;
	private String team_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		LoginUserInfo userInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		lastUserGuid = userInfo.getUser_guid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fra_action_page_hot, null);
		// Must be set before updateView, because getExtrasData inside it reads activity_id and the
		// member flags from data.
		data = getArguments();
		updateView();
		// Registered once per created view and matched by the two unregister calls in
		// onDestroyView.
		initIntentFilter();
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Rebuilds list state and widgets for a new view. Cached rows are shown at once, then either
	 * the newest page is requested or, on a rebuilt view for the same user, only the error layout
	 * is set from the cache size.
	 */
	private void updateView() {
		getExtrasData();
		forum_type = "activity";
		forum_target_id = activity_id;
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		if (! lastUserGuid.equals(loginUserInfo.getUser_guid())) {
			isActivityCreated = false;
		}
		// These fields belong to the fragment instance and can outlive a destroyed view, so they
		// are emptied before reuse.
		mList.clear();
		postList.clear();
		mPostInfoList.clear();
		initialize = false;
		headView = mActivity.getLayoutInflater().inflate(R.layout.act_detials_post_head, null);
		linearLayout_lookallpost_newposting = (LinearLayout) headView.findViewById(R.id.linearLayout_lookallpost_newposting);
		relativeLayout_page_allpost_networkerror = (RelativeLayout) mView.findViewById(R.id.relativeLayout_page_allpost_networkerror);
		pullToRefreshListView_page_allpost_list = (PullToRefreshListView) mView.findViewById(R.id.pullToRefreshListView_page_allpost_list);
		pullToRefreshListView_page_allpost_list.setPullLoadEnabled(false);
		pullToRefreshListView_page_allpost_list.setScrollLoadEnabled(true);
		// Cached rows for this user, type and target go into mList before the adapter exists, so
		// the first frame shows them without waiting for the network; the call passes 0 and 10 as
		// its last arguments.
		boolean hasPosts = PostInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
		if (hasPosts) {
			mPostInfoList.addAll(PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id, 0, 10));
			greendao_PostInfoToAllPostInfoList();
		}
		mAdapter = new AllPostAdapter(mActivity, mList, loginUserInfo, is_member, is_leader, forum_type);
		mListView = pullToRefreshListView_page_allpost_list.getRefreshableView();
		mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		// The header with the new-post button is added before setAdapter, which older ListView
		// versions require; false keeps it from being selectable.
		mListView.addHeaderView(headView, null, false);
		mListView.setAdapter(mAdapter);
		linearLayout_page_allpost_sendinglayout = (LinearLayout) mView.findViewById(R.id.linearLayout_page_allpost_sendinglayout);
		linearLayout_page_allpost_sendinglayout.setVisibility(View.GONE);
		imageview_page_allpost_sendloading = (SimpleDraweeView) mView.findViewById(R.id.imageview_page_allpost_sendloading);
		textView_page_allpost_sendcontent = (TextView) mView.findViewById(R.id.textView_page_allpost_sendcontent);
		pullToRefreshListView_page_allpost_list.setHasMoreData(true);
		pullToRefreshListView_page_allpost_list.setOnRefreshListener(onRefreshListener);
		linearLayout_lookallpost_newposting.setOnClickListener(this);
		// First creation, or a user change, requests the newest page; otherwise the cache alone
		// decides whether the error layout shows.
		if (! isActivityCreated) {
			getPostListForDB();
			isActivityCreated = true;
		} else {
			if (mPostInfoList.size() == 0) {
				relativeLayout_page_allpost_networkerror.setVisibility(View.VISIBLE);

			} else {
				relativeLayout_page_allpost_networkerror.setVisibility(View.GONE);
			}
		}

		// Restores the banner for a post still sending or failed: is_ok "-1" while the service
		// reports background sending shows the animated sending state, "0" shows the static error
		// state, and any other value leaves the banner hidden.
		sendForumsInfo = SendForumsInfoDataBase.getInstance(mActivity).getSendingOrErrorPostInfo(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
		if (sendForumsInfo != null) {
			if (sendForumsInfo.getIs_ok().equals("-1") && MainService.getSendForumsType()) {
				linearLayout_page_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending));
				textView_page_allpost_sendcontent.setText(R.string.tip_post_activity_layout_sending);
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.posting_sending))
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
						.setAutoPlayAnimations(true).build();
				imageview_page_allpost_sendloading.setController(controller);
				linearLayout_page_allpost_sendinglayout.setVisibility(View.VISIBLE);
			} else if (sendForumsInfo.getIs_ok().equals("0")) {
				linearLayout_page_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending_error));
				textView_page_allpost_sendcontent.setText(R.string.tip_post_activity_layout_sending_error);
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.posting_send_error))
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
						.setAutoPlayAnimations(false).build();
				imageview_page_allpost_sendloading.setController(controller);
				linearLayout_page_allpost_sendinglayout.setVisibility(View.VISIBLE);
			}
		}
		// Taps go to gotoPublishPosting, which does nothing while sendForumsInfo is null.
		linearLayout_page_allpost_sendinglayout.setOnClickListener(this);
	}

	/**
	 * mReceiver1 takes app-wide broadcasts about background post sending through the Activity;
	 * mReceiver2 takes in-process updates through LocalBroadcastManager.
	 */
	private void initIntentFilter() {
		IntentFilter f1 = new IntentFilter();
		f1.addAction("com.action.hzzq.sporter.update_post_list");
		f1.addAction("com.action.hzzq.sporter.send_publish_posting_inbackground");
		f1.addAction("com.action.hzzq.sporter.update_post_list_error");
		mActivity.registerReceiver(mReceiver1, f1);

		IntentFilter f2 = new IntentFilter();
		f2.addAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
		f2.addAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
		f2.addAction("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT");
		f2.addAction("com.action.hzzq.UPDATE_VIEW_ACTION_DATA_FRAGMENT");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		mLocalBroadcastManager.registerReceiver(mReceiver2, f2);
	}

	/**
	 * Created in a field initializer, so it binds to the Looper of the thread constructing the
	 * fragment; it only hides the banner when the delayed message 98 arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GONE_POSTING_SENDING_LAYOUT:
				linearLayout_page_allpost_sendinglayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver mReceiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.action.hzzq.sporter.update_post_list")) {
				// Successful send: reload the newest page, show the success banner and queue its
				// hiding after 2500 ms.
				offset_id = "0";
				postList.clear();
				getPostListForDB();//更新数据
				linearLayout_page_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending_success));
				textView_page_allpost_sendcontent.setText(R.string.tip_post_activity_layout_sending_success);
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.posting_send_success))
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
						.setAutoPlayAnimations(false).build();
				imageview_page_allpost_sendloading.setController(controller);
				linearLayout_page_allpost_sendinglayout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(GONE_POSTING_SENDING_LAYOUT, 2500);
			} else if (action.equals("com.action.hzzq.sporter.send_publish_posting_inbackground")){
				// Clearing the record makes a banner tap a no-op while the send is in progress.
				sendForumsInfo = null;
				linearLayout_page_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending));
				textView_page_allpost_sendcontent.setText(R.string.tip_post_activity_layout_sending);
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.posting_sending))
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
						.setAutoPlayAnimations(true).build();
				imageview_page_allpost_sendloading.setController(controller);
				linearLayout_page_allpost_sendinglayout.setVisibility(View.VISIBLE);
			} else if (action.equals("com.action.hzzq.sporter.update_post_list_error")) {
				LoginUserInfo userInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
				// Re-reads the failed record so a tap on the error banner reopens it in
				// PublishPostingActivity by its send_forums_id.
				sendForumsInfo = SendForumsInfoDataBase.getInstance(mActivity).getSendingOrErrorPostInfo(userInfo.getUser_guid(), forum_type, forum_target_id);
				linearLayout_page_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending_error));
				textView_page_allpost_sendcontent.setText(R.string.tip_post_activity_layout_sending_error);
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.posting_send_error))
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
						.setAutoPlayAnimations(false).build();
				imageview_page_allpost_sendloading.setController(controller);
				linearLayout_page_allpost_sendinglayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private BroadcastReceiver mReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY")) {
				try {
					String position = intent.getStringExtra("position");
					String is_liked = intent.getStringExtra("is_liked");
					String likes_num = intent.getStringExtra("likes_num");
					// position is an index into mList sent as a string; a non-numeric value or an
					// out-of-range index throws and is only logged.
					int i = Integer.parseInt(position);
					mList.get(i).setIs_liked(is_liked);//更新喜欢状态
					mList.get(i).setLikes_num(likes_num);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_LIKE_ACTIVITY", e.getMessage());
				}
			} else if (action.equals("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY")) {
				try {
					String position = intent.getStringExtra("position");
					String forum_follows_num = intent.getStringExtra("forum_follows_num");
					PostDiscussInfo info = (PostDiscussInfo) intent.getSerializableExtra("info");
					int i = Integer.parseInt(position);
					mList.get(i).setForum_follows_num(forum_follows_num);
					// The new reply is added only while fewer than two are held, so an item keeps
					// at most two reply previews while its count string still changes.
					if (mList.get(i).getFollow_array().size() < 2) {
						mList.get(i).getFollow_array().add(info);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_DISCUSS_ACTIVITY", e.getMessage());
				}
			} else if (action.equals("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT")) {
				boolean i = intent.getBooleanExtra("initialize", false);
				// A false initialize extra means a full reset: re-read extras, empty every list
				// and the shown list, then request the newest page.
				if (! i) {
					data = intent.getExtras();
					getExtrasData();
					offset_id = "0";
					mList.clear();
					postList.clear();
					mPostInfoList.clear();
					initialize = false;
					mAdapter.notifyDataSetChanged();
					getPostListForDB();
				}
			} else if (action.equals("com.action.hzzq.UPDATE_VIEW_ACTION_DATA_FRAGMENT")) {
				// Only refreshes is_member, is_leader and activity_id; reassigning these fields
				// does not change the strings already passed to the adapter's constructor.
				data = intent.getExtras();
				getExtrasData();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_lookallpost_newposting://点击发表消息
			gotoPublishPostingActivity();
			break;
		case R.id.linearLayout_page_allpost_sendinglayout:
			gotoPublishPosting();
			break;
		}
	}

	/**
	 * Opens the editor on the pending or failed post identified by send_forums_id.
	 */
	private void gotoPublishPosting() {
		if (sendForumsInfo != null) {
			Intent intent = new Intent(mActivity, PublishPostingActivity.class);
			intent.putExtra("activity_id", activity_id);
			intent.putExtra("send_forums_id", sendForumsInfo.getSend_forums_id());
			startActivity(intent);
		}
	}

	/**
	 * A logged-in user, with a non-empty user_guid, goes straight to the editor for this activity;
	 * otherwise a dialog whose positive button opens LoginActivity is shown.
	 */
	private void gotoPublishPostingActivity() {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		if (! TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
			Intent intent = new Intent(mActivity, PublishPostingActivity.class);
			intent.putExtra("activity_id", activity_id);
			startActivity(intent);
		} else {
			DialogHelper dh = new DialogHelper(mActivity);
			dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					dialog.cancel();
				}
			});
			dh.show(getResources().getString(R.string.dialog_login_text));
		}
	}
/*下拉刷新监听器*/
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setLastUpdateTime();
			// Resetting the cursor to "0" makes the response replace mList instead of appending.
			offset_id = "0";
			postList.clear();
			getPostListForDB();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// More is loaded only when the list holds at least a full page. For example, with 15
			// items whose last forum_id is "120", the request carries offset_id "120" and the
			// response is appended; a shorter list means no further pages, so both indicators
			// close at once.
			if (mList.size() > 0 && mList.size() >= Integer.parseInt(return_num)) {
				offset_id = mList.get(mList.size() - 1).getForum_id();
				postList.clear();
				getPostListForDB();
			} else {
				pullToRefreshListView_page_allpost_list.onPullDownRefreshComplete();
				pullToRefreshListView_page_allpost_list.onPullUpRefreshComplete();
			}
		}
	};

	/**
	 * Posts the forum_list request for the page named by offset_id; both response listeners close
	 * the pull indicators when they finish normally.
	 */
	private void getPostListForDB() {

		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("actioncode", "forum_list");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		// A non-empty activity_id selects the activity forum; otherwise the team forum for team_id
		// is requested.
		if (!TextUtils.isEmpty(activity_id)) {
			hashMap.put("activity_id", activity_id);
			hashMap.put("forum_type", "activity");
		} else {
			hashMap.put("team_id", team_id);
			hashMap.put("forum_type", "team");
		}
		hashMap.put("return_num", return_num);
		hashMap.put("offset_id", offset_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		// The token is derived from this same timestamp and then combined with the user guid, so
		// the timestamp sent and the one hashed always match.
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(
				hashMap,
				UrlUtil.URL_FORUM,
				getPostListForDBResponseListener,
				getPostListForDBErrorListener);
	}
/*网络返回结果监听方法*/
	Response.Listener<JSONObject> getPostListForDBResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			boolean sign = false;
			ResponseHelper rh = new ResponseHelper(response);
			LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
			// For each post: upsert it into the cache and build a display item; then the batch
			// replaces or extends mList depending on offset_id.
			if (rh.isResponseOK()) {
				try {
					JSONArray ja = rh.getDataJsonArray();
					// One timestamp stamps the whole batch, so dataErrorAnalysis can tell rows
					// written by this response from older cached rows by comparing add_timestamp.
					String add_timestamp = Tool.getTime();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						PostInfo postInfo = new PostInfo();
						// Reuses the cached row for this user and forum_id so an update keeps its
						// database identity; a missing row is inserted, and an insert that hits a
						// constraint falls back to update.
						PostInfo demo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(loginUserInfo.getUser_guid(), jo.getString("forum_id"));
						if (demo != null) {
							postInfo = demo;
						}
						postInfo.setAdd_timestamp(add_timestamp);
						postInfo.setFollow_array(jo.getJSONArray("follow_array").toString());
						postInfo.setForum_content(jo.getString("forum_content"));
						postInfo.setForum_dtime(jo.getString("forum_dtime"));
						postInfo.setForum_follows_num(jo.getString("forum_follows_num"));
						postInfo.setForum_id(jo.getString("forum_id"));
						// Inner try: a post without forum_imgs is still stored and keeps whatever
						// image value the row already had.
						try {
							postInfo.setForum_imgs(jo.getJSONArray("forum_imgs").toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Rows are keyed by this fragment's type and target, not by fields in the
						// response.
						postInfo.setForum_target_id(forum_target_id);
						postInfo.setForum_type(forum_type);
						postInfo.setIs_liked(jo.getString("is_liked"));
						postInfo.setLikes_num(jo.getString("likes_num"));
						postInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
						postInfo.setNick_name(jo.getString("nick_name"));
						postInfo.setTarget_from("");
						postInfo.setTarget_id("");
						postInfo.setUser_guid(jo.getString("user_guid"));
						postInfo.setUser_logo(jo.getString("user_logo"));
						if (demo == null) {
							try {
								PostInfoDataBase.getInstance(mActivity).add(postInfo);
							} catch (SQLiteConstraintException e) {
								PostInfoDataBase.getInstance(mActivity).update(postInfo);
							}
						} else {
							PostInfoDataBase.getInstance(mActivity).update(postInfo);
						}
						AllPostInfo info = new AllPostInfo();
						info.setForum_content(jo.getString("forum_content"));
						info.setForum_dtime(jo.getString("forum_dtime"));
						info.setForum_follows_num(jo.getString("forum_follows_num"));
						info.setForum_id(jo.getString("forum_id"));
						info.setIs_liked(jo.getString("is_liked"));
						info.setLikes_num(jo.getString("likes_num"));
						info.setNick_name(jo.getString("nick_name"));
						info.setUser_guid(jo.getString("user_guid"));
						info.setUser_logo(jo.getString("user_logo"));
						ArrayList<String> imageList = new ArrayList<>();
						// Missing or malformed image or reply arrays leave empty lists instead of
						// dropping the post, while a missing required string such as forum_id
						// throws to the outer catch, which skips the rest of the page.
						try {
							JSONArray imageArray = jo.getJSONArray("forum_imgs");
							for (int j = 0; j < imageArray.length(); j ++) {
								imageList.add(imageArray.getString(j));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						info.setForum_imgs(imageList);
						ArrayList<PostDiscussInfo> postDiscussList = new ArrayList<>();
						try {
							JSONArray postArray = jo.getJSONArray("follow_array");
							for (int j = 0; j < postArray.length(); j ++) {
								JSONObject postObject = postArray.getJSONObject(j);
								PostDiscussInfo postDiscussInfo = new PostDiscussInfo();
								postDiscussInfo.setForum_follow_content(postObject.getString("forum_follow_content"));
								postDiscussInfo.setForum_follow_dtime(postObject.getString("forum_follow_dtime"));
								postDiscussInfo.setForum_follow_id(postObject.getString("forum_follow_id"));
								postDiscussInfo.setUser_guid(postObject.getString("user_guid"));
								postDiscussInfo.setNick_name(postObject.getString("nick_name"));
								postDiscussList.add(postDiscussInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						info.setFollow_array(postDiscussList);
						postList.add(info);
					}
					// mList is cleared only when the newest page arrives, so old items stay
					// visible until then; an empty page shows the error layout.
					if (offset_id.equals("0")) {
						mList.clear();
						sign = true;
						if (postList.size() == 0) {
							relativeLayout_page_allpost_networkerror.setVisibility(View.VISIBLE);
						} else {
							relativeLayout_page_allpost_networkerror.setVisibility(View.GONE);
						}
					}
					mList.addAll(postList);
					mAdapter.notifyDataSetChanged();//数据刷新
					pullToRefreshListView_page_allpost_list.onPullDownRefreshComplete();
					pullToRefreshListView_page_allpost_list.onPullUpRefreshComplete();
					// Pruning runs only after a first-page response, and only when updateView
					// loaded rows from the cache.
					if (sign && mPostInfoList.size() > 0) {//数据异常检查
						dataErrorAnalysis(add_timestamp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Server-reported failure: show its code and message, close the indicators and
				// leave the list unchanged.
				Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
				pullToRefreshListView_page_allpost_list.onPullDownRefreshComplete();
				pullToRefreshListView_page_allpost_list.onPullUpRefreshComplete();
			}
		}
	};
	/*网络错误监听方法*/
	Response.ErrorListener getPostListForDBErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A transport error carries no server code, so an empty code is passed.
			Tool.ShowError(mActivity, "", error.getMessage());
			pullToRefreshListView_page_allpost_list.onPullDownRefreshComplete();
			pullToRefreshListView_page_allpost_list.onPullUpRefreshComplete();
		}
	};

	/**
	 * Converts cached PostInfo rows, which store images and replies as JSON text, into AllPostInfo
	 * items appended to mList; unparsable JSON gives empty lists. The local postList hides the
	 * field of the same name.
	 */
	private void greendao_PostInfoToAllPostInfoList() {
		for (int i = 0; i < mPostInfoList.size(); i++) {
			PostInfo postInfo = mPostInfoList.get(i);
			AllPostInfo allPostInfo = new AllPostInfo();
			ArrayList<String> imageList = new ArrayList<>();
			try {
				JSONArray imageArray = new JSONArray(postInfo.getForum_imgs());
				for (int j = 0; j < imageArray.length(); j ++) {
					imageList.add(imageArray.getString(j));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			allPostInfo.setForum_imgs(imageList);
			ArrayList<PostDiscussInfo> postList = new ArrayList<>();
			try {
				JSONArray postArray = new JSONArray(postInfo.getFollow_array());
				for (int j = 0; j < postArray.length(); j ++) {
					JSONObject postObject = postArray.getJSONObject(j);
					PostDiscussInfo postDiscussInfo = new PostDiscussInfo();
					postDiscussInfo.setForum_follow_content(postObject.getString("forum_follow_content"));
					postDiscussInfo.setForum_follow_dtime(postObject.getString("forum_follow_dtime"));
					postDiscussInfo.setForum_follow_id(postObject.getString("forum_follow_id"));
					postDiscussInfo.setUser_guid(postObject.getString("user_guid"));
					postDiscussInfo.setNick_name(postObject.getString("nick_name"));
					postList.add(postDiscussInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			allPostInfo.setFollow_array(postList);
			allPostInfo.setForum_content(postInfo.getForum_content());
			allPostInfo.setForum_dtime(postInfo.getForum_dtime());
			allPostInfo.setForum_follows_num(postInfo.getForum_follows_num());
			allPostInfo.setForum_id(postInfo.getForum_id());
			allPostInfo.setForum_type(postInfo.getForum_type());
			allPostInfo.setIs_liked(postInfo.getIs_liked());
			allPostInfo.setLikes_num(postInfo.getLikes_num());
			allPostInfo.setNick_name(postInfo.getNick_name());
			allPostInfo.setTarget_from(postInfo.getTarget_from());
			allPostInfo.setTarget_id(postInfo.getTarget_id());
			allPostInfo.setUser_guid(postInfo.getUser_guid());
			allPostInfo.setUser_logo(postInfo.getUser_logo());
			mList.add(allPostInfo);
		}
	}

	/**
	 * Starts a thread that polls every 100 ms until initialize is true, then requests the page
	 * after the last shown post.
	 */
	private void onPullUpToRefreshList() {//上拉加载
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (! initialize) {
					try {
						sleep(100);
						Log.d("sleep", "等待加载计时器。");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Once released, the last shown post's forum_id becomes the cursor, so the
				// response appends to mList.
				offset_id = mList.get(mList.size() - 1).getForum_id();
				postList.clear();
				getPostListForDB();
			}
		};
		thread.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterReceiver(mReceiver1);
		mLocalBroadcastManager.unregisterReceiver(mReceiver2);
		// Also releases any thread still polling in onPullUpToRefreshList.
		initialize = true;
	}

	private void setLastUpdateTime() {
		// The label shows the time of the pull, not of a completed load.
		pullToRefreshListView_page_allpost_list.setLastUpdatedLabel(Tool.getTime());
	}

	/**
	 * Reconciles cached rows with the newest page on a worker thread, then sets initialize true.
	 * The case is chosen by the fresh count: between 1 and 14, exactly 15, or 0; with more than 15
	 * no branch runs.
	 */
	private void dataErrorAnalysis(final String add_timestamp) {
		// Snapshots taken here on the UI thread, so a refresh that changes the lists does not
		// change them under the worker. These locals hide the fields.
		final ArrayList<AllPostInfo> mList = new ArrayList<AllPostInfo>(this.mList);
		final List<PostInfo> mPostInfoList = new ArrayList<PostInfo>(this.mPostInfoList);
		new Thread() {
			@Override
			public void run() {
				super.run();
				int lenght1 = mList.size();
				int lenght2 = mPostInfoList.size();
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
				// Short page, when the oldest fresh id is not above the first cached id: cached
				// rows with ids above the first fresh id are deleted, l stopping at the first that
				// is not. From the first fresh item i equal to cached row l, cached rows 0 to
				// lenght1 - i - 1 whose add_timestamp differs from this batch are deleted, then
				// every cached row after them. Example: fresh 30, 29, 28 and cached 32, 30, 29: 32
				// is deleted and l stops at 1, item 0 matches, j checks indexes 0 to 2 and ends at
				// 3, so the tail loop deletes nothing.
				if (lenght1 < Integer.parseInt(return_num) && lenght1 != 0) {//和数据库数据比较，判断何时清理数据库
					if (Integer.parseInt(mList.get(lenght1 - 1).getForum_id()) <= Integer.parseInt(mPostInfoList.get(0).getForum_id())) {
						int l;
						for (l = 0; l < lenght2 && Integer.parseInt(mList.get(0).getForum_id()) < Integer.parseInt(mPostInfoList.get(l).getForum_id()); l ++) {
							PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
						}
						// When every cached row was above the newest fresh id, l is lenght2 and
						// nothing is left to compare.
						for (int i = 0; i < lenght1 && l < lenght2; i ++) {
							if (mList.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {
								int size = lenght1 - i;
								int j;
								for (j = 0; j < size; j ++) {
									if (j < mPostInfoList.size() && ! mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)) {
										PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(j).getForum_id());
									}
								}
								for (int k = j; k < lenght2; k ++) {
									PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(k).getForum_id());
								}
								break;
							}
						}
					} else {
						// The whole fresh page has ids above the first cached id, so every
						// snapshot row is deleted.
						for (int i = 0; i < lenght2; i ++) {
							PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(i).getForum_id());
						}
					}
				} else if (lenght1 == Integer.parseInt(return_num)) {
					// Full page: same head trimming and timestamp check as the short-page case,
					// but cached rows past index lenght1 - i are kept.
					if (Integer.parseInt(mList.get(lenght1 - 1).getForum_id()) <= Integer.parseInt(mPostInfoList.get(0).getForum_id())) {
						int l;
						for (l = 0; l < lenght2 && Integer.parseInt(mList.get(0).getForum_id()) < Integer.parseInt(mPostInfoList.get(l).getForum_id()); l ++) {
							PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
						}
						for (int i = 0; i < lenght1 && l < lenght2; i ++) {
							if (mList.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {
								int size = lenght1 - i;
								for (int j = 0; j < size; j ++) {
									if (j < mPostInfoList.size() && ! mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)) {
										PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(j).getForum_id());
									}
								}
								break;
							}
						}
					}
				} else if (lenght1 == 0) {
					// An empty page removes every cached row for this user, type and target.
					PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
				}
				initialize = true;
			}
		}.start();
	}

	/**
	 * Copies values only when data is non-null, otherwise the previous values stay; the boolean
	 * is_leader becomes "1" or "0", and an absent key reads as false, giving "0". activity_id also
	 * decides which forum getPostListForDB asks for.
	 */
	private void getExtrasData() {
		if (data != null) {
			is_member = data.getString("is_member");
			is_leader = data.getBoolean("is_leader") ? "1" : "0";
			activity_id = data.getString("activity_id");
		}
	}
}
