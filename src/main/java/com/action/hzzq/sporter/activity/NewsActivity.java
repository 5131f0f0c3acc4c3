/*
 * Shows the signed-in user's message list. It fills the list from the local NewsInfo database when
 * rows exist and otherwise fetches the first page from the server. mList is the one list shared by
 * the adapter, the broadcast receiver, the refresh listener and the network callbacks, and
 * offset_id is the paging cursor, where "0" means the first page. Pull-down resets the cursor and
 * replaces both the list and the stored rows, while scrolling to the bottom loads the page after
 * the last message id. Tapping a message marks it read locally and on the server, then opens a
 * screen chosen by its message code; long presses and the right header button delete one message
 * or all of them.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.NewsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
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

public class NewsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

	/**
	 * Context for the database singletons, the Volley queue, dialogs and intents; it is set in
	 * onCreate before any of them is used.
	 */
	private Activity mActivity;
	
	private LoginUserInfo loginUserInfo;
	private SimpleDraweeView imageView_news_loading;
	private RelativeLayout relativeLayout_news_list_nodata;
	private PullToRefreshListView pullToRefreshListView_news_list;
	private ListView mListView;
	private List<NewsInfo> mList=new ArrayList<NewsInfo>();
	private NewsAdapter mAdapter;
	
	/**
	 * Page size sent as return_num on every list request, held as a string because every request
	 * parameter is a string.
	 */
	private final String return_num="15";
	/**
	 * Paging cursor. "0" asks for the newest page and makes the response handler replace the list
	 * instead of appending to it; otherwise it holds the message_id of the last item in mList.
	 * Example: with 15 items loaded and the last id "88", scrolling to the end sends offset_id
	 * "88".
	 */
	private String offset_id="0";

	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * When the new-message broadcast arrives, reloads mList from whatever rows are stored for this
	 * user and moves the cursor to the last row.
	 */
	private BroadcastReceiver mReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE")) {
				mList.clear();
				List<NewsInfo> info=NewsInfoDataBase.getInstance(mActivity).getNewsWithUserGuid(loginUserInfo.getUser_guid());
				mList.addAll(info);
				// Expects at least one stored row; the cursor has to follow the last item so the
				// next page continues from it.
				offset_id=mList.get(mList.size()-1).getMessage_id();
				mAdapter.notifyDataSetChanged();
			}
		}
			
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news);
		
		mActivity=this;
		// Must be set before initView runs, because the local lookups and every request use this
		// user's guid.
		loginUserInfo=LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE");
	
		mLocalBroadcastManager=LocalBroadcastManager.getInstance(mActivity);
		// Registered on the same LocalBroadcastManager instance that unregisters the receiver in
		// onDestroy.
		mLocalBroadcastManager.registerReceiver(mReceiver,intentFilter);
		
		initView();
	}

	
	private LinearLayout ib_news_left,ib_news_right;
	private void initView() {
		ib_news_left=(LinearLayout) findViewById(R.id.ib_news_left);
		ib_news_right=(LinearLayout) findViewById(R.id.ib_news_right);
		ib_news_left.setOnClickListener(this);
		ib_news_right.setOnClickListener(this);
		relativeLayout_news_list_nodata=(RelativeLayout) findViewById(R.id.relativeLayout_news_list_nodata);
		relativeLayout_news_list_nodata.setVisibility(View.GONE);
		imageView_news_loading=(SimpleDraweeView) findViewById(R.id.imageView_news_loading);
		pullToRefreshListView_news_list=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView_news_list);
		// The pull-up gesture is off; instead, scrolling to the end of the list triggers
		// onPullUpToRefresh.
		pullToRefreshListView_news_list.setPullLoadEnabled(false);
		pullToRefreshListView_news_list.setScrollLoadGone(true);
		pullToRefreshListView_news_list.setScrollLoadEnabled(true);
		// When rows are stored, they are shown with no server call; fresh data then waits for a
		// pull-down.
		boolean hasLocalNews=NewsInfoDataBase.getInstance(mActivity).hasWithUserGuid(loginUserInfo.getUser_guid());
		if (hasLocalNews) {
			mList.addAll(NewsInfoDataBase.getInstance(mActivity).getNewsWithUserGuid(loginUserInfo.getUser_guid()));
			// The cursor continues after the last cached message, so the first scroll-load asks
			// for older items.
			offset_id=mList.get(mList.size()-1).getMessage_id();
			relativeLayout_news_list_nodata.setVisibility(View.GONE);
		}else {
			// animated loading image, referenced by its drawable resource id
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.image_loading))
		    .build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
		    .setImageRequest(request).setAutoPlayAnimations(true)
		    .build();
			imageView_news_loading.setController(controller);
			imageView_news_loading.setVisibility(View.VISIBLE);
			relativeLayout_news_list_nodata.setVisibility(View.GONE);
		}
		// The adapter wraps mList itself, so any change to mList followed by notifyDataSetChanged
		// appears on screen.
		mAdapter=new NewsAdapter(mActivity, mList);
		mListView=pullToRefreshListView_news_list.getRefreshableView();
		mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.btn_main_selector);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		pullToRefreshListView_news_list.setHasMoreData(true);
		pullToRefreshListView_news_list.setOnRefreshListener(onRefreshListener);
		ib_news_left.setOnClickListener(this);
		// With no local rows, the first page is requested at once with offset_id still "0". The
		// reply fills the empty list and hides the loading image.
		if (!hasLocalNews) {
			getNewsMessageList();
		}
	}
	
	/**
	 * Marks each given item read and writes it back on a new thread, which keeps the database
	 * writes off the UI thread. The items are changed in place, so any of them also held in mList
	 * show the change there.
	 */
	public void setNewReader(final List<NewsInfo> list){
		new Thread(){

			@Override
			public void run() {
				super.run();
				for(int i=0;i<list.size();i++){
					list.get(i).setMessage_is_read("1");
					NewsInfoDataBase.getInstance(mActivity).update(list.get(i));
				}
			}		
		}.start();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the fragment-level local broadcast before the receiver is removed, so any listener
		// for that action hears that this screen has closed.
		Intent intentNoRead=new Intent();
		intentNoRead.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE");
		mLocalBroadcastManager.sendBroadcast(intentNoRead);
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
	/**
	 * Pull-down restarts from the first page. Scroll-load continues from the last item currently
	 * in mList.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener=new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setLastUpdateTime();
			// Resetting the cursor makes the response handler clear mList and this user's stored
			// rows before it adds the new page.
			offset_id="0";
			getNewsMessageList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// An empty list has no last id to page from, so the loading indicators are simply
			// closed.
			if (mList.size()!=0) {
				offset_id=mList.get(mList.size()-1).getMessage_id();
				getNewsMessageList();
			}else {
				pullToRefreshListView_news_list.onPullDownRefreshComplete();
				pullToRefreshListView_news_list.onPullUpRefreshComplete();
			}
		}
	};
	
	private void setLastUpdateTime() {
		pullToRefreshListView_news_list.setLastUpdatedLabel(Tool.getTime());
	}
	
	/**
	 * Builds a message_list POST with the current cursor and page size. The token comes from a
	 * fresh timestamp combined with the user guid, so the timestamp and token always travel as a
	 * matching pair. Results go to getMessageResponseListener or getMessageErrorListener.
	 */
	public void getNewsMessageList(){
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("actioncode", "message_list");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("return_num", return_num);
		hashMap.put("offset_id", offset_id);
		String timeStamp=Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_MESSAGE, getMessageResponseListener, getMessageErrorListener);
	}
	
	/**
	 * Parses one page of messages into mList and the database, then updates the empty-state panel
	 * and closes the refresh indicators.
	 */
	Response.Listener<JSONObject> getMessageResponseListener=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh=new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Whatever value offset_id holds when the reply arrives decides between replacing
				// and appending.
				if (offset_id.equals("0")) {
					mList.clear();
					NewsInfoDataBase.getInstance(mActivity).deleteWiteUserGuid(loginUserInfo.getUser_guid());// 新数据到了才清掉本用户的旧消息
				}
				try {
					JSONArray ja=rh.getDataJsonArray();
					for(int i=0;i<ja.length();i++){
						JSONObject jo=ja.getJSONObject(i);
						NewsInfo news=new NewsInfo();
						news.setLogin_user_guid(loginUserInfo.getUser_guid());
						news.setMessage_id(jo.getString("message_id"));
						news.setMessage_code(jo.getString("message_code"));
						news.setMessage_status(jo.getString("message_status"));
						news.setMessage_is_read(jo.getString("message_is_read"));
						news.setFrom_user_nickname(jo.getString("from_user_nickname"));
						news.setFrom_user_guid(jo.getString("from_user_guid"));
						news.setFrom_user_logo(jo.getString("from_user_logo"));
						news.setTo_user_guid(jo.getString("to_user_guid"));
						news.setTo_user_nickname(jo.getString("to_user_nickname"));
						news.setTo_user_logo(jo.getString("to_user_logo"));
						news.setMessage_content(jo.getString("message_content"));
						news.setMessage_target_id(jo.getString("message_target_id"));
						news.setMessage_time(jo.getString("message_time"));
						news.setMessage_title(jo.getString("message_title"));
						news.setFrom_team_id(jo.getString("from_team_id"));
						// Records the local time of receipt, separate from the server's
						// message_time.
						news.setAdd_timestamp(Tool.getTime());
						
						mList.add(news);
						// Upsert keyed by user guid and message id: a message already stored is
						// updated instead of being stored twice.
						boolean has=NewsInfoDataBase.getInstance(mActivity).hasWithUserGuidAndMessageId(loginUserInfo.getUser_guid(), jo.getString("message_id"));
						if (has) {
							NewsInfoDataBase.getInstance(mActivity).update(news);
						}else {
							NewsInfoDataBase.getInstance(mActivity).add(news);
						}
					}
					// The no-data panel appears only when a successful reply leaves the list
					// empty.
					if (mList.size()!=0) {
						relativeLayout_news_list_nodata.setVisibility(View.GONE);
					}else {
						relativeLayout_news_list_nodata.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					pullToRefreshListView_news_list.onPullDownRefreshComplete();
					pullToRefreshListView_news_list.onPullUpRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
				pullToRefreshListView_news_list.onPullDownRefreshComplete();
				pullToRefreshListView_news_list.onPullUpRefreshComplete();
			}
			// Runs after every server reply, success or error code, so the first-load image never
			// stays on screen.
			imageView_news_loading.setVisibility(View.GONE);
		}
	};
	
	/**
	 * On a network failure, shows the error with an empty code, closes both indicators and hides
	 * the loading image; mList and the database are left as they were.
	 */
	Response.ErrorListener getMessageErrorListener=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
			pullToRefreshListView_news_list.onPullDownRefreshComplete();
			pullToRefreshListView_news_list.onPullUpRefreshComplete();
			imageView_news_loading.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_news_left:
			finish();
			break;
		case R.id.ib_news_right:
			deleteMessages();
			break;
		default:
			break;
		}
	}
	
	/**
	 * After confirmation, clears this user's stored messages and mList, and resets the cursor so
	 * the next load starts from the first page. Only local data is cleared here; no server request
	 * is sent.
	 */
	private void deleteMessages() {
		DialogHelper dh=new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Without this reset, a later scroll-load would page from an id that is no longer
				// shown.
				offset_id="0";
				NewsInfoDataBase.getInstance(mActivity).deleteWiteUserGuid(loginUserInfo.getUser_guid());
				mList.clear();
				mAdapter.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dh.show("是否清空所有消息？");
	}


	/**
	 * Asks for confirmation, then deletes the pressed message on the server, in the database and
	 * from mList. Returning true consumes the long press, so onItemClick does not also fire for
	 * it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		DialogHelper dh=new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				selectItem=position;
				// The id is read from mList before the item is removed; the server request and the
				// database delete both use it.
				deleteMessage(mList.get(position).getMessage_id());
				NewsInfoDataBase.getInstance(mActivity).deleteWiteMessageId(mList.get(selectItem).getMessage_id());
				mList.remove(selectItem);
				mAdapter.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dh.show("确定该删除消息吗？");
		return true;
	}
	
	/**
	 * Position of the item last tapped or confirmed for deletion.
	 */
	private int selectItem;
	
	/**
	 * Marks the tapped item read in memory and in the database, redraws it, reports the read to
	 * the server, then routes on the first character of message_code. Example: "205" opens team
	 * messages with message_target_id; "306" opens team messages with from_team_id; "301" opens
	 * the sender's friend screen; any other "3xx" code, "308" included, opens activity details
	 * with message_target_id. Codes starting with anything else open nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem=position;
		mList.get(selectItem).setMessage_is_read("1");
		NewsInfoDataBase.getInstance(mActivity).update(mList.get(selectItem));
		mAdapter.notifyDataSetChanged();

		MessageIsRead(mList.get(position).getMessage_id());
		
		// substring(0, 1) needs a message_code of at least one character.
		String code=mList.get(position).getMessage_code().substring(0, 1);
		if (code.equals("1")) {
			gotoSearchFriendsActivity(mList.get(position).getFrom_user_guid(),mList.get(position).getFrom_user_logo());
		}else if (code.equals("2")) {
			gotoSearchTeamsMessageActivity(mList.get(position).getMessage_target_id(),mList.get(position).getFrom_user_guid());
		}else if (code.equals("3")) {
			if (mList.get(position).getMessage_code().equals("301")) {
				gotoSearchFriendsActivity(mList.get(position).getFrom_user_guid(),mList.get(position).getFrom_user_logo());
			}else if (mList.get(position).getMessage_code().equals("306")) {
				gotoSearchTeamsMessageActivity(mList.get(position).getFrom_team_id(),mList.get(position).getFrom_user_guid());
			}else if (mList.get(position).getMessage_code().equals("308")) {
				gotoActionDetailsActivity(mList.get(position).getMessage_target_id());
			}else {
				gotoActionDetailsActivity(mList.get(position).getMessage_target_id());
			}
		}	
	}
	
	/**
	 * Only team_id is put into the intent for SearchTeamsMessageActivity.
	 */
	private void gotoSearchTeamsMessageActivity(String team_id,String team_creator_guid){
		Intent intent=new Intent(mActivity, SearchTeamsMessageActivity.class);
		intent.putExtra("team_id", team_id);
		startActivity(intent);
	}
	
	private void gotoActionDetailsActivity(String activity_id){
		Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
		intent.putExtra("activity_id", activity_id);
		intent.putExtra("pager_arg", 2);
		startActivity(intent);
	}
	
	/**
	 * Only the user id is passed on, under the "user_id" extra.
	 */
	private void gotoSearchFriendsActivity(String user_id,String user_logo){
		Intent intent=new Intent(mActivity, SearchFriendsMessageActivity.class);
		intent.putExtra("user_id", user_id);
		startActivity(intent);
	}
	
	/**
	 * Sends a message_delete POST, signed the same way as the list request; the reply only matters
	 * if it reports an error.
	 */
	private void deleteMessage(String delete_MessageId){
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("actioncode", "message_delete");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("message_id", delete_MessageId);
		String timeStamp=Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_MESSAGE, deleteMessageListener, errorListener);
	}
	
	/**
	 * The local removal has already happened by the time this reply arrives, so success needs no
	 * work and an error is only shown.
	 */
	Response.Listener<JSONObject> deleteMessageListener=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh=new ResponseHelper(response);
			if (rh.isResponseOK()) {
				
			}else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * Reports one message as read with a message_read_callback POST. The local read flag is set
	 * before this call and is not rolled back if the server rejects it.
	 */
	private void MessageIsRead(String message_id){
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("actioncode", "message_read_callback");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("message_id", message_id);
		String timeStamp=Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_MESSAGE, isReadMessageListener, errorListener);
	}
	
	Response.Listener<JSONObject> isReadMessageListener=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh=new ResponseHelper(response);
			if (rh.isResponseOK()) {
				
			}else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Shared by the delete and read-report requests. It only shows the error, because neither
	 * request has a loading indicator or list state to reset.
	 */
	Response.ErrorListener errorListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};
	
}
