/*
 * Creates a new activity that challenges the team passed as "pk_team_id". The user enters a name
 * and an address and picks a start time from a date-and-minute wheel dialog. The picked time is
 * held in activity_start_time, which both fills the time field and reseeds the wheel when it opens
 * again. publishAction checks all three inputs, shows a loading overlay and posts an activity_new
 * request. On success it opens ActionDetailsActivity for the new activity_id and closes; otherwise
 * the overlay is dismissed and the error shown.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.summerxia.dateselector.widget.DateMinutesSelectorDialogBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动：向团队发起挑战（名称、开始时间、地点）
 */
public class PublishActionActivity extends BaseActivity implements View.OnClickListener,
		DateMinutesSelectorDialogBuilder.OnSaveListener {
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private LinearLayout ib_publishaction_left;
	private EditText editText_publishaction_name, editText_publishaction_address;
	private TextView textView_publishaction_time;
	private Button button_publishaction_send;
	private DateMinutesSelectorDialogBuilder mDateMinutesSelectorDialogBuilder;
	private LoadingDialog loadwindows;
	/**
	 * Read from the intent in onCreate; getStringExtra gives null when the extra is absent.
	 */
	private String pk_team_id;
	/**
	 * Starts empty, so publishAction refuses to send until a time has been picked and the wheel is
	 * not seeded on first opening.
	 */
	private String activity_start_time = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_action);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			pk_team_id = intent.getStringExtra("pk_team_id");
		}
		ib_publishaction_left = (LinearLayout) findViewById(R.id.ib_publishaction_left);
		editText_publishaction_name = (EditText) findViewById(R.id.editText_publishaction_name);
		editText_publishaction_address = (EditText) findViewById(R.id.editText_publishaction_address);
		textView_publishaction_time = (TextView) findViewById(R.id.textView_publishaction_time);
		button_publishaction_send = (Button) findViewById(R.id.button_publishaction_send);
		ib_publishaction_left.setOnClickListener(this);
		textView_publishaction_time.setOnClickListener(this);
		button_publishaction_send.setOnClickListener(this);
		View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, mActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_publishaction_left:
			finish();
			break;
		case R.id.textView_publishaction_time:
			// 选择开始时间
			keyboardForces();
			// The dialog is built lazily on first use and then reused, so its save listener is
			// attached only once.
			if (mDateMinutesSelectorDialogBuilder == null) {
				mDateMinutesSelectorDialogBuilder = DateMinutesSelectorDialogBuilder.getInstance_2(mActivity);
				mDateMinutesSelectorDialogBuilder.setOnSaveListener(this);
			}
			// When a time was already picked, the wheel is reset to it, so reopening shows the
			// earlier choice instead of the wheel's last position.
			if (!TextUtils.isEmpty(activity_start_time)) {
				mDateMinutesSelectorDialogBuilder.getDateWheelView().setDateSelectorWheelViewTime(activity_start_time);
			}
			mDateMinutesSelectorDialogBuilder.show();
			break;
		case R.id.button_publishaction_send:
			keyboardForces();
			publishAction();
			break;
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// The only place the start time is set; it is the same string sent as activity_start_time
		// in the request.
		activity_start_time = selectedDate;
		textView_publishaction_time.setText(selectedDate);
	}

	/** 发布活动 */
	private void publishAction() {
		String name = editText_publishaction_name.getText().toString().trim();
		String address = editText_publishaction_address.getText().toString().trim();
		// Name and address are trimmed first, so whitespace-only input counts as empty; all three
		// inputs must be present or a single tip is shown.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(activity_start_time)) {
			Toast.makeText(mActivity, R.string.tip_publish_action_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		// The overlay appears only after validation passes, so a failed check leaves the form
		// usable.
		loadwindows.showAtLocation(button_publishaction_send, Gravity.CENTER, 0, 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "activity_new");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("activity_name", name);
		hashMap.put("activity_start_time", activity_start_time);
		hashMap.put("activity_address", address);
		hashMap.put("pk_team_id", pk_team_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, publishActionResponseListener, errorListener);
	}

	Response.Listener<JSONObject> publishActionResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Both listeners check that the overlay is still showing before dismissing it.
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// The new id comes from the first data record; if the record or key is absent,
					// the exception is only printed and the screen stays open.
					String activity_id = rh.getDataJsonArray().getJSONObject(0).getString("activity_id");
					Toast.makeText(mActivity, R.string.tip_publish_action_success, Toast.LENGTH_SHORT).show();
					// 打开新活动
					Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
					intent.putExtra("activity_id", activity_id);
					startActivity(intent);
					// This form is closed after the details screen starts, so going back from the
					// details does not return to it.
					finish();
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
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			// A transport failure carries no server error code, so an empty code is passed with
			// Volley's message.
			ShowError("", error.getMessage());
		}
	};
}
