/*
 * Shows a paged list of forum posts for the logged-in user, first from a local cache and then from
 * the server. onCreate registers a local broadcast receiver and builds the list. initView loads up
 * to return_num cached rows into mList and requests the first page with offset_id "0". Each
 * response writes its rows into the cache database, appends them to mList through postList and
 * refreshes the adapter; a first page replaces mList and may start dataErrorAnalysis to prune
 * stale cache rows. Loading more waits on the volatile initialize flag, then asks for rows after
 * the last row's update_time, while like and reply counts changed elsewhere arrive as broadcasts
 * that patch mList by position.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.CirclePageAdapter;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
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

public class CirclePageActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private LinearLayout ib_circlepage_left;

    private LoginUserInfo loginUserInfo;

    private SimpleDraweeView imageView_circlepage_loading;

    private RelativeLayout relativeLayout_circle_list_nodata;

    private PullToRefreshListView pullToRefreshListView_circlepage_list;
    private CirclePageAdapter mAdapter;
    private ListView mListView;

    /**
     * Page size: sent as return_num with every request and also the limit on how many cached rows
     * initView loads.
     */
    private final String return_num = "15";
    /**
     * Paging cursor sent as update_time. "0" marks a first page, which the response handler
     * replaces mList with; later pages use the last row's update_time, for example "1500".
     */
    private String offset_id = "0";

    /**
     * Backs the adapter and is read and written on the main thread by the response handler, the
     * pull-up runnable and the broadcast receiver, whose position extras index into it.
     */
    private ArrayList<AllPostInfo> mList = new ArrayList<>();
    /**
     * Rows parsed from the current response before they are appended to mList; both refresh paths
     * clear it before sending a request.
     */
    private ArrayList<AllPostInfo> postList = new ArrayList<>();
    /**
     * Cache snapshot filled once in initView and not reloaded afterwards; dataErrorAnalysis
     * compares it against the first page.
     */
    private List<CirclePageInfo> mCirclePageInfoList = new ArrayList<>();

    /**
     * Gate for the pull-up worker thread. The response handler sets it (also for a failed page),
     * dataErrorAnalysis after pruning, and onDestroy so a waiting thread can leave its loop.
     */
    private volatile boolean initialize = false;

    /**
     * Holds the latest pull-up waiting thread; each pull-up on a non-empty list starts a new one.
     */
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_page);
        mActivity = this;
        // The login user's guid keys the cache lookups, the request parameters and the token
        // below.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        // The receiver only touches mList at a position taken from the intent; onDestroy
        // unregisters it.
        initIntentFilter();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        // Lets a pull-up thread that is still polling leave its loop.
        initialize = true;
    }

    private LocalBroadcastManager mLocalBroadcastManager;

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
        filter.addAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    private void initView() {
        ib_circlepage_left = (LinearLayout) findViewById(R.id.ib_circlepage_left);
        imageView_circlepage_loading = (SimpleDraweeView) findViewById(R.id.imageView_circlepage_loading);

        relativeLayout_circle_list_nodata = (RelativeLayout) findViewById(R.id.relativeLayout_circle_list_nodata);
        relativeLayout_circle_list_nodata.setVisibility(View.GONE);

        pullToRefreshListView_circlepage_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_circlepage_list);
        pullToRefreshListView_circlepage_list.setPullLoadEnabled(false);
        pullToRefreshListView_circlepage_list.setScrollLoadEnabled(true);

        // Cached rows are looked up with the login guid in both key positions; the response
        // handler stores that guid as both login_user_guid and forum_target_id of each row it
        // saves.
        boolean hasCache = CirclePageInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTargetId(loginUserInfo.getUser_guid(), loginUserInfo.getUser_guid());
        if (hasCache) {
            // Loads cached rows from offset 0 with limit return_num (at most 15) so the list has
            // content before the network answers; the first page replaces them.
            mCirclePageInfoList.addAll(CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndTargetId(loginUserInfo.getUser_guid(), loginUserInfo.getUser_guid(), 0, Integer.parseInt(return_num)));
            greendao_CirclePageInfoToAllPostInfoList();
            relativeLayout_circle_list_nodata.setVisibility(View.GONE);
        } else {
            // Without a cache an animated loading image is shown instead; every response and every
            // error hides it again.
            Uri uri = Uri.parse(Constant.RES + R.drawable.image_loading);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView_circlepage_loading.setController(controller);
            imageView_circlepage_loading.setVisibility(View.VISIBLE);
            relativeLayout_circle_list_nodata.setVisibility(View.GONE);
        }

        // The adapter shares mList, so a change to mList followed by notifyDataSetChanged updates
        // the rows.
        mAdapter = new CirclePageAdapter(mActivity, mList, loginUserInfo);
        mListView = pullToRefreshListView_circlepage_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mListView.setAdapter(mAdapter);

        // The has-more flag is set once here and not cleared anywhere in this class.
        pullToRefreshListView_circlepage_list.setHasMoreData(true);
        pullToRefreshListView_circlepage_list.setOnRefreshListener(onRefreshListener);

        ib_circlepage_left.setOnClickListener(this);

        // The first request always goes out with offset_id "0", whether or not cached rows were
        // shown.
        getCirclePageList();
    }

    /**
     * Converts each cached row into an AllPostInfo appended to mList. forum_imgs is stored as a
     * JSON array string; if it fails to parse, the post gets an empty image list and its other
     * fields are still copied.
     */
    private void greendao_CirclePageInfoToAllPostInfoList() {
        for (int i = 0; i < mCirclePageInfoList.size(); i++) {
            CirclePageInfo circlePageInfo = mCirclePageInfoList.get(i);
            AllPostInfo allPostInfo = new AllPostInfo();
            ArrayList<String> imageList = new ArrayList<>();
            try {
                JSONArray imageArray = new JSONArray(circlePageInfo.getForum_imgs());
                for (int j = 0; j < imageArray.length(); j++) {
                    imageList.add(imageArray.getString(j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allPostInfo.setForum_imgs(imageList);
            allPostInfo.setForum_content(circlePageInfo.getForum_content());
            allPostInfo.setForum_dtime(circlePageInfo.getForum_dtime());
            allPostInfo.setForum_follows_num(circlePageInfo.getForum_follows_num());
            allPostInfo.setForum_id(circlePageInfo.getForum_id());
            allPostInfo.setForum_type(circlePageInfo.getForum_type());
            allPostInfo.setIs_liked(circlePageInfo.getIs_liked());
            allPostInfo.setLikes_num(circlePageInfo.getLikes_num());
            allPostInfo.setNick_name(circlePageInfo.getNick_name());
            allPostInfo.setTarget_from(circlePageInfo.getTarget_from());
            allPostInfo.setTarget_id(circlePageInfo.getTarget_id());
            allPostInfo.setUser_guid(circlePageInfo.getUser_guid());
            allPostInfo.setUser_logo(circlePageInfo.getUser_logo());
            mList.add(allPostInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area simply closes this screen.
            case R.id.ib_circlepage_left:
                finish();
                break;
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setLastUpdateTime();
            // Resetting offset_id to "0" makes the response handler treat the answer as a first
            // page and replace mList instead of appending.
            offset_id = "0";
            postList.clear();
            getCirclePageList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onPullUpToRefreshList();
        }
    };

    private void setLastUpdateTime() {
        String text = Tool.getTime();
        pullToRefreshListView_circlepage_list.setLastUpdatedLabel(text);
    }

    private void onPullUpToRefreshList() {
        // With an empty list there is no last row to take a cursor from, so both indicators are
        // just closed.
        if (mList.size() == 0) {
            pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
            pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
        } else {
            // Polls every 100 ms until initialize is true before reading the last row. initialize
            // turns true once a page has been handled (after dataErrorAnalysis when the cache had
            // rows) or in onDestroy.
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // initialize is only ever set to true in this class, so once the first page
                    // has been handled every later pull-up passes this loop at once.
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
                                // The next cursor is the last row's update_time; if the last post
                                // has update_time 1500, the request sends update_time "1500".
                                offset_id = String.valueOf(mList.get(mList.size() - 1).getUpdate_time());
                                postList.clear();
                                getCirclePageList();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    }

    /**
     * Builds the hot_forum_list request from the current offset_id and sends it through the shared
     * Volley queue; the result arrives on the response or error listener below.
     */
    private void getCirclePageList() {
        // 参数的初始化
        HashMap<String, String> postListMap = new HashMap<String, String>();
        postListMap.put("actioncode", "hot_forum_list");
        postListMap.put("user_guid", loginUserInfo.getUser_guid());
        postListMap.put("return_num", return_num);
        postListMap.put("update_time", offset_id);
        //timestamp
        String timeStamp = Tool.getTimeStamp();
        postListMap.put("timestamp", timeStamp);
        // The token is derived first from the same timestamp sent in the request and then from the
        // user guid, so both values must come from this one Tool.getTimeStamp call.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        postListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(mActivity).onRequestPost(postListMap, UrlUtil.URL_CIRCLE, getCirclePageListResponseListener, getCirclePageListErrorListener);
    }

    Response.Listener<JSONObject> getCirclePageListResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            // Set only when offset_id is "0", that is for the initial load or a pull-down.
            boolean firstPage = false;

            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();

                    // One add_timestamp is shared by every row saved from this response.
                    String add_timestamp = Tool.getTime();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        CirclePageInfo circlePageInfo = new CirclePageInfo();
                        // An existing cache row with the same user and forum_id is reused, so it
                        // is updated in place rather than duplicated; otherwise a new row is added
                        // below.
                        CirclePageInfo cachedInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(loginUserInfo.getUser_guid(), jo.getString("forum_id"));
                        if (cachedInfo != null) {
                            circlePageInfo = cachedInfo;
                        }
                        long update_time = Long.parseLong(jo.getString("update_time"));
                        circlePageInfo.setUpdate_time(update_time);
                        circlePageInfo.setAdd_timestamp(add_timestamp);
                        circlePageInfo.setFollow_array("");
                        circlePageInfo.setForum_content(jo.getString("forum_content"));
                        circlePageInfo.setForum_dtime(jo.getString("forum_dtime"));
                        circlePageInfo.setForum_follows_num(jo.getString("forum_follows_num"));
                        circlePageInfo.setForum_id(jo.getString("forum_id"));
                        // When forum_imgs is not an array the setter is skipped: a new row keeps
                        // its default value and a reused row keeps its previously cached images.
                        try {
                            circlePageInfo.setForum_imgs(jo.getJSONArray("forum_imgs").toString());
                        } catch (Exception e) {
                            //"forum_imgs":"" 的情况
                            e.printStackTrace();
                        }
                        circlePageInfo.setForum_target_id(loginUserInfo.getUser_guid());
                        circlePageInfo.setForum_type(jo.getString("forum_type"));
                        circlePageInfo.setIs_liked(jo.getString("is_liked"));
                        circlePageInfo.setLikes_num(jo.getString("likes_num"));
                        circlePageInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
                        circlePageInfo.setNick_name(jo.getString("nick_name"));
                        circlePageInfo.setTarget_from(jo.getString("from"));
                        circlePageInfo.setTarget_id(jo.getString("target_id"));
                        circlePageInfo.setUser_guid(jo.getString("user_guid"));
                        circlePageInfo.setUser_logo(jo.getString("user_logo"));

                        if (cachedInfo == null) {
                            CirclePageInfoDataBase.getInstance(mActivity).add(circlePageInfo);
                        } else {
                            CirclePageInfoDataBase.getInstance(mActivity).update(circlePageInfo);
                        }

                        // The list entry is built straight from the JSON, not from the cache row,
                        // and it carries update_time, which the pull-up cursor reads.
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
                        info.setTarget_id(jo.getString("target_id"));
                        info.setForum_type(jo.getString("forum_type"));
                        info.setTarget_from(jo.getString("from"));
                        info.setUpdate_time(update_time);
                        // "forum_imgs": [IMGURL, IMGURL..]
                        ArrayList<String> imageList = new ArrayList<String>();
                        try {
                            JSONArray imageArray = jo.getJSONArray("forum_imgs");
                            for (int j = 0; j < imageArray.length(); j++) {
                                imageList.add(imageArray.getString(j));
                            }
                        } catch (JSONException e) {
                            //"forum_imgs":"" 的情况
                            e.printStackTrace();
                        }
                        info.setForum_imgs(imageList);
                        postList.add(info);
                    }

                    // offset_id still "0" means this answer is a first page, so the cached or
                    // older rows in mList are dropped before the new page goes in.
                    if (offset_id.equals("0")) {
                        mList.clear();
                        firstPage = true;
                    }
                    mList.addAll(postList);

                    // The empty-state panel shows only when nothing at all is listed, not when a
                    // later page comes back empty.
                    if (mList.size() != 0) {
                        relativeLayout_circle_list_nodata.setVisibility(View.GONE);
                    } else {
                        relativeLayout_circle_list_nodata.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();
                    pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
                    pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();

                    // mCirclePageInfoList is the startup snapshot, so every first page, including
                    // later pull-downs, prunes against it whenever that snapshot had rows.
                    if (firstPage && mCirclePageInfoList.size() > 0) {
                        dataErrorAnalysis();
                    } else {
                        // 没有要清理的缓存，可以加载下一页
                        initialize = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A rejected answer leaves mList and the cache unchanged.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                // 被拒绝时也收起刷新提示，并放开等着的上拉
                pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
                pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
                initialize = true;
            }

            // The loading image is hidden after a success and after a server rejection alike.
            imageView_circlepage_loading.setVisibility(View.GONE);
        }
    };

    /**
     * Handles a failed request: it closes the same indicators a success would and releases any
     * waiting pull-up, leaving mList unchanged.
     */
    Response.ErrorListener getCirclePageListErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            imageView_circlepage_loading.setVisibility(View.GONE);
            pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
            pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
            initialize = true;
            ShowError("", error.getMessage());
        }
    };

    /**
     * On a worker thread, deletes cached rows that the first page no longer contains and whose
     * update_time is strictly below the last listed row's. For example, if the last row has
     * update_time 1000, a missing cached row with 900 is deleted, while one with 1000 or 1200 is
     * kept. An empty list deletes the whole cache. Either way it ends by setting initialize.
     */
    private void dataErrorAnalysis() {
        // 工作线程只读主线程上取的副本：下拉刷新的回复会在主线程清空 mList
        final List<AllPostInfo> list = new ArrayList<>(mList);
        new Thread() {
            @Override
            public void run() {
                super.run();
                int listSize = list.size();
                int cacheSize = mCirclePageInfoList.size();

                if (listSize != 0) {
                    // 删除网络数据中已不存在的旧缓存
                    for (int i = 0; i < cacheSize; i++) {
                        // found is not cut short once a match is seen, so the scan costs cacheSize
                        // × listSize comparisons, for example 15 × 15 = 225 with full pages.
                        boolean found = false;
                        for (int j = 0; j < listSize; j++) {
                            if (mCirclePageInfoList.get(i).getForum_id().equals(list.get(j).getForum_id())) {
                                found = true;
                            }
                        }
                        //没在相同的forum_id
                        if (!found && mCirclePageInfoList.get(i).getUpdate_time() < list.get(listSize - 1).getUpdate_time()) {
                            // Rows are deleted by login guid and forum_id; mCirclePageInfoList
                            // itself is not changed, so later prunings scan the same rows again.
                            CirclePageInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndId(loginUserInfo.getUser_guid(), mCirclePageInfoList.get(i).getForum_id());
                        }
                    }
                } else {
                    // An empty first page calls deleteAll instead of deleting row by row.
                    CirclePageInfoDataBase.getInstance(mActivity).deleteAll();
                }
                // 首页为空时也放开等着的上拉
                initialize = true;
            }
        }.start();
    }

    /**
     * Both actions carry the row index as the string extra "position"; a missing or unparsable
     * value or an index outside mList lands in the catch, which only logs and leaves the list
     * unchanged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY")) {
                try {
                    String position = intent.getStringExtra("position");
                    String is_liked = intent.getStringExtra("is_liked");
                    String likes_num = intent.getStringExtra("likes_num");

                    int i = Integer.parseInt(position);
                    // Like state and like count arrive as strings and are stored as given before
                    // the adapter redraws.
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

                    int i = Integer.parseInt(position);
                    // Only the reply count changes for the discuss action.
                    mList.get(i).setForum_follows_num(forum_follows_num);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_DISCUSS_ACTIVITY", e.getMessage());
                }
            }
        }
    };
}
