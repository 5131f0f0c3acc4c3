/*
 * Shows an activity's schedule as groups of rounds of matches, like the schedule screen but
 * without a list header, and a tap on a group opens EditScoreScheduleDetailsActivity with that
 * group and the original extras. initView uses the JSON stored for the current user and activity
 * when present, otherwise getMatchList posts a request whose reply is parsed by setMatchListView
 * into the list shared with SelectGroupAdapter. A local update-match-list broadcast shows the
 * loading dialog and fetches again; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.SelectGroupAdapter;
import com.action.hzzq.sporter.database.ActionMatchListInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActionMatchListInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.MatchGroupInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.model.RoundInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 赛程列表页面
 * 
 * 
 */
public class ActionScheduleGroupEditActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private LoadingDialog loadingGifDialog;
    private LoginUserInfo loginUserInfo;
    /**
     * The launching intent's extras, kept whole so they can be forwarded unchanged to the
     * score-editing screen; null when the intent carried no extras.
     */
    private Bundle data;
    private String activity_id;
    private String creator_logo;
    private String activity_name;
    private String activity_logo;
    private SelectGroupAdapter adapter;
    private LinearLayout ib_actionschedule_left;
    private ListView listView_selectgrounpschedule_list;
    /**
     * Backing list shared with SelectGroupAdapter; changes here reach the screen only after
     * notifyDataSetChanged.
     */
    private ArrayList<MatchGroupInfo> list = new ArrayList<MatchGroupInfo>();
    private SimpleDraweeView imageView_selectgrounpschedule_background;
    private SimpleDraweeView imageView_selectgrounpschedule_userhead_logo;
    private TextView textView_selectgrounpschedule_tite;
    /**
     * One field serves both registerReceiver in onCreate and unregisterReceiver in onDestroy, so
     * both calls act on the same manager.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_action_schedule_group);
        activity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity)
                .getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            activity_id = data.getString("activity_id");
            creator_logo = data.getString("creator_logo");
            activity_name = data.getString("activity_name");
            activity_logo = data.getString("activity_logo");
        }
        // 注册广播接收者，用来接收更新赛程列表的广播
        IntentFilter intentFilter = new IntentFilter();
        // Must equal the action string compared in onReceive, or update broadcasts are dropped.
        intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        // The loading dialog is built before initView because initView may start getMatchList,
        // whose listeners dismiss loadingGifDialog.
        buildLoadingView();
        initView();
    }

    // 广播接受者
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 更新赛程列表
            if (action.equals("com.action.hzzq.UPDATE_ACTION_MATCH_LIST")) {
                // Shown before the request; getMatchListListener or errorListener dismisses it
                // when the request ends.
                loadingGifDialog.showAtLocation(new View(activity),
                        Gravity.CENTER, 0, 0);
                getMatchList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the local manager stops holding mReceiver and
        // this activity after the screen is gone.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    private void buildLoadingView() {
        View layout = activity.getLayoutInflater().inflate(
                R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(layout, activity);
    }

    private void initView() {
        ib_actionschedule_left = (LinearLayout) findViewById(R.id.ib_actionschedule_left);
        imageView_selectgrounpschedule_background = (SimpleDraweeView) findViewById(R.id.imageView_selectgrounpschedule_background);
        imageView_selectgrounpschedule_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_selectgrounpschedule_userhead_logo);
        textView_selectgrounpschedule_tite = (TextView) findViewById(R.id.textView_selectgrounpschedule_tite);
        listView_selectgrounpschedule_list = (ListView) findViewById(R.id.listView_selectgrounpschedule_list);
        adapter = new SelectGroupAdapter(activity, list);
        // No header view is added, so ListView positions equal indices into list, which
        // onItemClick relies on.
        listView_selectgrounpschedule_list.setAdapter(adapter);
        listView_selectgrounpschedule_list.setOnItemClickListener(this);

        imageView_selectgrounpschedule_userhead_logo.setImageURI(Uri
                .parse(creator_logo));
        imageView_selectgrounpschedule_background.setImageURI(Uri
                .parse(activity_logo));
        textView_selectgrounpschedule_tite.setText(activity_name);

        ib_actionschedule_left.setOnClickListener(this);
        // Stored JSON for this user and activity wins over the network; a fetch happens here only
        // when no row exists. A stored string that is not a valid JSON array is swallowed and
        // leaves the list empty.
        ActionMatchListInfo info = ActionMatchListInfoDataBase.getInstance(
                activity).getWithGuidAndActivityId(
                loginUserInfo.getUser_guid(), activity_id);
        try {
            if (info != null) {
                setMatchListView(new JSONArray(info.getJson()));
            } else {

                getMatchList();
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.ib_actionschedule_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, EditScoreScheduleDetailsActivity.class);
        // Example: the first row has position 0 and maps directly to list index 0, since this list
        // has no header.
        intent.putExtra("group_list", list.get(position));
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * 赛程列表请求
     */
    private void getMatchList() {
        // Parameters: action code, user guid, activity id and a fresh timestamp, plus a token
        // built first from that timestamp and then combined with the user guid, so token and
        // timestamp always come from the same call.
        HashMap<String, String> matchListMap = new HashMap<String, String>();
        matchListMap.put("actioncode", "activity_match_list");
        matchListMap.put("user_guid", loginUserInfo.getUser_guid());
        matchListMap.put("activity_id", activity_id);
        String timestamp = Tool.getTimeStamp();
        matchListMap.put("timestamp", timestamp);
        String timeStampToken = MessageTokenEncode.getTimeStampToken(timestamp);
        String token = MessageTokenEncode.getUserGuidToken(timeStampToken,
                loginUserInfo.getUser_guid());
        matchListMap.put("token", token);
        VolleyQueue.getInstance(activity).onRequestPost(matchListMap,
                UrlUtil.URL_ACTIVITY, getMatchListListener, errorListener);
    }

    Response.Listener<JSONObject> getMatchListListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // setMatchListView only appends, so the list is cleared first to replace, not
                // duplicate, the groups already shown.
                list.clear();
                try {
                    JSONArray groupArray = rh.getDataJsonArray();
                    setMatchListView(groupArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A non-OK reply skips the clear above, so the previously shown groups remain.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
            loadingGifDialog.dismiss();
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure has no server error code, so an empty code goes with Volley's
            // message.
            ShowError("", error.getMessage());
            loadingGifDialog.dismiss();

        }
    };

    /**
     * Appends parsed groups to list without clearing it. A match missing a key ends only its
     * round's match loop, a bad round ends only its group's round loop, and a group missing
     * group_id or group_name ends the whole loop.
     */
    private void setMatchListView(JSONArray groupArray) {
        try {
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject groupObject = groupArray.getJSONObject(i);
                MatchGroupInfo matchGroupInfo = new MatchGroupInfo();
                matchGroupInfo.setGroup_id(groupObject.getString("group_id"));
                matchGroupInfo.setGroup_name(groupObject
                        .getString("group_name"));
                try {
                    // A group without round_data is still added below, with no rounds.
                    JSONArray roundDataArray = groupObject
                            .getJSONArray("round_data");
                    for (int j = 0; j < roundDataArray.length(); j++) {
                        JSONObject roundObject = roundDataArray
                                .getJSONObject(j);
                        RoundInfo roundInfo = new RoundInfo();
                        roundInfo.setRound(roundObject.getString("round"));
                        try {
                            // A round without a list array, or with a match missing one of the
                            // keys read below, keeps the matches parsed so far and is still added
                            // to its group.
                            JSONArray matchArray = roundObject
                                    .getJSONArray("list");
                            for (int k = 0; k < matchArray.length(); k++) {
                                JSONObject matchObject = matchArray
                                        .getJSONObject(k);
                                RoundDataInfo roundDataInfo = new RoundDataInfo();
                                roundDataInfo.setMatch_id(matchObject
                                        .getString("match_id"));
                                roundDataInfo.setMatch_home_guid(matchObject
                                        .getString("match_home_guid"));
                                roundDataInfo.setMatch_home_name(matchObject
                                        .getString("match_home_name"));
                                roundDataInfo.setMatch_home_logo(matchObject
                                        .getString("match_home_logo"));
                                roundDataInfo.setMatch_url(matchObject
                                        .getString("match_url"));
                                roundDataInfo.setMatch_away_guid(matchObject
                                        .getString("match_away_guid"));
                                roundDataInfo.setMatch_away_name(matchObject
                                        .getString("match_away_name"));
                                roundDataInfo.setMatch_away_logo(matchObject
                                        .getString("match_away_logo"));
                                roundDataInfo.setMatch_time(matchObject
                                        .getString("match_time").replace("/",
                                                "-"));
                                roundDataInfo.setMatch_address(matchObject
                                        .getString("match_address"));
                                roundDataInfo.setWinner_guid(matchObject
                                        .getString("winner_guid"));
                                roundDataInfo.setLoser_guid(matchObject
                                        .getString("loser_guid"));
                                roundDataInfo.setIs_tie(matchObject
                                        .getString("is_tie"));
                                roundDataInfo.setWinner_score(matchObject
                                        .getString("winner_score"));
                                roundDataInfo.setLoser_score(matchObject
                                        .getString("loser_score"));
                                roundInfo.getList().add(roundDataInfo);
                            }
                        } catch (JSONException e) {
                        }
                        matchGroupInfo.getRound_data().add(roundInfo);
                    }
                } catch (JSONException e) {

                }
                list.add(matchGroupInfo);
            }
            // Reached when every group parsed; the catch below also notifies, so the list is
            // redrawn whether parsing finished or stopped early.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            adapter.notifyDataSetChanged();// 列表已清空或只填了一部分
        }
    }

}
