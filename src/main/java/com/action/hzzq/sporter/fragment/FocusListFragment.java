/*
 * Shows the logged-in user's follow list in a pull-to-refresh list, filled first from the local
 * FriendsInfo table and then from server pages of up to 15 entries. getfocuslist posts a request
 * with the current offset_id, and the shared response listener writes each returned entry into the
 * local table. It then replaces mList when offset_id is "0" or appends to it otherwise. Pull-down
 * resets the offset and wipes cached follow rows, scrolling to the end pages on from the last
 * shown friends_id, and a local broadcast reloads mList from the table.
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
import com.action.hzzq.sporter.adapter.FocusListAdapter;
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

/**
 * 关注列表Fragment
 */
public class FocusListFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /** 返回数据条数 */
    private final String return_num = "15";
    /** 偏移Id */
    private String offset_id = "0";
    /** 主Activity */
    private Activity mActivity;
    /** 根View */
    private View mView;
    /** 下拉刷新控件 */
    private PullToRefreshListView pullToRefreshListView_focus_list;
    /** ListView */
    private ListView mListView;
    /** ListView数据源 */
    private List<FriendsInfo> mList = new ArrayList<>();
    /** ListView的Adapter */
    private FocusListAdapter mAdapter;
    /** 登陆用户信息 */
    private LoginUserInfo loginUserInfo;
    /** ListView的post数据源 */
    private List<FriendsInfo> postList = new ArrayList<>();
    /** 无数据视图 */
    private RelativeLayout relativeLayout_focus_list_nodata;
    /** ListView数据的条数 */
    private int mListSize = 0;
    /** 本地广播管理器 */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // mActivity is taken before any view exists because every database, request and broadcast
        // call below uses it as the context.
        mActivity = getActivity();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not applied
        // against a container.
        mView = inflater.inflate(R.layout.fra_focuslist, null);
        // The user is read once per view; its guid keys every database query and request in this
        // fragment.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        pullToRefreshListView_focus_list = (PullToRefreshListView)mView.findViewById(R.id.pullToRefreshListView_focus_list);
        relativeLayout_focus_list_nodata = (RelativeLayout)mView.findViewById(R.id.relativeLayout_focus_list_nodata);
        // Kept hidden until onActivityCreated knows whether cached rows exist.
        relativeLayout_focus_list_nodata.setVisibility(View.GONE);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mList is a field that outlives the view, so clearing it keeps a rebuilt view from
        // showing rows twice.
        mList.clear();
        // 偏移Id也留在字段里：视图重建后从第一页请求
        offset_id = "0";

        // The next page is reached by scrolling to the end rather than by a pull-up gesture.
        pullToRefreshListView_focus_list.setPullLoadEnabled(false);
        pullToRefreshListView_focus_list.setScrollLoadEnabled(true);

        // Cached rows are shown at once, limited to the first 15 by parsing return_num, while the
        // server request runs.
        boolean hasFocus = FriendsInfoDataBase.getInstance(mActivity).hasFocusList(loginUserInfo.getUser_guid());
        if(hasFocus){
            mList.addAll(FriendsInfoDataBase.getInstance(mActivity).getFocusList(loginUserInfo.getUser_guid(), 0, Integer.parseInt(return_num)));
            relativeLayout_focus_list_nodata.setVisibility(View.GONE);
        }else {
            relativeLayout_focus_list_nodata.setVisibility(View.VISIBLE);
        }

        mAdapter = new FocusListAdapter(mActivity, mList);
        mListView = pullToRefreshListView_focus_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
        mListView.setDividerHeight(Tool.dip2px(mActivity, 0.5f));
        mListView.setSelector(R.drawable.btn_main_selector);
        mListView.setAdapter(mAdapter);

        pullToRefreshListView_focus_list.setHasMoreData(true);
        pullToRefreshListView_focus_list.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Each created view registers once here and unregisters in onDestroyView, so the receiver
        // never outlives the list it updates.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

        // The first request is sent with offset_id "0", so the response replaces mList instead of
        // appending to it.
        getfocuslist();
    }

    /** 接收关注列表更新的广播接收者 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so any delivered intent leads to a reload from
            // the local table, not from the server.
            if(intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE")){
                updateFocusInfo();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** 下拉刷新监听器 */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //刷新最后一次刷新时间
            setLastUpdateTime();
            //如果是下拉刷新，需要将offsetId还原成“0”，postList集合清空
            offset_id = "0";
            // Emptied so a late page from an earlier scroll request cannot be merged in; the
            // response listener clears it again anyway.
            postList.clear();
            //删除本地该用户的关注好友列表
            FriendsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndListType(loginUserInfo.getUser_guid(), "1");
            //重新请求网络获取数据
            getfocuslist();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //如果mList为空说明没有数据，直接结束刷新
            if(mList.size() == 0){
                // Both completions are called so whichever indicator is showing stops, since an
                // empty list has nothing to page from.
                pullToRefreshListView_focus_list.onPullDownRefreshComplete();
                pullToRefreshListView_focus_list.onPullUpRefreshComplete();
            } else {
                //开始上拉，以最后一个好友Id作为偏移Id
                offset_id = String.valueOf(mList.get(mList.size() - 1).getFriends_id());
                //清空post请求列表集合
                postList.clear();
                //请求网络
                getfocuslist();
            }
        }
    };

    /** 设置最后刷新时间 */
    private void setLastUpdateTime() {
        pullToRefreshListView_focus_list.setLastUpdatedLabel(Tool.getTime());
    }

    /**
     * 好友点击监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, FriendsMessageActivity.class);
        // position indexes mList directly, the same list the adapter was built on.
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
        // "1" matches the list_type the response listener stores on every follow row.
        intent.putExtra("list_type", "1");
        intent.putExtra("friends_type", mList.get(position).getFriends_type());
        startActivity(intent);
    }

    /** 更新关注信息 */
    private void updateFocusInfo(){
        // Rebuilt from the local table only, so it reflects what the response listener and
        // dataErrorAnalysis have written.
        mList.clear();
        boolean hasFocus = FriendsInfoDataBase.getInstance(mActivity).hasFocusList(loginUserInfo.getUser_guid());
        if(hasFocus){
            // Reloads as many rows as the last response left on screen, with one page as the
            // floor; for example mListSize 30 after two pages reloads 30, while 0 or 8 reloads 15.
            if(mListSize < Integer.parseInt(return_num)){
                mListSize = Integer.parseInt(return_num);
            }
            mList.addAll(FriendsInfoDataBase.getInstance(mActivity).getFocusList(loginUserInfo.getUser_guid(), 0, mListSize));
            relativeLayout_focus_list_nodata.setVisibility(View.GONE);
        } else {
            relativeLayout_focus_list_nodata.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 当Item被长按监听器
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /** 好友关系的成功返回访问网络的监听器 */
    Response.Listener<JSONObject> getFriendsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // One listener serves both first-page and next-page requests; which one it is depends
            // on offset_id when the response arrives.
            ResponseHelper rh = new ResponseHelper(response);
            boolean sign = false;
            // Holds only this response's entries, which are both appended to mList and compared in
            // dataErrorAnalysis.
            postList.clear();
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        FriendsInfo friendsInfo = new FriendsInfo();
                        boolean has = FriendsInfoDataBase.getInstance(mActivity).hasFriendsWithGuidAndFriendsId(loginUserInfo.getUser_guid(), jo.getString("friends_id"));
                        // An existing row keeps its stored tags, level, attack values and add
                        // timestamp; only the profile fields from the response are overwritten.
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
                            // is_hufen "1" maps to friends_type "2"; any other value maps to "1".
                            friendsInfo.setFriends_type(jo.getString("is_hufen").equals("1") ? "2" : "1");
                            friendsInfo.setList_type("1");
                            FriendsInfoDataBase.getInstance(mActivity).update(friendsInfo);
                        } else {
                            // A new row gets fixed defaults for tags, level and attack values,
                            // which this response does not carry, and the current time as its add
                            // timestamp.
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
                            friendsInfo.setFriends_tags("");
                            friendsInfo.setFriends_level("1");
                            friendsInfo.setFriends_attack("0,0,0,0,0,0");
                            friendsInfo.setFriends_type(jo.getString("is_hufen").equals("1") ? "2" : "1");
                            friendsInfo.setList_type("1");
                            friendsInfo.setAdd_timestamp(Tool.getTime());
                            FriendsInfoDataBase.getInstance(mActivity).add(friendsInfo);
                        }
                        postList.add(friendsInfo);
                    }

                    //因为offsetId如果为"0"的话说明是刷新，需要清空list，再添加
                    if (offset_id.equals("0")) {
                        mList.clear();
                        sign = true;
                    }

                    //刷新ListView
                    mList.addAll(postList);
                    // Stored so a later broadcast reload in updateFocusInfo fetches as many rows
                    // as are now shown.
                    mListSize = mList.size();
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() != 0) {
                        relativeLayout_focus_list_nodata.setVisibility(View.GONE);
                    } else {
                        relativeLayout_focus_list_nodata.setVisibility(View.VISIBLE);
                    }

                    //需要判断本地数据是否和服务器端数据一致
                    if(sign && mList.size() > 0){
                        dataErrorAnalysis();
                    }
                } catch (JSONException e) {
                    // A missing key stops the loop: rows already written stay in the table, but
                    // mList and the adapter are left unchanged for this response.
                    e.printStackTrace();
                }
            } else {
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
            }
            // Reached after success, server error and parse error alike, so the refresh indicator
            // always stops.
            pullToRefreshListView_focus_list.onPullDownRefreshComplete();
            pullToRefreshListView_focus_list.onPullUpRefreshComplete();
        }
    };

    /** 好友关系的失败返回访问网络的监听器 */
    Response.ErrorListener getFriendsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley errors carry no server error code, so an empty code is passed with the error
            // text.
            Tool.ShowError(mActivity, "", error.toString());
            pullToRefreshListView_focus_list.onPullDownRefreshComplete();
            pullToRefreshListView_focus_list.onPullUpRefreshComplete();
        }
    };

    /**
     * 访问网络请求获取好友关系
     */
    private void getfocuslist() {
        /** 组合post数据 */
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "mine_follow_list_new");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        // The same timestamp is sent and used to build the token, so the two always come from one
        // getTimeStamp call.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        // The token is derived from the timestamp and then combined with the user guid.
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        /** 访问网络请求好友接口数据 */
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION, getFriendsResponseListener, getFriendsErrorListener);
    }

    /**
     * 数据校验分析
     * 对比本地与服务器返回的关注列表，删除本地存在但服务器列表中已不存在的关注记录
     */
    private void dataErrorAnalysis(){
        // 在主线程取好本页副本和本地缓存的列表，后台线程只读这两份
        final List<FriendsInfo> pageList = new ArrayList<>(postList);
        // Integer.MAX_VALUE as the count reads every cached follow row for the user.
        final List<FriendsInfo> localList = FriendsInfoDataBase.getInstance(mActivity).getFocusList(loginUserInfo.getUser_guid(), 0, Integer.MAX_VALUE);
        // Deletions run off the main thread; the thread reads only the two lists copied above,
        // never mList or postList.
        new Thread(){
            @Override
            public void run() {
                super.run();
                int lenght1 = pageList.size();
                int lenght2 = localList.size();
                boolean found;
                // An empty page removes every follow row for this user.
                if(lenght1 == 0){
                    //如果远程关注列表为空，那么本地所有列表全部清空
                    FriendsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndListType(loginUserInfo.getUser_guid(), "1");
                } else {
                    for(int j = 0; j < lenght2; j++){
                        found = false;
                        // Linear scan, so the cost is local rows times page rows comparisons.
                        for(int n = 0; n < lenght1; n++){
                            if(localList.get(j).getFriends_id() == pageList.get(n).getFriends_id()){
                                found = true;
                            }
                        }
                        if(!found){
                            // Only rows whose id lies before the page's last id are removed; with
                            // page ids 90, 80, 70, a cached 85 that the server did not return is
                            // deleted, while a cached 60 is kept because it may belong to a later
                            // page.
                            if(localList.get(j).getFriends_id() > pageList.get(lenght1 - 1).getFriends_id()){
                                FriendsInfoDataBase.getInstance(mActivity).deleteWiteFriendId(localList.get(j).getFriends_id());
                            }
                        }
                    }
                }
            }
        }.start();
    }
}
