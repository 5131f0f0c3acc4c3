/*
 * Edits an existing match group by reusing the parent schedule-details screen. initRounds takes
 * the group id, title and rounds from the MatchGroupInfo passed as "group_list" and shows the
 * delete button. Deleting asks for confirmation first, then posts an activity_delete_match request
 * signed with a timestamp token. On success it calls sendUpdateMatchList and closes; otherwise it
 * shows the server's error.
 */
package com.action.hzzq.sporter.activity;

import android.content.DialogInterface;
import android.view.View;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.MatchGroupInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 编辑已有分组的赛程，或删除该分组
 */
public class EditScheduleDetailsActivity extends ActionSetupScheduleDetailsActivity {

    /**
     * 轮次来自赛程列表传来的分组
     */
    @Override
    protected void initRounds() {
        MatchGroupInfo matchGroupInfo = (MatchGroupInfo) getIntent().getSerializableExtra("group_list");
        // group_id is stored here because sendDeleteGroup reads it later, so a delete only carries
        // the right id after initRounds has run.
        group_id = matchGroupInfo.getGroup_id();
        textView_setupscheduledetails_tite.setText(matchGroupInfo.getGroup_name());
        button_setupscheduledetails_delete.setVisibility(View.VISIBLE);
        roundList.addAll(matchGroupInfo.getRound_data());
        // The parent's initRounds runs only when the passed group has no rounds; when the group
        // already has rounds, that setup is skipped.
        if (roundList.isEmpty()) {
            super.initRounds();
        }
    }

    @Override
    protected void deleteGroup() {
        // The request is sent only from the positive button, so dismissing the dialog any other
        // way leaves the group untouched.
        DialogHelper dh = new DialogHelper(activity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                sendDeleteGroup();
                dialog.cancel();
            }
        });
        dh.show(getString(R.string.dialog_delete_schedule_group));
    }

    private void sendDeleteGroup() {
        HashMap<String, String> deleteMap = new HashMap<String, String>();
        deleteMap.put("actioncode", "activity_delete_match");
        deleteMap.put("user_guid", loginUserInfo.getUser_guid());
        deleteMap.put("group_id", group_id);
        String timeStamp = Tool.getTimeStamp();
        deleteMap.put("timestamp", timeStamp);
        // One timestamp value goes into both the timestamp field and the token, which is derived
        // from that timestamp and then combined with the user guid.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        deleteMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(deleteMap, UrlUtil.URL_ACTIVITY,
                deleteGroupListener, deleteGroupErrorListener);
    }

    Response.Listener<JSONObject> deleteGroupListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // The screen closes only after a successful response; on a server error it stays
                // open so the user can try again.
                sendUpdateMatchList();
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener deleteGroupErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure carries no server error code, so an empty code is passed along
            // with Volley's message.
            ShowError("", error.getMessage());
        }
    };
}
