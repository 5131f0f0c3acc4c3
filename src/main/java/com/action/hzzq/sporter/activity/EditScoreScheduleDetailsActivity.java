/*
 * Lets the organizer enter the score of every match in a group, round by round, and upload them
 * all at once. The MatchGroupInfo from the intent is the single source: the round grid lists its
 * rounds, and showRound copies one round's matches into matchList for the list adapter. Tapping a
 * match opens a score popup whose OK button writes the result straight into that match's
 * RoundDataInfo. Because edits land on the group's own objects, saveScore serializes the whole
 * round_data, so scores entered in every round are sent, not just the visible one. On success it
 * sends two local refresh broadcasts and closes.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.EditScoreScheduleGroupAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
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
import com.action.hzzq.sporter.view.SchedulePopupWindows;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 录入分组各场比赛的比分
 */
public class EditScoreScheduleDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous listeners and the adapter can use this activity as a Context.
     */
    private Activity activity;
    private LoginUserInfo loginUserInfo;
    private String activity_id;
    /**
     * The group being scored, read once in onCreate; both the round views and the saved payload
     * come from its round data.
     */
    private MatchGroupInfo matchGroupInfo;
    /**
     * Loading overlay shown while the save request is in flight; both response listeners dismiss
     * it.
     */
    private LoadingDialog loadwindows;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LinearLayout ib_editscoredetails_left;
    private TextView textView_editscoredetails_tite;
    private Button button_editscoredetails_save;
    private TextView textView_editscoredetails_round;
    private GridView gridView_editscoredetails_round;
    private ListView listView_editscoredetails_list;
    private EditScoreScheduleGroupAdapter adapter;
    /**
     * One label per entry of the group's round data, in the same order, so a grid position is also
     * an index into round_data.
     */
    private ArrayList<String> roundNames = new ArrayList<String>();
    // 当前轮次显示的比赛
    private ArrayList<RoundDataInfo> matchList = new ArrayList<RoundDataInfo>();
    /**
     * Handed to the adapter; this class posts nothing to it itself.
     */
    private Handler mHandler = new Handler();
    /**
     * The match whose score popup is open; set when a row is tapped and read by the popup's OK
     * button.
     */
    private RoundDataInfo selectMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_score_schedule_details);
        activity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        activity_id = getIntent().getStringExtra("activity_id");
        matchGroupInfo = (MatchGroupInfo) getIntent().getSerializableExtra("group_list");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, activity);
        initScorePopView();
        initView();
    }

    private void initView() {
        ib_editscoredetails_left = (LinearLayout) findViewById(R.id.ib_editscoredetails_left);
        textView_editscoredetails_tite = (TextView) findViewById(R.id.textView_editscoredetails_tite);
        button_editscoredetails_save = (Button) findViewById(R.id.button_editscoredetails_save);
        textView_editscoredetails_round = (TextView) findViewById(R.id.textView_editscoredetails_round);
        gridView_editscoredetails_round = (GridView) findViewById(R.id.gridView_editscoredetails_round);
        listView_editscoredetails_list = (ListView) findViewById(R.id.listView_editscoredetails_list);

        textView_editscoredetails_tite.setText(matchGroupInfo.getGroup_name());
        // Each label is the round number from its RoundInfo placed into a format string.
        for (RoundInfo roundInfo : matchGroupInfo.getRound_data()) {
            roundNames.add(getString(R.string.textview_agenda_round, roundInfo.getRound()));
        }
        gridView_editscoredetails_round.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, roundNames));
        gridView_editscoredetails_round.setOnItemClickListener(roundItemClickListener);
        // The adapter wraps matchList itself, so showRound can swap its contents and call
        // notifyDataSetChanged without creating a new adapter.
        adapter = new EditScoreScheduleGroupAdapter(activity, activity, matchList, activity_id, mHandler);
        listView_editscoredetails_list.setAdapter(adapter);
        listView_editscoredetails_list.setOnItemClickListener(matchItemClickListener);
        ib_editscoredetails_left.setOnClickListener(this);
        button_editscoredetails_save.setOnClickListener(this);
        // The first round is shown only when the group has any; with no rounds the list stays
        // empty and the round label is never set.
        if (!roundNames.isEmpty()) {
            showRound(0);
        }
    }

    /**
     * 显示某一轮的比赛
     */
    private void showRound(int index) {
        // index must be valid in both roundNames and round_data, which holds for grid positions
        // because roundNames was built from round_data.
        textView_editscoredetails_round.setText(roundNames.get(index));
        matchList.clear();
        // addAll copies references, not objects, so scores written to these entries change the
        // group's round_data directly, and that is what saveScore uploads.
        matchList.addAll(matchGroupInfo.getRound_data().get(index).getList());
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener roundItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showRound(position);
        }
    };

    private AdapterView.OnItemClickListener matchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both score fields are cleared on every tap, so the popup never carries over the last
            // match's numbers and does not prefill a saved score.
            selectMatch = matchList.get(position);
            textView_editscore_home_name.setText(selectMatch.getMatch_home_name());
            textView_editscore_away_name.setText(selectMatch.getMatch_away_name());
            editText_editscore_home_score.setText("");
            editText_editscore_away_score.setText("");
            scoreView.showAtLocation(listView_editscoredetails_list, Gravity.CENTER, 0, 0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_editscoredetails_left:
                finish();
                break;
            case R.id.button_editscoredetails_save:
                saveScore();
                break;
        }
    }

    /**
     * Score popup widgets, built once by initScorePopView and reused for every match.
     */
    private SchedulePopupWindows scoreView;
    private TextView textView_editscore_home_name;
    private TextView textView_editscore_away_name;
    private EditText editText_editscore_home_score;
    private EditText editText_editscore_away_score;
    private Button button_editscore_cancel;
    private Button button_editscore_ok;

    private void initScorePopView() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_edit_schedule_score, null, false);
        textView_editscore_home_name = (TextView) view.findViewById(R.id.textView_editscore_home_name);
        textView_editscore_away_name = (TextView) view.findViewById(R.id.textView_editscore_away_name);
        editText_editscore_home_score = (EditText) view.findViewById(R.id.editText_editscore_home_score);
        editText_editscore_away_score = (EditText) view.findViewById(R.id.editText_editscore_away_score);
        button_editscore_cancel = (Button) view.findViewById(R.id.button_editscore_cancel);
        button_editscore_ok = (Button) view.findViewById(R.id.button_editscore_ok);
        button_editscore_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreView.dismiss();
                keyboardForces();
            }
        });
        button_editscore_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String homeScore = editText_editscore_home_score.getText().toString();
                String awayScore = editText_editscore_away_score.getText().toString();
                // Both scores are required; if either is empty a tip is shown and the popup stays
                // open.
                if (TextUtils.isEmpty(homeScore) || TextUtils.isEmpty(awayScore)) {
                    Toast.makeText(activity, R.string.tip_schedule_score_empty, Toast.LENGTH_LONG).show();
                    return;
                }
                // The result is written into selectMatch itself, so no separate list of edits has
                // to be kept until saving.
                setScore(selectMatch, Integer.parseInt(homeScore), Integer.parseInt(awayScore));
                scoreView.dismiss();
                keyboardForces();
                // Refreshes the visible rows so the tapped match shows its new result.
                adapter.notifyDataSetChanged();
            }
        });
        scoreView = new SchedulePopupWindows(view, activity);
        scoreView.setOutsideTouchable(true);
        scoreView.setTouchable(true);
        scoreView.setFocusable(true);
    }

    /**
     * 按主客队得分定出胜负，平局记主队
     */
    private void setScore(RoundDataInfo info, int homeScore, int awayScore) {
        // Ties count as a home win, so the home side becomes the winner. Example: home 2, away 3
        // gives homeWin false, away is the winner, is_tie "0", winner_score "3", loser_score "2";
        // home 1, away 1 gives home as winner, is_tie "1" and both scores "1".
        boolean homeWin = homeScore >= awayScore;
        info.setWinner_guid(homeWin ? info.getMatch_home_guid() : info.getMatch_away_guid());
        info.setLoser_guid(homeWin ? info.getMatch_away_guid() : info.getMatch_home_guid());
        info.setIs_tie(homeScore == awayScore ? "1" : "0");
        // Scores are stored by winner and loser, not by home and away, so max and min pick them
        // whatever the side.
        info.setWinner_score(String.valueOf(Math.max(homeScore, awayScore)));
        info.setLoser_score(String.valueOf(Math.min(homeScore, awayScore)));
    }

    /**
     * 保存分组全部比赛的比分
     */
    private void saveScore() {
        // The overlay is shown before the request and closed by whichever listener answers.
        loadwindows.showAtLocation(button_editscoredetails_save, Gravity.CENTER, 0, 0);
        HashMap<String, String> scoreMap = new HashMap<String, String>();
        scoreMap.put("actioncode", "activity_match_score_manage");
        scoreMap.put("user_guid", loginUserInfo.getUser_guid());
        scoreMap.put("activity_id", activity_id);
        scoreMap.put("group_id", matchGroupInfo.getGroup_id());
        // The whole group's round data, including edits made in rounds that are not currently
        // shown.
        scoreMap.put("round_data", new Gson().toJson(matchGroupInfo.getRound_data()));
        String timeStamp = Tool.getTimeStamp();
        scoreMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        scoreMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(scoreMap, UrlUtil.URL_ACTIVITY, saveScoreListener, errorListener);
    }

    Response.Listener<JSONObject> saveScoreListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // Dismissed before the result is checked, so the overlay closes on both success and a
            // server error.
            loadwindows.dismiss();
            if (rh.isResponseOK()) {
                Intent updateActionMainActivityMatch = new Intent();
                // Two separate local broadcasts are sent, one per action string, so receivers of
                // either action are notified before this screen closes.
                updateActionMainActivityMatch.setAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
                mLocalBroadcastManager.sendBroadcast(updateActionMainActivityMatch);

                Intent updateViewFragmentAgendaList = new Intent();
                updateViewFragmentAgendaList.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST");
                mLocalBroadcastManager.sendBroadcast(updateViewFragmentAgendaList);
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a transport failure the screen stays open and the scores already written into
            // round_data remain, so the user can press save again.
            loadwindows.dismiss();
            ShowError("", error.getMessage());
        }
    };
}
