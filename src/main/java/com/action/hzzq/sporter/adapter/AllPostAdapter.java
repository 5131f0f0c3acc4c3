/*
 * Renders each forum post from a shared list into a list row and wires that row's taps to
 * like/unlike, reply, image viewing, profile and delete actions. getView binds the post text, an
 * image grid sized by image count and up to two reply previews. Tap handlers re-read the logged-in
 * user from LoginUserInfoDataBase, and when no user guid is stored they show a login prompt
 * instead. Like and delete both post signed requests to the forum URL through VolleyQueue. A like
 * changes the list item and the PostInfoDataBase cache at once, while a delete removes the row and
 * its cache entry only after the server reports success.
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
import com.action.hzzq.sporter.activity.AllPostDetialsActivity;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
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

/**
 * The adapter edits the same AllPostInfo list the caller passed in, through setIs_liked,
 * setLikes_num and remove, so the caller sees those changes without a copy.
 */
public class AllPostAdapter extends BaseAdapter {
    // ViewHolder控件
    public class ViewHolder {
        public TextView textView_post_item_username;
        public TextView textView_post_item_postdate;
        public SimpleDraweeView imageView_post_item_userimage;
        public TextView textView_post_item_postcontent;
        public GridView gridView_post_item_postimage;
        public ImageView imageView_post_item_like;
        public TextView textView_post_item_like_num;
        public TextView textView_post_item_follow_num;
        public TextView textView_post_item_follow_username01;
        public TextView textView_post_item_follow_date01;
        public TextView textView_post_item_follow_content01;
        public TextView textView_post_item_follow_username02;
        public TextView textView_post_item_follow_date02;
        public TextView textView_post_item_follow_content02;
        public ImageView imageView_post_item_delete;
        /**
         * Row 01 and row 02 show the first two replies; row 03 is made visible only in the branch
         * that also fills textView_post_item_follow_more.
         */
        public LinearLayout linearLayout_post_item_follow_layout01;
        public LinearLayout linearLayout_post_item_follow_layout02;
        public LinearLayout linearLayout_post_item_follow_layout03;
        public LinearLayout linearLayout_post_item_like_click;
        public LinearLayout linearLayout_post_item_user_background;
        public LinearLayout linearLayout_post_item_follow_click;
        public TextView textView_post_item_follow_more;
    }

    private Context                context;
    private LayoutInflater         layoutInflater;
    /**
     * This is the caller's list, not a copy, and positions bound in getView index into it until a
     * delete shifts the later items.
     */
    private ArrayList<AllPostInfo> list;
    private LoginUserInfo          loginUserInfo;
    /**
     * The detail screen receives is_member unchanged; this adapter reads only is_leader, where "1"
     * shows the delete button on every row.
     */
    private String                 is_member;
    private String                 is_leader;
    /**
     * This is the index of the post awaiting deletion. It stays -1 until a delete has been
     * confirmed; deletePost sets it again from the post's forum_id when the reply arrives.
     */
    private int                    selectItem = -1;
    /**
     * forum_type is the second key, after the user guid and before the forum id, for every
     * PostInfoDataBase lookup, update and delete made here.
     */
    private String                 forum_type = "";

    /**
     * The context is later cast to BaseActivity to show errors, so it must be an activity of that
     * type.
     */
    public AllPostAdapter(Context context, ArrayList<AllPostInfo> array, LoginUserInfo loginUserInfo, String is_member, String is_leader, String forum_type) {
        this.is_member = is_member;
        this.is_leader = is_leader;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = array;
        this.loginUserInfo = loginUserInfo;
        this.forum_type = forum_type;
    }

    @Override
    public int getCount() {
        // The count is read from the live list, so after a remove the next layout pass shows one
        // row fewer.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not stable across deletes and is no use for
        // telling posts apart.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and kept in the tag, so a recycled row
        // only needs getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_all_post_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_post_item_username = (TextView) convertView.findViewById(R.id.textView_post_item_username);
            viewHolder.textView_post_item_postdate = (TextView) convertView.findViewById(R.id.textView_post_item_postdate);
            viewHolder.imageView_post_item_userimage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_post_item_userimage);
            viewHolder.textView_post_item_postcontent = (TextView) convertView.findViewById(R.id.textView_post_item_postcontent);
            viewHolder.gridView_post_item_postimage = (GridView) convertView.findViewById(R.id.gridView_post_item_postimage);
            viewHolder.imageView_post_item_like = (ImageView) convertView.findViewById(R.id.imageView_post_item_like);
            viewHolder.textView_post_item_like_num = (TextView) convertView.findViewById(R.id.textView_post_item_like_num);
            viewHolder.textView_post_item_follow_num = (TextView) convertView.findViewById(R.id.textView_post_item_follow_num);
            viewHolder.textView_post_item_follow_username01 = (TextView) convertView.findViewById(R.id.textView_post_item_follow_username01);
            viewHolder.textView_post_item_follow_date01 = (TextView) convertView.findViewById(R.id.textView_post_item_follow_date01);
            viewHolder.textView_post_item_follow_content01 = (TextView) convertView.findViewById(R.id.textView_post_item_follow_content01);
            viewHolder.textView_post_item_follow_username02 = (TextView) convertView.findViewById(R.id.textView_post_item_follow_username02);
            viewHolder.textView_post_item_follow_date02 = (TextView) convertView.findViewById(R.id.textView_post_item_follow_date02);
            viewHolder.textView_post_item_follow_content02 = (TextView) convertView.findViewById(R.id.textView_post_item_follow_content02);
            viewHolder.imageView_post_item_delete = (ImageView) convertView.findViewById(R.id.imageView_post_item_delete);
            viewHolder.linearLayout_post_item_follow_layout01 = (LinearLayout) convertView.findViewById(R.id.linearLayout_post_item_follow_layout01);
            viewHolder.linearLayout_post_item_follow_layout02 = (LinearLayout) convertView.findViewById(R.id.linearLayout_post_item_follow_layout02);
            viewHolder.linearLayout_post_item_follow_layout03 = (LinearLayout) convertView.findViewById(R.id.linearLayout_post_item_follow_layout03);
            viewHolder.linearLayout_post_item_like_click = (LinearLayout) convertView.findViewById(R.id.linearLayout_post_item_like_click);
            viewHolder.linearLayout_post_item_user_background = (LinearLayout) convertView.findViewById(R.id.linearLayout_post_item_user_background);
            viewHolder.linearLayout_post_item_follow_click = (LinearLayout) convertView.findViewById(R.id.linearLayout_post_item_follow_click);
            viewHolder.textView_post_item_follow_more = (TextView) convertView.findViewById(R.id.textView_post_item_follow_more);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView_post_item_username.setText(list.get(position).getNick_name());
        viewHolder.textView_post_item_postdate.setText(list.get(position).getForum_dtime());
        // A fixed query suffix is added to the avatar URL before it is parsed and handed to the
        // drawee view.
        viewHolder.imageView_post_item_userimage.setImageURI(Uri.parse(list.get(position).getUser_logo() + "?imageView2/2/w/100/h/100"));
        viewHolder.textView_post_item_postcontent.setText(list.get(position).getForum_content());
        // 检测有无图片
        if (list.get(position).getForum_imgs().size() != 0) {
            viewHolder.gridView_post_item_postimage.setVisibility(View.VISIBLE);
            // A new PostImageAdapter is built for each bind, which replaces any adapter left from
            // the row's previous post.
            PostImageAdapter imageAdapter = new PostImageAdapter(context, list.get(position).getForum_imgs());
            viewHolder.gridView_post_item_postimage.setAdapter(imageAdapter);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.gridView_post_item_postimage.getLayoutParams();
            // The row count is the ceiling of images divided by 3. For 4 images, 4 % 3 is 1, so
            // rows are 4/3+1 = 2 and the height becomes 2*95 = 190dp. For 3 images, rows are 1 and
            // the height is 95dp.
            int rows = list.get(position).getForum_imgs().size() % 3 == 0 ? list.get(position).getForum_imgs().size() / 3 : list.get(position).getForum_imgs().size() / 3 + 1;
            linearParams.height = Tool.dip2px(context, rows * 95);
            // The width is fixed at 285dp, three times the 95dp row height.
            linearParams.width = Tool.dip2px(context, 285);
            viewHolder.gridView_post_item_postimage.setLayoutParams(linearParams);
            viewHolder.gridView_post_item_postimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> gridview, View view, int imagePosition, long id) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    // The whole image list of the post is passed along, and the tapped index
                    // selects which one is shown first.
                    intent.putExtra("Forum_imgs", list.get(position).getForum_imgs());
                    // imagePosition is the index of the tapped image, so the detail screen opens on that
                    // picture.
                    intent.putExtra("list_position", imagePosition);
                    context.startActivity(intent);
                }
            });
        }
        else {
            viewHolder.gridView_post_item_postimage.setVisibility(View.GONE);
        }
        // 是否显示删除
        if (is_leader.equals("1")) {
            viewHolder.imageView_post_item_delete.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.imageView_post_item_delete.setVisibility(View.GONE);
        }
        // 是否点赞
        if (list.get(position).getIs_liked().equals("1")) {
            viewHolder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
        }
        else {
            viewHolder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
        }
        viewHolder.textView_post_item_like_num.setText(list.get(position).getLikes_num());
        // 回复的数字
        viewHolder.textView_post_item_follow_num.setText(list.get(position).getForum_follows_num());
        // The reply count arrives as a string and is parsed here, so a value that is not numeric
        // throws NumberFormatException while the row is bound.
        int followNum = Integer.parseInt(list.get(position).getForum_follows_num());
        // 数字的规则控制
        if ((list.get(position).getFollow_array().size() == 0)) {
            viewHolder.linearLayout_post_item_follow_layout01.setVisibility(View.GONE);
            viewHolder.linearLayout_post_item_follow_layout02.setVisibility(View.GONE);
            viewHolder.linearLayout_post_item_follow_layout03.setVisibility(View.GONE);
        }
        else if (list.get(position).getFollow_array().size() == 1) {
            viewHolder.linearLayout_post_item_follow_layout01.setVisibility(View.VISIBLE);
            viewHolder.linearLayout_post_item_follow_layout02.setVisibility(View.GONE);
            viewHolder.linearLayout_post_item_follow_layout03.setVisibility(View.GONE);
            viewHolder.textView_post_item_follow_username01.setText(list.get(position).getFollow_array().get(0).getNick_name() + "：");
            viewHolder.textView_post_item_follow_date01.setText(list.get(position).getFollow_array().get(0).getForum_follow_dtime());
            viewHolder.textView_post_item_follow_content01.setText(list.get(position).getFollow_array().get(0).getForum_follow_content());
        }
        else if (list.get(position).getFollow_array().size() == 2 && followNum == 2) {
            viewHolder.linearLayout_post_item_follow_layout01.setVisibility(View.VISIBLE);
            viewHolder.linearLayout_post_item_follow_layout02.setVisibility(View.VISIBLE);
            viewHolder.linearLayout_post_item_follow_layout03.setVisibility(View.GONE);
            viewHolder.textView_post_item_follow_username01.setText(list.get(position).getFollow_array().get(0).getNick_name() + "：");
            viewHolder.textView_post_item_follow_date01.setText(list.get(position).getFollow_array().get(0).getForum_follow_dtime());
            viewHolder.textView_post_item_follow_content01.setText(list.get(position).getFollow_array().get(0).getForum_follow_content());
            viewHolder.textView_post_item_follow_username02.setText(list.get(position).getFollow_array().get(1).getNick_name() + "：");
            viewHolder.textView_post_item_follow_date02.setText(list.get(position).getFollow_array().get(1).getForum_follow_dtime());
            viewHolder.textView_post_item_follow_content02.setText(list.get(position).getFollow_array().get(1).getForum_follow_content());
        }
        else if (list.get(position).getFollow_array().size() >= 2 && followNum > 2) {
            viewHolder.linearLayout_post_item_follow_layout01.setVisibility(View.VISIBLE);
            viewHolder.linearLayout_post_item_follow_layout02.setVisibility(View.VISIBLE);
            viewHolder.linearLayout_post_item_follow_layout03.setVisibility(View.VISIBLE);
            viewHolder.textView_post_item_follow_username01.setText(list.get(position).getFollow_array().get(0).getNick_name() + "：");
            viewHolder.textView_post_item_follow_date01.setText(list.get(position).getFollow_array().get(0).getForum_follow_dtime());
            viewHolder.textView_post_item_follow_content01.setText(list.get(position).getFollow_array().get(0).getForum_follow_content());
            viewHolder.textView_post_item_follow_username02.setText(list.get(position).getFollow_array().get(1).getNick_name() + "：");
            viewHolder.textView_post_item_follow_date02.setText(list.get(position).getFollow_array().get(1).getForum_follow_dtime());
            viewHolder.textView_post_item_follow_content02.setText(list.get(position).getFollow_array().get(1).getForum_follow_content());
            viewHolder.textView_post_item_follow_more.setText("更多" + (followNum - 2) + "条回复..");
        }
        // This final copy lets the click handlers below change this row's icon and count.
        final ViewHolder holder = viewHolder;
        viewHolder.linearLayout_post_item_like_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is re-read from the database on each tap, so a login or logout since
                // binding is taken into account.
                loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
                if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    String likenum = "";
                    // The change is optimistic: the icon, the list item and the cache are updated
                    // before the server replies. setLikeResponseListener only shows an error on
                    // failure and leaves the local toggle as it is.
                    if (list.get(position).getIs_liked().equals("1")) {
                        // 取消点赞
                        setLike("cancel", list.get(position).getForum_id());
                        holder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
                        list.get(position).setIs_liked("0");
                        // The count is parsed and changed by one, so "7" becomes "6" on cancel; a
                        // value that is not numeric throws here.
                        likenum = String.valueOf(Integer.parseInt(list.get(position).getLikes_num()) - 1);
                        list.get(position).setLikes_num(likenum);
                        holder.textView_post_item_like_num.setText(list.get(position).getLikes_num());
                        // 修改缓存
                        PostInfo postInfo = PostInfoDataBase.getInstance(context).getWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, list.get(position).getForum_id());
                        postInfo.setIs_liked(list.get(position).getIs_liked());
                        postInfo.setLikes_num(list.get(position).getLikes_num());
                        PostInfoDataBase.getInstance(context).update(postInfo);
                    }
                    else {
                        setLike("likes", list.get(position).getForum_id());
                        holder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
                        list.get(position).setIs_liked("1");
                        likenum = String.valueOf(Integer.parseInt(list.get(position).getLikes_num()) + 1);
                        list.get(position).setLikes_num(likenum);
                        holder.textView_post_item_like_num.setText(list.get(position).getLikes_num());
                        PostInfo postInfo = PostInfoDataBase.getInstance(context).getWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, list.get(position).getForum_id());
                        postInfo.setIs_liked(list.get(position).getIs_liked());
                        postInfo.setLikes_num(list.get(position).getLikes_num());
                        PostInfoDataBase.getInstance(context).update(postInfo);
                    }
                }
                else {
                    // A guest gets a dialog whose positive button opens LoginActivity and
                    // dismisses the dialog.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    dialogHelper.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialogHelper.show(context.getResources().getString(R.string.dialog_login_text));
                }
            }
        });
        viewHolder.linearLayout_post_item_follow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
                if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                        Intent intent = new Intent(context, AllPostDetialsActivity.class);
                        intent.putExtra("is_member", is_member);
                        intent.putExtra("is_leader", is_leader);
                        // The position goes as a String extra, so the receiving screen has to read
                        // it with getStringExtra.
                        intent.putExtra("position", String.valueOf(position));
                        // The item goes into the intent as Serializable, so AllPostInfo must
                        // implement Serializable.
                        intent.putExtra("info", list.get(position));
                        context.startActivity(intent);
                }
                else {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    dialogHelper.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialogHelper.show(context.getResources().getString(R.string.dialog_login_text));
                }
            }
        });
        // A logged-in user's tap on this area does nothing here; only guests get the login prompt.
        viewHolder.linearLayout_post_item_user_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
                if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    dialogHelper.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialogHelper.show(context.getResources().getString(R.string.dialog_login_text));
                }
            }
        });
        // Unlike the other handlers, deleting does not check login first. deletePost reads the
        // guid itself when it builds the request.
        viewHolder.imageView_post_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper dialogHelper = new DialogHelper(context);
                dialogHelper.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete response arrives asynchronously; deletePost finds the row
                        // again by its forum_id then, since other deletes may have moved it.
                        selectItem = position;
                        deletePost(list.get(position).getForum_id());
                    };
                });
                dialogHelper.show(context.getResources().getString(R.string.dialog_delete_actionpost_text));
            }
        });
        // The more-replies row opens the same detail screen with the same extras as the reply
        // button.
        viewHolder.linearLayout_post_item_follow_layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
                if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    Intent intent = new Intent(context, AllPostDetialsActivity.class);
                    intent.putExtra("is_member", is_member);
                    intent.putExtra("is_leader", is_leader);
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("info", list.get(position));
                    context.startActivity(intent);
                }
                else {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    dialogHelper.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialogHelper.show(context.getResources().getString(R.string.dialog_login_text));
                }
            }
        });
        // Tapping the avatar opens the poster's profile by their user guid, passed under the key
        // user_id.
        viewHolder.imageView_post_item_userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
                if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    Intent intent = new Intent(context, SearchFriendsMessageActivity.class);
                    intent.putExtra("user_id", list.get(position).getUser_guid());
                    context.startActivity(intent);
                }
                else {
                    DialogHelper dialogHelper = new DialogHelper(context);
                    dialogHelper.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialogHelper.show(context.getResources().getString(R.string.dialog_login_text));
                }
            }
        });
        return convertView;
    }

    // 删除
    Response.Listener<JSONObject> deletePostListener = new Response.Listener<JSONObject>() {
                                   @Override
                                   public void onResponse(JSONObject response) {
                                       // This listener reads selectItem, which must already point
                                       // at the deleted post. deletePost's wrapper sets it just
                                       // before calling here.
                                       ResponseHelper responseHelper = new ResponseHelper(response);
                                       if (responseHelper.isResponseOK()) {
                                           // 删除缓存
                                           PostInfoDataBase.getInstance(context).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, list.get(selectItem).getForum_id());
                                           list.remove(selectItem);
                                           notifyDataSetChanged();
                                       }
                                       else {
                                           ((BaseActivity) context).ShowError(responseHelper.getErrorCode(), responseHelper.getErrorMessage());
                                       }
                                   }
                               };
    /**
     * Network failures report an empty code together with the Volley error message.
     */
    Response.ErrorListener     deletePostErrorListener = new Response.ErrorListener() {
                                   @Override
                                   public void onErrorResponse(VolleyError error) {
                                       ((BaseActivity) context).ShowError("", error.getMessage());
                                   }
                               };

    /**
     * The forum id is captured, not the position, so the reply can find its row even if earlier
     * rows were removed in the meantime.
     */
    private void deletePost(final String forum_id) {
        loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actioncode", "forum_delete");
        params.put("user_guid", loginUserInfo.getUser_guid());
        params.put("forum_id", forum_id);
        // The token is built in two steps: a token is first derived from the timestamp, and that
        // is then combined with the user guid. The same timestamp is sent so the two can be
        // matched.
        String timeStamp = Tool.getTimeStamp();
        params.put("timestamp", timeStamp);
        String token_temp = MessageTokenEncode.getTimeStampToken(timeStamp);
        params.put("token", MessageTokenEncode.getUserGuidToken(token_temp, loginUserInfo.getUser_guid()));
        // Only the id lookup happens before deletePostListener runs. If the post is no longer in
        // the list, the response is dropped without a message, even when it reports failure.
        VolleyQueue.getInstance(context).onRequestPost(params, UrlUtil.URL_FORUM, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 按本次删除的帖子 id 找行：回复到达前可能又删了别的帖子，下标已变
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getForum_id().equals(forum_id)) {
                        selectItem = i;
                        deletePostListener.onResponse(response);
                        return;
                    }
                }
            }
        }, deletePostErrorListener);
    }

    // 点赞
    Response.Listener<JSONObject> setLikeResponseListener  = new Response.Listener<JSONObject>() {
                                       @Override
                                       public void onResponse(JSONObject response) {
                                           // Success needs no action here because the icon and
                                           // count were already changed when the user tapped.
                                           ResponseHelper responseHelper = new ResponseHelper(response);
                                           if (!responseHelper.isResponseOK()) {
                                               ((BaseActivity) context).ShowError(responseHelper.getErrorCode(), responseHelper.getErrorMessage());
                                           }
                                       }
                                   };
    /**
     * Like request failures use the same display as delete failures: an empty code and Volley's
     * message.
     */
    Response.ErrorListener     setLikePostErrorListener = new Response.ErrorListener() {
                                       @Override
                                       public void onErrorResponse(VolleyError error) {
                                           ((BaseActivity) context).ShowError("", error.getMessage());
                                       }
                                   };

    // 设置是否点赞，cancel,likes
    private void setLike(String todo, String forum_id) {
        loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actioncode", "forum_likes");
        params.put("user_guid", loginUserInfo.getUser_guid());
        params.put("forum_id", forum_id);
        params.put("todo", todo);
        String timeStamp = Tool.getTimeStamp();
        params.put("timestamp", timeStamp);
        String token_temp = MessageTokenEncode.getTimeStampToken(timeStamp);
        params.put("token", MessageTokenEncode.getUserGuidToken(token_temp, loginUserInfo.getUser_guid()));
        // Both like requests share the same response and error listeners, so one reply cannot be
        // matched to the tap that sent it.
        VolleyQueue.getInstance(context).onRequestPost(params, UrlUtil.URL_FORUM, setLikeResponseListener, setLikePostErrorListener);
    }
}
