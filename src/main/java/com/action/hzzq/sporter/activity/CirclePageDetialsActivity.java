/*
 * Shows one circle post in full: its author, text and image grid on top, then who liked it and its
 * comments, with a bar for liking, reporting and commenting. The post arrives as a serialized
 * extra, cached comment and like arrays from the local CirclePageInfo row are drawn at once, and
 * two Volley requests then replace them with server data and write it back to that row. Liking and
 * commenting update the screen and cache right away or on the server reply, and then broadcast the
 * new counts locally with the list position the caller passed in. Every request carries the user
 * guid, a timestamp and a token built from both.
 */
package com.action.hzzq.sporter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ForumAdapter;
import com.action.hzzq.sporter.adapter.LikeAdapter;
import com.action.hzzq.sporter.adapter.PostImageAdapter;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.LikeInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.HorizontalListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onClick sends the back, report, like and send taps to their methods by
 * view id.
 */
public class CirclePageDetialsActivity extends BaseActivity implements
		View.OnClickListener {

	private SimpleDraweeView imageView_post_item_head_userimage;
	private TextView textView_post_item_head_username;
	private TextView textView_post_item_head_postdate;
	private TextView textView_post_item_head_postcontent;
	private GridView gridView_post_item_head_postimage;
	private HorizontalListView horizontallistview_post_item_head_likelist;
	private RelativeLayout relativeLayout_post_item_head_like;
	private ImageView imageView_post_item_head_like;
	private LoginUserInfo loginUserInfo;
	private Activity mActivity;
	private AllPostInfo allPostInfo;
	private LinearLayout ib_allpostdetials_left, ib_allpostdetials_right;
	private ListView listview_allpostdetials_list;
	private View headView01, headView02;
	private LikeAdapter likeAdapter;
	private ForumAdapter forumAdapter;
	/**
	 * Shared with forumAdapter and likeAdapter, so it is only cleared and refilled in place, never
	 * replaced, and each refill is followed by notifyDataSetChanged.
	 */
	private List<PostDiscussInfo> postDiscusslist = new ArrayList<PostDiscussInfo>();
	private List<LikeInfo> likeList = new ArrayList<LikeInfo>();
	private int selectItem = 0;
	private Button button_allpostdetials_send;
	private EditText editText_allpostdetials_content;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Kept as the string from the intent and sent back unchanged in both update broadcasts, so the
	 * caller can find which list row to refresh.
	 */
	private String position;
	private PopupWindow mPopupWindow;
	/**
	 * Cached row for this user and post, read once in initView; later methods look the row up
	 * again rather than using this field.
	 */
	private CirclePageInfo circlePageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_all_post_detials);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
				.getUserInfo();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

		// allPostInfo must come through here, because initView reads it right away with no null
		// check.
		Intent intent = getIntent();
		if (intent != null) {
			allPostInfo = (AllPostInfo) intent
					.getSerializableExtra("info");
			position = intent.getStringExtra("position");
		}
		initView();

	}

	/**
	 * Builds the screen in a fixed order: find views, fill the header from allPostInfo, attach
	 * headers, load cached arrays, create adapters, wire clicks, and only then start the two
	 * requests, whose listeners call notifyDataSetChanged on the adapters made above.
	 */
	private void initView() {
		ib_allpostdetials_left = (LinearLayout) findViewById(R.id.ib_allpostdetials_left);
		ib_allpostdetials_right = (LinearLayout) findViewById(R.id.ib_allpostdetials_right);
		listview_allpostdetials_list = (ListView) findViewById(R.id.listview_allpostdetials_list);
		
		headView01 = getLayoutInflater().inflate(
				R.layout.act_all_post_detials_itemhead01, null);
		headView02 = getLayoutInflater().inflate(
				R.layout.act_all_post_detials_itemhead02, null);
		imageView_post_item_head_userimage = (SimpleDraweeView) headView01
				.findViewById(R.id.imageView_post_item_head_userimage);
		textView_post_item_head_username = (TextView) headView01
				.findViewById(R.id.textView_post_item_head_username);
		textView_post_item_head_postdate = (TextView) headView01
				.findViewById(R.id.textView_post_item_head_postdate);
		textView_post_item_head_postcontent = (TextView) headView01
				.findViewById(R.id.textView_post_item_head_postcontent);
		gridView_post_item_head_postimage = (GridView) headView01
				.findViewById(R.id.gridView_post_item_head_postimage);

		horizontallistview_post_item_head_likelist = (HorizontalListView) headView02
				.findViewById(R.id.horizontallistview_post_item_head_likelist);
		relativeLayout_post_item_head_like = (RelativeLayout) headView02
				.findViewById(R.id.relativeLayout_post_item_head_like);
		imageView_post_item_head_like = (ImageView) headView02
				.findViewById(R.id.imageView_post_item_head_like);
		button_allpostdetials_send = (Button) findViewById(R.id.button_allpostdetials_send);
		editText_allpostdetials_content = (EditText) findViewById(R.id.editText_allpostdetials_content);
		imageView_post_item_head_userimage.setImageURI(Uri
				.parse(allPostInfo.getUser_logo()));
		textView_post_item_head_username.setText(allPostInfo.getNick_name());
		textView_post_item_head_postdate.setText(allPostInfo.getForum_dtime());
		textView_post_item_head_postcontent.setText(allPostInfo
				.getForum_content());
		// The grid is hidden for a post with no images, so the height and click setup below only
		// run when there is at least one.
		if (allPostInfo.getForum_imgs().size() != 0) {
			PostImageAdapter adapter = new PostImageAdapter(mActivity,
					allPostInfo.getForum_imgs());
			gridView_post_item_head_postimage.setAdapter(adapter);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_post_item_head_postimage
					.getLayoutParams();
			// Height is rows times 95 dp with rows rounded up: 4 images give 4 % 3 = 1, so 4 / 3 +
			// 1 = 2 rows and 190 dp; 6 images give exactly 2 rows, also 190 dp.
			linearParams.height = Tool.dip2px(
					mActivity,
					(allPostInfo.getForum_imgs().size() % 3 == 0 ? allPostInfo
							.getForum_imgs().size() / 3 : allPostInfo
							.getForum_imgs().size() / 3 + 1) * 95);
			// The fixed width of 285 dp is three times the 95-dp row height.
			linearParams.width = Tool.dip2px(mActivity, 285);
			gridView_post_item_head_postimage.setLayoutParams(linearParams);

			gridView_post_item_head_postimage
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Passes the whole image list and the tapped index, so the viewer can
							// open on that image and page through the rest.
							Intent intent = new Intent(mActivity,
									ImageDetailActivity.class);
							intent.putExtra("Forum_imgs",
									allPostInfo.getForum_imgs());
							intent.putExtra("list_position", position);
							startActivity(intent);
						}
					});
		} else {
			gridView_post_item_head_postimage.setVisibility(View.GONE);
		}
		// 添加Header
		listview_allpostdetials_list.addHeaderView(headView01, null, false);
		listview_allpostdetials_list.addHeaderView(headView02, null, false);
		
		circlePageInfo = CirclePageInfoDataBase.getInstance(mActivity)
				.getWithUserGuidAndId(loginUserInfo.getUser_guid(),
						allPostInfo.getForum_id());
		// Any failure in reading the cache, including having no cached row or bad JSON, is caught,
		// so the page still opens and the lists stay empty until the server replies.
		try {
				if (!TextUtils.isEmpty(circlePageInfo.getFollow_array_all())) {
					JSONArray ja = new JSONArray(
							circlePageInfo.getFollow_array_all());
					setDiscussInfo(ja);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		try {
				if (!TextUtils.isEmpty(circlePageInfo.getLike_array())) {
					JSONArray ja = new JSONArray(circlePageInfo.getLike_array());

					setLikeInfo(ja);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		// Adapters are created after the cached entries have been added, so they show cached data
		// on the first draw.
		forumAdapter = new ForumAdapter(mActivity, postDiscusslist);
		listview_allpostdetials_list.setAdapter(forumAdapter);
		likeAdapter = new LikeAdapter(mActivity, likeList);
		horizontallistview_post_item_head_likelist.setAdapter(likeAdapter);
		// The like icon follows the flag string "1" for liked; any other value shows the not-liked
		// icon.
		if (allPostInfo.getIs_liked().equals("1"))
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
		else
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);

		ib_allpostdetials_left.setOnClickListener(this);
		relativeLayout_post_item_head_like.setOnClickListener(this);
		button_allpostdetials_send.setOnClickListener(this);
		ib_allpostdetials_right.setOnClickListener(this);
		// Both requests run on every open, so cached data only covers the time until these replies
		// arrive.
		getPostDiscussList();
		getPostLikeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_allpostdetials_left:
			finish();
			break;
		case R.id.ib_allpostdetials_right:
			showReportView();
			break;
		case R.id.relativeLayout_post_item_head_like:
			setLikeOnItem();
			break;
		// keyboardForces runs before discussPost so the keyboard is dealt with even when the
		// comment is then rejected as empty or too long.
		case R.id.button_allpostdetials_send:
			keyboardForces();
			discussPost();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new popup each time the report button is tapped, and stores it in mPopupWindow so
	 * both of its buttons can dismiss it.
	 */
	@SuppressLint("NewApi")
	private void showReportView() {
		View view = getLayoutInflater().inflate(R.layout.pop_report_view, null,
				false);
		// Vertical gap of 5 dp between the report button and the popup under it.
		int y = Tool.dip2px(mActivity, 5);

		LinearLayout linearLayout_reportview_feedback = (LinearLayout) view
				.findViewById(R.id.linearLayout_reportview_feedback);
		LinearLayout linearLayout_reportview_cancel = (LinearLayout) view
				.findViewById(R.id.linearLayout_reportview_cancel);
		// Reporting is sent as a feedback message whose text contains the forum id, so it needs no
		// request type of its own.
		linearLayout_reportview_feedback
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						feedback("android{forum_id："
								+ allPostInfo.getForum_id() + "} 举报帖子");
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}

				});
		linearLayout_reportview_cancel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}

				});
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.UpdatePopupWindows);
		// Setting a background together with setFocusable(true) lets the popup be closed with the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(ib_allpostdetials_right, 0, y);
	}

	/**
	 * Flips the like state at once, without waiting for the server: the request, the icon, the
	 * count, the cached row and the broadcast all change together. setLike's reply then reloads
	 * the liker list.
	 */
	private void setLikeOnItem() {
		if (allPostInfo.getIs_liked().equals("1")) {
			setLike("cancel", allPostInfo.getForum_id());
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
			// Count is kept as a string, so it is parsed, changed by one and written back: "12"
			// becomes "11" on cancel, or "13" in the other branch.
			allPostInfo.setLikes_num(String.valueOf(Integer
					.parseInt(allPostInfo.getLikes_num()) - 1));
			allPostInfo.setIs_liked("0");
			CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(
					mActivity).getWithUserGuidAndId(
					loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
			// 没有本地缓存行时只改界面
			if (postInfo != null) {
				postInfo.setIs_liked(allPostInfo.getIs_liked());
				postInfo.setLikes_num(allPostInfo.getLikes_num());
				CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
			}
		} else {
			setLike("likes", allPostInfo.getForum_id());
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
			allPostInfo.setLikes_num(String.valueOf(Integer
					.parseInt(allPostInfo.getLikes_num()) + 1));
			allPostInfo.setIs_liked("1");
			CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(
					mActivity).getWithUserGuidAndId(
					loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
			// 没有本地缓存行时只改界面
			if (postInfo != null) {
				postInfo.setIs_liked(allPostInfo.getIs_liked());
				postInfo.setLikes_num(allPostInfo.getLikes_num());
				CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
			}
		}
		// Sent on every toggle, cached row or not, so the screen that opened this one can update
		// its row from the position, flag and count.
		Intent intent = new Intent();
		intent.setAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
		intent.putExtra("position", position);
		intent.putExtra("is_liked", allPostInfo.getIs_liked());
		intent.putExtra("likes_num", allPostInfo.getLikes_num());
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Puts the full comment list from the server in place of the current one, saves the raw array
	 * to the cached row, then redraws.
	 */
	Response.Listener<JSONObject> getPostDiscussResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Cleared first because setDiscussInfo only appends; without this the cached
				// comments would show twice.
				postDiscusslist.clear();
				JSONArray ja = rh.getDataJsonArray();
				CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(
						mActivity).getWithUserGuidAndId(
						loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
				// 没有本地缓存行时不存
				if (postInfo != null) {
					postInfo.setFollow_array_all(ja.toString());
					CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
				}
				setDiscussInfo(ja);
				forumAdapter.notifyDataSetChanged();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Network failures have no server code, so an empty string is passed as the error code.
	 */
	Response.ErrorListener getPostDiscussErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

	/**
	 * Asks the forum endpoint for all comments on this post; the reply goes to
	 * getPostDiscussResponseListener.
	 */
	private void getPostDiscussList() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_detail_follow");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", allPostInfo.getForum_id());
		// The same timestamp goes in the request and into the token, so the two agree.
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(
				tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, getPostDiscussResponseListener,
				getPostDiscussErrorListener);
	}

	/**
	 * Appends one PostDiscussInfo per array element to postDiscusslist. A missing key throws and
	 * ends the loop, so entries read before the bad one are kept and the rest are skipped.
	 */
	private void setDiscussInfo(JSONArray ja) {
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				PostDiscussInfo info = new PostDiscussInfo();
				info.setForum_follow_content(jo
						.getString("forum_follow_content"));
				info.setForum_follow_dtime(jo
						.getString("forum_follow_dtime"));
				info.setNick_name(jo.getString("nick_name"));
				info.setForum_follow_id(jo.getString("forum_follow_id"));
				info.setUser_guid(jo.getString("user_guid"));
				postDiscusslist.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does for likers what getPostDiscussResponseListener does for comments: swaps in the server
	 * list, caches the raw array and redraws the horizontal list.
	 */
	Response.Listener<JSONObject> getPostLikeResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// setLikeInfo only appends, so the cached likers from initView must be removed
				// first.
				likeList.clear();
				JSONArray ja = rh.getDataJsonArray();
				CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(
						mActivity).getWithUserGuidAndId(
						loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
				// 没有本地缓存行时不存
				if (postInfo != null) {
					postInfo.setLike_array(ja.toString());
					CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
				}
				setLikeInfo(ja);
				likeAdapter.notifyDataSetChanged();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener getPostLikeErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

	private void getPostLikeList() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_likes_users");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", allPostInfo.getForum_id());
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(
				tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, getPostLikeResponseListener,
				getPostLikeErrorListener);
	}

	/**
	 * Each liker needs only its guid and logo; as in setDiscussInfo, a bad element stops the loop
	 * but keeps what was already added.
	 */
	private void setLikeInfo(JSONArray ja) {
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				LikeInfo info = new LikeInfo();
				info.setUser_guid(jo.getString("user_guid"));
				info.setUser_logo(jo.getString("user_logo"));
				likeList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The screen already shows the new like state, so a good reply just reloads the liker list; a
	 * failed one shows an error and leaves the screen state unchanged.
	 */
	Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				getPostLikeList();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener setLikePostErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

	private void setLike(String command, String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_likes");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", id);
		hashMap.put("todo", command);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(
				tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, setLikeResponseListener,
				setLikePostErrorListener);
	}

	/**
	 * Text of the comment being sent; the reply listener uses it to build the local entry.
	 */
	private String discussPostContent = "";
	/**
	 * Adds the new comment to the cached array, or to the shown list when there is no cached row,
	 * rebuilds the shown list from that array, updates the count and broadcasts it.
	 */
	Response.Listener<JSONObject> discussPostResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					PostDiscussInfo info = new PostDiscussInfo();
					JSONArray ja = rh
							.getDataJsonArray();
					// Only the new id is read from the reply; the content, time, nickname and guid
					// come from this device.
					JSONObject jo = ja.getJSONObject(0);
					info.setForum_follow_id(jo.getString("forum_follow_id"));
					info.setForum_follow_content(discussPostContent);
					// Time is taken on this device when the reply arrives, so it can differ from
					// the server's own time for the comment.
					info.setForum_follow_dtime(Tool.getTime());
					info.setNick_name(loginUserInfo.getNickname());
					info.setUser_guid(loginUserInfo.getUser_guid());
					Gson gson = new Gson();
					String intoJson = gson.toJson(info);
					CirclePageInfo postInfo = CirclePageInfoDataBase
							.getInstance(mActivity).getWithUserGuidAndId(
									loginUserInfo.getUser_guid(),
									allPostInfo.getForum_id());
					// 没有本地缓存行时接在屏上的评论后面，不存
					boolean cached = postInfo != null;
					// A row made here only holds the merged array to work with; it is never saved,
					// because the update below only runs for a cached row.
					if (!cached) {
						postInfo = new CirclePageInfo();
						postInfo.setFollow_array_all(gson.toJson(postDiscusslist));
					}
					// 还没有缓存过评论（null 或 ""）时和 "[]" 一样处理
					if(TextUtils.isEmpty(postInfo.getFollow_array_all()) || postInfo.getFollow_array_all().equals("[]")){
						postInfo.setFollow_array_all("[" + intoJson+"]");	
					}else{
						// 去掉数组末尾的"]"后追加新评论
						String followArray = postInfo.getFollow_array_all();
						// Appending to "[{a}]" cuts it to "[{a}", then adds "," + the new JSON +
						// "]". With no ']' at all, the whole string is kept and the suffix is
						// added after it.
						int arrayEnd = followArray.lastIndexOf(']');
						postInfo.setFollow_array_all((arrayEnd >= 0 ? followArray
								.substring(0, arrayEnd) : followArray)
								+ "," + intoJson + "]");
					}
					// The list is rebuilt from the merged array rather than just appended to, so
					// the screen and the cache hold the same entries.
					postDiscusslist.clear();
					setDiscussInfo(new JSONArray(postInfo.getFollow_array_all()));
					forumAdapter.notifyDataSetChanged();
					// The comment count is the size of the rebuilt list, not a value returned by
					// the server.
					postInfo.setForum_follows_num(String
							.valueOf(postDiscusslist.size()));
					if (cached) {
						CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
					}
					// Sent even when there is no cached row, so the calling screen still gets the
					// new comment count.
					Intent intent = new Intent();
					intent.setAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
					intent.putExtra("position", position);
					intent.putExtra("forum_follows_num",
							postInfo.getForum_follows_num());
					mLocalBroadcastManager.sendBroadcast(intent);
					Toast.makeText(mActivity, R.string.tip_comments_success,
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener discussPostErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

	/**
	 * Checks the typed text and posts it as a new comment; the text box is cleared only when the
	 * request is really sent.
	 */
	private void discussPost() {
		discussPostContent = editText_allpostdetials_content.getText()
				.toString();
		// Rejects an empty comment or one over 150 characters with a toast, and sends nothing.
		if (TextUtils.isEmpty(discussPostContent)) {
			Toast.makeText(mActivity, R.string.tip_post_commont_cannot_be_empty,
					Toast.LENGTH_LONG).show();
		} else if (discussPostContent.length() > 150) {
			Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_long,
					Toast.LENGTH_LONG).show();
		} else {
			editText_allpostdetials_content.setText("");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("actioncode", "forum_follow_new");
			hashMap.put("user_guid", loginUserInfo.getUser_guid());
			hashMap.put("forum_id", allPostInfo.getForum_id());
			hashMap.put("follow_content", discussPostContent);
			String timeStamp = Tool.getTimeStamp();
			hashMap.put("timestamp", timeStamp);
			String tokenString = MessageTokenEncode
					.getTimeStampToken(timeStamp);
			hashMap.put("token", MessageTokenEncode.getUserGuidToken(
					tokenString, loginUserInfo.getUser_guid()));
			// Captured per request and written back into the shared field just before the shared
			// listener runs, so each reply uses its own text.
			final String content = discussPostContent;
			VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
					UrlUtil.URL_FORUM, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// 回复用这条评论自己的内容：回复到达前可能又发了一条
							discussPostContent = content;
							discussPostResponseListener.onResponse(response);
						}
					},
					discussPostErrorListener);
		}
	}

	// feedback 意见反馈（举报）
	private void feedback(String content) {
		// Uses the settings endpoint instead of the forum endpoint; its only caller is the report
		// popup.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "feedback");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(
				tokenString, loginUserInfo.getUser_guid()));
		// feedback_type is always sent as an empty string.
		hashMap.put("feedback_content", content);
		hashMap.put("feedback_type", "");
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_SETTING, feedbackResponseListener,
				feedbackErrorListener);
	}

	/**
	 * A toast confirms the report; nothing on this screen changes.
	 */
	Response.Listener<JSONObject> feedbackResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				Toast.makeText(mActivity, R.string.tip_report_successfully,
						Toast.LENGTH_LONG).show();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}

		}
	};

	/**
	 * As in the other error listeners, the error code is empty and only the Volley message is
	 * shown.
	 */
	Response.ErrorListener feedbackErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

}
