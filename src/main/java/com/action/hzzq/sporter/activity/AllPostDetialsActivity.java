/*
 * Shows one forum post in full: the author header, text and image grid, a strip of liker avatars,
 * and the comment list. Comments and likes are first filled from the local PostInfo cache row,
 * then both are requested from the forum endpoint, and each reply replaces its list and the cached
 * array. Liking and commenting update the screen and the cached row, then send a
 * LocalBroadcastManager broadcast carrying the caller's position so the list screen can update
 * that row. The report button opens a popup that sends a feedback request. Every request is built
 * the same way: an actioncode, the user guid, a timestamp, and a token derived from that timestamp
 * and guid.
 */
package com.action.hzzq.sporter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.LikeInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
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
 * One onClick handles taps on the back, send, author, like and report views, choosing the action
 * by view id.
 */
public class AllPostDetialsActivity extends BaseActivity implements OnClickListener {

	private Activity mActivity;
	private LinearLayout ib_allpostdetials_left, ib_allpostdetials_right;
	private ListView listview_allpostdetials_list;
	private Button button_allpostdetials_send;
	private EditText editText_allpostdetials_content;
	// header 1
	private View headView01, headView02;
	private LinearLayout linearLayout_post_item_head_user_background;
	private SimpleDraweeView imageView_post_item_head_userimage;
	private TextView textView_post_item_head_username;
	private TextView textView_post_item_head_postdate;
	private TextView textView_post_item_head_postcontent;
	private GridView gridView_post_item_head_postimage;
	// header 2
	private HorizontalListView horizontallistview_post_item_head_likelist;
	private RelativeLayout relativeLayout_post_item_head_like;
	private ImageView imageView_post_item_head_like;

	/**
	 * Post taken from the "info" extra. Its forum id keys every request and cache lookup, and
	 * setLikeOnItem changes its like flag and count in place.
	 */
	private AllPostInfo allPostInfo;
	/**
	 * Cache row read once in initView to prefill the lists; it is null when this user has no row
	 * for the post. Later handlers look the row up again and do not use this field.
	 */
	private PostInfo postInfo;
	private String is_member;
	private String is_leader;
	/**
	 * Index passed in by the caller as a string and sent back in every broadcast, so the receiver
	 * knows which of its rows to update.
	 */
	private String position;

	/**
	 * Backing list of ForumAdapter. It is always cleared and refilled in place, so the adapter
	 * keeps the same reference and only needs notifyDataSetChanged.
	 */
	private List<PostDiscussInfo> postDiscusslist = new ArrayList<PostDiscussInfo>();
	private ForumAdapter forumAdapter;

	/**
	 * Backing list of LikeAdapter, kept under the same in-place rule as the comment list.
	 */
	private List<LikeInfo> likeList = new ArrayList<LikeInfo>();
	private LikeAdapter likeAdapter;

	private int selectItem = 0;

	/**
	 * Read once in onCreate; every request built here signs with this user's guid.
	 */
	private LoginUserInfo loginUserInfo;
	/**
	 * Holds the most recent report popup so its item listeners can dismiss it; each tap on the
	 * report button builds a new one.
	 */
	private PopupWindow mPopupWindow;
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_all_post_detials);
		mActivity = this;
		// Loaded before initView, because initView uses the guid for the cache lookup and the
		// first two requests.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
				.getUserInfo();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		Intent intent = getIntent();
		if (intent != null) {
			allPostInfo = (AllPostInfo) intent.getSerializableExtra("info");
			position = intent.getStringExtra("position");
			is_member = intent.getStringExtra("is_member");
			is_leader = intent.getStringExtra("is_leader");
		}
		initView();
	}

	private void initView() {
		// activity
		ib_allpostdetials_left = (LinearLayout) findViewById(R.id.ib_allpostdetials_left);
		ib_allpostdetials_right = (LinearLayout) findViewById(R.id.ib_allpostdetials_right);
		listview_allpostdetials_list = (ListView) findViewById(R.id.listview_allpostdetials_list);

		// Inflated without a parent; ListView.addHeaderView attaches them below.
		headView01 = getLayoutInflater().inflate(
				R.layout.act_all_post_detials_itemhead01, null);
		headView02 = getLayoutInflater().inflate(
				R.layout.act_all_post_detials_itemhead02, null);

		// header 01
		linearLayout_post_item_head_user_background = (LinearLayout) headView01
				.findViewById(R.id.linearLayout_post_item_head_user_background);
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

		// header 02
		horizontallistview_post_item_head_likelist = (HorizontalListView) headView02
				.findViewById(R.id.horizontallistview_post_item_head_likelist);
		relativeLayout_post_item_head_like = (RelativeLayout) headView02
				.findViewById(R.id.relativeLayout_post_item_head_like);
		imageView_post_item_head_like = (ImageView) headView02
				.findViewById(R.id.imageView_post_item_head_like);

		// foot
		button_allpostdetials_send = (Button) findViewById(R.id.button_allpostdetials_send);
		editText_allpostdetials_content = (EditText) findViewById(R.id.editText_allpostdetials_content);

		// 加载数据
		imageView_post_item_head_userimage.setImageURI(Uri
				.parse(allPostInfo.getUser_logo()));

		textView_post_item_head_username.setText(allPostInfo.getNick_name());
		textView_post_item_head_postdate.setText(allPostInfo.getForum_dtime());
		textView_post_item_head_postcontent
				.setText(allPostInfo.getForum_content());

		// An empty image list hides the grid entirely instead of leaving a blank area.
		if (allPostInfo.getForum_imgs().size() != 0) {
			PostImageAdapter adapter = new PostImageAdapter(mActivity,
					allPostInfo.getForum_imgs());
			gridView_post_item_head_postimage.setAdapter(adapter);

			// three images per row, 95dp per row
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_post_item_head_postimage
					.getLayoutParams();
			// Row count is n / 3 rounded up, at 95dp per row. For 4 images, 4 % 3 = 1, so 4 / 3 +
			// 1 = 2 rows and 190dp; 6 images give exactly 2 rows. The 285dp width holds three 95dp
			// columns.
			linearParams.height = Tool.dip2px(
					mActivity,
					95 * (allPostInfo.getForum_imgs().size() % 3 == 0 ? allPostInfo
							.getForum_imgs().size() / 3 : allPostInfo
							.getForum_imgs().size() / 3 + 1));
			linearParams.width = Tool.dip2px(mActivity, 285);

			gridView_post_item_head_postimage.setLayoutParams(linearParams);

			gridView_post_item_head_postimage
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int i, long id) {
							// The grid has no header, so the tapped index i is used directly as
							// the image index in the viewer.
							Intent intent = new Intent(mActivity,
									ImageDetailActivity.class);
							intent.putExtra("Forum_imgs",
									allPostInfo.getForum_imgs());
							intent.putExtra("list_position", i);
							startActivity(intent);
						}
					});
		} else {
			gridView_post_item_head_postimage.setVisibility(View.GONE);
		}

		// Both headers are added before setAdapter; older platform versions refuse addHeaderView
		// once an adapter is set. Passing false makes the headers unselectable.
		listview_allpostdetials_list.addHeaderView(headView01, null, false);
		listview_allpostdetials_list.addHeaderView(headView02, null, false);

		// If there is no cached row, the getter call throws inside the try and is caught, so both
		// lists start empty until the server replies. The two separate try blocks let bad comment
		// JSON leave the like prefill intact.
		postInfo = PostInfoDataBase.getInstance(mActivity)
				.getWithUserGuidAndId(loginUserInfo.getUser_guid(),
						allPostInfo.getForum_id());
		try {
			if (!TextUtils.isEmpty(postInfo.getFollow_array_all())) {
				JSONArray ja = new JSONArray(postInfo.getFollow_array_all());
				setDiscussInfo(ja);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!TextUtils.isEmpty(postInfo.getLike_array())) {
				JSONArray ja = new JSONArray(postInfo.getLike_array());
				setLikeInfo(ja);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapters are created after the prefill, so the first draw already shows the cached
		// entries.
		forumAdapter = new ForumAdapter(mActivity, postDiscusslist);
		listview_allpostdetials_list.setAdapter(forumAdapter);

		likeAdapter = new LikeAdapter(mActivity, likeList);
		horizontallistview_post_item_head_likelist.setAdapter(likeAdapter);

		// Only the string "1" counts as liked; any other value shows the unliked icon.
		if (allPostInfo.getIs_liked().equals("1")) {
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
		} else {
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
		}

		ib_allpostdetials_left.setOnClickListener(this);
		relativeLayout_post_item_head_like.setOnClickListener(this);
		button_allpostdetials_send.setOnClickListener(this);
		linearLayout_post_item_head_user_background.setOnClickListener(this);
		ib_allpostdetials_right.setOnClickListener(this);

		// The two requests run independently, and each listener replaces only its own list, so the
		// order of the replies does not matter.
		getPostDiscussList();
		getPostLikeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_allpostdetials_left:
			finish();
			break;
		case R.id.button_allpostdetials_send:
			keyboardForces();
			discussPost();
			break;
		case R.id.linearLayout_post_item_head_user_background:
			goToFriendsMessageActivity();
			break;
		case R.id.relativeLayout_post_item_head_like:
			setLikeOnItem();
			break;
		case R.id.ib_allpostdetials_right:
			showReportView();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showReportView() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.pop_report_view, null, false);

		// Vertical offset that makes the popup drop 5dp below the report button.
		int padding_dp = 5;
		int padding = Tool.dip2px(mActivity, padding_dp);

		final LinearLayout linearLayout_reportview_feedback = (LinearLayout) view
				.findViewById(R.id.linearLayout_reportview_feedback);
		LinearLayout linearLayout_reportview_cancel = (LinearLayout) view
				.findViewById(R.id.linearLayout_reportview_cancel);

		linearLayout_reportview_feedback
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The report text embeds the forum id in a fixed template. The popup
						// closes at once, without waiting for the feedback reply.
						feedback("android{forum_id："
								+ allPostInfo.getForum_id() + "} 举报帖子");

						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});

		linearLayout_reportview_cancel
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});

		// A new popup is built on every tap, replacing the previous reference.
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.UpdatePopupWindows);
		// A background drawable is set so the focusable popup can be dismissed with the back key
		// on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(ib_allpostdetials_right, 0, padding);
	}

	private void goToFriendsMessageActivity() {
		// Login info is re-read here rather than taken from the field, so a login made after
		// onCreate counts. An empty guid shows a dialog whose positive button opens LoginActivity.
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(
				mActivity).getUserInfo();
		if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
			DialogHelper dh = new DialogHelper(mActivity);
			dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					dialog.cancel();
				}
			});
			dh.show(getResources().getString(R.string.dialog_login_text));
		} else {
			Intent intent = new Intent(mActivity,
					SearchFriendsMessageActivity.class);
			// Opens the post author's profile, not the current user's.
			intent.putExtra("user_id", allPostInfo.getUser_guid());
			mActivity.startActivity(intent);
		}
	}

	private void setLikeOnItem() {
		// The icon, counter and cache are changed before the server answers; setLike's reply only
		// triggers a reload of the liker list.
		if (allPostInfo.getIs_liked().equals("1")) {
			setLike("cancel", allPostInfo.getForum_id());
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);

			// likes_num must be a numeric string. For example, "5" while liked becomes "4" and the
			// flag becomes "0"; the else branch turns "5" into "6".
			allPostInfo.setLikes_num(String.valueOf(Integer
					.parseInt(allPostInfo.getLikes_num()) - 1));
			allPostInfo.setIs_liked("0");

			PostInfo postInfo = PostInfoDataBase.getInstance(mActivity)
					.getWithUserGuidAndId(loginUserInfo.getUser_guid(),
							allPostInfo.getForum_id());
			// 没有本地缓存行时只改界面
			if (postInfo != null) {
				postInfo.setIs_liked(allPostInfo.getIs_liked());
				postInfo.setLikes_num(allPostInfo.getLikes_num());
				PostInfoDataBase.getInstance(mActivity).update(postInfo);
			}
		} else {
			setLike("likes", allPostInfo.getForum_id());
			imageView_post_item_head_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);

			allPostInfo.setLikes_num(String.valueOf(Integer
					.parseInt(allPostInfo.getLikes_num()) + 1));
			allPostInfo.setIs_liked("1");

			PostInfo postInfo = PostInfoDataBase.getInstance(mActivity)
					.getWithUserGuidAndId(loginUserInfo.getUser_guid(),
							allPostInfo.getForum_id());
			// 没有本地缓存行时只改界面
			if (postInfo != null) {
				postInfo.setIs_liked(allPostInfo.getIs_liked());
				postInfo.setLikes_num(allPostInfo.getLikes_num());
				PostInfoDataBase.getInstance(mActivity).update(postInfo);
			}
		}
		// Sent after either branch, carrying the new flag and count for the row at position.
		Intent intent = new Intent();
		intent.setAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
		intent.putExtra("position", position);
		intent.putExtra("is_liked", allPostInfo.getIs_liked());
		intent.putExtra("likes_num", allPostInfo.getLikes_num());
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	private void getPostDiscussList() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// actioncode selects the forum operation. The same endpoint serves the comment list, liker
		// list, like toggle and new comment requests.
		hashMap.put("actioncode", "forum_detail_follow");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", allPostInfo.getForum_id());

		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);

		// The token is derived from the same timestamp placed in the map, so the two values must
		// come from one getTimeStamp call.
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,
				loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, getPostDiscussResponseListener,
				getPostDiscussErrorListener);
	}

	/**
	 * Appends to likeList without clearing it, so callers clear first. getString throws on a
	 * missing key; the catch then stops the loop, keeping the entries already added.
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
	 * Appends to postDiscusslist under the same rules: callers clear first, and a missing key ends
	 * parsing while keeping the earlier entries.
	 */
	private void setDiscussInfo(JSONArray ja) {
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				PostDiscussInfo info = new PostDiscussInfo();
				info.setForum_follow_content(jo
						.getString("forum_follow_content"));
				info.setForum_follow_dtime(jo.getString("forum_follow_dtime"));
				info.setNick_name(jo.getString("nick_name"));
				info.setForum_follow_id(jo.getString("forum_follow_id"));
				info.setUser_guid(jo.getString("user_guid"));
				postDiscusslist.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getPostLikeList() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_likes_users");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", allPostInfo.getForum_id());

		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);

		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,
				loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, getPostLikeResponseListener,
				getPostLikeErrorListener);
	}

	/**
	 * command is "likes" or "cancel", as chosen by setLikeOnItem. A successful reply reloads the
	 * liker list so the avatar strip matches the server.
	 */
	private void setLike(String command, String id) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_likes");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", id);
		hashMap.put("todo", command);

		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);

		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,
				loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, setLikeResponseListener,
				setLikePostErrorListener);
	}

	/**
	 * The text is kept in a field because discussPostResponseListener builds the local comment
	 * entry from it after the reply; each request sets it back to its own text then.
	 */
	private void discussPost() {
		discussPostContent = editText_allpostdetials_content.getText()
				.toString();
		// The 150 limit is checked against String.length(), which counts UTF-16 units.
		if (TextUtils.isEmpty(discussPostContent)) {
			Toast.makeText(mActivity, R.string.tip_post_commont_cannot_be_empty,
					Toast.LENGTH_LONG).show();
		} else if (discussPostContent.length() > 150) {
			Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_long,
					Toast.LENGTH_LONG).show();
		} else {
			// The input is emptied as soon as the request is queued, before any reply.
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

	Response.Listener<JSONObject> getPostDiscussResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Clearing first makes the server list replace the cached prefill instead of being
				// appended to it.
				postDiscusslist.clear();
				JSONArray ja = rh.getDataJsonArray();

				PostInfo postInfo = PostInfoDataBase.getInstance(mActivity)
						.getWithUserGuidAndId(loginUserInfo.getUser_guid(),
								allPostInfo.getForum_id());
				// The raw server array replaces the cached copy, so the next open shows it before
				// refreshing. 没有本地缓存行时不存。
				if (postInfo != null) {
					postInfo.setFollow_array_all(ja.toString());
					PostInfoDataBase.getInstance(mActivity).update(postInfo);
				}

				setDiscussInfo(ja);
				forumAdapter.notifyDataSetChanged();

			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener getPostDiscussErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network failures have no server code, so an empty code is passed to ShowError.
			ShowError("", error.getMessage());
		}
	};

	Response.Listener<JSONObject> getPostLikeResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				likeList.clear();
				JSONArray ja = rh.getDataJsonArray();

				PostInfo postInfo = PostInfoDataBase.getInstance(mActivity)
						.getWithUserGuidAndId(loginUserInfo.getUser_guid(),
								allPostInfo.getForum_id());
				// 没有本地缓存行时不存
				if (postInfo != null) {
					postInfo.setLike_array(ja.toString());
					PostInfoDataBase.getInstance(mActivity).update(postInfo);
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

	Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// Only a successful toggle refetches the likers; on failure the optimistic icon
				// and count stay as they are.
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

	/**
	 * Written by discussPost and then reset by each request's wrapper listener just before
	 * discussPostResponseListener reads it.
	 */
	private String discussPostContent = "";
	Response.Listener<JSONObject> discussPostResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					PostDiscussInfo info = new PostDiscussInfo();
					// Only the comment id comes from the server reply, taken from its first data
					// element; the time is the device's current time, and the name and guid come
					// from the login info.
					info.setForum_follow_id(rh.getDataJsonArray()
							.getJSONObject(0).getString("forum_follow_id"));
					info.setForum_follow_content(discussPostContent);
					info.setForum_follow_dtime(Tool.getTime());
					info.setNick_name(loginUserInfo.getNickname());
					info.setUser_guid(loginUserInfo.getUser_guid());

					// The serialized entry is later read back by setDiscussInfo by key, so the
					// rebuilt list relies on Gson writing the same key names that setDiscussInfo
					// reads.
					Gson gson = new Gson();
					String intoJson = gson.toJson(info);
					PostInfo postInfo = PostInfoDataBase.getInstance(mActivity)
							.getWithUserGuidAndId(
									loginUserInfo.getUser_guid(),
									allPostInfo.getForum_id());
					// 没有本地缓存行时接在屏上的评论后面，不存
					boolean cached = postInfo != null;
					// With no cached row, a temporary row is built from the comments on screen,
					// with an empty short array. It is used to rebuild the list and the count, but
					// it is never saved.
					if (!cached) {
						postInfo = new PostInfo();
						postInfo.setFollow_array_all(gson.toJson(postDiscusslist));
						postInfo.setFollow_array("[]");
					}
					// The stored value is a JSON array string. An empty "[]" (or none yet) is
					// handled apart because turning its "]" into "," would give "[,{...}]".
					// Otherwise the last "]" of "[{a}]" becomes ",", giving "[{a}," + "{b}" + "]",
					// which is "[{a},{b}]"; a "]" inside a comment's text stays.
					if (TextUtils.isEmpty(postInfo.getFollow_array_all()) || postInfo.getFollow_array_all().equals("[]")) {
						postInfo.setFollow_array_all("[" + intoJson + "]");
					} else {
						postInfo.setFollow_array_all(postInfo.getFollow_array_all().substring(0,
								postInfo.getFollow_array_all().lastIndexOf(']')) + ","
								+ intoJson + "]");
					}
					// The short array holds at most two entries. "[]" becomes one entry; a
					// one-entry array (length 1 < 2) gets the new entry appended, giving two; with
					// two or more entries it is left unchanged.
					if (postInfo.getFollow_array().equals("[]")) {
						postInfo.setFollow_array("[" + intoJson + "]");
					} else {
						JSONArray jsonArray = new JSONArray(postInfo
								.getFollow_array());
						if (jsonArray.length() < 2) {
							postInfo.setFollow_array(postInfo.getFollow_array().substring(0,
									postInfo.getFollow_array().lastIndexOf(']')) + ","
									+ intoJson + "]");
						}
					}

					// The list is rebuilt from the full stored string, so the screen shows exactly
					// what the array now holds.
					postDiscusslist.clear();
					setDiscussInfo(new JSONArray(postInfo
							.getFollow_array_all()));
					forumAdapter.notifyDataSetChanged();

					// The count is the rebuilt list size; for example, 3 existing comments plus
					// the new one give "4".
					postInfo.setForum_follows_num(String
							.valueOf(postDiscusslist.size()));
					if (cached) {
						PostInfoDataBase.getInstance(mActivity).update(postInfo);
					}
					// The broadcast carries the new count and the new comment entry itself, so the
					// receiver can show it without a reload.
					Intent intent = new Intent();
					intent.setAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
					intent.putExtra("position", position);
					intent.putExtra("forum_follows_num",
							postInfo.getForum_follows_num());
					intent.putExtra("info", info);
					mLocalBroadcastManager.sendBroadcast(intent);

					Toast.makeText(mActivity, R.string.tip_comments_success, Toast.LENGTH_LONG)
							.show();
				} catch (JSONException e) {
				}

			} else {
				// A JSONException during this work is swallowed, so neither the broadcast nor the
				// success toast is sent.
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

	Response.ErrorListener feedbackErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

	/**
	 * Feedback goes to the settings endpoint rather than the forum one, with an empty
	 * feedback_type and the same token scheme as the forum requests.
	 */
	private void feedback(String content) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "feedback");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());

		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);

		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,
				loginUserInfo.getUser_guid()));
		hashMap.put("feedback_content", content);
		hashMap.put("feedback_type", "");
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_SETTING, feedbackResponseListener,
				feedbackErrorListener);
	}
}
