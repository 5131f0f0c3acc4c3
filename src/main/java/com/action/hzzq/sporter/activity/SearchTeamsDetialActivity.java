/*
 * Shows a team's details read-only, taken entirely from Intent extras supplied by the caller, with
 * no network request. Only the back control reacts to taps.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 团队详情（只读），信息来自团队主页
 */
public class SearchTeamsDetialActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ib_searchteamsdetial_left;
	private SimpleDraweeView imageView_searchteamsdetial_logo;
	private TextView textView_searchteamsdetial_name, textView_searchteamsdetial_sport, textView_searchteamsdetial_city,
			textView_searchteamsdetial_number, textView_searchteamsdetial_intro, textView_searchteamsdetial_need2check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_teams_detial);
		ib_searchteamsdetial_left = (LinearLayout) findViewById(R.id.ib_searchteamsdetial_left);
		imageView_searchteamsdetial_logo = (SimpleDraweeView) findViewById(R.id.imageView_searchteamsdetial_logo);
		textView_searchteamsdetial_name = (TextView) findViewById(R.id.textView_searchteamsdetial_name);
		textView_searchteamsdetial_sport = (TextView) findViewById(R.id.textView_searchteamsdetial_sport);
		textView_searchteamsdetial_city = (TextView) findViewById(R.id.textView_searchteamsdetial_city);
		textView_searchteamsdetial_number = (TextView) findViewById(R.id.textView_searchteamsdetial_number);
		textView_searchteamsdetial_intro = (TextView) findViewById(R.id.textView_searchteamsdetial_intro);
		textView_searchteamsdetial_need2check = (TextView) findViewById(R.id.textView_searchteamsdetial_need2check);
		ib_searchteamsdetial_left.setOnClickListener(this);
		// Without an intent, every field keeps its layout default.
		Intent intent = getIntent();
		if (intent != null) {
			String team_logo = intent.getStringExtra("team_logo");
			// An empty or missing logo leaves the image unset; otherwise a fixed suffix is
			// appended to the URL before loading.
			if (!TextUtils.isEmpty(team_logo)) {
				imageView_searchteamsdetial_logo.setImageURI(Uri.parse(team_logo + "?imageView2/2/w/250/h/250"));
			}
			textView_searchteamsdetial_name.setText(intent.getStringExtra("team_name"));
			textView_searchteamsdetial_sport.setText(intent.getStringExtra("team_sport_name"));
			textView_searchteamsdetial_city.setText(intent.getStringExtra("team_city"));
			// The count extra is joined with a suffix, so a missing extra shows as "null" followed
			// by that suffix.
			textView_searchteamsdetial_number.setText(intent.getStringExtra("team_members_count") + "人");
			// In the join-check line below, only the exact extra "1" selects the needs-check text;
			// a missing extra or any other value shows the no-check text.
			textView_searchteamsdetial_intro.setText(intent.getStringExtra("team_intro"));
			// 入队是否需要验证
			textView_searchteamsdetial_need2check.setText("1".equals(intent.getStringExtra("team_is_need2check"))
					? R.string.textview_teamdetial_need2check : R.string.textview_teamdetial_no_need2check);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_searchteamsdetial_left:
			finish();
			break;
		}
	}
}
