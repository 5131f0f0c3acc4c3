/*
 * Lets the user pick one of the teams they created and returns it to the caller with result code
 * 21. The list is filled at once from the local team store. A server request then refreshes that
 * store through TeamListFragment, and the list is reloaded from the store when saving succeeds.
 * The chosen team's id, logo, name and city go back as Intent extras, and the screen closes.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.fragment.TeamListFragment;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择我的球队参加活动，选中的球队以结果码21返回
 */
public class SelectTeamJoinActionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Result code sent back with the chosen team. setResult is called only on a row tap, so
	 * backing out leaves Android's default cancelled result.
	 */
	private final static int SELECT_TEAM_RESULT = 21;
	private Activity activity;
	private LinearLayout ib_selectteam_left;
	private ListView listView_selectteam_list;
	private TextView textView_selectteam_empty; // 没有球队时的提示
	private List<TeamsInfo> mList = new ArrayList<TeamsInfo>();
	/**
	 * Created in the field initializer; it reads mList, which is declared above and already set
	 * when the adapter first asks for rows.
	 */
	private SelectTeamAdapter mAdapter = new SelectTeamAdapter();
	private LoginUserInfo loginUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_team_join_action);
		activity = this;
		initView();
	}

	private void initView() {
		ib_selectteam_left = (LinearLayout) findViewById(R.id.ib_selectteam_left);
		listView_selectteam_list = (ListView) findViewById(R.id.listView_selectteam_list);
		textView_selectteam_empty = (TextView) findViewById(R.id.textView_selectteam_empty);

		// Loaded before showMineTeams, which needs the user guid.
		loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		listView_selectteam_list.setAdapter(mAdapter);
		// Shows cached teams before the server replies, so the list is filled while the request is
		// pending.
		showMineTeams();

		// The server refresh is requested only after the adapter and listeners are in place, so
		// its reply can reload the list directly.
		ib_selectteam_left.setOnClickListener(this);
		listView_selectteam_list.setOnItemClickListener(this);

		// 从服务器获取球队列表，保存后刷新
		TeamListFragment.getTeamslist(activity, loginUserInfo, getTeamsResponseListener, getTeamsErrorListener);
	}

	// 我创建的球队
	private void showMineTeams() {
		// Cleared first, so the reload after the server refresh replaces rows instead of
		// duplicating them.
		mList.clear();
		// Only teams created by this user are listed. When there are none, the empty hint shows
		// and the list stays empty.
		if (TeamsInfoDataBase.getInstance(activity).hasMineTeamsList(loginUserInfo.getUser_guid())) {
			mList.addAll(TeamsInfoDataBase.getInstance(activity).getMineWithGuid(loginUserInfo.getUser_guid()));
			textView_selectteam_empty.setVisibility(View.GONE);
		} else {
			textView_selectteam_empty.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	Response.Listener<JSONObject> getTeamsResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// The list is reloaded only when saveTeams reports success; otherwise the
					// cached rows stay on screen.
					if (TeamListFragment.saveTeams(activity, loginUserInfo, rh.getDataJsonArray())) {
						showMineTeams();
					}
				} catch (JSONException e) {
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	Response.ErrorListener getTeamsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_selectteam_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read from mList, the same list the adapter draws, so the position matches the tapped
		// row.
		TeamsInfo info = mList.get(position);
		Intent data = new Intent();
		data.putExtra("team_id", info.getTeam_id());
		data.putExtra("team_logo", info.getTeam_logo());
		data.putExtra("team_name", info.getTeam_name());
		data.putExtra("team_city", info.getTeam_city());
		setResult(SELECT_TEAM_RESULT, data);
		finish();
	}

	// 球队列表
	private class SelectTeamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent without attaching, so the item's layout params
				// apply; all fields are rebound below on every call.
				convertView = LayoutInflater.from(activity).inflate(R.layout.act_select_team_item, parent, false);
			}
			SimpleDraweeView imageView_selectteam_item_logo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_selectteam_item_logo);
			TextView textView_selectteam_item_name = (TextView) convertView.findViewById(R.id.textView_selectteam_item_name);
			TextView textView_selectteam_item_city = (TextView) convertView.findViewById(R.id.textView_selectteam_item_city);
			TeamsInfo info = mList.get(position);
			imageView_selectteam_item_logo.setImageURI(Uri.parse(info.getTeam_logo()));
			textView_selectteam_item_name.setText(info.getTeam_name());
			textView_selectteam_item_city.setText(info.getTeam_city());
			return convertView;
		}
	}
}
