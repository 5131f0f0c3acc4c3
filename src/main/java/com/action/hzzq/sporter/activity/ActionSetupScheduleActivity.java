/*
 * Lets a user name a new group for an activity and creates it on the server. onCreate reads
 * activity_id, creator_logo, activity_name and activity_logo from the launching intent's extras,
 * shows them in the header and wires the back and confirm buttons. Confirming with a non-empty
 * name posts an activity_new_group request. On success the returned group is appended to the
 * cached match-list JSON in the local database, the details screen opens with the group id plus
 * the original extras, two local broadcasts ask other screens to reload, and this screen closes.
 * Any failure hides the loading dialog and reports the error through ShowError.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.ActionMatchListInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActionMatchListInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.MatchGroupInfo;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSetupScheduleActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private LinearLayout ib_actionsetupschedule_right, ib_actionsetupschedule_left;
    private SimpleDraweeView imageView_setup_schedule_background, imageView_setup_schedule_userhead_logo;
    private TextView textView_setup_schedule_tite;
    private EditText editText_setup_schedule_setup_name,editText_setup_schedule_setup_num;
    /**
     * groupName is filled when confirm is pressed and read again in the response listener, so the
     * name cached locally is the same one that was sent.
     */
    private String activity_id, creator_logo, activity_name, activity_logo,groupName;
    private LoadingDialog loadwindows;
    private LoginUserInfo loginUserInfo;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Kept so the same extras can be forwarded unchanged to the details screen.
     */
    private Bundle data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_action_setup_schedule);
        activity = ActionSetupScheduleActivity.this;
        // Read once here; every request later takes the user guid from this object.
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            activity_id = data.getString("activity_id");
            creator_logo = data.getString("creator_logo");
            activity_name = data.getString("activity_name");
            activity_logo = data.getString("activity_logo");
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        initView();
        initLoadingView();
    }

    private void initLoadingView() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        // Created once and reused: createGroup shows it and both response listeners dismiss it.
        loadwindows = new LoadingDialog(view,activity);
    }

    private void initView() {
        ib_actionsetupschedule_right = (LinearLayout) findViewById(R.id.ib_actionsetupschedule_right);
        ib_actionsetupschedule_left = (LinearLayout) findViewById(R.id.ib_actionsetupschedule_left);
        imageView_setup_schedule_background = (SimpleDraweeView) findViewById(R.id.imageView_setup_schedule_background);
        textView_setup_schedule_tite = (TextView) findViewById(R.id.textView_setup_schedule_tite);
        imageView_setup_schedule_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_setup_schedule_userhead_logo);

        editText_setup_schedule_setup_name = (EditText) findViewById(R.id.editText_setup_schedule_setup_name);
        editText_setup_schedule_setup_num = (EditText) findViewById(R.id.editText_setup_schedule_setup_num);

        // These depend on the extras read in onCreate, so initView must stay after that block
        // there; a missing extra leaves its field null.
        imageView_setup_schedule_userhead_logo.setImageURI(Uri.parse(creator_logo));
        imageView_setup_schedule_background.setImageURI(Uri.parse(activity_logo));
        textView_setup_schedule_tite.setText(activity_name);
        ib_actionsetupschedule_left.setOnClickListener(this);
        ib_actionsetupschedule_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_actionsetupschedule_left:
                finish();
                break;
            case R.id.ib_actionsetupschedule_right:
                gotoSetupScheduleDetailsActivity();
                break;
        }
    }

    private void gotoSetupScheduleDetailsActivity() {
        groupName = editText_setup_schedule_setup_name.getText().toString();
        // TextUtils.isEmpty rejects only null or zero length, so a name made of spaces is accepted
        // and sent.
        if(TextUtils.isEmpty(groupName)){
            Toast.makeText(activity,"小组名称不能为空！",Toast.LENGTH_LONG).show();
        }else{
            createGroup();
        }
    }
    private void createGroup() {
        // Centred over the screen, anchored to the confirm button, and left up until one of the
        // two listeners below dismisses it.
        loadwindows.showAtLocation(ib_actionsetupschedule_right, Gravity.CENTER, 0, 0);
        HashMap<String, String> newGroupMap = new HashMap<>();
        newGroupMap.put("actioncode", "activity_new_group");
        newGroupMap.put("user_guid", loginUserInfo.getUser_guid());
        newGroupMap.put("activity_id", activity_id);
        newGroupMap.put("group_name", groupName);
        // The same timestamp value is sent as a field and used to derive the token, so both must
        // come from this one call.
        String timeStamp = Tool.getTimeStamp();
        newGroupMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        newGroupMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(newGroupMap, UrlUtil.URL_ACTIVITY, createGroupListener, errorListener);
    }
    Response.Listener<JSONObject> createGroupListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // Dismissed before the status check so that success and server-side failure both hide
            // it.
            loadwindows.dismiss();
            if (rh.isResponseOK()) {
                try {
                    // Only the first element of the returned data array is read; its group_id
                    // feeds both the cache entry and the next screen.
                    JSONObject groupObject = rh.getDataJsonArray().getJSONObject(0);
                    //赛事分组列表 轮次
                    try {
                        MatchGroupInfo matchGroupInfo = new MatchGroupInfo();
                        matchGroupInfo.setGroup_id(groupObject.getString("group_id"));
                        matchGroupInfo.setGroup_name(groupName);
                        ArrayList<RoundInfo> roundInfos = new ArrayList<RoundInfo>();
                        matchGroupInfo.setRound_data(roundInfos);
                        Gson gson = new Gson();
                        // Gson writes the empty round list as "[]"; the replace turns it into
                        // "[[]]", a list holding one empty round, so round_data:[] is stored as
                        // round_data:[[]].
                        String json = gson.toJson(matchGroupInfo).replace("[]", "[[]]");

                        ActionMatchListInfo info = ActionMatchListInfoDataBase.getInstance(activity).getWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
                        // Parsing and re-serialising gives a compact array string ending in "]",
                        // which the string edits below rely on.
                        JSONArray jsonArray = new JSONArray(info.getJson());
                        String matchListJson = jsonArray.toString();

                        // For an empty array "[]" the only "]" is replaced, giving "[json]";
                        // otherwise the trailing "]" is cut and ",json]" added, so "[{g1}]"
                        // becomes "[{g1},json]".
                        if(jsonArray.length() == 0){
                            matchListJson = matchListJson.replace("]",json +"]");
                        }else{
                            matchListJson = matchListJson.substring(0, matchListJson.length() -1) + "," + json + "]";
                        }

                        info.setJson(matchListJson);

                        // Written back before the broadcasts below go out, so screens that reload
                        // from the database on those broadcasts see the new group.
                        ActionMatchListInfoDataBase.getInstance(activity).update(info);
                    } catch (Exception e) {
                        // a failed local cache update does not stop the navigation below
                    }
                    Intent intent = new Intent(activity, ActionSetupScheduleDetailsActivity.class);
                    intent.putExtra("group_id", groupObject.getString("group_id"));
                    // Adds activity_id, creator_logo, activity_name and activity_logo next to
                    // group_id for the details screen.
                    intent.putExtras(data);
                    startActivity(intent);
                    Intent updateActionMainActivityMatch = new Intent();
                    // LocalBroadcastManager delivers only to receivers registered in this app's
                    // process.
                    updateActionMainActivityMatch.setAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
                    mLocalBroadcastManager.sendBroadcast(updateActionMainActivityMatch);

                    Intent updateViewFragmentAgendaList = new Intent();
                    updateViewFragmentAgendaList.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST");
                    mLocalBroadcastManager.sendBroadcast(updateViewFragmentAgendaList);
                    // Closed after starting the details screen, so going back from there skips
                    // this form.
                    finish();
                } catch (JSONException e) {
                    // Raised by getJSONObject(0) or getString("group_id"); the dialog is already
                    // gone and this screen stays open without a message.
                    e.printStackTrace();
                }
            } else {
                // The server answered but rejected the request; its own error code and message are
                // passed on.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadwindows.dismiss();
            // Transport failures carry no server code, so an empty code is passed along with the
            // exception's message.
            ShowError("", error.getMessage());
        }
    };
}
