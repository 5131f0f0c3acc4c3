/*
 * Shows a read-only summary of one activity taken from the Intent extras and, for the leader,
 * offers a button into ActionManagementActivity. onCreate binds the views, registers a local
 * receiver, then copies each extra string into its TextView. The same Bundle is kept in data and
 * handed whole to the management screen. The receiver is registered in onCreate and removed in
 * onDestroy, and any "com.action.hzzq.DISSOLUTION_ACTION" broadcast that arrives while this screen
 * lives simply finishes it.
 */
package com.action.hzzq.sporter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 活动的全部信息；活动创建者可进入活动管理
 */
public class ActionDetialMessageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ib_actiondetialmessage_left;
	private SimpleDraweeView imageView_actiondetialmessage_logo;
	private TextView textView_actiondetialmessage_name, textView_actiondetialmessage_sport, textView_actiondetialmessage_creator,
			textView_actiondetialmessage_start_time, textView_actiondetialmessage_deadline, textView_actiondetialmessage_end_time,
			textView_actiondetialmessage_address, textView_actiondetialmessage_max_num, textView_actiondetialmessage_age,
			textView_actiondetialmessage_content;
	private Button button_actiondetialmessage_management;
	/**
	 * Extras received at start, kept so the management screen gets exactly the same keys without
	 * rebuilding them.
	 */
	private Bundle data;
	/**
	 * Kept as a field because onDestroy must unregister the same receiver instance through the
	 * same manager.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_detial_message);
		ib_actiondetialmessage_left = (LinearLayout) findViewById(R.id.ib_actiondetialmessage_left);
		imageView_actiondetialmessage_logo = (SimpleDraweeView) findViewById(R.id.imageView_actiondetialmessage_logo);
		textView_actiondetialmessage_name = (TextView) findViewById(R.id.textView_actiondetialmessage_name);
		textView_actiondetialmessage_sport = (TextView) findViewById(R.id.textView_actiondetialmessage_sport);
		textView_actiondetialmessage_creator = (TextView) findViewById(R.id.textView_actiondetialmessage_creator);
		textView_actiondetialmessage_start_time = (TextView) findViewById(R.id.textView_actiondetialmessage_start_time);
		textView_actiondetialmessage_deadline = (TextView) findViewById(R.id.textView_actiondetialmessage_deadline);
		textView_actiondetialmessage_end_time = (TextView) findViewById(R.id.textView_actiondetialmessage_end_time);
		textView_actiondetialmessage_address = (TextView) findViewById(R.id.textView_actiondetialmessage_address);
		textView_actiondetialmessage_max_num = (TextView) findViewById(R.id.textView_actiondetialmessage_max_num);
		textView_actiondetialmessage_age = (TextView) findViewById(R.id.textView_actiondetialmessage_age);
		textView_actiondetialmessage_content = (TextView) findViewById(R.id.textView_actiondetialmessage_content);
		button_actiondetialmessage_management = (Button) findViewById(R.id.button_actiondetialmessage_management);
		ib_actiondetialmessage_left.setOnClickListener(this);
		button_actiondetialmessage_management.setOnClickListener(this);
		// 活动被解散后关闭本界面
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(dissolutionReceiver, new IntentFilter("com.action.hzzq.DISSOLUTION_ACTION"));
		// Extras may be null when the screen is started without any; then every view keeps its
		// layout default, including the management button's visibility.
		data = getIntent().getExtras();
		if (data != null) {
			String activity_logo = data.getString("activity_logo");
			// Only a non-empty string is parsed as a URI, so a missing or blank logo leaves the
			// drawee without an image set here.
			if (!TextUtils.isEmpty(activity_logo)) {
				imageView_actiondetialmessage_logo.setImageURI(Uri.parse(activity_logo));
			}
			textView_actiondetialmessage_name.setText(data.getString("activity_name"));
			textView_actiondetialmessage_sport.setText(data.getString("sport_name"));
			textView_actiondetialmessage_creator.setText(data.getString("creator_nick_name"));
			textView_actiondetialmessage_start_time.setText(data.getString("activity_start_time"));
			textView_actiondetialmessage_deadline.setText(data.getString("activity_deadline"));
			textView_actiondetialmessage_end_time.setText(data.getString("activity_end_time"));
			// City and address are joined by one space, e.g. city "A" and address "B Road" display
			// as "A B Road".
			textView_actiondetialmessage_address.setText(data.getString("activity_city") + " " + data.getString("activity_address"));
			textView_actiondetialmessage_max_num.setText(data.getString("activity_max_num"));
			// Shown as a range, e.g. min_age "18" and max_age "40" give "18-40".
			textView_actiondetialmessage_age.setText(data.getString("min_age") + "-" + data.getString("max_age"));
			textView_actiondetialmessage_content.setText(data.getString("activity_content"));
			// 活动创建者才能管理活动
			button_actiondetialmessage_management.setVisibility(data.getBoolean("is_leader") ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Created when the activity object is constructed, so it already exists when onCreate
	 * registers it; it ignores the Intent's contents and only closes the screen.
	 */
	private BroadcastReceiver dissolutionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate, so no dissolution broadcast reaches this
		// screen once it is destroyed.
		mLocalBroadcastManager.unregisterReceiver(dissolutionReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back area and the management button are handled; any other view id does
		// nothing.
		switch (v.getId()) {
		case R.id.ib_actiondetialmessage_left:
			finish();
			break;
		case R.id.button_actiondetialmessage_management:
			// 活动管理
			Intent intent = new Intent(this, ActionManagementActivity.class);
			// The whole incoming Bundle is forwarded, so ActionManagementActivity receives every
			// key this screen was started with, including is_leader.
			intent.putExtras(data);
			startActivity(intent);
			break;
		}
	}
}
