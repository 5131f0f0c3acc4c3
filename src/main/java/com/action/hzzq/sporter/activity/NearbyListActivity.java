/*
 * Shows a paged list of nearby activities for the logged-in user, combining a local cache with the
 * remote activity_list request. On start, cached rows appear at once. If a scroll-position record
 * saved recently exists, the list jumps back to it without a request; otherwise the first page is
 * fetched. Each response is written to the cache and appended to mList, and a first page also
 * deletes cached rows it no longer contains. The shared initialize flag holds pull-up loads back
 * until that first step is done, and each idle scroll saves position and row count for the next
 * start.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.HotEventsAdapter;
import com.action.hzzq.sporter.database.ActivityInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.OperationHabitInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.OperationHabitInfo;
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

public class NearbyListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Together with the user guid, this name keys the single scroll-position record this screen
     * reads, replaces and resets in OperationHabitInfoDataBase.
     */
    private final String activity_name = "NearbyListActivity";
    /**
     * Tags every row this screen caches, so only cached rows of this list are read back at start.
     */
    private final String type = "near";
    /**
     * Page size sent with every request, including the first page, and the unit for the page
     * rounding in onScrollIdle.
     */
    private final String return_num = "20";
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;
    private LinearLayout ib_nearbylist_left, ib_nearbylist_right;
    private SimpleDraweeView imageView_nearbylist_loading;
    private RelativeLayout relativeLayout_nearbylist_topbar;
    private PullToRefreshListView pullToRefreshListView_nearbylist_list;

    private ListView mListView;
    private HotEventsAdapter mAdapter;
    /**
     * Number of cached rows loaded at start: key_2 of a recent habit record, otherwise return_num.
     */
    private String first_return_num = "20";
    /**
     * "0" marks a first-page request; the response handler then replaces mList instead of
     * appending and may prune the cache.
     */
    private String offset_id = "0";
    /**
     * Rows shown by mAdapter; pull-up takes the id of its last row as the next offset.
     */
    private List<ActivityInfo> mList = new ArrayList<>();
    /**
     * Snapshot of the cached rows loaded at start, kept only so dataErrorAnalysis can find stale
     * cache entries.
     */
    private List<ActivityInfo> mDBList = new ArrayList<>();
    /**
     * Rows parsed from the current response; cleared before each request so one page is never
     * appended twice.
     */
    private List<ActivityInfo> activityList = new ArrayList<>();
    /**
     * Read by the pull-up thread and written from several places, so it is false until the first
     * page or the restored position is settled.
     */
    private boolean initialize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nearbylist);
        this.mActivity = this;
        this.loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        this.initView();
    }

    private void initView() {
        ib_nearbylist_left = (LinearLayout) this.findViewById(R.id.ib_nearbylist_left);
        ib_nearbylist_right = (LinearLayout) this.findViewById(R.id.ib_nearbylist_right);
        imageView_nearbylist_loading = (SimpleDraweeView) this.findViewById(R.id.imageView_nearbylist_loading);
        relativeLayout_nearbylist_topbar = (RelativeLayout) this.findViewById(R.id.relativeLayout_nearbylist_topbar);
        pullToRefreshListView_nearbylist_list = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView_nearbylist_list);
        // Pull-up loading is turned off and scroll loading on, so the bottom of the list is
        // reached by scrolling, not by a pull gesture.
        pullToRefreshListView_nearbylist_list.setPullLoadEnabled(false);
        pullToRefreshListView_nearbylist_list.setScrollLoadEnabled(true);

        boolean isRecent = false;

        // Looks up the last position saved by onScrollIdle or doubleClickView for this user and
        // screen, or null when none is stored.
        OperationHabitInfo operationHabitInfo = OperationHabitInfoDataBase.getInstance(mActivity).getWithGuidAndActivityName(loginUserInfo.getUser_guid(), activity_name);
        if (operationHabitInfo != null) {
            // The record counts as recent when its timestamp is less than 300 apart from now, as
            // measured by Tool.getIntTime.
            isRecent = this.getDetermineTime(operationHabitInfo, 300);
            if (isRecent) {
                // key_2 holds the row count onScrollIdle worked out, so enough cached rows load
                // for the saved position to exist.
                this.first_return_num = operationHabitInfo.getKey_2();
            } else {
                this.first_return_num = return_num;
            }
        } else {
            this.first_return_num = return_num;
        }

        boolean hasCache = ActivityInfoDataBase.getInstance(mActivity).hasWithUserGuidAndType(loginUserInfo.getUser_guid(), type);
        if (hasCache) {
            // Reads cached rows from offset 0 up to first_return_num; a non-numeric value here
            // would throw NumberFormatException.
            List<ActivityInfo> list = ActivityInfoDataBase.getInstance(mActivity).getWithUserGuidAndType(loginUserInfo.getUser_guid(), type, 0, Integer.parseInt(this.first_return_num));
            mList.addAll(list);
            // Both lists get the same rows: mList is displayed and changed later, while mDBList
            // stays as the starting cache for pruning.
            mDBList.addAll(list);
        } else {
            // With no cache there is nothing to show yet, so an animated loading image is shown
            // until a response or an error hides it.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.RES + R.drawable.image_loading)).build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView_nearbylist_loading.setController(controller);
            imageView_nearbylist_loading.setVisibility(View.VISIBLE);
        }
        mAdapter = new HotEventsAdapter(mActivity, mList);
        mListView = pullToRefreshListView_nearbylist_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mListView.setAdapter(mAdapter);
        pullToRefreshListView_nearbylist_list.setHasMoreData(true);
        pullToRefreshListView_nearbylist_list.setOnRefreshListener(onRefreshListener);
        pullToRefreshListView_nearbylist_list.setScrollChangedListener(onScrollChangedListener);
        mListView.setOnItemClickListener(this);

        ib_nearbylist_left.setOnClickListener(this);
        ib_nearbylist_right.setOnClickListener(this);
        relativeLayout_nearbylist_topbar.setOnClickListener(this);

        // A recent habit record restores the scroll position with no request sent. In that case
        // initialize is set here, so pull-up loading does not wait for a first-page response.
        // Otherwise the first page is fetched, and initialize becomes true once it is answered,
        // after dataErrorAnalysis when it brought rows.
        if (operationHabitInfo != null && isRecent) {
            this.initialize = true;
            // key_1 is the first visible position and key_3 the pixel top of the first child, both
            // saved by onScrollIdle.
            mListView.setSelectionFromTop(Integer.parseInt(operationHabitInfo.getKey_1()), Integer.parseInt(operationHabitInfo.getKey_3()));
        } else {
            this.getNearByActivity();
        }
    }

    /**
     * Returns true when the record is younger than cycle; an elapsed value of 120 against a cycle
     * of 300 returns true, while 300 or more returns false.
     */
    private boolean getDetermineTime(OperationHabitInfo operationHabitInfo, long cycle) {
        String time = Tool.getTime();
        long elapsed = Tool.getIntTime(time) - Tool.getIntTime(operationHabitInfo.getAdd_timestamp());
        if (elapsed < cycle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the activity_list request for one page starting after offset_id; both listeners
     * handle the answer.
     */
    private void getNearByActivity() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "activity_list");
        hashMap.put("guest_city", "");
        hashMap.put("recommend", "2");
        // Always return_num, not first_return_num, so the server pages stay the same size as the
        // rounding in onScrollIdle.
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", this.offset_id);
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // The token is derived from this timestamp and then bound to the user guid, so both values
        // go in the same request.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, getNearByActivityResponseListener, getNearByActivityErrorListener);
    }

    /**
     * Stamps the pull-down header with the current time before a refresh request is sent.
     */
    private void setLastUpdateTime() {
        String text = Tool.getTime();
        pullToRefreshListView_nearbylist_list.setLastUpdatedLabel(text);
    }

    /**
     * On error both refresh indicators are completed, so the list does not stay in a loading
     * state. initialize becomes true, so a waiting pull-up goes on.
     */
    Response.ErrorListener getNearByActivityErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            initialize = true;
            NearbyListActivity.this.imageView_nearbylist_loading.setVisibility(View.GONE);
            Toast.makeText(mActivity, R.string.Toast_network_error, Toast.LENGTH_LONG).show();
            pullToRefreshListView_nearbylist_list.onPullDownRefreshComplete();
            pullToRefreshListView_nearbylist_list.onPullUpRefreshComplete();
        }
    };

    private void onPullUpToRefreshList() {
        // Runs on its own thread so the 100 ms polling loop does not block the UI thread while a
        // first load is still open.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Pull-up waits, polling every 100 ms, until initialize is true. The next offset
                // is the id of the last row shown; with no row shown, the first page loads.
                while (!initialize) {
                    try {
                        sleep(100);
                        Log.d("sleep", "等待加载计时器。");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                offset_id = mList.isEmpty() ? "0" : String.valueOf(mList.get(mList.size() - 1).getActivity_id());
                activityList.clear();
                NearbyListActivity.this.getNearByActivity();
            }
        }.start();
    }

    /**
     * Parses each element of the data array into an ActivityInfo, stores it in the cache, collects
     * it in activityList, and then shows the collected rows.
     */
    Response.Listener<JSONObject> getNearByActivityResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean isFirstPage = false;
            ResponseHelper rh = new ResponseHelper(response);

            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // One timestamp is taken per response, so all rows of a page share the same
                    // add time in the cache.
                    String add_timestamp = Tool.getTime();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        ActivityInfo info = new ActivityInfo();
                        info.setActivity_dtime(jo.getString("activity_dtime"));
                        info.setActivity_id(Long.parseLong(jo.getString("activity_id")));
                        info.setActivity_logo(jo.getString("activity_logo"));
                        info.setActivity_name(jo.getString("activity_name"));
                        info.setActivity_user_guid(jo.getString("activity_user_guid"));
                        info.setActivity_user_logo(jo.getString("activity_user_logo"));
                        info.setSport_name(jo.getString("sport_name"));
                        info.setActivity_fav_num(jo.getString("activity_fav_num"));
                        info.setActivity_address(jo.getString("activity_address"));
                        info.setActivity_offical(jo.getString("activity_offical"));
                        info.setActivity_status(jo.getString("activity_status"));
                        info.setSortid(jo.getInt("sortid"));
                        info.setLogin_user_guid(loginUserInfo.getUser_guid());
                        info.setAdd_timestamp(add_timestamp);
                        info.setActivity_type(type);

                        // Looked up by activity id, so a row already cached by any earlier load is
                        // updated instead of added a second time.
                        boolean isCached = ActivityInfoDataBase.getInstance(mActivity).hasWithActivityId(info.getActivity_id());
                        if (isCached) {
                            ActivityInfoDataBase.getInstance(mActivity).update(info);
                        } else {
                            ActivityInfoDataBase.getInstance(mActivity).add(info);
                        }

                        activityList.add(info);
                    }
                    // A first-page answer replaces what is shown, so a pull-down refresh drops
                    // rows shown before it.
                    if (offset_id.equals("0")) {
                        mList.clear();
                        isFirstPage = true;
                    }
                    mList.addAll(activityList);
                    mAdapter.notifyDataSetChanged();
                    // Both indicators are completed whichever gesture started the request, since
                    // one listener serves pull-down and pull-up.
                    pullToRefreshListView_nearbylist_list.onPullDownRefreshComplete();
                    pullToRefreshListView_nearbylist_list.onPullUpRefreshComplete();
                    // Pruning, and with it the setting of initialize, happens only for a
                    // first-page load that returned at least one row. Any other page sets
                    // initialize at once.
                    if (isFirstPage && activityList.size() > 0) {
                        dataErrorAnalysis();
                    } else {
                        initialize = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                initialize = true;
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_nearbylist_list.onPullDownRefreshComplete();
                pullToRefreshListView_nearbylist_list.onPullUpRefreshComplete();
            }

            // Runs after every parsed response, OK or not, so the loading image from initView is
            // always removed once an answer arrives.
            imageView_nearbylist_loading.setVisibility(View.GONE);
        }
    };

    /**
     * Only onScrollIdle acts; fling and scroll states are ignored, so the position is saved once
     * each time scrolling stops.
     */
    private PullToRefreshListView.OnScrollChangedListener<ListView> onScrollChangedListener = new PullToRefreshListView.OnScrollChangedListener<ListView>() {
        @Override
        public void onScrollFling(AbsListView view, int scrollState) {

        }

        @Override
        public void onScrollScroll(AbsListView view, int scrollState) {

        }

        @Override
        public void onScrollIdle(final AbsListView view, int scrollState) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The old record is deleted before the new one is added, so this screen keeps
                    // one current position per user.
                    OperationHabitInfoDataBase.getInstance(mActivity).deleteWithGuidAndActivityName(loginUserInfo.getUser_guid(), activity_name);
                    int pageSize = Integer.parseInt(return_num);
                    int firstVisible = view.getFirstVisiblePosition();
                    int lastVisible = view.getLastVisiblePosition();
                    // The first child's top gives the pixel offset that setSelectionFromTop needs
                    // to restore the exact position, or 0 when no row is shown.
                    View v = mListView.getChildAt(0);
                    int top = 0;
                    if (v != null) {
                        top = v.getTop();
                    }
                    int pageEnd = 0;
                    // Rounds lastVisible up to the next multiple of pageSize. With a pageSize of
                    // 20, lastVisible 35 gives pageEnd 40, 40 stays 40, and 0 gives 0.
                    if (((lastVisible / pageSize) * pageSize) < lastVisible) {
                        pageEnd = ((lastVisible / pageSize) + 1) * pageSize;
                    } else {
                        pageEnd = (lastVisible / pageSize) * pageSize;
                    }
                    OperationHabitInfo info = new OperationHabitInfo();
                    // Each save gets a fresh id, since the earlier record was deleted above rather
                    // than updated.
                    info.setOperationhabit_id(Tool.createGreenDaoId());
                    info.setLogin_user_guid(loginUserInfo.getUser_guid());
                    info.setFor_activity_name(activity_name);
                    info.setKey_1(String.valueOf(firstVisible));
                    info.setKey_3(String.valueOf(top));
                    info.setAdd_timestamp(Tool.getTime());
                    // If the visible rows straddle pageEnd, one more page is stored. For example,
                    // rows 25 to 40 give pageEnd 40 and store 60, while rows 41 to 55 give
                    // pageEnd 60 and store 60. On the next start this count becomes
                    // first_return_num, so enough cached rows load for the saved position to
                    // exist.
                    if (firstVisible < pageEnd && lastVisible >= pageEnd) {
                        info.setKey_2(String.valueOf(pageEnd + pageSize));
                    } else {
                        info.setKey_2(String.valueOf(pageEnd));
                    }
                    OperationHabitInfoDataBase.getInstance(mActivity).add(info);
                }
            }.start();

        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setLastUpdateTime();
            // Resetting offset_id to "0" makes the response handler treat the answer as a first
            // page, replacing mList and pruning the cache.
            offset_id = "0";
            activityList.clear();
            NearbyListActivity.this.getNearByActivity();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onPullUpToRefreshList();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
        // The tapped position indexes mList directly; its id is passed as a string to the detail
        // screen.
        intent.putExtra("activity_id", String.valueOf(mList.get(position).getActivity_id()));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout_nearbylist_topbar:
                doubleClickView();
                break;
            case R.id.ib_nearbylist_left:
                this.finish();
                break;
            case R.id.ib_nearbylist_right:
                gotoSearchNearbyListActivity();
                break;
        }
    }

    /**
     * Time of a pending first tap on the top bar in uptime milliseconds; 0 means no tap is
     * waiting.
     */
    long firstClickTime = 0, secondClickTime = 0;

    /**
     * Two taps on the top bar within 500 ms scroll the list to the top and reset the saved
     * position. For example, taps at 1000 and 1300 give 300, which scrolls; a second tap after the
     * 500 ms timer has cleared firstClickTime counts as a new first tap.
     */
    private void doubleClickView() {
        if (firstClickTime > 0) {
            secondClickTime = SystemClock.uptimeMillis();
            if ((secondClickTime - firstClickTime) < 500) {
                mListView.setSelection(0);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The record is updated in place rather than replaced, so its key_2 row
                        // count is kept.
                        OperationHabitInfo operationHabitInfo = OperationHabitInfoDataBase.getInstance(mActivity).getWithGuidAndActivityName(loginUserInfo.getUser_guid(), activity_name);
                        if (operationHabitInfo != null) {
                            // Position and offset become 0 and the timestamp is renewed, so a
                            // start within the recent window reopens the list at its top.
                            operationHabitInfo.setKey_1("0");
                            operationHabitInfo.setKey_3("0");
                            operationHabitInfo.setAdd_timestamp(Tool.getTime());
                            OperationHabitInfoDataBase.getInstance(mActivity).update(operationHabitInfo);
                        }
                    }
                }.start();
            }
            // Cleared after any second tap, fast or slow, so a third tap starts a new pair.
            firstClickTime = 0;
        } else {
            firstClickTime = SystemClock.uptimeMillis();
            // This timer clears the first tap after 500 ms, so a lone tap does not pair with a
            // much later one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        firstClickTime = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void gotoSearchNearbyListActivity() {
        Intent intent = new Intent(mActivity, SearchNearbyListActivity.class);
        startActivity(intent);
    }

    /**
     * Deletes from the cache each row loaded at start whose id is missing from the new first page.
     * With cached ids 5, 7 and 9 and fetched ids 7, 9 and 11, only 5 is deleted. initialize is set
     * only after the loop, so pull-up loading waits until pruning ends.
     */
    private void dataErrorAnalysis() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Sizes are read once before the loops, so the comparison uses mList as it stood
                // when pruning began.
                int listSize = mList.size();
                int cachedSize = mDBList.size();
                for (int i = 0; i < cachedSize; i++) {
                    boolean isListed = false;
                    for (int j = 0; j < listSize; j++) {
                        if (mDBList.get(i).getActivity_id() == mList.get(j).getActivity_id()) {
                            isListed = true;
                        }
                    }
                    if (!isListed) {
                        ActivityInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndId(loginUserInfo.getUser_guid(), mDBList.get(i).getActivity_id());
                    }
                }
                initialize = true;
            }
        }.start();
    }

    /**
     * Only passes the result to the superclass; this screen starts no activity for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
