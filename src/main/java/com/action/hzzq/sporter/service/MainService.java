/*
 * Runs as a background Android service that listens for three in-app broadcasts: one publishes a
 * stored forum post, and the other two refresh cached team or user details. Publishing is a chain
 * of asynchronous callbacks. It fetches an upload token, uploads each image in turn to Qiniu
 * storage, then submits the post with the uploaded keys. Any failure marks the stored post as not
 * sent and broadcasts an error. The steps share mutable fields (post record, token, image keys,
 * index) instead of passing values, so a new publish broadcast replaces them. A refresh stores the
 * server's JSON as the user's newest browsing-history entry for that team or user.
 */
package com.action.hzzq.sporter.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.BrowsingHistoryInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.util.MainServiceCommand;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service{
	private final static String LOG_NAME="MainService";
	/**
	 * Built once in onCreate and reused for every image upload in postImage.
	 */
	private UploadManager uploadManager;
	/**
	 * Holds the service itself; database singletons, Toasts and the Volley queue all take it, so
	 * it must be set before any receiver callback runs.
	 */
	private Context mContext=null;

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered, so the service can only be started; clients read its state through
		// the static getSendForumsType.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG_NAME, "MainService is start!");
		// Assigned before the receiver is registered because onReceive and every listener use
		// mContext.
		mContext=this;
		//initialize qiniu
		initQiNiu();
		
		//init the intentFilter
		initIntentFilter();
		
		//init daemon process
		initDaemonProcess();
	}
	
	private void initDaemonProcess(){
		
	}

	private void initQiNiu(){
		// Data larger than the put threshold (524288 bytes) is sent in 262144-byte chunks; smaller
		// data goes in one request.
		Configuration config = new Configuration.Builder().
				chunkSize(256*1024).	 //chunk size
				putThreshhold(512*1024). //put threshold
				connectTimeout(10).	 	 //connection timeout of one request
				responseTimeout(60).  	 //response timeout of one response
				zone(uploadZone()).		 //upload host
				build();
		
		uploadManager = new UploadManager(config);
	}

	// 上传地址：系统属性 sporter.upload（如 http://127.0.0.1:8080），未设置时用七牛默认的地址
	private Zone uploadZone(){
		// Read only once, from onCreate through initQiNiu, so a change after the service starts
		// has no effect until it is recreated.
		String upload=System.getProperty("sporter.upload");
		if(upload==null){
			return Zone.zone0;
		}
		// The same address is given for both service addresses of the Zone.
		return new Zone(new ServiceAddress(upload), new ServiceAddress(upload));
	}
	
	private void initIntentFilter(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(MainServiceCommand.SEND_PUBLISH_POSTING_INBACKGROUND);
		intentFilter.addAction(MainServiceCommand.UPDATA_BROWSING_TEAM_MESSAGE);
		intentFilter.addAction(MainServiceCommand.UPDATA_BROWSING_FRIEND_MESSAGE);
		// The receiver-flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// service.
		unregisterReceiver(mReceiver);
		Log.d(LOG_NAME, "MainService is down!");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The start intent is not used; all work arrives through the broadcast receiver.
		return super.onStartCommand(intent, flags, startId);
	}
	private BroadcastReceiver mReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only the three actions below, so action matches one of the
			// branches.
			String action=intent.getAction();
			if(action.equals(MainServiceCommand.SEND_PUBLISH_POSTING_INBACKGROUND)){
				Log.d(LOG_NAME, "MainServiceCommand.SEND_PUBLISH_POSTING_INBACKGROUND");
				sendForumsId=intent.getStringExtra("send_forums_id");
				sendForumsInfo=SendForumsInfoDataBase.getInstance(mContext).getWithSendForumsId(sendForumsId);
				// Resets the image index and the in-progress flag before a new chain; sendForums
				// turns true only once a token is obtained.
				postImageNo=0;
				sendForums=false;
				getToken();
			}else if(action.equals(MainServiceCommand.UPDATA_BROWSING_TEAM_MESSAGE)){
				Log.d(LOG_NAME, "MainServiceCommand.UPDATA_BROWSING_RTEAM_MESSAGE");
				// Kept in a field because the response listener reads it later; a second team
				// broadcast before the first reply arrives changes the id the reply is filed
				// under.
				teamId=intent.getStringExtra("team_id");
				getTeamsMessage();
			}else if(action.equals(MainServiceCommand.UPDATA_BROWSING_FRIEND_MESSAGE)){
				Log.d(LOG_NAME, "MainServiceCommand.UPDATA_BROWSING_FRIEND_MESSAGE");
				user_id=intent.getStringExtra("user_id");
				getFriendsInformation();
			}
		}
	};
	/*
	 * send forums
	 */
	private static boolean sendForums=false;
	/**
	 * Static so other screens can ask whether a publish is running. It is true from a successful
	 * token reply until the post succeeds or fails.
	 */
	public static boolean getSendForumsType(){
		return sendForums;
	}
	/**
	 * Shared failure path for the token and publish requests. The listeners also call it directly
	 * for rejected replies. It clears the flag, shows a toast chosen by forum type, broadcasts
	 * UPDATA_POSTING_LIST_ERROR and stores is_ok "0" so the post can be resent.
	 */
	Response.ErrorListener errorListener=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			sendForums=false;
			if(sendForumsInfo.getForum_type().equals("activity")){
				Toast.makeText(mContext, R.string.tip_post_activity_layout_sending_error, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mContext, R.string.tip_post_team_layout_sending_error, Toast.LENGTH_LONG).show();
			}
			Intent intent=new Intent();
			intent.setAction(MainServiceCommand.UPDATA_POSTING_LIST_ERROR);
			sendBroadcast(intent);
			sendForumsInfo.setIs_ok("0");
			SendForumsInfoDataBase.getInstance(mContext).update(sendForumsInfo);
		}
	};
	/**
	 * Signs the request: a token is derived from the timestamp, then combined with the user guid;
	 * the reply goes to getTokenResponseListerner.
	 */
	private void getToken(){
		LoginUserInfo loginUserInfo=LoginUserInfoDataBase.getInstance(mContext).getUserInfo();
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("actioncode", "img_get_upload_token_qiniu");
		params.put("user_guid", loginUserInfo.getUser_guid());
		String timeStamp=Tool.getTimeStamp();
		params.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		params.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mContext).onRequestPost(params, UrlUtil.URL_UPLOAD, getTokenResponseListerner, errorListener);
	}
	private String uploadToken=null;
	Response.Listener<JSONObject> getTokenResponseListerner=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh=new ResponseHelper(response);
			if(rh.isResponseOK()){
				sendForums=true;
				try {
					// Expects the token under "uploadToken" in the first element of the data
					// array.
					JSONObject object=(JSONObject)rh.getDataJsonArray().get(0);
					uploadToken=object.getString("uploadToken");
					// imgs holds comma-separated image paths; "a.jpg,b.jpg" yields two uploads and
					// a two-slot key array, and Java's split drops trailing empties, so
					// "a.jpg,b.jpg," also yields two.
					String[] images=sendForumsInfo.getImgs().split(",");
					imagUrls=new String[images.length];
					postImage(images);
				} catch (JSONException e) {
					e.printStackTrace();
					// 没拿到上传凭证：标为发送失败，可以重新发送
					errorListener.onErrorResponse(new VolleyError(e));
				}
			}else{
				Tool.ShowError(mContext, rh.getErrorCode(), rh.getErrorMessage());
				errorListener.onErrorResponse(new VolleyError(rh.getErrorMessage()));
			}
		}
	};
	private String[] imagUrls=null;
	private int postImageNo=0;
	/**
	 * Uploads one image per call, starting at postImageNo. Each successful completion advances the
	 * index and calls itself for the next image. After the last image it calls publishPost. For
	 * three images this uploads indexes 0, 1, 2, then publishes.
	 */
	private void postImage(final String[] images){
		// The key is stored before uploading so publishPost later sends exactly the keys that were
		// uploaded.
		String key="post/"+Tool.getFileNameTime();
		imagUrls[postImageNo]=key;
		byte[] data=null;
		try {
			// Passes the path with 600 and 600 to Tool.ratio; any exception aborts the whole post,
			// not just this image.
			data=Tool.ratio(images[postImageNo], 600, 600);
		} catch (Exception e) {
			// Mirrors errorListener, but shows an image-specific toast instead of the forum-type
			// message.
			sendForums=false;
			Toast.makeText(mContext, R.string.image_is_null_tip, Toast.LENGTH_LONG).show();
			// 图片读不出来：标为发送失败，可以重新发送
			sendForumsInfo.setIs_ok("0");
			SendForumsInfoDataBase.getInstance(mContext).update(sendForumsInfo);
			Intent intent=new Intent();
			intent.setAction(MainServiceCommand.UPDATA_POSTING_LIST_ERROR);
			sendBroadcast(intent);
			return;
		}
		// Empty map: no custom upload parameters are sent.
		HashMap<String, String> map=new HashMap<String, String>();
		uploadManager.put(data, key, uploadToken, new UpCompletionHandler(){
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if(info.isOK()){
					// images.length-1 is the last index; for one image this is false at once and
					// the post is published after the first upload.
					if(postImageNo<images.length-1){
						postImageNo++;
						postImage(images);
					}else{
						publishPost();
					}
				}else{
					sendForums=false;
					if(sendForumsInfo.getForum_type().equals("activity")){
						Toast.makeText(mContext, R.string.tip_post_activity_layout_sending_error, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, R.string.tip_post_team_layout_sending_error, Toast.LENGTH_LONG).show();
					}
					Intent intent=new Intent();
					intent.setAction(MainServiceCommand.UPDATA_POSTING_LIST_ERROR);
					sendBroadcast(intent);
					sendForumsInfo.setIs_ok("0");
					SendForumsInfoDataBase.getInstance(mContext).update(sendForumsInfo);
				}
			}
		}, new UploadOptions(map, null, false, null,null));
	}
	
	Response.Listener<JSONObject> publishPostResponseListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh=new ResponseHelper(response);
			if(rh.isResponseOK()){
				try {
					// Requires a JSON object at index 0 of data before the post is treated as
					// sent.
					rh.getDataJsonArray().getJSONObject(0);
					sendForumsInfo.setIs_ok("1");
					SendForumsInfoDataBase.getInstance(mContext).update(sendForumsInfo);
					if(sendForumsInfo.getForum_type().equals("activity")){
						Toast.makeText(mContext, R.string.tip_post_activity_layout_sending_success, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, R.string.tip_post_team_layout_sending_success, Toast.LENGTH_LONG).show();
					}
					// Clears the chain's shared state so the next publish broadcast starts from
					// scratch; sendForums is cleared last, after the list-refresh broadcast.
					uploadToken=null;
					postImageNo=0;
					imagUrls=null;
					sendForumsId=null;
					sendForumsInfo=null;
					Intent intent=new Intent();
					intent.setAction(MainServiceCommand.UPDATA_POSTING_LIST);
					sendBroadcast(intent);
					sendForums=false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// 服务器拒绝发帖：标为发送失败，可以重新发送
				errorListener.onErrorResponse(new VolleyError(rh.getErrorMessage()));
			}
		}
	};
	private String sendForumsId=null;
	/**
	 * Loaded by id in onReceive. The listeners read it for the forum type and update its is_ok
	 * flag in the database.
	 */
	private SendForumsInfo sendForumsInfo=null;
	
	private void publishPost(){
		LoginUserInfo loginUserInfo=LoginUserInfoDataBase.getInstance(mContext).getUserInfo();
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("actioncode", "forum_new");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("forum_type", sendForumsInfo.getForum_type());
		params.put("activity_id", sendForumsInfo.getActivity_id());
		params.put("team_id", sendForumsInfo.getTeam_id());
		params.put("forum_content", sendForumsInfo.getForum_content());
		String content="";
		// Joins the keys with a trailing comma: keys "post/x" and "post/y" become
		// "post/x,post/y,".
		for (int i = 0; i < imagUrls.length; i++) {
			content+=imagUrls[i]+",";
		}
		params.put("imgs", content);
		String timeStamp=Tool.getTimeStamp();
		params.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		params.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mContext).onRequestPost(params, UrlUtil.URL_FORUM, publishPostResponseListener, errorListener);
	}

	/*
	 *the function of get team message
	 */
	private String teamId=null;
	Response.Listener<JSONObject> getTeamsMessageResponseListener=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LoginUserInfo loginUserInfo=LoginUserInfoDataBase.getInstance(mContext).getUserInfo();
			// Deleting any existing entry before adding keeps one history row per user, type
			// "team_detail" and team id, carrying the newest JSON and time.
			boolean hasTeamIsBrowsing=BrowsingHistoryInfoDataBase.getInstance(mContext).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "team_detail", teamId);
			if(hasTeamIsBrowsing){
				BrowsingHistoryInfoDataBase.getInstance(mContext).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "team_detail", teamId);
			}
			BrowsingHistoryInfo browsingHistoryInfo=new BrowsingHistoryInfo();
			browsingHistoryInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
			browsingHistoryInfo.setFrom_command("team_detail");
			browsingHistoryInfo.setBrowsing_history_id(teamId);
			browsingHistoryInfo.setJson(response.toString());
			browsingHistoryInfo.setAdd_timestamp(Tool.getTime());
			BrowsingHistoryInfoDataBase.getInstance(mContext).add(browsingHistoryInfo);
		}
	};
	
	/**
	 * Failures are ignored; the cached entry stays as it was.
	 */
	Response.ErrorListener getTeamsMessageErrorListener=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	private void getTeamsMessage(){
		LoginUserInfo loginUserInfo=LoginUserInfoDataBase.getInstance(mContext).getUserInfo();
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("actioncode", "team_detail");
		params.put("user_guid", loginUserInfo.getUser_guid());
		params.put("team_id", teamId);
		String timeStamp=Tool.getTimeStamp();
		params.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		params.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		// The reply is handled by getTeamsMessageResponseListener, which reads teamId again when
		// it arrives.
		VolleyQueue.getInstance(mContext).onRequestPost(params, UrlUtil.URL_TEAM, getTeamsMessageResponseListener, getTeamsMessageErrorListener);
	}

	/*
	 *the function of get friends information
	 */
	private String user_id=null;
	Response.Listener<JSONObject> getFriendsInformationResponseListerner=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LoginUserInfo loginUserInfo=LoginUserInfoDataBase.getInstance(mContext).getUserInfo();
			// Same replace-then-add pattern as the team cache, keyed by type "get_new_user_info"
			// and the target user id.
			boolean hasFriendIsBrowsing=BrowsingHistoryInfoDataBase.getInstance(mContext).hasWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "get_new_user_info", user_id);
			if(hasFriendIsBrowsing){
				BrowsingHistoryInfoDataBase.getInstance(mContext).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), "get_new_user_info", user_id);
			}
			BrowsingHistoryInfo browsingHistoryInfo=new BrowsingHistoryInfo();
			browsingHistoryInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
			browsingHistoryInfo.setFrom_command("get_new_user_info");
			browsingHistoryInfo.setBrowsing_history_id(user_id);
			browsingHistoryInfo.setJson(response.toString());
			browsingHistoryInfo.setAdd_timestamp(Tool.getTime());
			BrowsingHistoryInfoDataBase.getInstance(mContext).add(browsingHistoryInfo);
		}
	};
	
	/**
	 * Failures are ignored, leaving any earlier cached profile in place.
	 */
	Response.ErrorListener getFriendsInformationErrorListener=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	private void getFriendsInformation(){
		LoginUserInfo loginUserInfo=LoginUserInfoDataBase.getInstance(mContext).getUserInfo();
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("actioncode", "get_new_user_info");
		params.put("user_guid", loginUserInfo.getUser_guid());
		// user_guid identifies the logged-in user; target_user_guid is the user whose details are
		// fetched.
		params.put("target_user_guid", user_id);
		String timeStamp=Tool.getTimeStamp();
		params.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		params.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mContext).onRequestPost(params, UrlUtil.URL_USER, getFriendsInformationResponseListerner, getFriendsInformationErrorListener);
	}
}
