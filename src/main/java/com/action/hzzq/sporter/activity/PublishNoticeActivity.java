/*
 * Lets the signed-in user write a notice for the activity whose id arrives in the launching
 * intent, and posts it to the server. onCreate loads the login user and the activity id, then
 * initView binds the views and initAction sends both buttons to onClick. The send button runs
 * newNotice, which checks for text, builds a parameter map with a timestamp and token, and queues
 * a POST through VolleyQueue. On success the response listener stores the notice locally, sends a
 * local broadcast and closes the screen; server and network errors both go to Tool.ShowError.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.ActionNoticeInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActionNoticeInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNoticeActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText_actionnoticeactivity_noticecontent;
    private Button button_actionnoticeactivity_send;
    private LinearLayout ib_publishnotice_left;

    private LoginUserInfo loginUserInfo;
    private Activity activity;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Stays null when the extra is absent; that null is then put into the request map and the
     * stored notice as is.
     */
    private String activity_id;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_publish_notice);
        activity = this;
        // Read once here; newNotice and the response listener both call getUser_guid on it without
        // a null check.
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        Intent intent = getIntent();
        if (null != intent) {
            activity_id = intent.getStringExtra("activity_id");
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // initView must run after setContentView, or findViewById finds no views.
        initView();
    }

    private void initView() {
        ib_publishnotice_left = (LinearLayout) findViewById(R.id.ib_publishnotice_left);
        editText_actionnoticeactivity_noticecontent = (EditText) findViewById(R.id.editText_actionnoticeactivity_noticecontent);
        button_actionnoticeactivity_send = (Button) findViewById(R.id.button_actionnoticeactivity_send);
        initAction();
    }

    private void initAction() {
        button_actionnoticeactivity_send.setOnClickListener(this);
        ib_publishnotice_left.setOnClickListener(this);
    }

    private void newNotice() {
        String content = editText_actionnoticeactivity_noticecontent.getText().toString();
        // Only empty text is refused; whitespace-only text passes TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, R.string.tip_notice_null, Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, String> newNoticeMap = new HashMap<String, String>();
            newNoticeMap.put("actioncode", "activity_new_notice");
            newNoticeMap.put("user_guid", loginUserInfo.getUser_guid());
            newNoticeMap.put("activity_id", activity_id);
            newNoticeMap.put("notice_content", content);

            // The same timestamp is sent in clear and is the input to the token, which
            // getUserGuidToken then combines with the user guid.
            String timestamp = Tool.getTimeStamp();
            newNoticeMap.put("timestamp", timestamp);
            String timestampToken = MessageTokenEncode.getTimeStampToken(timestamp);
            newNoticeMap.put("token", MessageTokenEncode.getUserGuidToken(timestampToken, loginUserInfo.getUser_guid()));
            // The results arrive in the two listener fields below, which must exist before this
            // call.
            VolleyQueue.getInstance(activity).onRequestPost(newNoticeMap, UrlUtil.URL_ACTIVITY, newNoticeResponseListener, newNoticeErrorListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publishnotice_left:
                finish();
                break;
            case R.id.button_actionnoticeactivity_send:
                newNotice();
                break;
            default:
                break;
        }
    }

    Response.Listener<JSONObject> newNoticeResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // Only the first element of the data array is read, and only its notice_id,
                    // which arrives as a string and is parsed to a long.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    ActionNoticeInfo info = new ActionNoticeInfo();
                    // The text is read again from the edit box when the response arrives, not
                    // taken from the string that was sent.
                    info.setNotice_content(editText_actionnoticeactivity_noticecontent.getText()
                            .toString());
                    info.setNotice_id(Long.parseLong(jo.getString("notice_id")));
                    info.setNotice_time(Tool.getDisplayTime());
                    info.setFrom_activity_id(activity_id);
                    info.setLogin_user_guid(loginUserInfo.getUser_guid());
                    info.setAdd_timestamp(Tool.getTime());
                    ActionNoticeInfoDataBase.getInstance(activity).add(info);
                    Intent intent = new Intent();
                    // Only receivers registered on the same LocalBroadcastManager for this action
                    // receive it, inside this app's process.
                    intent.setAction("com.action.hzzq.UPDATE_ACTION_NOTICE");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    Toast.makeText(activity, "发送成功", Toast.LENGTH_LONG).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener newNoticeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures carry no error code, so an empty one is passed.
            Tool.ShowError(activity, "", error.getMessage());
        }
    };
}
