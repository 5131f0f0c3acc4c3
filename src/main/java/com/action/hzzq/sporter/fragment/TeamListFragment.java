/*
 * Shows the signed-in user's teams in a list sorted by pinyin initial, with a side bar for jumping
 * between letters and a header row for creating a team. On start it fills the list from the local
 * team store, then asks the server for the team list. Teams missing from the store are saved, and
 * the list is reloaded from the store. The list object handed to the adapter is only ever cleared
 * and refilled in place, and each refill is followed by a sort. A local broadcast and a return
 * from the team detail screen both reload from the store; the two static methods use no fragment
 * state.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.CreateTeamLogoActivity;
import com.action.hzzq.sporter.activity.TeamsMessageActivity;
import com.action.hzzq.sporter.adapter.TeamsListAdapter;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.alphabeticalorder.SideBar;
import com.action.hzzq.sporter.alphabeticalorder.TeamsPinyinComparator;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamListFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * The adapter receives this exact list when it is built, so reassigning the field instead of
     * clearing and refilling it would leave the adapter showing stale data.
     */
    private List<TeamsInfo> mList = new ArrayList<>();
    private List<TeamsInfo> postList = new ArrayList<>();
    private View mView;
    private ListView listview_teamfragment_teamlist;
    //拼音排序
    private TeamsListAdapter mAdapter;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Orders teams for display; it is applied after every refill of mList, because the store's
     * order is not relied on.
     */
    private TeamsPinyinComparator teamsPinyinComparator;

    //activity
    private Activity mActivity;
    //数据库
    private LoginUserInfo loginUserInfo;
    //Nodata
    private RelativeLayout relativeLayout_teams_list_nodata;
    //注册广播
    private LocalBroadcastManager mLocalBroadcastManager;
    //RequestCode
    private final static int UPDATE_TEAMS_INFO = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Read once; its guid keys every store query and server request below.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_teamlist, null);

        listview_teamfragment_teamlist = (ListView) mView.findViewById(R.id.listview_teamfragment_teamlist);
        sideBar = (SideBar) mView.findViewById(R.id.sidrbar_teamlist_dialog);
        dialog = (TextView) mView.findViewById(R.id.textView_teamlist_dialog);
        relativeLayout_teams_list_nodata = (RelativeLayout) mView.findViewById(R.id.relativeLayout_teams_list_nodata);
        // Starts hidden; onActivityCreated sets it once the store has been checked.
        relativeLayout_teams_list_nodata.setVisibility(View.GONE);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared first so that a recreated view does not append a second copy of the teams to the
        // list the fragment keeps.
        mList.clear();
        teamsPinyinComparator = new TeamsPinyinComparator();

        //B,C,D,E,F,G,H ...
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                // -1 means no team has this letter, so the list is not moved.
                if(position != -1){
                    // The adapter index does not count the header row, so adding 1 turns it into a
                    // ListView position; for example, the first "B" team at adapter index 3 is row
                    // 4.
                    listview_teamfragment_teamlist.setSelection(position+1);
                }
            }
        });

        // Cached teams are shown at once, before the network call returns.
        boolean hasTeams = TeamsInfoDataBase.getInstance(mActivity).hasTeamsList(loginUserInfo.getUser_guid());
        if (hasTeams) {
            mList.addAll(TeamsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid()));
            setTeamsListSort();
            relativeLayout_teams_list_nodata.setVisibility(View.GONE);
        } else {
            relativeLayout_teams_list_nodata.setVisibility(View.VISIBLE);
        }

        View view = mActivity.getLayoutInflater().inflate(R.layout.fra_teams_list_head, null);
        mAdapter = new TeamsListAdapter(mActivity, mList);

        //点击创建球队
        listview_teamfragment_teamlist.addHeaderView(view, null, true);
        listview_teamfragment_teamlist.setAdapter(mAdapter);
        listview_teamfragment_teamlist.setOnItemClickListener(this);
        listview_teamfragment_teamlist.setOnItemLongClickListener(this);

        //获取球队列表
        getTeamslist();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Registered once per view, paired with the unregister in onDestroyView.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void getTeamslist() {
        getTeamslist(mActivity, loginUserInfo, getTeamsResponseListener, getTeamsErrorListener);
    }

    // 获取球队列表（选择我的球队参加活动时也用）
    public static void getTeamslist(Context context, LoginUserInfo loginUserInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "team_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // The token is built in two steps: first from the timestamp, then combined with the user
        // guid. The timestamp sent must be the same one the token was built from.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        hashMap.put("recommend", "1");
        // Queues the POST and returns at once; the listeners run when the reply arrives.
        VolleyQueue.getInstance(context).onRequestPost(hashMap, UrlUtil.URL_TEAM, listener, errorListener);
    }
    Response.Listener<JSONObject> getTeamsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                //数据赋值
                boolean load = false;
                JSONArray ja;
                try {
                    ja = rh.getDataJsonArray();
                    load = saveTeams(mActivity, loginUserInfo, ja);
                    // The list is rebuilt only when at least one new team was stored. If every
                    // returned team already exists locally, the list keeps what was loaded from
                    // the store earlier.
                    if (load) {
                        // 保持适配器持有的同一个列表对象
                        mList.clear();
                        // The list is read back from the store rather than built from the
                        // response, so teams stored earlier stay in the list and every entry has
                        // the same default fields.
                        mList.addAll(TeamsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid()));
                        setTeamsListSort();
                        mAdapter.notifyDataSetChanged();
                        if (mList.size() != 0) {
                            relativeLayout_teams_list_nodata.setVisibility(View.GONE);
                        } else {
                            relativeLayout_teams_list_nodata.setVisibility(View.VISIBLE);
                        }
                    }


                } catch (JSONException e) {
                }

            } else {
                ((BaseActivity) mActivity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }

        }
    };
    // 保存服务器返回的球队中本地还没有的（选择我的球队参加活动时也用），有新球队时返回true
    public static boolean saveTeams(Context context, LoginUserInfo loginUserInfo, JSONArray ja) throws JSONException {
        CharacterParser characterParser = CharacterParser.getInstance();
        boolean load = false;
        // Each entry is matched on user guid plus team_id. Entries already stored are skipped, not
        // updated, so a name or logo changed on the server is not written here.
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            boolean hasTeams = TeamsInfoDataBase.getInstance(context).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), jo.getString("team_id"));
            if (!hasTeams) {
                load = true;
                TeamsInfo teamsInfo = new TeamsInfo();
                teamsInfo.setUser_guid(loginUserInfo.getUser_guid());
                teamsInfo.setTeam_city(jo.getString("team_city"));
                teamsInfo.setTeam_id(jo.getString("team_id"));
                teamsInfo.setTeam_logo(jo.getString("team_logo"));
                teamsInfo.setTeam_name(jo.getString("team_name"));
                teamsInfo.setTeam_creator_guid(jo.getString("team_creator_guid"));
                // Fields the response does not carry get fixed defaults: one sport name, member
                // flag "1", count "0", empty members and intro, and need2check "-1".
                teamsInfo.setTeam_sport_name("篮球");
                // "1" only when the team's creator guid equals the signed-in user's guid,
                // otherwise "0".
                teamsInfo.setIs_creator(teamsInfo.getTeam_creator_guid().equals(loginUserInfo.getUser_guid()) ? "1" : "0");
                teamsInfo.setIs_members("1");
                teamsInfo.setTeam_members_count("0");
                teamsInfo.setTeam_members("");
                teamsInfo.setTeam_is_need2check("-1");
                teamsInfo.setTeam_intro("");
                String pinyin = characterParser.getSelling(teamsInfo.getTeam_name());
                // The sort letter is the first pinyin character in upper case. A name whose pinyin
                // begins "huojian" gets "H", while one beginning with a digit or symbol fails the
                // [A-Z] match and gets "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    teamsInfo.setSortLetters(sortString.toUpperCase());
                } else {
                    teamsInfo.setSortLetters("#");
                }
                teamsInfo.setAdd_timestamp(Tool.getTime());
                // Teams are written one at a time, inside the loop.
                TeamsInfoDataBase.getInstance(context).add(teamsInfo);

            }

        }
        // True if at least one team was inserted, even when the others already existed.
        return load;
    }

    /**
     * Network failures do nothing, so the cached list stays on screen.
     */
    Response.ErrorListener getTeamsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    private void setTeamsListSort() {
        Collections.sort(mList, teamsPinyinComparator);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row added in onActivityCreated.
        if (position == 0) {
            gotoCreateTeamLogoActivity();
        } else {
            // Removes the header offset; tapping row 1 opens mList.get(0).
            final int index = position - 1;
            Intent intent = new Intent(mActivity, TeamsMessageActivity.class);
            intent.putExtra("team_id", mList.get(index).getTeam_id());
            intent.putExtra("team_creator_guid", mList.get(index).getTeam_creator_guid());
            intent.putExtra("team_city", mList.get(index).getTeam_city());
            intent.putExtra("team_logo", mList.get(index).getTeam_logo());
            intent.putExtra("team_name", mList.get(index).getTeam_name());
            intent.putExtra("team_sport_name", mList.get(index).getTeam_sport_name());
            intent.putExtra("is_creator", mList.get(index).getIs_creator());
            intent.putExtra("is_members", mList.get(index).getIs_members());
            intent.putExtra("team_members", mList.get(index).getTeam_members());
            intent.putExtra("team_members_count", mList.get(index).getTeam_members_count());
            intent.putExtra("team_is_need2check", mList.get(index).getTeam_is_need2check());
            intent.putExtra("team_intro", mList.get(index).getTeam_intro());
            intent.putExtra("team_report_url",mList.get(index).getTeam_report_url());
            // Started for a result so that on return the list is reloaded from the store and shows
            // any edits made on the detail screen.
            startActivityForResult(intent, UPDATE_TEAMS_INFO);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true consumes the long press, so no item click follows it and nothing else
        // happens.
        return true;
    }

    //创建球队 -- 选择队标
    private void gotoCreateTeamLogoActivity() {
        Intent intent = new Intent(mActivity, CreateTeamLogoActivity.class);
        // Started without a request code, so returning from it does not trigger a reload here.
        startActivity(intent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered, so any matching broadcast reloads the list from the
            // store.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST")) {
                updateTeamsInfo();
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPDATE_TEAMS_INFO:
                updateTeamsInfo();
                break;
        }
    }

    private void updateTeamsInfo() {
        mList.clear();
        List<TeamsInfo> list = TeamsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid());
        // Only a null result shows the empty-state view; a non-null list, even an empty one, hides
        // it.
        if (list != null) {
            mList.addAll(list);
            setTeamsListSort();
            relativeLayout_teams_list_nodata.setVisibility(View.GONE);
        } else {
            relativeLayout_teams_list_nodata.setVisibility(View.VISIBLE);
        }
        // Called in both branches, because mList was cleared in either case and the adapter must
        // redraw.
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the receiver would keep the fragment registered after its views are gone,
        // and a broadcast would refill and notify an adapter whose views no longer exist.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

}
