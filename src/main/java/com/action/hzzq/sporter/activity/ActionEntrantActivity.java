/*
 * Shows the entrants of one sports activity in a list. It lets the user invite others, join with a
 * team, open an entrant's profile or remove an entrant. onCreate reads the launching extras, then
 * initView fills mList from the local participants database so rows appear at once, attaches it to
 * ParticipantsAdapter and requests the server list. Every server call (list, delete, team join)
 * posts a signed map to the same activity endpoint, and its Response listener updates both the
 * database and mList, then notifies the adapter. Header rows shift every ListView position, so
 * item handlers subtract one header, or two in team matches, before indexing mList.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ParticipantsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.ParticipantsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.ParticipantsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionEntrantActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code passed to the team picker; onActivityResult compares the returned result code
     * against this value, so a join only starts when the picker finishes with this code.
     */
    private final static int SELECT_TEAM_RESULT = 21;
    private LinearLayout ib_actionentrant_left;
    private View headView;
    private View secondView;
    private ListView listview_entrantactivity_list_entrant_listmember;
    private Bundle data;
    private ParticipantsAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it is only changed in place (clear, add, remove)
     * and each change is followed by notifyDataSetChanged; it is never reassigned.
     */
    private List<ParticipantsInfo> mList = new ArrayList<ParticipantsInfo>();
    private boolean is_member;
    private boolean is_leader;
    private String activity_id;
    private Activity activity;
    private LoginUserInfo loginUserInfo;
    /**
     * Decides three things: whether the second header row exists, whether deletion sends a team id
     * or a user guid, and whether list positions are offset by two or by one.
     */
    private boolean is_team_match = false;
    private String match_type;
    private String sport_name = "";
    private LoadingDialog loadingGifDialog;
    /**
     * mList index of the entrant whose deletion is pending; set when the user confirms and read by
     * deleteEntrantResponseListener to remove that same row once the server agrees.
     */
    private int index;
    /**
     * These four team fields carry the picker's choice from onActivityResult to
     * partakeResponseListener, which builds the new list row from them.
     */
    private String team_id;
    private String team_logo;
    private String team_name;
    private String team_city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_action_entrant);
        activity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();

        data = this.getIntent().getExtras();
        if (data != null) {
            // Membership arrives as a string extra, and only the value "1" counts as a member.
            is_member = data.getString("is_member").equals("1");
            is_leader = data.getBoolean("is_leader");
            activity_id = data.getString("activity_id");
            match_type = data.getString("match_type");
            sport_name = data.getString("sport_name");
            creator_guid = data.getString("creator_guid");
            creator_logo = data.getString("creator_logo");
            creator_nick_name = data.getString("creator_nick_name");
        }
        // A match_type of "2" marks a team match; this must be set before initView, which uses it
        // to decide on the second header.
        is_team_match = match_type.equals("2");
        initView();
        buildLoadingView();
    }

    private void initView() {
        ib_actionentrant_left = (LinearLayout) findViewById(R.id.ib_actionentrant_left);

        // Both header layouts are inflated without a parent because the ListView adopts them
        // through addHeaderView.
        headView = LayoutInflater.from(activity).inflate(R.layout.act_entrant_list_head_item, null);
        secondView = LayoutInflater.from(activity).inflate(R.layout.act_entrant_list_head_second_item, null);
        listview_entrantactivity_list_entrant_listmember = (ListView) findViewById(R.id.listview_entrantactivity_list_entrant_listmember);
        // Headers are added before setAdapter, as older ListView versions require, and this order
        // fixes row positions: 0 is the invite header, then 1 is the team header in team matches.
        listview_entrantactivity_list_entrant_listmember.addHeaderView(headView);
        if (is_team_match) {
            listview_entrantactivity_list_entrant_listmember.addHeaderView(secondView);
        }
        // Cached entrants for this user and activity are shown immediately; getEntrantList later
        // replaces them with the server's list.
        boolean hasMembers = ParticipantsInfoDataBase.getInstance(activity).hasWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
        if (hasMembers) {
            List<ParticipantsInfo> info = ParticipantsInfoDataBase.getInstance(activity).getWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
            mList.addAll(info);
        }
        mAdapter = new ParticipantsAdapter(activity, mList);
        listview_entrantactivity_list_entrant_listmember.setAdapter(mAdapter);

        listview_entrantactivity_list_entrant_listmember.setOnItemClickListener(this);
        listview_entrantactivity_list_entrant_listmember.setOnItemLongClickListener(this);
        ib_actionentrant_left.setOnClickListener(this);
        // The request is sent only after the adapter is attached, so its response can notify the
        // adapter.
        getEntrantList();
    }

    /**
     * One spinner is built and reused for deletes and team joins; callers show it, and the
     * response or error listeners dismiss it.
     */
    private void buildLoadingView() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_actionentrant_left:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (is_team_match) {
            // the first two rows are header views
            if (position > 1) {
                DialogHelper dh = new DialogHelper(activity);
                dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (loadingGifDialog != null) {
                            loadingGifDialog.showAtLocation(listview_entrantactivity_list_entrant_listmember, Gravity.CENTER, 0, 0);
                        }
                        // position is captured as final when the dialog opens, so confirming at
                        // position 3 in a team match deletes mList.get(1) and records index 1 for
                        // the response.
                        deleteEntrant(mList.get(position - 2).getParticipants_guid());
                        index = position - 2;
                        dialog.cancel();
                    }
                });
                dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dh.show(getResources().getString(R.string.dialog_delete_entrant_text));
            }
        } else {
            if (position > 0) {

                // In non-team matches the row of the logged-in user opens no dialog, so users
                // cannot remove themselves this way; the team branch has no such check.
                if (!loginUserInfo.getUser_guid().equals(mList.get(position - 1).getParticipants_guid())) {
                    DialogHelper dh = new DialogHelper(activity);
                    dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (loadingGifDialog != null) {
                                loadingGifDialog.showAtLocation(listview_entrantactivity_list_entrant_listmember, Gravity.CENTER, 0, 0);
                            }
                            deleteEntrant(mList.get(position - 1).getParticipants_guid());
                            index = position - 1;
                            dialog.cancel();
                        }
                    });
                    dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dh.show(getResources().getString(R.string.dialog_delete_entrant_text));
                }
            }
        }
        // Always returns true so the long press is consumed and onItemClick does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entrants whose activity_type is "1" open a person's profile and all others open a team
        // profile. For example, in a non-team match position 2 maps to mList.get(1).
        if (is_team_match) {
            if (position == 0) {
                gotoInviteListActivity();
            } else if (position == 1) {
                gotoSelectTeamJoinActionActivity();
            } else if (position > 1) {
                if (mList.get(position - 2).getActivity_type().equals("1")) {
                    gotoFriendsMessageActivity(position - 2);
                } else {
                    gotoTeamMessageActivity(position - 2);
                }
            }
        } else {
            if (position == 0) {
                gotoInviteListActivity();
            } else if (position > 0) {
                if (mList.get(position - 1).getActivity_type().equals("1")) {
                    gotoFriendsMessageActivity(position - 1);
                } else {
                    gotoTeamMessageActivity(position - 1);
                }
            }
        }

    }

    /**
     * 选择球队参加活动
     */
    private void gotoSelectTeamJoinActionActivity() {
        // Started for a result; the chosen team comes back through onActivityResult.
        Intent intent = new Intent(activity, SelectTeamJoinActionActivity.class);
        startActivityForResult(intent, SELECT_TEAM_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. A result equal to SELECT_TEAM_RESULT with non-null data
        // stores the team details for partakeResponseListener and starts the join request.
        switch(resultCode) {
            case SELECT_TEAM_RESULT:
                if (null != data) {
                    team_id = data.getStringExtra("team_id");
                    team_logo = data.getStringExtra("team_logo");
                    team_name = data.getStringExtra("team_name");
                    team_city = data.getStringExtra("team_city");
                    takePartInActivity(team_id);
                }
                break;
        }
    }

    private void gotoFriendsMessageActivity(int position) {
        Intent intent = new Intent(activity, SearchFriendsMessageActivity.class);
        intent.putExtra("user_id", mList.get(position).getParticipants_guid());
        startActivity(intent);
    }

    private void gotoTeamMessageActivity(int position) {
        Intent intent = new Intent(activity, SearchTeamsMessageActivity.class);
        intent.putExtra("team_id", mList.get(position).getParticipants_guid());
        startActivity(intent);
    }

    private void gotoInviteListActivity() {
        Intent intent = new Intent(activity, InviteListActivity.class);
        intent.putExtra("activity_id", activity_id);
        // The invite screen is opened here for inviting individuals, never teams.
        intent.putExtra("is_team_invite", false);
        startActivity(intent);
    }

    /**
     * 获取活动参加者的列表
     */
    private void getEntrantList() {
        HashMap<String, String> entrantMap = new HashMap<String, String>();
        entrantMap.put("actioncode", "activity_members_list");
        entrantMap.put("user_guid", loginUserInfo.getUser_guid());
        entrantMap.put("activity_id", activity_id);
        // The same timestamp goes into the map and into the token, which is derived from it and
        // the user guid; every request here builds its token this way.
        String timeStamp = Tool.getTimeStamp();
        entrantMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        entrantMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(entrantMap, UrlUtil.URL_ACTIVITY, getEntrantListResponseListener, errorListener);
    }

    /**
     * 删除参加者
     *
     * @param delete_Guid 要删除的用户或球队
     */
    private void deleteEntrant(String delete_Guid) {
        HashMap<String, String> deteleEntrantMap = new HashMap<String, String>();
        deteleEntrantMap.put("actioncode", "activity_member_delete");
        deteleEntrantMap.put("user_guid", loginUserInfo.getUser_guid());
        deteleEntrantMap.put("activity_id", activity_id);
        // The value to delete comes from getParticipants_guid in both cases; only the key tells
        // the server whether it is a team or a user.
        if (is_team_match) {
            deteleEntrantMap.put("del_team_id", delete_Guid);
        } else {
            deteleEntrantMap.put("del_user_guid", delete_Guid);
        }
        String timeStamp = Tool.getTimeStamp();
        deteleEntrantMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        deteleEntrantMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(deteleEntrantMap, UrlUtil.URL_ACTIVITY, deleteEntrantResponseListener, errorListener);
    }
    Response.Listener<JSONObject> getEntrantListResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // The list and this user's cached rows for the activity are cleared first, so a
                // successful response fully replaces both rather than merging.
                mList.clear();
                try {
                    LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
                    ParticipantsInfoDataBase.getInstance(activity).deleteWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
                    // One rounds_timestamp is shared by every row saved in this refresh, while
                    // add_timestamp is taken per row.
                    String rounds_timestamp = Tool.getTime();
                    // Only the first element of the data array is read, and its single
                    // activity_type is applied to every entrant.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    JSONArray entrant_list;
                    String activity_type = jo.getString("activity_type");
                    // A list that holds one empty array is treated as having no entrants.
                    if (jo.getJSONArray("list").toString().equals("[[]]")) {
                        entrant_list = new JSONArray();
                    } else {
                        entrant_list = jo.getJSONArray("list");
                    }
                    for (int i = 0; i < entrant_list.length(); i++) {
                        JSONObject entrantObject = entrant_list.getJSONObject(i);
                        ParticipantsInfo info = new ParticipantsInfo();
                        info.setActivity_type(activity_type);
                        info.setParticipants_guid(entrantObject.getString("id"));
                        info.setParticipants_logo(entrantObject.getString("logo"));
                        info.setParticipants_nickname(entrantObject.getString("name"));
                        info.setParticipants_loaction(entrantObject.getString("city_name"));
                        // Each row gets a fresh local id; deletion later removes the cached row by
                        // this id, not by guid.
                        info.setParticipants_id(Tool.createGreenDaoId());
                        info.setLogin_user_guid(loginUserInfo.getUser_guid());
                        info.setFrom_activity_id(activity_id);
                        info.setAdd_timestamp(Tool.getTime());
                        info.setRounds_timestamp(rounds_timestamp);
                        // Every parsed entrant is written to the database and appended to mList in
                        // the same order, so cache and screen hold the same rows.
                        ParticipantsInfoDataBase.getInstance(activity).add(info);
                        mList.add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // No error code is available for transport failures, so an empty code is passed. The
            // spinner is dismissed here because a failed delete or join would otherwise leave it
            // open.
            ShowError("", error.getMessage());
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };
    Response.Listener<JSONObject> deleteEntrantResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // Dismissed without a check because this listener only follows deleteEntrant, which is
            // always preceded by showing the spinner.
            loadingGifDialog.dismiss();
            if (rh.isResponseOK()) {
                Toast.makeText(activity, R.string.tip_delete_successfully, Toast.LENGTH_LONG).show();
                // The cached row must be looked up through mList.get(index) before
                // mList.remove(index); reversing the two steps would delete the wrong database
                // row.
                ParticipantsInfoDataBase.getInstance(activity).deleteWithParticipantsId(mList.get(index).getParticipants_id());
                mList.remove(index);
                mAdapter.notifyDataSetChanged();
                // 通知活动成员列表更新
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.action.hzzq.DETELE_ACTION_MEMBER_LIST"));
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    private String creator_guid;
    private String creator_nick_name;
    private String creator_logo;
    Response.Listener<JSONObject> partakeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject data) {
            ResponseHelper rh = new ResponseHelper(data);
            if (rh.isResponseOK()) {
                // On success the picked team is appended locally instead of reloading the whole
                // list. Its activity_type is match_type, so in a team match it is "2" and tapping
                // it opens the team profile.
                Toast.makeText(activity, R.string.tip_like_success, Toast.LENGTH_LONG).show();
                ParticipantsInfo info = new ParticipantsInfo();
                info.setParticipants_guid(team_id);
                info.setParticipants_logo(team_logo);
                info.setParticipants_nickname(team_name);
                info.setParticipants_loaction(team_city);
                info.setActivity_type(match_type);
                info.setParticipants_id(Tool.createGreenDaoId());
                info.setLogin_user_guid(loginUserInfo.getUser_guid());
                info.setFrom_activity_id(activity_id);
                info.setAdd_timestamp(Tool.getTime());
                // Both timestamps take the current time because this row is added outside any
                // refresh round.
                info.setRounds_timestamp(Tool.getTime());
                ParticipantsInfoDataBase.getInstance(activity).add(info);
                mList.add(info);
                mAdapter.notifyDataSetChanged();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
            // The spinner is closed after both success and server-reported failure; transport
            // errors go to errorListener instead.
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };

    private void takePartInActivity(String team_id) {
        // The spinner is shown before the request; partakeResponseListener or errorListener closes
        // it.
        if (loadingGifDialog != null) {
            loadingGifDialog.showAtLocation(listview_entrantactivity_list_entrant_listmember, Gravity.CENTER, 0, 0);
        }
        HashMap<String, String> partakeMap = new HashMap<String, String>();
        partakeMap.put("actioncode", "activity_myteam_add");
        partakeMap.put("user_guid", loginUserInfo.getUser_guid());
        partakeMap.put("activity_id", activity_id);
        // The team id given here is the one stored in team_id, so the row built on success
        // describes the same team the server added.
        partakeMap.put("team_id", team_id);
        String timeStamp = Tool.getTimeStamp();
        partakeMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        partakeMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(partakeMap, UrlUtil.URL_ACTIVITY, partakeResponseListener, errorListener);
    }
}
