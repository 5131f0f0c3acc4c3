/*
 * Receives push SDK broadcasts and handles two kinds. When a client id arrives, it is stored in
 * the static ClientId and MainService is started. When a pass-through payload arrives,
 * toDealWithJson reads its "command" field and parses the nested "info" text into a NewsInfo,
 * FriendsInfo or TeamsInfo record. That record is upserted or deleted for the logged-in user, and
 * LocalBroadcastManager intents are sent so views refresh. A new-message notification is shown
 * only when isRunningForeground reports the app is not in front, while broadcast messages always
 * post a system notification.
 */
package com.action.hzzq.sporter.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.WallpaperActivity;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.GeTuiCommand;
import com.action.hzzq.sporter.util.Tool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	/** 设备唯一标识码 */
	public static String ClientId = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras may be absent; a null bundle is only logged and nothing else happens.
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Log.d("GetuiSdk", "接收到一个空的bundle");
		} else {
			Log.d("GetuiSdk", "onReceive() action=" + bundle.getInt("action"));

			// getInt returns 0 when the "action" key is missing, which falls through to default
			// and is ignored.
			switch (bundle.getInt("action")) {
			case 10001:// 透传消息
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// The bytes are decoded with the platform default charset, so the sender's
					// encoding must match it for non-ASCII text.
					String data = new String(payload);

					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					// 解析json和结果操作
					toDealWithJson(data, context);
				}
				break;
			case 10002:// 获得clientid
				String cid = bundle.getString("clientid");
				// The id is stored before MainService is started, so the field is already set when
				// the service begins. Each later client id broadcast overwrites it and issues
				// another start request.
				ClientId = cid;
				context.startService(new Intent(context, MainService.class));
				Log.d("GetuiSdk-ClientId", "onReceive() ClientId=" + cid);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 解析推送的json并执行对应操作
	 * 
	 * @param json
	 * @param context
	 */
	public void toDealWithJson(String json, Context context) {
		// Any JSONException inside a branch, such as a missing required key, ends that branch at
		// the failing line. Records written before it stay written, later broadcasts are not sent,
		// and the stack trace is printed.
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A payload without "command" is dropped by the catch, and a command that matches none
			// of the branches is ignored.
			String command = jsonObject.getString("command");
			if (command.equals(GeTuiCommand.user_notification_message)) {// 获得通知
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
				// The "info" value is read as text and parsed again into its own object before its
				// fields are copied.
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				NewsInfo info = new NewsInfo();
				info.setLogin_user_guid(loginUserInfo.getUser_guid());
				info.setMessage_id(jo.getString("message_id"));
				info.setMessage_code(jo.getString("message_code"));
				info.setMessage_status(jo.getString("message_status"));
				info.setMessage_is_read(jo.getString("message_is_read"));
				info.setFrom_user_nickname(jo.getString("from_user_nickname"));
				info.setFrom_user_guid(jo.getString("from_user_guid"));
				info.setFrom_user_logo(jo.getString("from_user_logo"));
				info.setTo_user_guid(jo.getString("to_user_guid"));
				info.setTo_user_nickname(jo.getString("to_user_nickname"));
				info.setTo_user_logo(jo.getString("to_user_logo"));
				info.setMessage_content(jo.getString("message_content"));
				info.setMessage_target_id(jo.getString("message_target_id"));
				info.setMessage_time(jo.getString("message_time"));
				info.setMessage_title(jo.getString("message_title"));
				info.setFrom_team_id(jo.getString("from_team_id"));
				// add_timestamp is the local receipt time from Tool.getTime, independent of the
				// server's message_time.
				info.setAdd_timestamp(Tool.getTime());
				// Upsert keyed on the logged-in user's guid plus message_id, so a repeated push of
				// the same message replaces the stored row instead of adding a second one.
				if (NewsInfoDataBase.getInstance(context).hasWithUserGuidAndMessageId(loginUserInfo.getUser_guid(), jo.getString("message_id"))) {
					NewsInfoDataBase.getInstance(context).update(info);
				} else {
					NewsInfoDataBase.getInstance(context).add(info);
				}
				// In the foreground no system notification is posted, and the two local broadcasts
				// below are the only signal.
				if(!isRunningForeground(context)){//不在前台
					showNewMessageNotification(context, jo.getString("user_guid"));
				}
				// LocalBroadcastManager delivers only to receivers registered inside this process,
				// so these intents never leave the app.
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent intentNoRead = new Intent();
				intentNoRead.setAction(Constant.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE);
				mLocalBroadcastManager.sendBroadcast(intentNoRead);// 通知未读数更新
				Intent intentGetMessage = new Intent();
				intentGetMessage.setAction(Constant.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE);
				mLocalBroadcastManager.sendBroadcast(intentGetMessage);// 消息更新
			}else if (command.equals(GeTuiCommand.add_friends_info)) {// 新朋友
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
				FriendsInfo friendsInfo = new FriendsInfo();
				// With no login or an empty guid, the record is owned by an empty string rather
				// than null.
				friendsInfo.setUser_guid((loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo.getUser_guid())) ? loginUserInfo.getUser_guid() : "");
				friendsInfo.setNickname(jo.getString("nickname"));
				friendsInfo.setLogo(jo.getString("logo"));
				friendsInfo.setFriends_user_guid(jo.getString("friends_user_guid"));
				// friends_id arrives as text and is parsed to a long. A non-numeric value raises
				// NumberFormatException, which the JSONException catch below does not handle.
				friendsInfo.setFriends_id(Long.parseLong(jo.getString("friends_id")));
				friendsInfo.setFriends_city(jo.getString("friends_city"));
				friendsInfo.setFriends_sex(jo.getString("friends_sex"));
				friendsInfo.setFriends_age(jo.getString("age"));
				friendsInfo.setFriends_height(jo.getString("height"));
				friendsInfo.setFriends_weight(jo.getString("weight"));
				friendsInfo.setAdd_timestamp(Tool.getTime());
				// 可选字段，缺失时忽略
				try {
					// Fields are set in order until the first missing key. If friends_level is
					// absent, friends_tags is already set but the level and attack stay unset.
					friendsInfo.setFriends_tags(jo.getString("friends_tags"));
					friendsInfo.setFriends_level(jo.getString("friends_level"));
					JSONArray user_attribute = jo.getJSONArray("friends_attribute");
					JSONArray sport = user_attribute.getJSONObject(0).getJSONArray("sport");
					JSONObject sport_obj = sport.getJSONObject(0);
					// The six sport attributes are joined in the fixed order atk, def, in, out,
					// pow, tec. For example, the values 5, 3, 4, 2, 6, 1 become "5,3,4,2,6,1", and
					// readers must split on commas in this same order.
					friendsInfo.setFriends_attack(sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + "," + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + "," + sport_obj.getString("attr_pow") + ","
							+ sport_obj.getString("attr_tec"));
				} catch (JSONException exception) {
				}
				// 此处开始添加记录
				if (FriendsInfoDataBase.getInstance(context).hasFriendsWithGuidAndFriendsId(loginUserInfo.getUser_guid(), jo.getString("friends_id"))) {// 有，更新
					// The existence check uses the logged-in user's guid and friends_id, and the
					// record written is the one built above with the current receipt timestamp.
					FriendsInfoDataBase.getInstance(context).update(friendsInfo);
				} else {// 没有，添加
					FriendsInfoDataBase.getInstance(context).add(friendsInfo);
				}
				// 发送广播
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent intentFriendsList = new Intent();
				intentFriendsList.setAction(Constant.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST);
				mLocalBroadcastManager.sendBroadcast(intentFriendsList);// 通知朋友列表更新
			} else if (command.equals(GeTuiCommand.delete_friends_info)) {// 删除朋友
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				// The row to remove is chosen by the user_guid carried in the payload, not by the
				// logged-in user's guid.
				FriendsInfoDataBase.getInstance(context).deleteWiteUserGuidAndFriendsGuid(jo.getString("user_guid"), jo.getString("friends_user_guid"));
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent intentFriendsList = new Intent();
				intentFriendsList.setAction(Constant.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST);
				mLocalBroadcastManager.sendBroadcast(intentFriendsList);// 通知朋友列表更新
			} else if (command.equals(GeTuiCommand.add_teams_info)) {// 新团队
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
				TeamsInfo teamsInfo = new TeamsInfo();
				teamsInfo.setUser_guid((loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo.getUser_guid())) ? loginUserInfo.getUser_guid() : "");
				teamsInfo.setTeam_city(jo.getString("team_city"));
				teamsInfo.setTeam_id(jo.getString("team_id"));
				teamsInfo.setTeam_logo(jo.getString("team_logo"));
				teamsInfo.setTeam_name(jo.getString("team_name"));
				teamsInfo.setTeam_creator_guid(jo.getString("team_creator_guid"));
				teamsInfo.setTeam_sport_name(jo.getString("team_sport_name"));
				// is_creator is "1" only when the payload's creator guid equals the logged-in
				// user's guid.
				teamsInfo.setIs_creator(teamsInfo.getTeam_creator_guid().equals(loginUserInfo.getUser_guid()) ? "1" : "0");
				// Fields the push does not carry get fixed values: member flag "1", count "0",
				// empty member list and intro, and need2check "-1".
				teamsInfo.setIs_members("1");
				teamsInfo.setTeam_members_count("0");
				teamsInfo.setTeam_members("");
				teamsInfo.setTeam_is_need2check("-1");
				teamsInfo.setTeam_intro("");
				// 设置字母
				CharacterParser characterParser = CharacterParser.getInstance();
				// The sort letter comes from the pinyin of the team name. A name whose pinyin
				// starts with "z" gets "Z", while one starting with a digit gets "#". substring(0,
				// 1) requires the pinyin to have at least one character.
				String pinyin = characterParser.getSelling(teamsInfo.getTeam_name());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					teamsInfo.setSortLetters(sortString.toUpperCase());
				} else {
					teamsInfo.setSortLetters("#");
				}
				teamsInfo.setAdd_timestamp(Tool.getTime());
				// Upsert keyed on the logged-in user's guid plus team_id, so a repeated push
				// updates the team instead of duplicating it.
				if (TeamsInfoDataBase.getInstance(context).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), jo.getString("team_id"))) {// 有，更新
					TeamsInfoDataBase.getInstance(context).update(teamsInfo);
				} else {// 没有，添加
					TeamsInfoDataBase.getInstance(context).add(teamsInfo);
				}
				// 发送广播
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent intentTeamsList = new Intent();
				intentTeamsList.setAction(Constant.UPDATE_VIEW_FRAGMENT_TEAMS_LIST);
				mLocalBroadcastManager.sendBroadcast(intentTeamsList);// 通知团队列表更新
			} else if (command.equals(GeTuiCommand.delete_teams_info)) {// 删除团队
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				// As with friend deletion, the owner guid comes from the payload rather than from
				// the logged-in user.
				TeamsInfoDataBase.getInstance(context).deleteWiteUserGuidAndTeamId(jo.getString("user_guid"), jo.getString("team_id"));
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent intentTeamsList = new Intent();
				intentTeamsList.setAction(Constant.UPDATE_VIEW_FRAGMENT_TEAMS_LIST);
				mLocalBroadcastManager.sendBroadcast(intentTeamsList);// 通知团队列表更新
			} else if (command.equals(GeTuiCommand.forced_logout)) {// 强制下线
				// 不做处理
			} else if (command.equals(GeTuiCommand.add_focus_info)) {// 有人关注
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
				FriendsInfo friendsInfo = new FriendsInfo();
				friendsInfo.setUser_guid((loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo.getUser_guid())) ? loginUserInfo.getUser_guid() : "");
				friendsInfo.setNickname(jo.getString("nickname"));
				friendsInfo.setLogo(jo.getString("logo"));
				friendsInfo.setFriends_user_guid(jo.getString("friends_user_guid"));
				friendsInfo.setFriends_id(Long.parseLong(jo.getString("friends_id")));
				friendsInfo.setFriends_city(jo.getString("friends_city"));
				friendsInfo.setFriends_sex(jo.getString("friends_sex"));
				friendsInfo.setFriends_age(jo.getString("age"));
				friendsInfo.setFriends_height(jo.getString("height"));
				friendsInfo.setFriends_weight(jo.getString("weight"));
				
				// is_hufen "1" maps to friends_type "2", and any other value maps to "3".
				// list_type "2" is the value the cancel-focus branch deletes by, keeping this row
				// apart from the list_type "1" row looked up below.
				friendsInfo.setFriends_type(jo.getString("is_hufen").equals("1") ? "2" : "3");
				friendsInfo.setList_type("2");
				friendsInfo.setAdd_timestamp(Tool.getTime());
				// 可选字段，缺失时忽略
				try {
					friendsInfo.setFriends_tags(jo.getString("friends_tags"));
					friendsInfo.setFriends_level(jo.getString("friends_level"));
					JSONArray user_attribute = jo.getJSONArray("friends_attribute");
					JSONArray sport = user_attribute.getJSONObject(0).getJSONArray("sport");
					JSONObject sport_obj = sport.getJSONObject(0);
					friendsInfo.setFriends_attack(sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + "," + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + "," + sport_obj.getString("attr_pow") + ","
							+ sport_obj.getString("attr_tec"));
				} catch (JSONException exception) {
				}
				// 此处开始添加记录
				if (FriendsInfoDataBase.getInstance(context).hasFriendsWithGuidAndFriendsId(loginUserInfo.getUser_guid(), jo.getString("friends_id"))) {// 有，更新
					// The existence check matches on friends_id only, so it may find a row of
					// either list type for that friend.
					FriendsInfoDataBase.getInstance(context).update(friendsInfo);
				} else {// 没有，添加
					FriendsInfoDataBase.getInstance(context).add(friendsInfo);
				}
				// 发送广播
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent intentFansList = new Intent();
				intentFansList.setAction(Constant.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE);
				// The fans list is refreshed first in every case, and the focus list is refreshed
				// only for mutual follows.
				mLocalBroadcastManager.sendBroadcast(intentFansList);
				if (jo.getString("is_hufen").equals("1")) {
					// For a mutual follow, the existing list_type "1" row for the same person, if
					// any, is also switched to friends_type "2" so both rows agree. The focus list
					// refresh is sent even when no such row exists.
					FriendsInfo info = FriendsInfoDataBase.getInstance(context).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), jo.getString("friends_user_guid"), "1");
					if(info != null) {
						info.setFriends_type("2");
						FriendsInfoDataBase.getInstance(context).update(info);
					}
					
					Intent intentFocusList = new Intent();
					intentFocusList.setAction(Constant.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE);
					mLocalBroadcastManager.sendBroadcast(intentFocusList);
				}
			} else if (command.equals(GeTuiCommand.cancel_focus_info)) {// 有人取消关注
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
				// Only the list_type "2" row for the payload's user_guid and friend is removed,
				// and any list_type "1" row for that friend is kept.
				FriendsInfoDataBase.getInstance(context).deleteWiteUserGuidAndFriendsGuidAndListType(jo.getString("user_guid"), jo.getString("friends_user_guid"), "2");
				// When ex_is_hufen is "1", the remaining list_type "1" row returns to friends_type
				// "1" and the focus list is refreshed before the fans list.
				if (jo.getString("ex_is_hufen").equals("1")) {
					FriendsInfo info = FriendsInfoDataBase.getInstance(context).getWithGuidAndFriendsGuidAndListType(loginUserInfo.getUser_guid(), jo.getString("friends_user_guid"), "1");
					if(info != null) {
						info.setFriends_type("1");
						FriendsInfoDataBase.getInstance(context).update(info);
					}
					Intent intentFocusList = new Intent();
					intentFocusList.setAction(Constant.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE);
					mLocalBroadcastManager.sendBroadcast(intentFocusList);
				}
				Intent intentFansList = new Intent();
				intentFansList.setAction(Constant.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE);
				mLocalBroadcastManager.sendBroadcast(intentFansList);
			} else if(command.equals(GeTuiCommand.super_messages)){
				JSONObject jo = new JSONObject(jsonObject.getString("info"));
				// Every field is read with getString, so any missing key throws before a
				// notification is built.
				String message_type = jo.getString("message_type");
				String message_title = jo.getString("message_title");
				String message_content = jo.getString("message_content");
				String message_logo = jo.getString("message_logo");
				String message_link = jo.getString("message_link");
				String message_jump_id = jo.getString("message_jump_id");
				String message_time = jo.getString("message_time");
				showNotification(context,message_title,message_content,message_type,message_logo, message_link, message_jump_id,message_time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when this app's main process is currently at foreground importance. Null
	 * process info or no matching process both count as background.
	 */
	public boolean isRunningForeground (Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
	    if (processes == null) { return false ;}// 没有进程信息：不在前台
	    for (ActivityManager.RunningAppProcessInfo process : processes) {// 本应用进程在前台才算
	        // Only the process named exactly like the package matches, and the loop returns at the
	        // first match.
	        if(context.getPackageName().equals(process.processName)) { return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ;}
	    }
	    return false ;
	}
	
	/**
	 * Posts a tap-to-open notification for a pushed broadcast message, with the pushed title and
	 * content as its text.
	 */
	private void showNotification(Context context,String message_title, String message_content, String message_type ,String message_logo, String message_link,String message_jump_id,String message_time) {
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context).setContentTitle(context.getString(R.string.app_name)).setContentTitle(message_title).setContentText(message_content).setWhen(System.currentTimeMillis()).setTicker("来自体育课的新消息").setSmallIcon(R.drawable.ic_launcher);
		Intent resultIntent = new Intent();
		// The tap target depends on whether BaseApplication.baseApplication is set: MainActivity
		// when it is, and WallpaperActivity otherwise.
		if (BaseApplication.baseApplication != null) {
			resultIntent.setClass(context, MainActivity.class);
		} else {
			resultIntent.setClass(context, WallpaperActivity.class);
		}
		// NEW_TASK is needed to launch from outside an activity, and SINGLE_TOP reuses the target
		// if it is already on top instead of stacking a copy.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent with request code 0 instead of
		// creating another, and FLAG_IMMUTABLE prevents the intent from being changed when it is
		// sent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotifyBuilder.setContentIntent(resultPendingIntent);
		Notification notification = mNotifyBuilder.build();
		// Assigning flags and defaults directly replaces whatever the builder set, leaving
		// auto-cancel on tap and the default sound.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 10 means each new broadcast message replaces the previous one rather than
		// stacking, and it is kept apart from the id 1 used for new-message alerts.
		mNotificationManager.notify(10, notification);
	}
	
	/**
	 * Posts a generic new-notification alert with only the app name and fixed text, and no details
	 * of the stored message.
	 */
	public void showNewMessageNotification(Context context,String user_guid) {
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context).setContentTitle(context.getString(R.string.app_name)).setContentText("您有一条新的通知").setSmallIcon(R.drawable.ic_launcher);
		Intent resultIntent = new Intent();
		if (BaseApplication.baseApplication != null) {
			resultIntent.setClass(context, MainActivity.class);
		} else {
			resultIntent.setClass(context, WallpaperActivity.class);
		}
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotifyBuilder.setContentIntent(resultPendingIntent);
		Notification notification = mNotifyBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means repeated new-message alerts collapse into one entry until the user
		// taps it.
		mNotificationManager.notify(1, notification);
	}
}
