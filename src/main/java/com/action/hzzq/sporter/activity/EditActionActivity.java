/*
 * Edits an existing activity. The form starts with the values passed in the extras, the three time
 * fields open one shared date-and-minute picker, and saving posts every field to the server.
 * selectTime records which time field is being edited, so onSaveSelectedDate writes the picked
 * value back to it. Only the name is checked before sending. On success a local broadcast asks for
 * the activity details to be refreshed and the screen closes; a failure leaves the form as typed.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

import org.json.JSONObject;

/*
 * 修改活动：名称、内容、时间、地点和人数
 */
public class EditActionActivity extends BaseActivity implements View.OnClickListener,
		DateMinutesSelectorDialogBuilder.OnSaveListener {

	private Activity activity;
	private LinearLayout ib_editaction_left;
	private EditText editText_editaction_name; // 活动名称
	private EditText editText_editaction_content; // 活动内容
	private TextView textView_editaction_starttime; // 开始时间
	private TextView textView_editaction_deadline; // 报名截止时间
	private TextView textView_editaction_endtime; // 结束时间
	private EditText editText_editaction_city; // 城市
	private EditText editText_editaction_address; // 地点
	private EditText editText_editaction_maxnum; // 人数上限
	private EditText editText_editaction_minage; // 最小年龄
	private EditText editText_editaction_maxage; // 最大年龄
	private Button button_editaction_save;
	/**
	 * Reassigned on every selectTime call; the picker's save callback writes into whichever view
	 * this points to.
	 */
	private TextView selectTimeView; // 正在选择时间的控件
	/**
	 * Created on first use and reused for all three time fields afterwards.
	 */
	private DateMinutesSelectorDialogBuilder mDateMinutesSelectorDialogBuilder;
	private LoadingDialog loadwindows;
	/**
	 * Must be present: onCreate reads activity_id from it and initView fills the form from it.
	 */
	private Bundle data;
	private String activity_id;

	/**
	 * Both listeners are fields created when the activity is constructed, so they exist before any
	 * save can be tapped.
	 */
	Response.Listener<JSONObject> modifyResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// Dismissed before the result is checked, so the dialog closes on both branches.
			loadwindows.dismiss();
			if (rh.isResponseOK()) {
				Toast.makeText(activity, R.string.tip_modify_action_success, Toast.LENGTH_LONG).show();
				// 通知活动详情重新获取
				Intent intent = new Intent();
				// The broadcast carries only the action string, not the edited values.
				intent.setAction("com.action.hzzq.UPDATE_ACTION_DETAILS");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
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
			ShowError("", error.getMessage());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_action);
		activity = this;
		data = getIntent().getExtras();
		// activity_id is the only key sent back unchanged; every other field is sent from the
		// form's current contents.
		activity_id = data.getString("activity_id");
		initView();
	}

	private void initView() {
		ib_editaction_left = (LinearLayout) findViewById(R.id.ib_editaction_left);
		editText_editaction_name = (EditText) findViewById(R.id.editText_editaction_name);
		editText_editaction_content = (EditText) findViewById(R.id.editText_editaction_content);
		textView_editaction_starttime = (TextView) findViewById(R.id.textView_editaction_starttime);
		textView_editaction_deadline = (TextView) findViewById(R.id.textView_editaction_deadline);
		textView_editaction_endtime = (TextView) findViewById(R.id.textView_editaction_endtime);
		editText_editaction_city = (EditText) findViewById(R.id.editText_editaction_city);
		editText_editaction_address = (EditText) findViewById(R.id.editText_editaction_address);
		editText_editaction_maxnum = (EditText) findViewById(R.id.editText_editaction_maxnum);
		editText_editaction_minage = (EditText) findViewById(R.id.editText_editaction_minage);
		editText_editaction_maxage = (EditText) findViewById(R.id.editText_editaction_maxage);
		button_editaction_save = (Button) findViewById(R.id.button_editaction_save);

		// 原来的活动信息
		editText_editaction_name.setText(data.getString("activity_name"));
		// Each view is pre-filled from the key it will be sent under in modifyAction;
		// activity_city, for example, fills the city box.
		editText_editaction_content.setText(data.getString("activity_content"));
		textView_editaction_starttime.setText(data.getString("activity_start_time"));
		textView_editaction_deadline.setText(data.getString("activity_deadline"));
		textView_editaction_endtime.setText(data.getString("activity_end_time"));
		editText_editaction_city.setText(data.getString("activity_city"));
		editText_editaction_address.setText(data.getString("activity_address"));
		editText_editaction_maxnum.setText(data.getString("activity_max_num"));
		editText_editaction_minage.setText(data.getString("min_age"));
		editText_editaction_maxage.setText(data.getString("max_age"));

		View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		// One waiting dialog is built here and reused for every save.
		loadwindows = new LoadingDialog(view, activity);

		ib_editaction_left.setOnClickListener(this);
		textView_editaction_starttime.setOnClickListener(this);
		textView_editaction_deadline.setOnClickListener(this);
		textView_editaction_endtime.setOnClickListener(this);
		button_editaction_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_editaction_left:
			finish();
			break;
		// The three time views share one path, and selectTime receives the clicked view so the
		// result goes back to it.
		case R.id.textView_editaction_starttime:
		case R.id.textView_editaction_deadline:
		case R.id.textView_editaction_endtime:
			selectTime((TextView) v);
			break;
		case R.id.button_editaction_save:
			modifyAction();
			break;
		default:
			break;
		}
	}

	// 选择时间
	private void selectTime(TextView view) {
		selectTimeView = view;
		// The save listener is attached only once, when the builder is first created.
		if (mDateMinutesSelectorDialogBuilder == null) {
			mDateMinutesSelectorDialogBuilder = DateMinutesSelectorDialogBuilder.getInstance_2(activity);
			mDateMinutesSelectorDialogBuilder.setOnSaveListener(this);
		}
		// The wheel is seeded with the field's current text before the dialog opens.
		mDateMinutesSelectorDialogBuilder.getDateWheelView().setDateSelectorWheelViewTime(view.getText().toString());
		mDateMinutesSelectorDialogBuilder.show();
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// Writes the picked date into the field chosen by the last selectTime; the value reaches
		// the server only when save is tapped.
		selectTimeView.setText(selectedDate);
	}

	// 提交修改
	private void modifyAction() {
		keyboardForces();
		String activity_name = editText_editaction_name.getText().toString().trim();
		// Only the trimmed name must be non-empty; the other fields are sent as typed, untrimmed,
		// even when empty.
		if (TextUtils.isEmpty(activity_name)) {
			Toast.makeText(activity, R.string.tip_action_name_null, Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is shown only after validation passes, so a rejected name never leaves it
		// open.
		loadwindows.showAtLocation(button_editaction_save, Gravity.CENTER, 0, 0);
		// The logged-in user is read at save time; its guid is sent as a field and also goes into
		// the token.
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		HashMap<String, String> modifyMap = new HashMap<String, String>();
		modifyMap.put("actioncode", "activity_modify");
		modifyMap.put("user_guid", loginUserInfo.getUser_guid());
		modifyMap.put("activity_id", activity_id);
		modifyMap.put("activity_name", activity_name);
		modifyMap.put("activity_content", editText_editaction_content.getText().toString());
		modifyMap.put("activity_start_time", textView_editaction_starttime.getText().toString());
		modifyMap.put("activity_deadline", textView_editaction_deadline.getText().toString());
		modifyMap.put("activity_end_time", textView_editaction_endtime.getText().toString());
		modifyMap.put("activity_city", editText_editaction_city.getText().toString());
		modifyMap.put("activity_address", editText_editaction_address.getText().toString());
		modifyMap.put("activity_max_num", editText_editaction_maxnum.getText().toString());
		modifyMap.put("min_age", editText_editaction_minage.getText().toString());
		modifyMap.put("max_age", editText_editaction_maxage.getText().toString());
		String timeStamp = Tool.getTimeStamp();
		modifyMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// The token is built from the same timestamp value sent under "timestamp", then combined
		// with the user guid.
		modifyMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(modifyMap, UrlUtil.URL_ACTIVITY, modifyResponseListener,
				errorListener);
	}
}
