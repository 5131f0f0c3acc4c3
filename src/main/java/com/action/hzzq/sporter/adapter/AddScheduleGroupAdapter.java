/*
 * Backs a list of editable match rows (RoundDataInfo) whose cells open pickers for the time, the
 * home and away teams and the address, and a delete action. Two popups and the date dialog are
 * built once and shared by every row. Each row click first records the row in selectItemIndex, and
 * for team cells also records selectHome; the popup or dialog callback then writes into that row
 * and calls notifyDataSetChanged. The participant grid is filled from the local participants
 * table, or from a server request whose reply also rewrites that table. Deletions are reported to
 * the caller's Handler as REMOVE_MODEL messages that carry the removed index in arg1.
 */
package com.action.hzzq.sporter.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.ParticipantsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.ParticipantsInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.SchedulePopupWindows;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.summerxia.dateselector.widget.DateMinutesSelectorDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the date dialog's save listener, so onSaveSelectedDate receives the time chosen for
 * the row last stored in selectItemIndex.
 */
public class AddScheduleGroupAdapter extends BaseAdapter implements DateMinutesSelectorDialogBuilder.OnSaveListener {

	/**
	 * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public RelativeLayout relativeLayout_scheduleaddgroup_item_time;
		public TextView textView_scheduleaddgroup_item_time;
		public Button button_scheduleaddgroup_item_time;
		public LinearLayout linearLayout_scheduleaddgroup_item_home;
		public SimpleDraweeView imageView_scheduleaddgroup_item_home;
		public TextView textView_scheduleaddgroup_item_homename;
		public LinearLayout linearLayout_scheduleaddgroup_item_away;
		public TextView textView_scheduleaddgroup_item_awayname;
		public SimpleDraweeView imageView_scheduleaddgroup_item_away;
		public LinearLayout linearLayout_scheduleaddgroup_item_address;
		public TextView textView_scheduleaddgroup_item_address;
		public RelativeLayout relativeLayout_scheduleaddgroup_item_delete;
	}

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Shared with the caller rather than copied: removals and field edits made here change the
	 * caller's list directly.
	 */
	private ArrayList<RoundDataInfo> list;
	private Activity activity;
	private String activity_id;
	private Handler handler;
	
	private DateMinutesSelectorDialogBuilder mDateMinutesSelectorDialogBuilder;
	/**
	 * Index of the row whose picker is open; -1 until a row cell is clicked, and read by the popup
	 * and date callbacks.
	 */
	private int selectItemIndex = -1;
	/**
	 * True when the team popup is filling the home side of the selected row, false when it is
	 * filling the away side.
	 */
	private boolean selectHome = false;

	public AddScheduleGroupAdapter(Activity activity, Context context,
			ArrayList<RoundDataInfo> list, String activity_id, Handler handler) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.activity = activity;
		this.activity_id = activity_id;
		this.handler = handler;

		// Both popups are built before the participant check below, because that branch calls
		// notifyDataSetChanged on the grid adapter created in initChooseTeamPopView.
		initChooseTeamPopView();
		initChooseAddressPopView();
		
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		boolean hasParticipants = ParticipantsInfoDataBase.getInstance(activity).hasWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
		// Participants already stored for this user and activity are used without a request;
		// otherwise getActivityParticipants fetches them and fills memberList when the reply
		// arrives.
		if (hasParticipants) {
			List<ParticipantsInfo> participantsInfos = ParticipantsInfoDataBase.getInstance(activity).getWithGuidAndActivityId(loginUserInfo.getUser_guid(), activity_id);
			memberList.addAll(participantsInfos);
			selectScheduleTeamAdapter.notifyDataSetChanged();
		} else {
			getActivityParticipants();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one match row: fields that are still empty show placeholders, and every click handler
	 * stores this row's position before it opens the shared picker.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are cached in a ViewHolder; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.scheduleaddgroup_list_item, parent, false);
			holder.relativeLayout_scheduleaddgroup_item_time = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_scheduleaddgroup_item_time);
			holder.textView_scheduleaddgroup_item_time = (TextView) convertView
					.findViewById(R.id.textView_scheduleaddgroup_item_time);
			holder.linearLayout_scheduleaddgroup_item_home = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_scheduleaddgroup_item_home);
			holder.linearLayout_scheduleaddgroup_item_away = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_scheduleaddgroup_item_away);
			holder.imageView_scheduleaddgroup_item_home = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_scheduleaddgroup_item_home);
			holder.imageView_scheduleaddgroup_item_away = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_scheduleaddgroup_item_away);
			holder.textView_scheduleaddgroup_item_homename = (TextView) convertView
					.findViewById(R.id.textView_scheduleaddgroup_item_homename);
			holder.textView_scheduleaddgroup_item_awayname = (TextView) convertView
					.findViewById(R.id.textView_scheduleaddgroup_item_awayname);
			holder.button_scheduleaddgroup_item_time = (Button) convertView
					.findViewById(R.id.button_scheduleaddgroup_item_time);
			holder.linearLayout_scheduleaddgroup_item_address = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_scheduleaddgroup_item_address);
			holder.textView_scheduleaddgroup_item_address = (TextView) convertView
					.findViewById(R.id.textView_scheduleaddgroup_item_address);
			holder.relativeLayout_scheduleaddgroup_item_delete = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_scheduleaddgroup_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty match time hides the time text but leaves the time button usable, so a time can
		// still be picked.
		if (TextUtils.isEmpty(list.get(position).getMatch_time())) {
			holder.textView_scheduleaddgroup_item_time.setVisibility(View.GONE);
		} else {
			holder.textView_scheduleaddgroup_item_time.setVisibility(View.VISIBLE);

			// Each hyphen becomes a slash for display only; the stored value keeps its hyphens.
			holder.textView_scheduleaddgroup_item_time.setText(list.get(position).getMatch_time().replace("-", "/"));
		}
		holder.button_scheduleaddgroup_item_time
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItemIndex = position;
						gotoSelectTime(list.get(position).getMatch_time());
					}
				});
		// An empty home guid means no team is chosen yet, so the "add" drawable and string are
		// shown instead of a logo and name.
		if (TextUtils.isEmpty(list.get(position).getMatch_home_guid())) {
			holder.imageView_scheduleaddgroup_item_home.setImageURI(Uri.parse(Constant.RES + R.drawable.schedule_team_add));
			holder.textView_scheduleaddgroup_item_homename.setText(R.string.PhoneContactsActivity_imageButton_newsfriend_list_add);
		} else {
			holder.imageView_scheduleaddgroup_item_home.setImageURI(Uri.parse(list.get(position).getMatch_home_logo()));
			holder.textView_scheduleaddgroup_item_homename.setText(list.get(position).getMatch_home_name());
		}
			// The copy is final so the anonymous listeners can capture it; holder itself is
			// reassigned above.
			final ViewHolder holderCopy = holder;
		// Selecting the home side sets selectHome to true so that the grid click handler writes
		// the chosen participant into the home fields.
		holder.linearLayout_scheduleaddgroup_item_home
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItemIndex = position;
						selectHome = true;
						// The row view serves only as the anchor that supplies a window; CENTER
						// with zero offsets places the popup in the middle of that window.
						chooseTeamView.showAtLocation(
								holderCopy.relativeLayout_scheduleaddgroup_item_time,
								Gravity.CENTER, 0, 0);
					}
				});
		if (TextUtils.isEmpty(list.get(position).getMatch_away_guid())) {
			holder.imageView_scheduleaddgroup_item_away.setImageURI(Uri.parse(Constant.RES + R.drawable.schedule_team_add));
			holder.textView_scheduleaddgroup_item_awayname.setText(R.string.PhoneContactsActivity_imageButton_newsfriend_list_add);
		} else {
			holder.imageView_scheduleaddgroup_item_away.setImageURI(Uri.parse(list.get(position).getMatch_away_logo()));
			holder.textView_scheduleaddgroup_item_awayname.setText(list.get(position).getMatch_away_name());
		}
		holder.linearLayout_scheduleaddgroup_item_away
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItemIndex = position;
						selectHome = false;
						chooseTeamView.showAtLocation(
								holderCopy.relativeLayout_scheduleaddgroup_item_time,
								Gravity.CENTER, 0, 0);
					}
				});
		if (TextUtils.isEmpty(list.get(position).getMatch_address())) {
			holder.textView_scheduleaddgroup_item_address.setText(R.string.click_to_address);
		} else {
			holder.textView_scheduleaddgroup_item_address.setText(list.get(position).getMatch_address());
		}
		holder.linearLayout_scheduleaddgroup_item_address
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItemIndex = position;
						// The edit box is reset for every row, so text typed for an earlier row
						// never carries over into this one.
						if (TextUtils.isEmpty(list.get(position).getMatch_address())) {
							editText_selectaddress_schedule_content.setText("");
						} else {
							editText_selectaddress_schedule_content
									.setText(list.get(position).getMatch_address());
						}
						chooseAddressView.showAtLocation(
								holderCopy.linearLayout_scheduleaddgroup_item_address,
								Gravity.CENTER, 0, 0);
					}
				});
		holder.relativeLayout_scheduleaddgroup_item_delete
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A row with no match_id has never been saved on the server, so after
						// confirmation it is removed locally only; a saved row needs a server
						// delete first.
						if (TextUtils.isEmpty(list.get(position).getMatch_id())) {
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Removing at position is valid here because
									// notifyDataSetChanged rebinds every row, which renews the
									// captured positions after each removal.
									list.remove(position);
									notifyDataSetChanged();

									// The caller's Handler receives the same REMOVE_MODEL message
									// as after a server delete, so it can keep its own data in
									// step with this list.
									Message message = new Message();
									message.arg1 = position;
									message.what = REMOVE_MODEL;
									handler.sendMessage(message);

									dialog.cancel();
								}
							});
							dh.show("确定删除赛事？");
						} else {
							DialogHelper dh = new DialogHelper(context);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// The list is changed only once the server reply succeeds;
									// deleteGroup's reply handler recomputes delete_index at that
									// point.
									delete_index = position;
									deleteGroup(position);

									dialog.cancel();
								}
							});
							dh.show("确定删除赛事？");
						}
					}
				});
		return convertView;
	}
	
	/**
	 * Creates the date dialog once and registers this adapter as its save listener; later calls
	 * reuse it.
	 */
	private void gotoSelectTime(String time) {
		if (mDateMinutesSelectorDialogBuilder == null) {
			mDateMinutesSelectorDialogBuilder = DateMinutesSelectorDialogBuilder.getInstance_2(activity);
			mDateMinutesSelectorDialogBuilder.setOnSaveListener(this);
		}
		// Preloads the wheel with the row's existing time; when the row has none, the wheel keeps
		// whatever it showed last.
		if (!TextUtils.isEmpty(time)) {
			mDateMinutesSelectorDialogBuilder.getDateWheelView().setDateSelectorWheelViewTime(time);
		}
		mDateMinutesSelectorDialogBuilder.show();
	}
	
	/**
	 * Writes the chosen time into the row that the time button recorded; that text is later shown
	 * with slashes in place of hyphens.
	 */
	@Override
    public void onSaveSelectedDate(String selectedDate) {
		list.get(selectItemIndex).setMatch_time(selectedDate);
		notifyDataSetChanged();
    }
	
	/**
	 * Message code sent to the caller's Handler after a row is removed; arg1 carries the removed
	 * index.
	 */
	private final static int REMOVE_MODEL = 101;
	/**
	 * Index that deleteGroupResponseListener removes; set just before that listener runs.
	 */
	private int delete_index;
	/**
	 * Posts an activity_delete_match request for the saved match at position; the row is removed
	 * in the reply handler, not here.
	 */
	private void deleteGroup(int position) {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase
				.getInstance(activity).getUserInfo();
		HashMap<String, String> deleteMap = new HashMap<String, String>();
		deleteMap.put("actioncode", "activity_delete_match");
		deleteMap.put("user_guid", loginUserInfo.getUser_guid());
		deleteMap.put("match_id", list.get(position).getMatch_id());
	    String timeStamp = Tool.getTimeStamp();
        deleteMap.put("timestamp", timeStamp);
        // The token is built in two steps: first from the timestamp, then that result is combined
        // with the user guid.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        deleteMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		
		// The row object itself is kept, not its index, because the list may shift while the
		// request is in flight.
		final RoundDataInfo deleteInfo = list.get(position);
		VolleyQueue.getInstance(activity).onRequestPost(
				deleteMap, UrlUtil.URL_ACTIVITY, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						delete_index = list.indexOf(deleteInfo);// 回复到达时该场比赛的当前位置
						deleteGroupResponseListener.onResponse(response);
					}
				},
				deleteGroupErrorListener);
	}

	/**
	 * Applies a confirmed server delete: removes the row at delete_index, tells the Handler, then
	 * refreshes; a failed result only shows a toast.
	 */
	Response.Listener<JSONObject> deleteGroupResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				list.remove(delete_index);

				Message message = new Message();
				message.arg1 = delete_index;
				message.what = REMOVE_MODEL;
				handler.sendMessage(message);

				notifyDataSetChanged();
			} else {
				Toast.makeText(activity, R.string.tip_delete_error,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Transport failures show the Volley message with an empty error code, and the list is left
	 * unchanged.
	 */
	Response.ErrorListener deleteGroupErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Tool.ShowError(activity, "", error.getMessage());
		}
	};
	
	private Button button_selectaddress_schedule_cancel;
	private Button button_selectaddress_schedule_ok;
	private SchedulePopupWindows chooseAddressView;
	private EditText editText_selectaddress_schedule_content;

	/**
	 * Builds the address popup; OK writes the edited text into the row at selectItemIndex and
	 * refreshes, while Cancel discards it. Both buttons hide the keyboard.
	 */
	@SuppressLint("InflateParams")
	private void initChooseAddressPopView() {
		// 获取视图
		View view = layoutInflater.inflate(
				R.layout.pop_select_schedule_address, null, false);
		button_selectaddress_schedule_cancel = (Button) view
				.findViewById(R.id.button_selectaddress_schedule_cancel);
		button_selectaddress_schedule_ok = (Button) view
				.findViewById(R.id.button_selectaddress_schedule_ok);
		editText_selectaddress_schedule_content = (EditText) view
				.findViewById(R.id.editText_selectaddress_schedule_content);
		button_selectaddress_schedule_cancel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseAddressView.dismiss();
						keyboardForces();
					}
				});
		button_selectaddress_schedule_ok
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty string is stored as it is, and the row then shows the "click to
						// address" prompt again.
						list.get(selectItemIndex).setMatch_address(
								editText_selectaddress_schedule_content
										.getText().toString());
						chooseAddressView.dismiss();
						keyboardForces();
						notifyDataSetChanged();
					}
				});
		chooseAddressView = new SchedulePopupWindows(view, activity);
		chooseAddressView.setOutsideTouchable(true);
		// Resizes the popup when the soft keyboard opens, so the edit box and buttons stay
		// reachable.
		chooseAddressView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		chooseAddressView.setTouchable(true);
		// A PopupWindow must be focusable for its EditText to accept keyboard input.
		chooseAddressView.setFocusable(true);

	}

	/**
	 * Hides the soft keyboard, using the decor view's window token when the window has one and the
	 * focused view's token otherwise.
	 */
	@SuppressLint("InputMethodService") public void keyboardForces(){
        View view =activity.getWindow().peekDecorView();
        if(view != null){
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        } else {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
	}
	
	private Button button_selectteam_schedule_cancel;
	private Button button_selectteam_schedule_ok;
	private SchedulePopupWindows chooseTeamView;
	private GridView gridView_selectteam_schedule_list;
	private RelativeLayout relativeLayout_selectteam_schedule_fragment;
	/**
	 * Participants shown in the team grid; the grid adapter holds this same list, so clearing or
	 * filling it here followed by notifyDataSetChanged updates the grid.
	 */
	private List<ParticipantsInfo> memberList = new ArrayList<ParticipantsInfo>();
	private SelectScheduleTeamAdapter selectScheduleTeamAdapter;

	/**
	 * Builds the team popup: tapping a grid cell picks a participant at once, which is why the OK
	 * button is hidden.
	 */
	@SuppressLint("InflateParams") private void initChooseTeamPopView() {
		// 获取视图
		View view = layoutInflater.inflate(R.layout.pop_select_schedule_team,
				null, false);
		button_selectteam_schedule_cancel = (Button) view
				.findViewById(R.id.button_selectteam_schedule_cancel);
		button_selectteam_schedule_ok = (Button) view
				.findViewById(R.id.button_selectteam_schedule_ok);
		gridView_selectteam_schedule_list = (GridView) view
				.findViewById(R.id.gridView_selectteam_schedule_list);
		relativeLayout_selectteam_schedule_fragment = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_selectteam_schedule_fragment);

		selectScheduleTeamAdapter = new SelectScheduleTeamAdapter(
				activity, memberList);
		gridView_selectteam_schedule_list
				.setAdapter(selectScheduleTeamAdapter);

		button_selectteam_schedule_ok.setVisibility(View.GONE);

		button_selectteam_schedule_cancel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseTeamView.dismiss();
					}
				});
		button_selectteam_schedule_ok
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						chooseTeamView.dismiss();
					}
				});
		gridView_selectteam_schedule_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// selectHome decides which side of the selected row receives the
						// participant's guid, name and logo; the other side is left unchanged.
						if (selectHome) {
							list.get(selectItemIndex).setMatch_home_guid(memberList.get(position).getParticipants_guid());
							list.get(selectItemIndex).setMatch_home_name(memberList.get(position).getParticipants_nickname());
							list.get(selectItemIndex).setMatch_home_logo(memberList.get(position).getParticipants_logo());
						} else {
							list.get(selectItemIndex).setMatch_away_guid(memberList.get(position).getParticipants_guid());
							list.get(selectItemIndex).setMatch_away_logo(memberList.get(position).getParticipants_logo());
							list.get(selectItemIndex).setMatch_away_name(memberList.get(position).getParticipants_nickname());
						}

						chooseTeamView.dismiss();
						notifyDataSetChanged();
					}
				});
		chooseTeamView = new SchedulePopupWindows(view, activity);
		chooseTeamView.setOutsideTouchable(true);
        chooseTeamView.setTouchable(true);
        chooseTeamView.setFocusable(true);

	}

	/**
	 * Posts an activity_members_list request for this activity, signed the same way as the delete
	 * request.
	 */
	private void getActivityParticipants() {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(
				activity).getUserInfo();
		HashMap<String, String> memberListMap = new HashMap<String, String>();
		memberListMap.put("actioncode", "activity_members_list");
		memberListMap.put("user_guid", loginUserInfo.getUser_guid());
		memberListMap.put("activity_id", activity_id);
	    String timeStamp = Tool.getTimeStamp();
		memberListMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(
				memberListMap, UrlUtil.URL_ACTIVITY,
				getActivityParticipantsListener, errorListener);
	}

	/**
	 * Rebuilds memberList and the local participants table from the reply, then redraws the grid
	 * and shows the empty-state view only when nothing was parsed.
	 */
	Response.Listener<JSONObject> getActivityParticipantsListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				String rounds_timestamp = "";
				// The old members are dropped before parsing, so a reply never leaves duplicates
				// in the grid.
				memberList.clear();

				try {
					final LoginUserInfo loginUserInfo = LoginUserInfoDataBase
							.getInstance(activity).getUserInfo();
					// Stored participants for this user and activity are deleted first, so the
					// rows added below replace them rather than adding to them.
					ParticipantsInfoDataBase.getInstance(activity)
							.deleteWithGuidAndActivityId(
									loginUserInfo.getUser_guid(), activity_id);
					// Every participant from this reply gets the same rounds_timestamp, while
					// add_timestamp is read again for each row.
					rounds_timestamp = Tool.getTime();
					JSONObject jo = rh.getDataJsonArray()
							.getJSONObject(0);
					String activity_type = jo
							.getString("activity_type");
					JSONArray entrant_list;
					// A list serialized as exactly "[[]]" is treated as no participants; any other
					// array is parsed entry by entry.
					if (jo.getJSONArray("list").toString()
							.equals("[[]]")) {
						entrant_list = new JSONArray();
					} else {
						entrant_list = jo.getJSONArray("list");
					}
					for (int i = 0; i < entrant_list.length(); i++) {
						JSONObject entrantJo = entrant_list
								.getJSONObject(i);
						ParticipantsInfo info = new ParticipantsInfo();
						info.setActivity_type(activity_type);
						info.setParticipants_guid(entrantJo.getString("id"));
						info.setParticipants_logo(entrantJo
								.getString("logo"));
						info.setParticipants_nickname(entrantJo
								.getString("name"));
						info.setParticipants_loaction(entrantJo
								.getString("city_name"));

						// Each participant gets a new local id, and the row is saved to the
						// database before it is added to memberList.
						info.setParticipants_id(Tool.createGreenDaoId());
						info.setLogin_user_guid(loginUserInfo.getUser_guid());
						info.setFrom_activity_id(activity_id);
						info.setAdd_timestamp(Tool.getTime());
						info.setRounds_timestamp(rounds_timestamp);
						ParticipantsInfoDataBase.getInstance(activity).add(
								info);
						memberList.add(info);
					}
					selectScheduleTeamAdapter.notifyDataSetChanged();
					// relativeLayout_selectteam_schedule_fragment is visible only when the reply
					// held no participants.
					if (memberList.size() == 0) {
						relativeLayout_selectteam_schedule_fragment
								.setVisibility(View.VISIBLE);
					} else {
						relativeLayout_selectteam_schedule_fragment
								.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					selectScheduleTeamAdapter.notifyDataSetChanged();// 列表已清空或只填了一部分
				}
			} else {
				Tool.ShowError(activity, rh.getErrorCode(),
						rh.getErrorMessage());
			}
		}
	};
	
	/**
	 * Shared failure handler for the member-list request; it shows the Volley message with an
	 * empty error code and leaves memberList unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Tool.ShowError(activity, "", error.getMessage());
		}
	};
}
