/*
 * Defines string constants, each equal to its field name, that its comments label as friend,
 * follow and team changes, user notifications, super messages and forced logout. Because the
 * values are distinct, they can serve as switch case labels.
 */
package com.action.hzzq.sporter.util;

public class GeTuiCommand {

    //添加好友
    public static final String add_friends_info = "add_friends_info";
    //删除好友
    public static final String delete_friends_info = "delete_friends_info";
    //关注好友确认接口
    public static final String add_focus_info = "add_focus_info";
    //取消关注接口
    public static final String cancel_focus_info = "cancel_focus_info";
    //从球队删除接口
    public static final String delete_teams_info = "delete_teams_info";
    //将好友添加到球队接口
    public static final String add_teams_info = "add_teams_info";
    //用户发送通知消息
    public static final String user_notification_message = "user_notification_message";
    //发送超级消息
    public static final String super_messages = "super_messages";
    //发送强制登出消息
    public static final String forced_logout = "forced_logout";
}
