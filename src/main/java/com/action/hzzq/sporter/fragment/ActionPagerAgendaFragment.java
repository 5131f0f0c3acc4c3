/*
 * Shows an activity's schedule as groups, rounds and matches with scores. The view is drawn first
 * from the JSON cached for this user and activity, then a server request replaces that cache and
 * redraws the list. A local broadcast repeats the same cache-then-fetch sequence. setMatchListView
 * rebuilds the list from the group array, and addMatchView renders each match line.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.ActionMatchListInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActionMatchListInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程页：活动的分组、轮次和比赛（含比分），先显示缓存再从服务器更新
 */
public class ActionPagerAgendaFragment extends BaseFragment {
	private Activity mActivity;
	private View mView;
	private LayoutInflater mInflater;
	private LinearLayout linearLayout_actionpager_agenda_list;
	private RelativeLayout relativeLayout_actionpager_agenda_fragment;
	private LocalBroadcastManager mLocalBroadcastManager;
	private String activity_id;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Drawing the cached copy first keeps the list filled while the request is in flight; the
		// response then replaces it.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 赛程有变：先显示缓存，再重新获取
			showMatchListFromDB();
			getMatchList();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		Bundle data = getArguments();
		if (data != null) {
			// Without arguments activity_id stays null, and both the cache lookup and the request
			// are then made with a null id.
			activity_id = data.getString("activity_id");
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		// Registered for the fragment's whole lifetime, so a broadcast can arrive while the view
		// is destroyed; setMatchListView skips drawing in that case.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.fra_action_page_agenda, null);
		linearLayout_actionpager_agenda_list = (LinearLayout) mView.findViewById(R.id.linearLayout_actionpager_agenda_list);
		relativeLayout_actionpager_agenda_fragment = (RelativeLayout) mView.findViewById(R.id.relativeLayout_actionpager_agenda_fragment);
		showMatchListFromDB();
		// The cached list is drawn first, and the server response redraws it when it arrives.
		getMatchList();
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing mView makes late responses and broadcasts skip drawing instead of touching
		// views that no longer exist.
		mView = null;
	}

	/** 显示缓存的赛程 */
	private void showMatchListFromDB() {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		ActionMatchListInfo info = ActionMatchListInfoDataBase.getInstance(mActivity)
				.getWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
		if (info != null) {
			try {
				// Malformed cached JSON is only logged, and the server response then fills the
				// list.
				setMatchListView(new JSONArray(info.getJson()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取赛程 */
	private void getMatchList() {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "activity_match_list");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("activity_id", activity_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, getMatchListResponseListener, errorListener);
	}

	Response.Listener<JSONObject> getMatchListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				JSONArray groupArray = rh.getDataJsonArray();
				// 替换缓存，赛程管理页面从这里读取
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
				// The old cache row for this user and activity is deleted before the new one is
				// added, so at most one cached schedule exists per pair.
				ActionMatchListInfoDataBase.getInstance(mActivity).deleteWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
				ActionMatchListInfo info = new ActionMatchListInfo();
				info.setActionMatchList_id(Tool.createGreenDaoId());
				info.setLogin_user_guid(loginUserInfo.getUser_guid());
				info.setFrom_activity_id(activity_id);
				// The raw group array is stored as a string, and showMatchListFromDB parses it
				// back with new JSONArray.
				info.setJson(groupArray.toString());
				info.setAdd_timestamp(Tool.getTime());
				ActionMatchListInfoDataBase.getInstance(mActivity).add(info);
				setMatchListView(groupArray);
			} else {
				Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network error the list keeps whatever was drawn from the cache.
			Tool.ShowError(mActivity, "", error.getMessage());
		}
	};

	/** 按分组、轮次列出比赛 */
	private void setMatchListView(JSONArray groupArray) {
		if (mView == null) {
			return;
		}
		// The list is cleared first, so drawing the cache and then the server data never shows the
		// same rows twice.
		linearLayout_actionpager_agenda_list.removeAllViews();
		// count counts groups only; a group with no rounds still counts, so the empty-state view
		// stays hidden.
		int count = 0;
		for (int i = 0; i < groupArray.length(); i++) {
			JSONObject groupObject = groupArray.optJSONObject(i);
			if (groupObject == null) {
				continue;
			}
			View groupView = mInflater.inflate(R.layout.agenda_group_item, linearLayout_actionpager_agenda_list, false);
			((TextView) groupView.findViewById(R.id.textView_agenda_group_item_name)).setText(groupObject.optString("group_name"));
			linearLayout_actionpager_agenda_list.addView(groupView);
			count++;
			JSONArray roundArray = groupObject.optJSONArray("round_data");
			// A missing round_data, or a missing list inside a round, is skipped rather than
			// failing.
			for (int j = 0; roundArray != null && j < roundArray.length(); j++) {
				JSONObject roundObject = roundArray.optJSONObject(j);
				JSONArray matchArray = roundObject == null ? null : roundObject.optJSONArray("list");
				for (int k = 0; matchArray != null && k < matchArray.length(); k++) {
					JSONObject match = matchArray.optJSONObject(k);
					if (match != null) {
						addMatchView(roundObject.optString("round"), match);
					}
				}
			}
		}
		// The empty-state layout is shown only when the array has no usable group objects.
		relativeLayout_actionpager_agenda_fragment.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

	/** 一场比赛：轮次、主队 比分 客队、时间地点 */
	private void addMatchView(String round, JSONObject match) {
		View matchView = mInflater.inflate(R.layout.agenda_match_item, linearLayout_actionpager_agenda_list, false);
		String home = match.optString("match_home_guid");
		String winner = match.optString("winner_guid");
		// "VS" is kept when the match is not a tie and has no winner yet.
		String score = "VS";
		if (match.optString("is_tie").equals("1")) {
			// A tie shows winner_score on both sides, for example 2:2.
			score = match.optString("winner_score") + ":" + match.optString("winner_score");
		} else if (!TextUtils.isEmpty(winner)) {
			// The score always reads home first. If the winner is home with 3 to 1 it shows 3:1;
			// if the away side wins 3 to 1 it shows 1:3.
			score = winner.equals(home) ? match.optString("winner_score") + ":" + match.optString("loser_score")
					: match.optString("loser_score") + ":" + match.optString("winner_score");
		}
		((TextView) matchView.findViewById(R.id.textView_agenda_match_item_round)).setText(
				getResources().getString(R.string.textview_agenda_round, round));
		((TextView) matchView.findViewById(R.id.textView_agenda_match_item_home)).setText(match.optString("match_home_name"));
		((TextView) matchView.findViewById(R.id.textView_agenda_match_item_score)).setText(score);
		((TextView) matchView.findViewById(R.id.textView_agenda_match_item_away)).setText(match.optString("match_away_name"));
		((TextView) matchView.findViewById(R.id.textView_agenda_match_item_time)).setText(
				match.optString("match_time").replace("/", "-") + " " + match.optString("match_address"));
		// The match row goes straight into the same flat list, after its group's header row.
		linearLayout_actionpager_agenda_list.addView(matchView);
	}
}
