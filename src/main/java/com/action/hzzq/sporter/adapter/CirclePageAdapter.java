/*
 * Binds a list of forum posts to list rows and wires up each row's taps: avatar, source label,
 * post text, image grid, like area and follow area. getView inflates or recycles a row, fills it
 * from the AllPostInfo at that position, and rebinds every listener to that position. A like tap
 * needs a logged-in user. It flips the like state in the list and in the local CirclePageInfo
 * store right away, then sends a forum_likes request through setLike, whose listeners only report
 * failures through the hosting BaseActivity. Without a user guid, taps on like, follow or avatar
 * show a login prompt instead.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.CirclePageDetialsActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CirclePageAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;

	/**
	 * Posts shown in row order; the reference is held directly, so like changes made in getView
	 * also appear in the caller's list.
	 */
	private ArrayList<AllPostInfo> list;

	/**
	 * User whose guid gates liking and following and signs like requests; an empty guid means
	 * nobody is logged in.
	 */
	private LoginUserInfo loginUserInfo;

	public CirclePageAdapter(Context context, ArrayList<AllPostInfo> list,
			LoginUserInfo loginUserInfo) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.loginUserInfo = loginUserInfo;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they do not stay with a post if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a ViewHolder tag; otherwise the cached
		// holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_circle_page_item, parent, false);
			holder = new ViewHolder();
			holder.imageView_circlepage_userimage = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_circlepage_userimage);
			holder.textView_circlepage_username = (TextView) convertView
					.findViewById(R.id.textView_circlepage_username);
			holder.linearLayout_circlepage_fromtype_click = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_circlepage_fromtype_click);
			holder.textView_circlepage_posttype = (TextView) convertView
					.findViewById(R.id.textView_circlepage_posttype);
			holder.textView_circlepage_postcontent = (TextView) convertView
					.findViewById(R.id.textView_circlepage_postcontent);
			holder.gridView_circlepage_postimage = (GridView) convertView
					.findViewById(R.id.gridView_circlepage_postimage);
			holder.textView_circlepage_postdate = (TextView) convertView
					.findViewById(R.id.textView_circlepage_postdate);
			holder.linearLayout_circlepage_like_click = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_circlepage_like_click);
			holder.imageView_circlepage_like = (ImageView) convertView
					.findViewById(R.id.imageView_circlepage_like);
			holder.textView_circlepage_like_num = (TextView) convertView
					.findViewById(R.id.textView_circlepage_like_num);
			holder.linearLayout_circlepage_follow_click = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_circlepage_follow_click);
			holder.textView_circlepage_follow_num = (TextView) convertView
					.findViewById(R.id.textView_circlepage_follow_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each bind, so a recycled row never keeps the previous post's text
		// or images.
		holder.textView_circlepage_username.setText(list.get(position)
				.getNick_name());
		holder.textView_circlepage_postdate.setText(list.get(position)
				.getForum_dtime());
		holder.textView_circlepage_posttype.setText("来自："
				+ list.get(position).getTarget_from());
		// The avatar URL gets a fixed query string appended before it is loaded into the drawee
		// view.
		holder.imageView_circlepage_userimage
				.setImageURI(Uri.parse(list.get(position).getUser_logo()
						+ "?imageView2/2/w/100/h/100"));
		holder.textView_circlepage_postcontent.setText(list.get(position)
				.getForum_content());

		// is liked 是否喜欢过
		if (list.get(position).getIs_liked().equals("1")) {
			holder.imageView_circlepage_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
		} else {
			holder.imageView_circlepage_like
					.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
		}

		holder.textView_circlepage_like_num.setText(list.get(position)
				.getLikes_num());
		holder.textView_circlepage_follow_num.setText(list.get(position)
				.getForum_follows_num());

		// 帖子有图片则显示图片，否则不显示
		if (list.get(position).getForum_imgs().size() != 0) {

			holder.gridView_circlepage_postimage.setVisibility(View.VISIBLE);

			// A fresh PostImageAdapter is set on each bind because a recycled row may have shown
			// another post's images.
			PostImageAdapter adapter = new PostImageAdapter(context, list
					.get(position).getForum_imgs());

			holder.gridView_circlepage_postimage.setAdapter(adapter);
			// Height is rows times 95dp, where rows is the image count divided by 3 and rounded
			// up: 4 images give 4/3+1 = 2 rows, so 190dp; 6 images give 2 rows, so 190dp; 3 images
			// give 1 row, so 95dp.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.gridView_circlepage_postimage
					.getLayoutParams();
			// 每行三张图片，每行高95dp
			linearParams.height = Tool
					.dip2px(
							context,
							(list.get(position).getForum_imgs().size() % 3 == 0 ? list
									.get(position).getForum_imgs().size() / 3
									: list.get(position).getForum_imgs().size()
											/ 3 + 1) * 95);
			// 285dp is three 95dp cells wide.
			linearParams.width = Tool.dip2px(context, 285);
			holder.gridView_circlepage_postimage.setLayoutParams(linearParams);

			holder.gridView_circlepage_postimage
					.setOnItemClickListener(new GridView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int i, long id) {
							Intent intent = new Intent(context,
									ImageDetailActivity.class);
							// The viewer gets the post's whole image list plus the tapped index i,
							// so it can open at that image.
							intent.putExtra("Forum_imgs",
									list.get(position).getForum_imgs());
							intent.putExtra("list_position", i);
							context.startActivity(intent);
						}
					});
		} else {
			// GONE rather than INVISIBLE, so rows without images take up no space.
			holder.gridView_circlepage_postimage.setVisibility(View.GONE);
		}

		// This final copy lets the listener update this row's icon and count directly.
		final ViewHolder capturedHolder = holder;
		// Listeners are replaced on every bind and capture this call's position, so a recycled row
		// acts on the post it now shows.
		holder.linearLayout_circlepage_like_click
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty user guid means no login; the else branch shows a login prompt
						// instead.
						if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
							// Already liked: the tap sends a cancel request, switches to the
							// unliked icon, sets is_liked to "0" and lowers the count, so "12"
							// becomes "11". The count must be an integer string or parseInt
							// throws.
							if (list.get(position).getIs_liked().equals("1")) {
								// Cancel like
								setLike("cancel", list.get(position)
										.getForum_id());
								capturedHolder.imageView_circlepage_like
										.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
								list.get(position).setIs_liked("0");
								list.get(position).setLikes_num(
										String.valueOf(Integer.parseInt(list
												.get(position).getLikes_num()) - 1));
								capturedHolder.textView_circlepage_like_num
										.setText(list.get(position)
												.getLikes_num());

								// The cached row for this user and post is loaded, given the new
								// like flag and count, and written back so the stored copy matches
								// the screen; none of this waits for the server reply.
								CirclePageInfo circlePageInfo = CirclePageInfoDataBase
										.getInstance(context)
										.getWithUserGuidAndId(
												loginUserInfo.getUser_guid(),
												list.get(position).getForum_id());
								circlePageInfo.setIs_liked(list.get(position)
										.getIs_liked());
								circlePageInfo.setLikes_num(list.get(position)
										.getLikes_num());
								CirclePageInfoDataBase.getInstance(context)
										.update(circlePageInfo);

							} else {
								// like
								setLike("likes", list.get(position)
										.getForum_id());
								// Not yet liked: this path mirrors the one above, sending "likes",
								// showing the filled icon, setting is_liked to "1" and raising the
								// count, e.g. "11" to "12".
								capturedHolder.imageView_circlepage_like
										.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
								list.get(position).setIs_liked("1");
								list.get(position).setLikes_num(
										String.valueOf(Integer.parseInt(list
												.get(position).getLikes_num()) + 1));
								capturedHolder.textView_circlepage_like_num
										.setText(list.get(position)
												.getLikes_num());

								CirclePageInfo circlePageInfo = CirclePageInfoDataBase
										.getInstance(context)
										.getWithUserGuidAndId(
												loginUserInfo.getUser_guid(),
												list.get(position).getForum_id());
								circlePageInfo.setIs_liked(list.get(position)
										.getIs_liked());
								circlePageInfo.setLikes_num(list.get(position)
										.getLikes_num());
								CirclePageInfoDataBase.getInstance(context)
										.update(circlePageInfo);
							}
						} else {
							// The dialog's positive button opens LoginActivity and closes the
							// dialog.
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
							dh.show(context.getResources().getString(
									R.string.dialog_login_text));
						}
					}
				});

		holder.linearLayout_circlepage_follow_click
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The follow area opens the post details only for logged-in users, passing
						// the position as a string along with the post itself.
						if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {

							Intent intent = new Intent(context,
									CirclePageDetialsActivity.class);
							intent.putExtra("position", String.valueOf(position));
							intent.putExtra("info", list.get(position));
							context.startActivity(intent);
						} else {
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
							dh.show(context.getResources().getString(
									R.string.dialog_login_text));
						}
					}
				});

		holder.imageView_circlepage_userimage
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Unlike the like and follow checks, login state is read fresh from the
						// database here rather than taken from the user given to the constructor.
						LoginUserInfo loginUserInfo = LoginUserInfoDataBase
								.getInstance(context).getUserInfo();
						if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
							dh.show(context.getResources().getString(
									R.string.dialog_login_text));
						} else {
							Intent intent = new Intent(context,
									SearchFriendsMessageActivity.class);
							// Opens the poster's profile using the post's user guid.
							intent.putExtra("user_id", list.get(position)
									.getUser_guid());
							context.startActivity(intent);
						}
					}
				});

		holder.linearLayout_circlepage_fromtype_click
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// forum_type "1" opens target_id as a team; any other value opens it as an
						// activity id.
						if (list.get(position).getForum_type().equals("1")) {
							Intent intent = new Intent(context,
									SearchTeamsMessageActivity.class);
							intent.putExtra("team_id", list.get(position)
									.getTarget_id());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									ActionDetailsActivity.class);
							intent.putExtra("activity_id", list.get(position)
									.getTarget_id());
							context.startActivity(intent);
						}
					}
				});

		holder.textView_circlepage_postcontent
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Tapping the text opens the same details screen as the follow area, but
						// without a login check.
						Intent intent = new Intent(context,
								CirclePageDetialsActivity.class);
						intent.putExtra("position", String.valueOf(position));
						intent.putExtra("info", list.get(position));
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById; it is stored as the row view's
	 * tag.
	 */
	public class ViewHolder {
		public SimpleDraweeView imageView_circlepage_userimage;
		public TextView textView_circlepage_username;
		public LinearLayout linearLayout_circlepage_fromtype_click;
		public TextView textView_circlepage_posttype;
		public TextView textView_circlepage_postcontent;
		public GridView gridView_circlepage_postimage;
		public TextView textView_circlepage_postdate;
		public LinearLayout linearLayout_circlepage_like_click;
		public ImageView imageView_circlepage_like;
		public TextView textView_circlepage_like_num;
		public LinearLayout linearLayout_circlepage_follow_click;
		public TextView textView_circlepage_follow_num;

	}

	// Like
	private void setLike(String command, String id) {
		// Form fields for the forum_likes action; command is "likes" or "cancel", as passed from
		// the like listener.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_likes");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", id);
		hashMap.put("todo", command);
		// 设置TimeStamp
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		// 设置Token
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		String token = MessageTokenEncode.getUserGuidToken(tokenString,
				loginUserInfo.getUser_guid());
		hashMap.put("token", token);

		// The request is posted asynchronously; the two listeners below handle the reply.
		VolleyQueue.getInstance(context)
				.onRequestPost(hashMap,
						UrlUtil.URL_FORUM,
						setLikeResponseListener, setLikePostErrorListener);
	}

	Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			ResponseHelper rh = new ResponseHelper(response);
			// Success needs no action because the row was already updated. A failed response is
			// shown through the hosting activity, which requires the context to be a BaseActivity.
			if (rh.isResponseOK()) {
			} else {
				((BaseActivity) context).ShowError(rh.getErrorCode(),
						rh.getErrorMessage());
			}
		}
	};

	/**
	 * Network or server errors are shown with an empty code and Volley's message, again casting
	 * the context to BaseActivity.
	 */
	Response.ErrorListener setLikePostErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			((BaseActivity) context).ShowError("", error.getMessage());
		}
	};
}
