/*
 * Shows the posts of one activity or team forum: first the rows cached in the local database, then
 * pages fetched from the server. It also runs a status bar for a post being sent in the
 * background. onCreate picks the forum type and target, then initView fills mList from the cache
 * and requests the first page. Each successful reply writes every returned post back to the
 * database before merging it into mList, which the adapter displays. Paging is driven by
 * offset_id: "0" asks for the first page and replaces mList, while a pull-up sets it to the last
 * shown forum_id and appends. After a first page arrives, dataErrorAnalysis prunes stale cached
 * rows on a worker thread and sets initialize, which a pull-up load polls before it requests the
 * next page.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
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

/**
 * Acts as its own OnClickListener, so the back button, the new-post button and the status bar all
 * share one onClick switch.
 */
public class AllPostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back button; its click closes the screen.
     */
    private LinearLayout ib_allpost_left;
    /**
     * Opens PublishPostingActivity for a new post in this forum.
     */
    private LinearLayout ib_allpost_right;

    /**
     * 发送帖子布局
     */
    private LinearLayout linearLayout_allpost_sendinglayout;
    /**
     * Status bar image, swapped between sending, success and error drawables through a Fresco
     * controller.
     */
    private SimpleDraweeView imageview_allpost_sendloading;
    private TextView textView_allpost_sendcontent;


    /**
     * Made visible when a first-page reply holds no posts, and hidden when it holds some, so it
     * also serves as the empty view.
     */
    private RelativeLayout relativeLayout_allpost_networkerror;
    private PullToRefreshListView pullToRefreshListView_allpost_list;
    /**
     * The list inside the pull-to-refresh wrapper; it is the view that holds the adapter.
     */
    private ListView mListView;
    private AllPostAdapter mAdapter;
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Page size, sent as return_num and parsed to 15 wherever list lengths are compared. Changing
     * it changes the request, the pull-up check and the pruning branches together.
     */
    private final String return_num = "15";
    /**
     * Paging cursor sent as offset_id. "0" makes the reply replace mList; any other value is the
     * forum_id of the last shown post, and the reply is appended.
     */
    private String offset_id = "0";

    /**
     * Rows the adapter shows. The adapter is given this same list, so it is changed in place and
     * followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<AllPostInfo> mList = new ArrayList<>();
    /**
     * Holds one reply's items before they are merged into mList. Each caller clears it before
     * requesting, so a reply appends only its own posts.
     */
    private ArrayList<AllPostInfo> postList = new ArrayList<>();
    /**
     * Cached rows, filled only in initView. Every later first-page reply in dataErrorAnalysis is
     * compared against this startup snapshot.
     */
    private List<PostInfo> mPostInfoList = new ArrayList<>();
    /**
     * Either "activity" or "team". With forum_target_id it scopes every cache query and
     * send-record query on this screen.
     */
    private String forum_type = "";
    private String forum_target_id = "";


    /**
     * Intent extras. A non-empty activity_id selects the activity forum, otherwise team_id is
     * used. is_member and is_leader are passed to the adapter unchanged.
     */
    private String activity_id;
    private String team_id;
    private String is_member;
    private String is_leader;

    /**
     * Becomes true when first-page reconciliation finishes, when there was no cache to reconcile,
     * when a page request fails, or in onDestroy. Until then, pull-up loading waits.
     */
    private volatile boolean initialize = false;
    /**
     * The most recently started pull-up waiting thread. It is only assigned and started here.
     */
    private Thread thread;
    /**
     * 帖子信息
     */
    private SendForumsInfo sendForumsInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_posting);
        this.mActivity = this;
        // Read before initView, because its user guid keys every cache and send-record query made
        // there.
        this.loginUserInfo = LoginUserInfoDataBase.getInstance(this.mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id");
            team_id = intent.getStringExtra("team_id");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
        }
        // An empty or missing activity_id falls back to the team forum, even when team_id is also
        // absent, which leaves forum_target_id null.
        if (!TextUtils.isEmpty(activity_id)) {
            forum_type = "activity";
            forum_target_id = activity_id;
        } else {
            forum_type = "team";
            forum_target_id = team_id;
        }
        // initView must run after the forum scope is set, since it queries the cache with
        // forum_type and forum_target_id. The receivers registered next touch views that initView
        // looks up.
        initView();
        initIntentFilter();
    }

    /**
     * Registers the receivers that keep this screen in step with the background send flow and with
     * like and comment changes made on other screens.
     */
    private void initIntentFilter() {
        IntentFilter sendStateFilter = new IntentFilter();
        sendStateFilter.addAction("com.action.hzzq.sporter.update_post_list");//发送帖子成功之后发出的广播。
        sendStateFilter.addAction("com.action.hzzq.sporter.send_publish_posting_inbackground");//在后台显示正在发送帖子。
        sendStateFilter.addAction("com.action.hzzq.sporter.update_post_list_error");//发送帖子出错时发出的广播。
        // sendStateReceiver uses the global broadcast registry and likeDiscussReceiver uses
        // LocalBroadcastManager. Each must be unregistered through the same one in onDestroy, or
        // unregistering throws or leaks the receiver.
        registerReceiver(sendStateReceiver, sendStateFilter);

        IntentFilter likeDiscussFilter = new IntentFilter();
        likeDiscussFilter.addAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
        likeDiscussFilter.addAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this.mActivity);
        mLocalBroadcastManager.registerReceiver(likeDiscussReceiver, likeDiscussFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets a pull-up thread that is still polling initialize leave its loop once the screen is
        // gone.
        this.initialize = true;
        unregisterReceiver(sendStateReceiver);
        mLocalBroadcastManager.unregisterReceiver(likeDiscussReceiver);
    }

    /**
     * 根据帖子发送状态更新发送提示布局。
     */
    private BroadcastReceiver sendStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Send succeeded. The pending record no longer applies, so sendForumsInfo is cleared
            // and tapping the bar does nothing. Paging restarts at offset "0", so the reply
            // replaces mList and the new post appears.
            if (action.equals("com.action.hzzq.sporter.update_post_list")) {//发送帖子成功之后发出的广播。
                sendForumsInfo = null;
                offset_id = "0";
                postList.clear();
                getPostListForDB();
                linearLayout_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending_success));
                linearLayout_allpost_sendinglayout.setVisibility(View.VISIBLE);
                textView_allpost_sendcontent.setText(R.string.tip_post_team_layout_sending_success);

                // The drawable is loaded through a URI made by appending the resource id to
                // Constant.RES. Animation is off for the still success image.
                Uri uri = Uri.parse(Constant.RES + R.drawable.posting_send_success);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(false)
                        .build();
                imageview_allpost_sendloading.setController(controller);
                linearLayout_allpost_sendinglayout.setVisibility(View.VISIBLE);
                // Hides the bar after 2500 ms through mHandler. Only this success branch schedules
                // a hide, so the sending and error states stay on screen.
                mHandler.sendEmptyMessageDelayed(GONE_POSTING_SENDING_LAYOUT, 2500);
            } else if (action.equals("com.action.hzzq.sporter.send_publish_posting_inbackground")) {//在后台显示正在发送帖子。
                // Still sending: no record is kept, so a tap on the bar does not reopen the
                // editor. Autoplay runs the sending animation.
                sendForumsInfo = null;
                linearLayout_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending));
                textView_allpost_sendcontent.setText(R.string.tip_post_team_layout_sending);
                Uri uri = Uri.parse(Constant.RES + R.drawable.posting_sending);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                imageview_allpost_sendloading.setController(controller);
                linearLayout_allpost_sendinglayout.setVisibility(View.VISIBLE);
            } else if (action.equals("com.action.hzzq.sporter.update_post_list_error")) {//发送帖子出错时发出的广播。
                // On error the failed record is read again from the database, so a tap on the bar
                // reopens it in the editor through gotoPublishPosting.
                sendForumsInfo = SendForumsInfoDataBase.getInstance(mActivity).getSendingOrErrorPostInfo(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
                linearLayout_allpost_sendinglayout.setBackgroundColor(getResources().getColor(R.color.tip_posting_sending_error));
                textView_allpost_sendcontent.setText(R.string.tip_post_team_layout_sending_error);
                Uri uri = Uri.parse(Constant.RES + R.drawable.posting_send_error);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(false)
                        .build();
                imageview_allpost_sendloading.setController(controller);
                linearLayout_allpost_sendinglayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Message id that mHandler takes as a request to hide the send status bar.
     */
    private static final int GONE_POSTING_SENDING_LAYOUT = 98;

    /**
     * Created with the activity, so it runs on the main thread's looper and the delayed hide
     * touches the view on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GONE_POSTING_SENDING_LAYOUT:
                    linearLayout_allpost_sendinglayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts paging. Offset "0" with an empty postList makes the reply replace
            // everything shown, including any rows loaded from the cache.
            setLastUpdateTime();
            offset_id = "0";
            postList.clear();
            getPostListForDB();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only a full page can have more after it. With 15 posts shown a pull-up requests the
            // next page, and after it mList holds 30, which still passes. With 12 shown the footer
            // is just closed and nothing is requested.
            if (mList.size() >= Integer.parseInt(return_num)) {
                onPullUpToRefreshList();
            } else {
                pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
            }
        }
    };


    private void initView() {
        ib_allpost_left = (LinearLayout) findViewById(R.id.ib_allpost_left);
        ib_allpost_right = (LinearLayout) findViewById(R.id.ib_allpost_right);

        linearLayout_allpost_sendinglayout = (LinearLayout) findViewById(R.id.linearLayout_allpost_sendinglayout);
        linearLayout_allpost_sendinglayout.setVisibility(View.GONE);
        imageview_allpost_sendloading = (SimpleDraweeView) findViewById(R.id.imageview_allpost_sendloading);
        textView_allpost_sendcontent = (TextView) findViewById(R.id.textView_allpost_sendcontent);

        relativeLayout_allpost_networkerror = (RelativeLayout) findViewById(R.id.relativeLayout_allpost_networkerror);
        pullToRefreshListView_allpost_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_allpost_list);
        pullToRefreshListView_allpost_list.setPullLoadEnabled(false);
        pullToRefreshListView_allpost_list.setScrollLoadEnabled(true);
        // Cached rows for this user and forum are shown before the network replies. The read is
        // passed 0 and the page size, and the rows are kept in mPostInfoList for pruning later.
        boolean hasCache = PostInfoDataBase.getInstance(this.mActivity).hasWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
        if (hasCache) {
            mPostInfoList.addAll(PostInfoDataBase.getInstance(this.mActivity).getWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id, 0, Integer.parseInt(return_num)));
            greendao_PostInfoToAllPostInfoList();
        }
        // Built after the cache conversion and given mList itself, so the cached rows show at once
        // and later in-place changes reach it.
        mAdapter = new AllPostAdapter(this.mActivity, mList, loginUserInfo, is_member, is_leader, forum_type);
        mListView = pullToRefreshListView_allpost_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListView.setDivider(new ColorDrawable(R.color.transparent));
        mListView.setAdapter(mAdapter);
        // Never reset in this class, so onPullUpToRefresh alone decides whether another page is
        // requested.
        pullToRefreshListView_allpost_list.setHasMoreData(true);
        pullToRefreshListView_allpost_list.setOnRefreshListener(onRefreshListener);
        ib_allpost_left.setOnClickListener(this);
        ib_allpost_right.setOnClickListener(this);

        // A pending or failed send for this forum restores the bar. Is_ok "-1" shows the sending
        // state only while MainService reports a send in progress, and "0" shows the error state.
        // Any other value leaves the bar hidden.
        this.sendForumsInfo = SendForumsInfoDataBase.getInstance(this.mActivity).getSendingOrErrorPostInfo(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
        if (this.sendForumsInfo != null) {
            if (this.sendForumsInfo.getIs_ok().equals("-1")) {
                if (MainService.getSendForumsType()) {
                    this.linearLayout_allpost_sendinglayout.setBackgroundColor(this.getResources().getColor(R.color.tip_posting_sending));
                    this.linearLayout_allpost_sendinglayout.setVisibility(View.VISIBLE);
                    this.textView_allpost_sendcontent.setText(R.string.tip_post_team_layout_sending);
                    Uri uri = Uri.parse(Constant.RES + R.drawable.posting_sending);
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setAutoPlayAnimations(true)
                            .build();
                    this.imageview_allpost_sendloading.setController(controller);
                }
            } else if (this.sendForumsInfo.getIs_ok().equals("0")) {
                this.linearLayout_allpost_sendinglayout.setBackgroundColor(this.getResources().getColor(R.color.tip_posting_sending_error));
                this.textView_allpost_sendcontent.setText(R.string.tip_post_team_layout_sending_error);
                Uri uri = Uri.parse(Constant.RES + R.drawable.posting_send_error);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(false)
                        .build();
                this.imageview_allpost_sendloading.setController(controller);
                this.linearLayout_allpost_sendinglayout.setVisibility(View.VISIBLE);
            }
        }
        this.linearLayout_allpost_sendinglayout.setOnClickListener(this);

        // First network request. offset_id is still "0" and postList is empty, so the reply
        // replaces the cached rows in mList.
        getPostListForDB();
    }

    /**
     * Converts each cached row to an AllPostInfo and appends it to mList. Images and comments are
     * stored as JSON array strings. A parse error is printed and leaves that list with whatever
     * entries were read before it, so the row is still shown with its other fields.
     */
    private void greendao_PostInfoToAllPostInfoList() {
        for (int i = 0; i < this.mPostInfoList.size(); i++) {
            PostInfo postInfo = this.mPostInfoList.get(i);
            AllPostInfo allPostInfo = new AllPostInfo();
            ArrayList<String> imageList = new ArrayList<>();
            try {
                JSONArray imageArray = new JSONArray(postInfo.getForum_imgs());
                for (int j = 0; j < imageArray.length(); j++) {
                    String image_url = imageArray.getString(j);
                    imageList.add(image_url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allPostInfo.setForum_imgs(imageList);


            // This local postList holds comment previews and hides the field of the same name,
            // which is not touched here.
            ArrayList<PostDiscussInfo> postList = new ArrayList<>();
            try {
                JSONArray postArray = new JSONArray(postInfo.getFollow_array());
                for (int j = 0; j < postArray.length(); j++) {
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
            // Target fields come from the cached row, and replies always store empty strings in
            // them.
            allPostInfo.setTarget_from(postInfo.getTarget_from());
            allPostInfo.setTarget_id(postInfo.getTarget_id());
            allPostInfo.setUser_guid(postInfo.getUser_guid());
            allPostInfo.setUser_logo(postInfo.getUser_logo());
            this.mList.add(allPostInfo);
        }
    }


    /**
     * Requests the next page only once initialize is true. The wait runs on a new thread that
     * polls every 100 ms, so the UI thread is not blocked while first-page pruning is still
     * deleting cached rows. The request is then sent from the UI thread.
     */
    private void onPullUpToRefreshList() {
        // With nothing shown there is no last forum_id to page from, so the header and footer are
        // only closed.
        if (this.mList.size() == 0) {
            pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
            pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
        } else {
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    /* 等待本地缓存校验结束后再加载下一页 */
                    while (!initialize) {
                        try {
                            sleep(100);
                            Log.d("sleep", "等待加载计时器。");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 在主线程里接着取下一页：mList、offset_id 和 postList 都由主线程的回复处理读写
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 首页回来是空的，就没有下一页可取
                            if (mList.size() != 0) {
                                // The last shown post's forum_id becomes the cursor, so the reply
                                // is appended after it and not used to replace mList.
                                offset_id = mList.get(mList.size() - 1).getForum_id();
                                postList.clear();
                                getPostListForDB();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    }

    private void setLastUpdateTime() {
        String text = Tool.getTime();
        pullToRefreshListView_allpost_list.setLastUpdatedLabel(text);
    }

    /**
     * Dispatches on the view id. The bar's click only does something while a failed or pending
     * send record is kept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_allpost_left:
                finish();
                break;
            case R.id.ib_allpost_right:
                gotoPublishPostingActivity();
                break;
            case R.id.linearLayout_allpost_sendinglayout:
                gotoPublishPosting();
                break;
        }
    }

    /**
     * Reopens the editor on the kept send record by passing its send_forums_id along with the
     * forum ids. It does nothing after a success or while a send is in progress, since both clear
     * the record.
     */
    private void gotoPublishPosting() {
        if (sendForumsInfo != null) {
            Intent intent = new Intent(mActivity, PublishPostingActivity.class);
            intent.putExtra("activity_id", activity_id);
            intent.putExtra("team_id", team_id);
            intent.putExtra("send_forums_id", sendForumsInfo.getSend_forums_id());
            startActivity(intent);
        }
    }


    /**
     * Opens the editor with only the forum ids, so no send record is attached.
     */
    private void gotoPublishPostingActivity() {
        Intent intent = new Intent(mActivity, PublishPostingActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("team_id", team_id);
        startActivity(intent);
    }

    /**
     * Posts one forum_list request for this forum at the current offset_id. The token is derived
     * from this call's timestamp and then the user guid, so the timestamp and token sent must come
     * from the same Tool.getTimeStamp value. Callers reset postList first, and the reply arrives
     * on one of the two listeners below.
     */
    private void getPostListForDB() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "forum_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // Same rule as onCreate: a non-empty activity_id selects the activity forum, otherwise the
        // team forum.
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
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(this.mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM, getPostListForDBResponseListener, getPostListForDBErrorListener);
    }


    Response.Listener<JSONObject> getPostListForDBResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Set only for a reply to offset "0". Only such replies replace mList and finish
            // startup reconciliation.
            boolean firstPage = false;
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // One stamp for the whole reply. Every row saved below gets it, and
                    // dataErrorAnalysis spares cached rows that carry it.
                    String add_timestamp = Tool.getTime();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        PostInfo postInfo = new PostInfo();

                        // An existing row for this user and forum_id is updated instead of
                        // inserted, so reloading a page never adds a second cache row for the same
                        // post.
                        PostInfo cachedPost = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(loginUserInfo.getUser_guid(), jo.getString("forum_id"));
                        if (cachedPost != null) {
                            postInfo = cachedPost;
                        }
                        postInfo.setAdd_timestamp(add_timestamp);
                        // A missing required key throws JSONException to the outer catch. No part
                        // of this reply then reaches mList, and the refresh indicators are left
                        // open.
                        postInfo.setFollow_array(jo.getJSONArray("follow_array").toString());
                        postInfo.setForum_content(jo.getString("forum_content"));
                        postInfo.setForum_dtime(jo.getString("forum_dtime"));
                        postInfo.setForum_follows_num(jo.getString("forum_follows_num"));
                        postInfo.setForum_id(jo.getString("forum_id"));
                        // forum_imgs is optional. If it is absent, a new row has no image string
                        // and a reused cached row keeps its old one.
                        try {
                            postInfo.setForum_imgs(jo.getJSONArray("forum_imgs").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Scope fields come from this screen rather than the reply, so later cache
                        // queries for this forum find the row.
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
                        if (cachedPost == null) {
                            PostInfoDataBase.getInstance(mActivity).add(postInfo);
                        } else {
                            PostInfoDataBase.getInstance(mActivity).update(postInfo);
                        }

                        // The displayed item is built from the reply itself, parallel to the row
                        // just saved, rather than read back from the database.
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


                        ArrayList<String> imageList = new ArrayList<String>();
                        try {
                            JSONArray imageArray = jo.getJSONArray("forum_imgs");
                            for (int j = 0; j < imageArray.length(); j++) {
                                String image_url = imageArray.getString(j);
                                imageList.add(image_url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info.setForum_imgs(imageList);

                        ArrayList<PostDiscussInfo> postDiscussList = new ArrayList<PostDiscussInfo>();
                        try {
                            JSONArray postArray = jo.getJSONArray("follow_array");
                            for (int j = 0; j < postArray.length(); j++) {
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

                    // A first-page reply clears mList before appending, so it replaces both cached
                    // rows and earlier pages.
                    if (offset_id.equals("0")) {
                        mList.clear();
                        firstPage = true;
                        if (postList.size() == 0) {
                            relativeLayout_allpost_networkerror.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayout_allpost_networkerror.setVisibility(View.GONE);
                        }
                    }
                    // On later pages offset_id was the cursor, so these items are added after the
                    // ones already shown.
                    mList.addAll(postList);
                    mAdapter.notifyDataSetChanged();
                    pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                    pullToRefreshListView_allpost_list.onPullUpRefreshComplete();

                    // Reconciliation runs only when startup found cached rows, and that thread
                    // sets initialize when it ends. Otherwise a first reply sets it here directly
                    // and frees any waiting pull-up.
                    if (firstPage && mPostInfoList.size() > 0)
                        dataErrorAnalysis(add_timestamp);
                    else if (firstPage)
                        initialize = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Server-side refusal: the refresh indicators are closed and initialize is set
                // even though no page arrived.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                // 被拒绝时也收起刷新提示，并放开等着的上拉
                pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
                initialize = true;
            }
        }
    };
    /**
     * Network failure: the message is shown and initialize is set, so a polling pull-up thread
     * stops waiting.
     */
    Response.ErrorListener getPostListForDBErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
            pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
            pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
            initialize = true;
        }
    };

    /**
     * 更新帖子的点赞数和评论
     */
    private BroadcastReceiver likeDiscussReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
			/* 更新动态点赞数 */
            if (action.equals("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY")) {
                try {
                    // position is the adapter index sent as a string. A missing, non-numeric or
                    // out-of-range value throws and is only logged, leaving mList unchanged.
                    String position = intent.getStringExtra("position");
                    String is_liked = intent.getStringExtra("is_liked");
                    String likes_num = intent.getStringExtra("likes_num");
                    int i = Integer.parseInt(position);
                    mList.get(i).setIs_liked(is_liked);
                    mList.get(i).setLikes_num(likes_num);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_LIKE_ACTIVITY", e.getMessage());
                }
            } else if (action.equals("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY")) {
                try {
                    String position = intent.getStringExtra("position");
                    String forum_follows_num = intent.getStringExtra("forum_follows_num");
                    // The new comment arrives as a serialized PostDiscussInfo extra.
                    PostDiscussInfo info = (PostDiscussInfo) intent.getSerializableExtra("info");
                    int i = Integer.parseInt(position);
                    mList.get(i).setForum_follows_num(forum_follows_num);

                    // At most two comment previews are kept per post. A comment past that only
                    // raises forum_follows_num.
                    if (mList.get(i).getFollow_array().size() < 2) {
                        mList.get(i).getFollow_array().add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_DISCUSS_ACTIVITY", e.getMessage());
                }
            }
        }
    };

    /**
     * Runs on its own thread after the first server page has replaced mList. It compares that page
     * (a copy of mList) with the rows cached at startup (mPostInfoList) and deletes cached rows that the
     * server no longer returns. Both lists are treated as ordered by descending numeric forum_id,
     * and ids must parse as int. The caller only calls this when mPostInfoList is non-empty. It
     * always ends by setting initialize, which releases a waiting pull-up load.
     */
    private void dataErrorAnalysis(final String add_timestamp) {
        // 工作线程只读主线程上取的副本：下拉刷新的回复会在主线程清空 mList
        final List<AllPostInfo> list = new ArrayList<>(mList);
        // Deletions run off the UI thread. mPostInfoList is only read here and is not changed
        // after initView, while list is the copy taken above.
        new Thread() {
            @Override
            public void run() {
                super.run();

                int listSize = list.size();
                int cacheSize = mPostInfoList.size();
                /*网络数据的长度小于每页加载的数据个数*/
                if (listSize < Integer.parseInt(return_num) && listSize != 0) {
                    /*最后一个网络数据小于等于第一个数据库数据*/
                    if (Integer.parseInt(list.get(listSize - 1).getForum_id()) <= Integer.parseInt(mPostInfoList.get(0).getForum_id())) {
                        // Example: server ids 20,18,15 against cache ids 22,20,17,12. The overlap
                        // test passes because 15 <= 22. Row 22 is deleted as newer than 20, and l
                        // stops at 1, which is id 20.
                        int l = 0;
                        for (; l < cacheSize; l++) {/*删除数据库中比第一个网络数据更新的帖子*/
                            if (Integer.parseInt(list.get(0).getForum_id()) < Integer.parseInt(mPostInfoList.get(l).getForum_id())) {
                                PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
                            } else {
                                break;
                            }
                        }
                        // Finds the cached row l in the server page. The first size cached rows,
                        // counted from index 0, are deleted unless this response stamped them.
                        // Every cached row from index size on is then deleted.
                        // 缓存的帖子都比网络数据新时已全部删掉（l == cacheSize），不再查找
                        for (int i = 0; l < cacheSize && i < listSize; i++) {
                            if (list.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {
                                // Continuing the example, id 20 is found at i 0, so size is 3.
                                // Cache rows 0 to 2 (22, 20, 17) are deleted unless this reply
                                // stamped them, and row 3 (12) is deleted unconditionally.
                                int size = listSize - i;
                                int j;
                                for (j = 0; j < size; j++) {
                                    if (j < mPostInfoList.size()) {
                                        if (!mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)) {
                                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(j).getForum_id());
                                        }
                                    }
                                }
                                for (int k = j; k < cacheSize; k++) {
                                    PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(k).getForum_id());
                                }
                                break;
                            }
                        }
                    } else {
                        // The whole short page is newer than the newest cached post, so every
                        // cached row is deleted. For example, server ids 30,29 against cache ids
                        // 20,18 removes 20 and 18.
                        for (int i = 0; i < cacheSize; i++) {
                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(i).getForum_id());
                        }
                    }
                } else if (listSize == Integer.parseInt(return_num)) {
                    /*最后一个网络数据小于等于第一个数据库数据*/
                    if (Integer.parseInt(list.get(listSize - 1).getForum_id()) <= Integer.parseInt(mPostInfoList.get(0).getForum_id())) {
                        int l = 0;
                        for (; l < cacheSize; l++) {/*删除数据库中比第一个网络数据更新的帖子*/
                            if (Integer.parseInt(list.get(0).getForum_id()) < Integer.parseInt(mPostInfoList.get(l).getForum_id())) {
                                PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
                            } else {
                                break;
                            }
                        }
                        // 缓存的帖子都比网络数据新时已全部删掉（l == cacheSize），不再查找
                        for (int i = 0; l < cacheSize && i < listSize; i++) {
                            if (list.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {
                                int size = listSize - i;
                                for (int j = 0; j < size; j++) {
                                    if (j < mPostInfoList.size()) {
                                        if (!mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)) {
                                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(j).getForum_id());
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (listSize == 0) {
                    // An empty first page clears every cached row for this user and forum.
                    PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
                }
                // Reached after each branch, including a page longer than return_num, which
                // matches none of them and deletes nothing.
                initialize = true;
            }
        }.start();
    }

}
