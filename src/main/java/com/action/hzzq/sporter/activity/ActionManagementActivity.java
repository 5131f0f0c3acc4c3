/*
 * Shows the management menu for one event, filled from the launching intent's extras (id, creator
 * avatar, name, cover image, match type), and sends each menu choice to another screen with those
 * extras. A local broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * refreshes the title and cover image when the event details are updated elsewhere. Dissolving the
 * event runs through a confirmation dialog, shows a loading popup and posts a signed delete
 * request. On success it broadcasts the dissolution and closes this screen; on any failure it
 * shows an error and dismisses the popup.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 活动管理页面
 */
public class ActionManagementActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate and used as the Context for toasts, intents, dialogs and the
	 * database and request singletons.
	 */
	private Activity activity;
	private LinearLayout ib_managmentaction_left;
	private SimpleDraweeView imageView_managment_action_userhead_logo; // 头像
	private SimpleDraweeView imageView_actdet_background; // 背景图
	private TextView textView_managment_action_tite; // 名称
	private LinearLayout linearlayout_managment_action_modifydetail; // 修改活动
	private LinearLayout linearlayout_managment_action_member_managment; // 组员管理
	private LinearLayout linearlayout_managment_action_schedule; // 活动赛程
	private LinearLayout linearlayout_managment_action_message; // 活动信息
	private LinearLayout linearlayout_managment_action_dissolution; // 解散活动
	private LinearLayout linearlayout_managment_action_score; // 录入比分
	private View view_managment_action_schedule_line;
	private View view_managment_action_schedule_score;
	/**
	 * Created in initLoadingView, shown while the delete request runs and dismissed by both
	 * response listeners; onDestroy sets it to null, so a late response skips the dismissal
	 * through their null checks.
	 */
	private LoadingDialog loadwindows;
	private String activity_id;
	private String creator_logo;
	private String activity_name;
	private String activity_logo;
	/**
	 * Holds the extras that every navigation method forwards as a whole; initViewAction reads
	 * match_type from it, so the launching intent must carry extras.
	 */
	private Bundle data;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Registered only for the details-update action, so the check in onReceive guards against
	 * other actions if more are added to the filter later.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT")) {
				// Replaces the whole bundle, so any screen opened after this point gets the
				// broadcast's extras instead of the launching ones.
				data = intent.getExtras();
				activity_logo = data.getString("activity_logo");
				activity_name = data.getString("activity_name");
				textView_managment_action_tite.setText(activity_name);
				imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
			}

		}
	};
	
	/**
	 * Handles the delete request's reply; the popup is dismissed before the result is checked, so
	 * it closes on both success and server-reported failure.
	 */
	Response.Listener<JSONObject> deleteResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);

			// onDestroy may already have cleared loadwindows when a slow response arrives.
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}

			if (rh.isResponseOK()) {
				Toast.makeText(activity, R.string.tip_delete_action_success, Toast.LENGTH_LONG).show();

				// 发送解散活动广播，更新布局
				Intent intent = new Intent();
				// Receivers listening for this action elsewhere in the app can update their own
				// layouts once the event is gone.
				intent.setAction("com.action.hzzq.DISSOLUTION_ACTION");
				mLocalBroadcastManager.sendBroadcast(intent);
				
				//finish掉整个activity
				finish();
			} else {
				// A server-side failure keeps this screen open and passes the server's code and
				// message to ShowError.
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}

		}
	};

	/**
	 * Network or transport failure: there is no server error code, so an empty string is passed
	 * along with the Volley message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
			
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_managment_action);
		activity = this;

		// Extras may be missing, in which case the fields stay null.
		data = getIntent().getExtras();
		if (data != null) {
			activity_id = data.getString("activity_id");
			creator_logo = data.getString("creator_logo");
			activity_name = data.getString("activity_name");
			activity_logo = data.getString("activity_logo");
		}

		// 活动详情更新后，更新布局
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		// The receiver must be registered before initView, and it is unregistered in onDestroy
		// with the same manager instance.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT");
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		keyboardForces();
		super.onPause();
	}

	// actionbar返回按钮
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar home item is handled here; other items fall through to the superclass,
		// whose result is returned.
		boolean retValue = true;

		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}

	private void initView() {
		ib_managmentaction_left = (LinearLayout) findViewById(R.id.ib_managmentaction_left);
		imageView_managment_action_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_managment_action_userhead_logo);
		imageView_actdet_background = (SimpleDraweeView) findViewById(R.id.imageView_actdet_background);
		textView_managment_action_tite = (TextView) findViewById(R.id.textView_managment_action_tite);
		linearlayout_managment_action_modifydetail = (LinearLayout) findViewById(R.id.linearlayout_managment_action_modifydetail);
		linearlayout_managment_action_member_managment = (LinearLayout) findViewById(R.id.linearlayout_managment_action_member_managment);
		linearlayout_managment_action_schedule = (LinearLayout) findViewById(R.id.linearlayout_managment_action_schedule);
		linearlayout_managment_action_message = (LinearLayout) findViewById(R.id.linearlayout_managment_action_message);
		linearlayout_managment_action_dissolution = (LinearLayout) findViewById(R.id.linearlayout_managment_action_dissolution);
		linearlayout_managment_action_score = (LinearLayout) findViewById(R.id.linearlayout_managment_action_score);
		view_managment_action_schedule_line = findViewById(R.id.view_managment_action_schedule_line);
		view_managment_action_schedule_score = findViewById(R.id.view_managment_action_schedule_score);
		
		// All views must be bound before this point, because initViewAction sets their images,
		// text and listeners.
		initLoadingView();
        initViewAction();
	}

	private void initLoadingView() {
		// Inflated with a null parent because the view is handed to LoadingDialog, not attached to
		// this layout.
		View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the manager keeps registered receivers until
		// they are removed.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		loadwindows = null;
	}

	private void initViewAction() {
		// The avatar and cover strings are loaded by Fresco's SimpleDraweeView as URIs.
		imageView_managment_action_userhead_logo.setImageURI(Uri.parse(creator_logo));
		imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
		textView_managment_action_tite.setText(activity_name);
		
		//赛事活动为单场的时候，隐藏活动赛程，录入比分
		if(data.getString("match_type").equals("1")){
			//隐藏活动赛程
			linearlayout_managment_action_schedule.setVisibility(View.GONE);
			// For match_type "1" both divider views are hidden together with the schedule and
			// score rows.
			view_managment_action_schedule_line.setVisibility(View.GONE);
			view_managment_action_schedule_score.setVisibility(View.GONE);
			
			//隐藏录入比分
			linearlayout_managment_action_score.setVisibility(View.GONE);
		}else{
			//显示活动赛程
			linearlayout_managment_action_schedule.setVisibility(View.VISIBLE);
			// This branch restores only the schedule row and its divider; the score row and the
			// second divider keep the visibility set in the layout.
			view_managment_action_schedule_line.setVisibility(View.VISIBLE);
		}

		// Every row, including hidden ones, routes to onClick, which dispatches by view id.
		linearlayout_managment_action_modifydetail.setOnClickListener(this);
		linearlayout_managment_action_member_managment.setOnClickListener(this);
		linearlayout_managment_action_schedule.setOnClickListener(this);
		linearlayout_managment_action_message.setOnClickListener(this);
		linearlayout_managment_action_dissolution.setOnClickListener(this);
		linearlayout_managment_action_score.setOnClickListener(this);
		ib_managmentaction_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.ib_managmentaction_left:
			finish();
			break;

		case R.id.linearlayout_managment_action_modifydetail:
			gotoEditActionActivity();
			break;

		case R.id.linearlayout_managment_action_member_managment:
			gotoMemberManagment();
			break;

		case R.id.linearlayout_managment_action_schedule:
			gotoActionScheduleGroupActivity();
			break;
		case R.id.linearlayout_managment_action_score:
			gotoActionScheduleGroupEditActivity();
			break;
			
		case R.id.linearlayout_managment_action_message:
			gotoActionNoticeActivity();
			break;

		case R.id.linearlayout_managment_action_dissolution:
			gotoDissolutionAction();
			break;

		default:
			break;

		}

	}

	//录入活动比分
	private void gotoActionScheduleGroupEditActivity() {
		// Each navigation method below forwards the same data bundle, so the target screens read
		// the same keys this screen was started with.
		Intent intent = new Intent(activity, ActionScheduleGroupEditActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	//活动赛程
	private void gotoActionScheduleGroupActivity() {
		Intent intent = new Intent(activity, ActionScheduleGroupActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	// 组员管理跳转
	private void gotoMemberManagment() {
		Intent intent = new Intent(activity, ActionEntrantActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	// 修改活动
	private void gotoEditActionActivity() {
		Intent intent = new Intent(activity, EditActionActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	// 活动信息
	private void gotoActionNoticeActivity() {
		Intent intent = new Intent(activity, ActionNoticeActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	// 解散活动
	private void gotoDissolutionAction() {

		// Only the positive button is wired: it starts the request and then cancels the dialog,
		// while any other choice just closes it.
		DialogHelper dh = new DialogHelper(activity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dissolutionAction();
				dialog.cancel();
			}
		});
		dh.show("确定解散活动吗？");

	}

	private void dissolutionAction() {
		// The popup is anchored to the avatar view, centered on screen, and stays up until a
		// response listener dismisses it.
		loadwindows.showAtLocation(imageView_managment_action_userhead_logo, Gravity.CENTER, 0, 0);
		// The logged-in user comes from the local database; its guid is used both as a request
		// field and in the token.
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		HashMap<String, String> deteleMap = new HashMap<String, String>();
		deteleMap.put("actioncode", "activity_delete");
		deteleMap.put("user_guid", loginUserInfo.getUser_guid());
		deteleMap.put("activity_id", activity_id);// 活动ID
		// One timestamp is used for both the timestamp field and the token, so the two values in
		// the request belong together.
		String timeStamp = Tool.getTimeStamp();
		deteleMap.put("timestamp", timeStamp);
		// The token is built in two steps: first from the timestamp, then combined with the user
		// guid.
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		deteleMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

		// The post runs asynchronously; its result comes back only through deleteResponseListener
		// or errorListener.
		VolleyQueue.getInstance(activity).onRequestPost(deteleMap, UrlUtil.URL_ACTIVITY, deleteResponseListener,
				errorListener);

	}

}
