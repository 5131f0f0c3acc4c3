/*
 * Shows the logged-in user's fans as a paged, pull-to-refresh list backed by a local FriendsInfo
 * cache whose list type is "2". When the view is created it fills the list from the cache and then
 * requests the first page from the server. Each response updates or inserts rows in the cache and
 * puts them into mList, the same list the adapter renders. Paging is keyed by offset_id, which is
 * taken from the friends_id of the last shown entry. A local broadcast reloads the list from the
 * cache, and after a first-page load a background thread removes cached fans that the server no
 * longer returns.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.FriendsMessageActivity;
import com.action.hzzq.sporter.adapter.FansListAdapter;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private View mView;
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;
    private PullToRefreshListView pullToRefreshListView_fans_list;
    private RelativeLayout relativeLayout_fans_list_nodata;
    private FansListAdapter mAdapter;
    private ListView mListView;
    /**
     * Page size sent to the server; parsed as an int, it is also the row limit for cache reads.
     */
    private final String return_num = "15";
    /**
     * "0" requests the first page and also marks a response as a fresh load in onResponse; any
     * other value is the friends_id of the last entry already shown.
     */
    private String offset_id = "0";
    /**
     * The adapter holds this same instance, so it is only cleared and refilled in place; assigning
     * a new list would leave the adapter showing stale rows.
     */
    private List<FriendsInfo> mList = new ArrayList<>();
    /**
     * Holds the rows parsed from the latest response; dataErrorAnalysis copies it to compare
     * against the cache.
     */
    private List<FriendsInfo> postList = new ArrayList<>();
    /**
     * Number of rows shown after the last server load, so a cache reload can restore as many rows
     * as were paged in.
     */
    private int mListSize = 0;
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setLastUpdateTime();
            // Resets to the first page and deletes every cached fan row for this user before
            // requesting, so the cache is rebuilt from what the server returns now.
            offset_id = "0";
            postList.clear();
            FriendsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndListType(loginUserInfo.getUser_guid(), "2");
            getfanslist();
        }


        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With nothing shown there is no last id to page from, so both indicators are closed
            // without a request.
            if (mList.size() == 0) {
                pullToRefreshListView_fans_list.onPullDownRefreshComplete();
                pullToRefreshListView_fans_list.onPullUpRefreshComplete();
            } else {
                // Example: if the last shown fan has friends_id 42, offset_id becomes "42" and the
                // next request asks for 15 rows from that offset.
                offset_id = String.valueOf(mList.get(mList.size() - 1).getFriends_id());
                postList.clear();
                getfanslist();
            }
        }
    };
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is added to the filter registered in onActivityCreated.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE")) {
                updateFansInfo();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_fanslist, null);
        // Read once per view; its user_guid keys every cache query and every request that follows.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        pullToRefreshListView_fans_list = (PullToRefreshListView) mView.findViewById(R.id.pullToRefreshListView_fans_list);
        relativeLayout_fans_list_nodata = (RelativeLayout) mView.findViewById(R.id.relativeLayout_fans_list_nodata);
        // Stays hidden until onActivityCreated knows whether any fans are cached.
        relativeLayout_fans_list_nodata.setVisibility(View.GONE);
        return mView;
    }

    // 设置最后更新时间
    private void setLastUpdateTime() {
        pullToRefreshListView_fans_list.setLastUpdatedLabel(Tool.getTime());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared because this runs again when the view is recreated while mList still holds the
        // previous rows.
        mList.clear();
        // 视图重建后从第一页请求
        offset_id = "0";
        // The pull-up gesture is off; loading more is driven by scrolling to the end instead.
        pullToRefreshListView_fans_list.setPullLoadEnabled(false);
        pullToRefreshListView_fans_list.setScrollLoadEnabled(true);
        boolean hasFans = FriendsInfoDataBase.getInstance(mActivity).hasFansList(loginUserInfo.getUser_guid());
        if (hasFans) {
            // Cached rows, up to one page, show at once before the network answer arrives.
            mList.addAll(FriendsInfoDataBase.getInstance(mActivity).getFansList(loginUserInfo.getUser_guid(), 0, Integer.parseInt(return_num)));
            relativeLayout_fans_list_nodata.setVisibility(View.GONE);
        } else {
            relativeLayout_fans_list_nodata.setVisibility(View.VISIBLE);
        }
        mAdapter = new FansListAdapter(mActivity, mList);
        mListView = pullToRefreshListView_fans_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
        mListView.setDividerHeight(Tool.dip2px(mActivity, 0.5f));
        mListView.setSelector(R.drawable.btn_main_selector);
        mListView.setAdapter(mAdapter);
        pullToRefreshListView_fans_list.setHasMoreData(true);
        pullToRefreshListView_fans_list.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Registered per view and unregistered in onDestroyView, so the pair stays balanced each
        // time the view is recreated.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        // Always fetches the first page, even when cached rows are already shown.
        getfanslist();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every extra is read from the clicked mList entry, and list_type is always passed as "2".
        Intent intent = new Intent(mActivity, FriendsMessageActivity.class);
        intent.putExtra("nickname", mList.get(position).getNickname());
        intent.putExtra("user_id", mList.get(position).getFriends_user_guid());
        intent.putExtra("user_logo", mList.get(position).getLogo());
        intent.putExtra("user_age", mList.get(position).getFriends_age());
        intent.putExtra("user_height", mList.get(position).getFriends_height());
        intent.putExtra("user_weight", mList.get(position).getFriends_weight());
        intent.putExtra("user_city", mList.get(position).getFriends_city());
        intent.putExtra("user_level", mList.get(position).getFriends_level());
        intent.putExtra("user_tags", mList.get(position).getFriends_tags());
        intent.putExtra("user_sex", mList.get(position).getFriends_sex());
        intent.putExtra("user_attack", mList.get(position).getFriends_attack());
        intent.putExtra("list_type", "2");
        intent.putExtra("friends_type",mList.get(position).getFriends_type());
        startActivity(intent);
    }

    //更新数据
    private void updateFansInfo() {
        // Reloads from the cache only, without a request.
        mList.clear();
        boolean hasFans = FriendsInfoDataBase.getInstance(mActivity).hasFansList(loginUserInfo.getUser_guid());
        if (hasFans) {
            // Keeps the reload at least one page: after two loaded pages mListSize is 30 and 30
            // rows come back; with 0 or 7 it is raised to 15.
            if(mListSize < Integer.parseInt(return_num)){
                mListSize = Integer.parseInt(return_num);
            }
            mList.addAll(FriendsInfoDataBase.getInstance(mActivity).getFansList(loginUserInfo.getUser_guid(), 0,mListSize));
            relativeLayout_fans_list_nodata.setVisibility(View.GONE);
        } else {
            relativeLayout_fans_list_nodata.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    //获取粉丝列表
    private void getfanslist() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "mine_fans_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // The token is built in two steps, first from the timestamp and then from that result with
        // the user guid; the same timestamp is sent alongside it.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
                UrlUtil.URL_MINEINFORMATION,
                getFriendsResponseListener, getFriendsErrorListener);
    }

    Response.Listener<JSONObject> getFriendsResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            boolean sign = false;
            // Cleared so postList holds only this response, whatever an earlier request left in
            // it.
            postList.clear();
            if (rh.isResponseOK()) {
                JSONObject jo;
                FriendsInfo friendsInfo;
                boolean has;
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.getJSONObject(i);
                        friendsInfo = new FriendsInfo();
                        // Rows are matched on user guid plus friends_id; an existing row keeps its
                        // stored tags, level and attack values, which the response does not carry.
                        has = FriendsInfoDataBase.getInstance(mActivity).hasFriendsWithGuidAndFriendsId(loginUserInfo.getUser_guid(), jo.getString("friends_id"));
                        if (has) {
                            friendsInfo = FriendsInfoDataBase.getInstance(mActivity).getWithGuidAndFriendsId(loginUserInfo.getUser_guid(), Long.parseLong(jo.getString("friends_id")));
                            friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
                            friendsInfo.setNickname(jo.getString("nickname"));
                            friendsInfo.setLogo(jo.getString("logo"));
                            friendsInfo.setFriends_user_guid(jo.getString("friends_user_guid"));
                            friendsInfo.setFriends_city(jo.getString("friends_city"));
                            friendsInfo.setFriends_sex(jo.getString("friends_sex"));
                            friendsInfo.setFriends_age(jo.getString("age"));
                            friendsInfo.setFriends_height(jo.getString("height"));
                            friendsInfo.setFriends_weight(jo.getString("weight"));
                            // is_hufen "1" maps to friends_type "2"; any other value maps to "3".
                            friendsInfo.setFriends_type(jo.getString("is_hufen").equals("1") ? "2" : "3");
                            friendsInfo.setList_type("2");
                            FriendsInfoDataBase.getInstance(mActivity).update(friendsInfo);
                        } else {
                            friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
                            friendsInfo.setNickname(jo.getString("nickname"));
                            friendsInfo.setLogo(jo.getString("logo"));
                            friendsInfo.setFriends_user_guid(jo.getString("friends_user_guid"));
                            friendsInfo.setFriends_id(Long.parseLong(jo.getString("friends_id")));
                            friendsInfo.setFriends_city(jo.getString("friends_city"));
                            friendsInfo.setFriends_sex(jo.getString("friends_sex"));
                            friendsInfo.setFriends_age(jo.getString("age"));
                            friendsInfo.setFriends_height(jo.getString("height"));
                            friendsInfo.setFriends_weight(jo.getString("weight"));
                            // New rows get default tags "", level "1" and attack "0,0,0,0,0,0",
                            // since the response has none of these.
                            friendsInfo.setFriends_tags("");
                            friendsInfo.setFriends_level("1");
                            friendsInfo.setFriends_attack("0,0,0,0,0,0");
                            friendsInfo.setFriends_type(jo.getString("is_hufen").equals("1") ? "2" : "3");
                            friendsInfo.setList_type("2");//列表类型 2粉丝列表
                            friendsInfo.setAdd_timestamp(Tool.getTime());
                            FriendsInfoDataBase.getInstance(mActivity).add(friendsInfo);
                        }
                        // Both branches end here, so postList mirrors the response order.
                        postList.add(friendsInfo);
                    }
                    // On a first-page load the shown rows are replaced instead of appended to, and
                    // sign records this for the cleanup check below.
                    if (offset_id.equals("0")) {
                        mList.clear();
                        sign = true;
                    }
                    mList.addAll(postList);
                    // Taken after the merge, so a later cache reload in updateFansInfo restores
                    // this many rows.
                    mListSize = mList.size();
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() != 0) {
                        relativeLayout_fans_list_nodata.setVisibility(View.GONE);
                    } else {
                        relativeLayout_fans_list_nodata.setVisibility(View.VISIBLE);
                    }
                    // Cleanup runs only after a non-empty first page, because only then does
                    // postList hold the top of the list to compare against.
                    if (sign && mList.size() > 0) {
                        dataErrorAnalysis();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both indicators are closed on every path, including failures, so the list never
                // stays stuck in a loading state.
                pullToRefreshListView_fans_list.onPullDownRefreshComplete();
                pullToRefreshListView_fans_list.onPullUpRefreshComplete();
            } else {
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_fans_list.onPullDownRefreshComplete();
                pullToRefreshListView_fans_list.onPullUpRefreshComplete();
            }
        }
    };
    Response.ErrorListener getFriendsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures carry no server error code, so an empty code is passed with the
            // error text.
            Tool.ShowError(mActivity, "", error.toString());
            pullToRefreshListView_fans_list.onPullDownRefreshComplete();
            pullToRefreshListView_fans_list.onPullUpRefreshComplete();
        }
    };

    /**
     * 数据异常检测
     */
    private void dataErrorAnalysis() {
        // 在主线程取好本页副本和本地缓存的列表，后台线程只读这两份
        final List<FriendsInfo> pageList = new ArrayList<>(postList);
        // The Integer.MAX_VALUE limit reads every cached fan row for this user, not just one page.
        final List<FriendsInfo> localList = FriendsInfoDataBase.getInstance(mActivity).getFansList(loginUserInfo.getUser_guid(), 0, Integer.MAX_VALUE);
        // The comparison and deletes run off the main thread and read only the two copies made
        // above, so later changes to postList or mList do not affect them.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The names lenght1 and lenght2 are kept as they stand; lenght1 is the page size,
                // lenght2 the cache size.
                int lenght1 = pageList.size();
                int lenght2 = localList.size();
                if (lenght1 == 0) {
                    FriendsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndListType(loginUserInfo.getUser_guid(), "2");
                } else {
                    boolean found;
                    // Each cached row is checked against the whole page by friends_id, so the cost
                    // grows with cache size times page size.
                    for (int i = 0; i < lenght2; i++) {
                        found = false;
                        for (int j = 0; j < lenght1; j++) {
                            if (localList.get(i).getFriends_id() == pageList.get(j).getFriends_id()) {
                                found = true;
                            }
                        }
                        if (!found) {
                            // Only a missing row whose id is above the page's last id is deleted;
                            // rows at or below it may belong to later pages that were not fetched.
                            // Example: with the page ending at id 42, a missing cached id 60 is
                            // deleted and 30 is kept.
                            if (localList.get(i).getFriends_id() > pageList.get(lenght1 - 1).getFriends_id()) {
                                FriendsInfoDataBase.getInstance(mActivity).deleteWiteFriendId(localList.get(i).getFriends_id());
                            }
                        }
                    }
                }
            }
        }.start();
    }
}
