/*
 * Searches teams by keyword and lists the matches; tapping a row opens the team's message screen
 * with its team_id. A search posts one request, and the response listener replaces the whole list,
 * so there is no paging. The loading dialog is shown before the request and dismissed by whichever
 * listener runs, success or error. An inner adapter reads mList directly. A separate no-data text
 * shows when a successful search returns nothing.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字搜索球队，点击结果进入球队详情
 */
public class SearchTeamsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private LinearLayout ib_searchteams_left;
	private EditText editText_searchteams_search;
	private Button button_searchteams_search;
	private ListView listView_searchteams_list;
	private TextView textView_searchteams_nodata;
	private LoadingDialog loadingGifDialog;
	/**
	 * Shared by the response listener, the adapter and the item click; it is always changed in
	 * place and followed by notifyDataSetChanged.
	 */
	private List<TeamsInfo> mList = new ArrayList<TeamsInfo>();
	private SearchTeamsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_teams);
		mActivity = this;
		// Must be loaded before the first search, which reads the user guid from it.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

		ib_searchteams_left = (LinearLayout) findViewById(R.id.ib_searchteams_left);
		editText_searchteams_search = (EditText) findViewById(R.id.editText_searchteams_search);
		button_searchteams_search = (Button) findViewById(R.id.button_searchteams_search);
		listView_searchteams_list = (ListView) findViewById(R.id.listView_searchteams_list);
		textView_searchteams_nodata = (TextView) findViewById(R.id.textView_searchteams_nodata);

		mAdapter = new SearchTeamsAdapter();
		listView_searchteams_list.setAdapter(mAdapter);
		listView_searchteams_list.setOnItemClickListener(this);
		ib_searchteams_left.setOnClickListener(this);
		button_searchteams_search.setOnClickListener(this);

		View loadingView = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(loadingView, mActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_searchteams_left:
			finish();
			break;
		case R.id.button_searchteams_search:
			keyboardForces();
			// Trimmed, so a keyword made only of spaces counts as empty and shows the toast
			// without sending a request.
			String keyword = editText_searchteams_search.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(mActivity, R.string.textview_search_is_no_null, Toast.LENGTH_LONG).show();
			} else {
				loadingGifDialog.showAtLocation(button_searchteams_search, Gravity.CENTER, 0, 0);
				getSearchTeams(keyword);
			}
			break;
		}
	}

	/** 点击搜索结果进入球队详情 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, SearchTeamsMessageActivity.class);
		// The team_id string from the search reply is passed unchanged as the extra.
		intent.putExtra("team_id", mList.get(position).getTeam_id());
		startActivity(intent);
	}

	/**
	 * Sends the keyword with the user guid. The token is made by chaining the timestamp token with
	 * the user guid, and the raw timestamp is sent too.
	 */
	private void getSearchTeams(String keyword) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_search");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("keyword", keyword);
		String timestamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timestamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timestamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, searchTeamsResponseListener,
				searchTeamsErrorListener);
	}

	Response.Listener<JSONObject> searchTeamsResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Dismissed before anything else, so it closes even when the reply is an error or
			// fails to parse.
			if (loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// Cleared before parsing, so each search shows only its own results. If
					// parsing fails partway, the items read so far stay in the list and are still
					// shown.
					mList.clear();
					JSONArray ja = rh.getDataJsonArray();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						TeamsInfo teamsInfo = new TeamsInfo();
						teamsInfo.setTeam_id(jo.getString("team_id"));
						teamsInfo.setTeam_name(jo.getString("team_name"));
						teamsInfo.setTeam_city(jo.getString("team_city"));
						teamsInfo.setTeam_logo(jo.getString("team_logo"));
						teamsInfo.setTeam_sport_name(jo.getString("team_sport_name"));
						teamsInfo.setTeam_members_count(jo.getString("team_members_count"));
						mList.add(teamsInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
				// Visibility follows the list size only after a successful reply; an error reply
				// leaves the previous results and hint as they were.
				textView_searchteams_nodata.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener searchTeamsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			// A network error carries no server code, so an empty string is passed.
			ShowError("", error.getMessage());
		}
	};

	/** 搜索结果列表 */
	private class SearchTeamsAdapter extends BaseAdapter {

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
				// A row is inflated only when no recycled view is given.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.act_search_teams_list_item, null);
			}
			// Every field is rebound on each call, so a recycled row never keeps the previous
			// team. City and sport name share one view, separated by a space, and the member count
			// fills a placeholder in the string resource.
			TeamsInfo teamsInfo = mList.get(position);
			((SimpleDraweeView) convertView.findViewById(R.id.imageView_searchteams_item_logo))
					.setImageURI(Uri.parse(teamsInfo.getTeam_logo()));
			((TextView) convertView.findViewById(R.id.textView_searchteams_item_name)).setText(teamsInfo.getTeam_name());
			((TextView) convertView.findViewById(R.id.textView_searchteams_item_city))
					.setText(teamsInfo.getTeam_city() + " " + teamsInfo.getTeam_sport_name());
			((TextView) convertView.findViewById(R.id.textView_searchteams_item_count))
					.setText(getString(R.string.searchteams_members_count, teamsInfo.getTeam_members_count()));
			return convertView;
		}
	}
}
