/*
 * Builds the match schedule for one group of an activity: rounds appear in a grid, the matches of
 * the chosen round in a list, and the whole set is posted to the server on save. roundList holds
 * every round with its matches, and roundNames holds one label per round at the same index.
 * matchList is the list the adapter draws, and showRound refills it from the selected round.
 * Adding a round or a match must update these lists together. A match removed in the adapter is
 * reported back through mHandler, so the round's own list drops it too. A successful save sends
 * two refresh broadcasts and closes the screen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.AddScheduleGroupAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置新分组的赛程：按轮次添加比赛（对阵双方、时间、地点）并保存
 */
public class ActionSetupScheduleDetailsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message.what value that mHandler treats as a match removal; the message's arg1 carries the
     * index.
     */
    private static final int REMOVE_MODEL = 101;
    protected Activity activity;
    protected LoginUserInfo loginUserInfo;
    private Bundle data;
    private String activity_id;
    /**
     * Read from the extras together with activity_id and sent unchanged in the save request.
     */
    protected String group_id;
    private LoadingDialog loadwindows;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LinearLayout ib_setupscheduledetails_left;
    protected TextView textView_setupscheduledetails_tite;
    private Button button_setupscheduledetails_save;
    protected Button button_setupscheduledetails_delete;
    private Button button_setupscheduledetails_add_round;
    private Button button_setupscheduledetails_add_match;
    private TextView textView_setupscheduledetails_round;
    private GridView gridView_setupscheduledetails_round;
    private ListView listView_setupscheduledetails_list;
    private AddScheduleGroupAdapter adapter;
    private ArrayAdapter<String> roundAdapter;
    // 所有轮次
    protected ArrayList<RoundInfo> roundList = new ArrayList<RoundInfo>();
    /**
     * Parallel to roundList by index: entry i labels round i. The grid shows these strings, so a
     * click position maps straight to a round.
     */
    private ArrayList<String> roundNames = new ArrayList<String>();
    // 当前轮次显示的比赛
    private ArrayList<RoundDataInfo> matchList = new ArrayList<RoundDataInfo>();
    /**
     * Index into roundList of the round on screen; new matches are added to it and removals are
     * applied to it.
     */
    private int roundIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup_schedule_details);
        activity = this;
        // Logged-in user read once; its guid is sent as a field and also goes into the token in
        // saveMatch.
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            activity_id = data.getString("activity_id");
            group_id = data.getString("group_id");
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, activity);
        // initView must run before showRound, because showRound writes to the round title view and
        // to the adapter that initView creates.
        initView();
        // initRounds fills roundList and the loop then builds one label per round. showRound(0)
        // needs at least one round, which the default initRounds supplies.
        initRounds();
        for (RoundInfo roundInfo : roundList) {
            // Label comes from a string resource formatted with the round number, e.g. round "2"
            // gives that resource's text for 2.
            roundNames.add(getString(R.string.textview_agenda_round, roundInfo.getRound()));
        }
        showRound(0);
    }

    private void initView() {
        ib_setupscheduledetails_left = (LinearLayout) findViewById(R.id.ib_setupscheduledetails_left);
        textView_setupscheduledetails_tite = (TextView) findViewById(R.id.textView_setupscheduledetails_tite);
        button_setupscheduledetails_save = (Button) findViewById(R.id.button_setupscheduledetails_save);
        button_setupscheduledetails_delete = (Button) findViewById(R.id.button_setupscheduledetails_delete);
        button_setupscheduledetails_add_round = (Button) findViewById(R.id.button_setupscheduledetails_add_round);
        button_setupscheduledetails_add_match = (Button) findViewById(R.id.button_setupscheduledetails_add_match);
        textView_setupscheduledetails_round = (TextView) findViewById(R.id.textView_setupscheduledetails_round);
        gridView_setupscheduledetails_round = (GridView) findViewById(R.id.gridView_setupscheduledetails_round);
        listView_setupscheduledetails_list = (ListView) findViewById(R.id.listView_setupscheduledetails_list);

        // The title comes from activity_name in the extras, so this screen expects to be started
        // with them.
        textView_setupscheduledetails_tite.setText(data.getString("activity_name"));
        // The grid adapter wraps roundNames itself, so appending a label and calling
        // notifyDataSetChanged is enough to show a new round.
        roundAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, roundNames);
        gridView_setupscheduledetails_round.setAdapter(roundAdapter);
        gridView_setupscheduledetails_round.setOnItemClickListener(this);
        // The match adapter receives matchList rather than any round's own list, plus mHandler,
        // through which it reports removals.
        adapter = new AddScheduleGroupAdapter(activity, activity, matchList, activity_id, mHandler);
        listView_setupscheduledetails_list.setAdapter(adapter);

        ib_setupscheduledetails_left.setOnClickListener(this);
        button_setupscheduledetails_save.setOnClickListener(this);
        button_setupscheduledetails_delete.setOnClickListener(this);
        button_setupscheduledetails_add_round.setOnClickListener(this);
        button_setupscheduledetails_add_match.setOnClickListener(this);
    }

    /**
     * 初始轮次：新分组从第一轮开始
     */
    protected void initRounds() {
        // Overridable start-up hook; by default a new group gets a single empty round numbered
        // "1".
        addRound();
    }

    /**
     * 添加下一轮
     */
    private void addRound() {
        // Rounds are numbered by count: an empty list gives "1", and after three rounds the next
        // is "4". No round is removed anywhere in this class. Callers add the matching label to
        // roundNames themselves.
        RoundInfo roundInfo = new RoundInfo();
        roundInfo.setRound(String.valueOf(roundList.size() + 1));
        roundList.add(roundInfo);
    }

    /**
     * 显示某一轮的比赛
     */
    private void showRound(int index) {
        // The selection is recorded first so later add and remove actions target this round.
        roundIndex = index;
        textView_setupscheduledetails_round.setText(roundNames.get(index));
        // matchList is refilled with references to the same RoundDataInfo objects. Field edits
        // made through the adapter therefore land in roundList, while adding or removing entries
        // must be done on both lists.
        matchList.clear();
        matchList.addAll(roundList.get(index).getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_setupscheduledetails_left:
                finish();
                break;
            case R.id.button_setupscheduledetails_add_round:
                // After addRound the new round is last, so its label is built from the last entry
                // and the view jumps to it; with rounds 1 and 2, this adds and shows round 3.
                addRound();
                roundNames.add(getString(R.string.textview_agenda_round, roundList.get(roundList.size() - 1).getRound()));
                roundAdapter.notifyDataSetChanged();
                showRound(roundList.size() - 1);
                break;
            case R.id.button_setupscheduledetails_add_match:
                // One empty match object is appended to both the selected round and the displayed
                // list, keeping the two lists the same length.
                RoundDataInfo roundDataInfo = new RoundDataInfo();
                roundList.get(roundIndex).getList().add(roundDataInfo);
                matchList.add(roundDataInfo);
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_setupscheduledetails_save:
                saveMatch();
                break;
            case R.id.button_setupscheduledetails_delete:
                deleteGroup();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid position equals round index because roundNames and roundList are filled in the same
        // order.
        showRound(position);
    }

    /**
     * 删除分组（编辑已有分组时）
     */
    protected void deleteGroup() {
    }

    // 适配器删除了一场比赛，当前轮次同步删除
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the removed match's position in the displayed list. That equals its position
            // in the current round's list while both lists are kept in step. Only the round's list
            // is changed here.
            if (msg.what == REMOVE_MODEL) {
                roundList.get(roundIndex).getList().remove(msg.arg1);
            }
        }
    };

    /**
     * 保存分组的全部轮次和比赛
     */
    private void saveMatch() {
        // The waiting dialog stays up until one of the two listeners dismisses it.
        loadwindows.showAtLocation(button_setupscheduledetails_save, Gravity.CENTER, 0, 0);
        HashMap<String, String> matchMap = new HashMap<String, String>();
        matchMap.put("actioncode", "activity_match_manage");
        matchMap.put("user_guid", loginUserInfo.getUser_guid());
        matchMap.put("activity_id", activity_id);
        matchMap.put("group_id", group_id);
        // Every round is serialised with Gson, including rounds that have no matches, so the
        // server receives the full list in roundList order.
        matchMap.put("round_data", new Gson().toJson(roundList));
        String timeStamp = Tool.getTimeStamp();
        matchMap.put("timestamp", timeStamp);
        // The token is derived from the same timestamp sent in the request and then combined with
        // the user guid, so both fields must come from this one timeStamp value.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        matchMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(matchMap, UrlUtil.URL_ACTIVITY, saveMatchListener, errorListener);
    }

    Response.Listener<JSONObject> saveMatchListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            loadwindows.dismiss();
            // Refresh broadcasts are sent and the screen is closed only on success. On failure the
            // screen stays open with the entered schedule, so the user can save again.
            if (rh.isResponseOK()) {
                sendUpdateMatchList();
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadwindows.dismiss();
            // An empty error code marks this as a network failure for ShowError.
            ShowError("", error.getMessage());
        }
    };

    /**
     * 通知赛程列表和日程页刷新
     */
    protected void sendUpdateMatchList() {
        Intent updateActionMainActivityMatch = new Intent();
        // Two separate local broadcasts go out: one for the activity's match list and one for the
        // agenda fragment's list.
        updateActionMainActivityMatch.setAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
        mLocalBroadcastManager.sendBroadcast(updateActionMainActivityMatch);

        Intent updateViewFragmentAgendaList = new Intent();
        updateViewFragmentAgendaList.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST");
        mLocalBroadcastManager.sendBroadcast(updateViewFragmentAgendaList);
    }
}
