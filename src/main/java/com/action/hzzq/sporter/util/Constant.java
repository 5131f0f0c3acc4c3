/*
 * Collects fixed values shared across the app: a folder path on external storage, preference keys,
 * a database file name, a fallback avatar address, image resize suffixes, URI prefixes, image
 * subfolder names and broadcast action names. All but SDPATH are compile-time constants copied
 * into the classes that use them, while SDPATH is computed when the class is first loaded.
 */
package com.action.hzzq.sporter.util;

import android.os.Environment;

public class Constant {

	/**
	 * Computed once at class load from the external storage root plus "/SporterMan", with no
	 * trailing slash. If the root is /sdcard, the value is /sdcard/SporterMan, so a caller joining
	 * a subfolder such as USER_IMAGE must insert the "/" itself to get /sdcard/SporterMan/user/.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() .getAbsolutePath()+"/SporterMan";
	public static final String NAME_ANDROID = "_android";

	/**
	 * sharedPrefrence 参数设置
	 */
	public static final String TIMESTAMP = "timestamp";
	/**
	 * Changing any of these key strings after values have been saved under them would leave those
	 * values under the old key, where lookups by the new key cannot find them.
	 */
	public static final String GUID = "user_guid";
	public static final String PASSWORD = "password";
	public static final String PHONE = "phonenumber";
	public static final String TOKEN = "token";

	public static final String ACTIONCODE = "actioncode";
	public static final String DB_FILENAME = "sporter_man_green_db";

	public static final String NO_IMAGE = "http://www.sportapp.example/app/img/avatar/no_user_head.png";

	/**
	 * Each suffix begins with "?", so it is appended to a bare image URL that has no query string
	 * of its own. For example, NO_IMAGE + IMG_100x100 gives
	 * .../no_user_head.png?imageView2/2/w/100/h/100, and the w and h numbers match the name, from
	 * 50 up to 500 in steps of 50.
	 */
	public static final String IMG_50x50  	= "?imageView2/2/w/50/h/50";
	public static final String IMG_100x100 	= "?imageView2/2/w/100/h/100";
	public static final String IMG_150x150 	= "?imageView2/2/w/150/h/150";
	public static final String IMG_200x200 	= "?imageView2/2/w/200/h/200";
	public static final String IMG_250x250 	= "?imageView2/2/w/250/h/250";
	public static final String IMG_300x300 	= "?imageView2/2/w/300/h/300";
	public static final String IMG_350x350 	= "?imageView2/2/w/350/h/350";
	public static final String IMG_400x400 	= "?imageView2/2/w/400/h/400";
	public static final String IMG_450x450 	= "?imageView2/2/w/450/h/450";
	public static final String IMG_500x500 	= "?imageView2/2/w/500/h/500";

	public static final String FILE = "file://com.action.hzzq.sporter/";
	public static final String RES  = "res://com.action.hzzq.sporter/";

	/**
	 * 图片存放的路径
	 */
	public static final String	USER_IMAGE = "user/";
	/**
	 * Like USER_IMAGE above, each folder name ends with "/", so a file name is appended directly;
	 * TEAM_IMAGE + "1.jpg" gives team/1.jpg.
	 */
	public static final String  ACTIVITY_IMAGE = "activity/";
	public static final String  TEAM_IMAGE = "team/";
	public static final String  POST_IMAGE = "post/";
	public static final String	OTHERS_IMAGE = "others/";


	/**
	 * These action names all share the com.action.hzzq. prefix. A sender and a receiver only meet
	 * if they use the same string, so each value must stay distinct from the others.
	 */
	public static final String 	DELETE_LOGIN_VIEW_ACTIVITY 	= "com.action.hzzq.DELETE_LOGIN_VIEW_ACTIVITY";//删除登陆注册界面
	/**
	 * The value ends in UPDATE_FRAGMENT, not UPDATE_VIEW_FRAGMENT as the field name would suggest,
	 * so writing the string by the field's spelling would not match it.
	 */
	public static final String 	UPDATE_VIEW_FRAGMENT 		= "com.action.hzzq.UPDATE_FRAGMENT"; //通知更新消息
	public static final String 	UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE	= "com.action.hzzq.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE";//是否有新消息---活动评论
	public static final String 	UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE	= "com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE";//是否有新消息---动态评论
	public static final String 	UPDATE_ALL_POST_LIKE_ACTIVITY = "com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY";//更新所有界面的点赞数量-----------其他页面使用
	public static final String 	UPDATE_ALL_POST_DISCUSS_ACTIVITY = "com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY";//更新所有界面的评论数量-----------其他页面使用
	public static final String 	UPDATE_TEAMS_MESSAGE_ACTIVITY	= "com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY";// 球队动态fragment

	public static final String 	UPDATE_VIEW_FRAGMENT_TEAMS_LIST  = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST";//球队列表
	public static final String 	UPDATE_VIEW_FRAGMENT_FRIENDS_LIST = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST";//我的好友列表
	public static final String 	UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_FANSLIST_MESSAGE";//粉丝列表

	public static final String 	UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_FOCUSLIST_MESSAGE";//我关注的好友列表
	public static final String 	UPDATE_VIEW_FRAGMENT_SEARCHLIST_MESSAGE = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_SEARCHLIST_MESSAGE";//查询列表
	public static final String 	UPDATE_VIEW_FRAGMENT_AGENDA_LIST = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST";//日程列表
	public static final String	UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST";//日程列表
	public static final String 	DISSOLUTION_ACTION = "com.action.hzzq.DISSOLUTION_ACTION";//从外部解散活动（保存的活动界面）
	public static final String 	UPDATE_VIEW_SINA_SAFETY_FRAGMENT = "com.action.hzzq.UPDATE_VIEW_SINA_SAFETY_FRAGMENT";//保险界面更新
	public static final String 	UPDATE_VIEW_FRAGMENT_SAFETY_LIST = "com.action.hzzq.UPDATE_VIEW_FRAGMENT_SAFETY_LIST";//保险列表
	public static final String 	POST_TEAM_JOIN_ACTION = "com.action.hzzq.POST_TEAM_JOIN_ACTION";//加入球队
	public static final String  UPDATE_VIEW_ACTION_DATA_FRAGMENT = "com.action.hzzq.UPDATE_VIEW_ACTION_DATA_FRAGMENT";//数据跟新中心界面
	public static final String  UPDATE_VIEW_ACTION_DETAILS_FRAGMENT = "com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS_FRAGMENT";//活动界面分组的更新
	public static final String  DETELE_ACTION_MEMBER_LIST = "com.action.hzzq.DETELE_ACTION_MEMBER_LIST";//删除活动界面用户
	public static final String  UPDATE_VIEW_ACTION_DETAILS = "com.action.hzzq.UPDATE_VIEW_ACTION_DETAILS";//活动界面的详情
	public static final String  UPDATE_ACTION_DETAILS = "com.action.hzzq.UPDATE_ACTION_DETAILS";
	public static final String  UPDATE_ACTION_NOTICE = "com.action.hzzq.UPDATE_ACTION_NOTICE";//成绩界面的通知
	public static final String  UPDATE_ACTION_MATCH_LIST = "com.action.hzzq.UPDATE_ACTION_MATCH_LIST";//成绩
	public static final String  UPDATE_ACTION_NOTICE_LINE = "com.action.hzzq.UPDATE_ACTION_NOTICE_LINE";//成绩
	public static final String  UPDATE_ACTION_DETAILS_DATA = "com.action.hzzq.UPDATE_ACTION_DETAILS_DATA";//活动数据详情界面


}
