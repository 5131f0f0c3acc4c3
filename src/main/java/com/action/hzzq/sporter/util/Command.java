/*
 * Gathers string constants whose values are spelled exactly like their field names, each labelled
 * by its comment with one operation, such as monthly or daily calendar data, login, activity and
 * team management, follows or image upload. The field names are unique, so the values are unique
 * too, and callers can compare against them or use them as switch case labels without clashes.
 * Each is a compile-time constant, so its text is copied into every class that uses it, and
 * changing a value means rebuilding those classes as well.
 */
package com.action.hzzq.sporter.util;

/**
 * Holds only static fields and no methods, so it is used by name and never needs an instance. A
 * new entry should keep its value equal to its field name and must not reuse an existing value, or
 * two operations could no longer be told apart by their string.
 */
public class Command {
    //我的活动日历标记列表
    public static final String mine_activity_marks_of_month = "mine_activity_marks_of_month";
    //我的活动日历天数据列表
    public static final String mine_activity_list_with_day = "mine_activity_list_with_day";
    //验证更新
    public static final String version = "version";


    //图片上传回调
    public static final String img_upload_callback_qiniu = "img_upload_callback_qiniu";
    //获取图片上传token
    public static final String img_get_upload_token_qiniu = "img_get_upload_token_qiniu";
    //获取个人信息【被查】接口
    public static final String get_user_info = "get_user_info";
    //首页广告图片获取
    public static final String ad_homepage = "ad_homepage";
    //获取活动列表【全部活动】
    public static final String activity_list = "activity_list";
    //活动列表广告
    public static final String activity_list_adv = "activity_list_adv";
    //获取活动列表【关注活动】
    public static final String activity_fav = "activity_fav";
    //注册
    public static final String register = "register";
    //获取短信验证码
    public static final String send_verification_code = "send_verification_code";
    //登录
    public static final String login = "login";
    //重置密码
    public static final String reset_password = "reset_password";
    //重置密码校验
    public static final String reset_password_check = "reset_password_check";
    //获取用户信息——修改接口
    public static final String get_new_user_info = "get_new_user_info";
    //我的信息
    public static final String mine_info = "mine_info";
    //修改用户信息
    public static final String mine_update_info = "mine_update_info";
    //消息已读回调
    public static final String message_read_callback = "message_read_callback";
    //消息列表
    public static final String message_list = "message_list";
    //消息申请审核
    public static final String message_apply_check = "message_apply_check";
    //新的朋友申请
    public static final String new_friends_apply = "new_friends_apply";
    //注销登录
    public static final String mine_login_out = "mine_login_out";
    //模糊搜索用户接口
    public static final String search_user_list = "search_user_list";
    //获取活动详情
    public static final String activity_detail = "activity_detail";
    //我的好友
    public static final String mine_friends_list = "mine_friends_list";
    //删除好友
    public static final String mine_friends_delete = "mine_friends_delete";
    //用户绑定手机号
    public static final String user_bind_mobile  = "user_bind_mobile";
    //兴趣话题列表
    public static final String forum_list = "forum_list";
    //最新话题列表
    public static final String forum_follow_new = "forum_follow_new";
    //话题点赞接口
    public static final String forum_likes = "forum_likes";
    //获取话题点赞人接口
    public static final String forum_likes_users = "forum_likes_users";
    //话题详情
    public static final String forum_detail_follow = "forum_detail_follow";
    //发布活动
    public static final String activity_new = "activity_new";
    //活动邀请
    public static final String activity_invite = "activity_invite";
    //获取发布活动邀请列表
    public static final String activity_invite_friends_list = "activity_invite_friends_list";
    //编辑活动信息
    public static final String activity_modify = "activity_modify";
    //获取球队邀请好友列表
    public static final String team_invite_friends_list = "team_invite_friends_list";
    //获取活动人员
    public static final String activity_members_list = "activity_members_list";
    //新建分组
    public static final String activity_new_group = "activity_new_group";
    //新建通知
    public static final String activity_new_notice = "activity_new_notice";
    //保存成绩
    public static final String activity_match_manage = "activity_match_manage";
    //获取成绩
    public static final String activity_match_list = "activity_match_list";
    //删除分组
    public static final String activity_delete_match = "activity_delete_match";
    //获取通知
    public static final String activity_notice_list = "activity_notice_list";
    //删除通知
    public static final String activity_delete_notice = "activity_delete_notice";
    //删除活动分组成员
    public static final String activity_member_delete = "activity_member_delete";
    //保存活动分组成员得分接口
    public static final String activity_match_score_manage = "activity_match_score_manage";
    //申请加入活动
    public static final String activity_join = "activity_join";
    //退出活动接口
    public static final String activity_member_leave = "activity_member_leave";
    //删除活动接口
    public static final String activity_delete = "activity_delete";
    //新建球队
    public static final String team_create = "team_create";
    //球队列表
    public static final String team_list = "team_list";
    //搜索球队接口
    public static final String team_search = "team_search";
    //申请加入球队
    public static final String team_member_application = "team_member_application";
    //邀请加入球队
    public static final String team_member_invite = "team_member_invite";
    //球队信息！
    public static final String team_detail = "team_detail";
    //退出球队
    public static final String team_member_leave = "team_member_leave";
    //球队成员
    public static final String team_members_list = "team_members_list";
    //删除球队成员
    public static final String team_delete_member = "team_delete_member";
    //修改球队信息
    public static final String team_modify = "team_modify";
    //删除球队
    public static final String team_delete = "team_delete";
    //授权回调
    public static final String auth_callback = "auth_callback";
    //兴趣话题(热点)
    public static final String hot_forum_list = "hot_forum_list";
    //球队活动的日历标记
    public static final String team_activity_marks_of_month = "team_activity_marks_of_month";
    //球队活动按天数据列表
    public static final String team_activity_list_with_day = "team_activity_list_with_day";
    //删除话题
    public static final String forum_delete = "forum_delete";
    //添加我的球队
    public static final String activity_myteam_add = "activity_myteam_add";
    //获取私信列表
    public static final String mine_private = "mine_private";
    //关注用户
    public static final String follow_user = "follow_user";
    //我关注的列表(new)
    public static final String mine_follow_list_new = "mine_follow_list_new";
    //我的粉丝列表
    public static final String mine_fans_list = "mine_fans_list";
    //取消关注
    public static final String mine_follow_delete = "mine_follow_delete";
    //修改密码
    public static final String mine_update_password = "mine_update_password";
    //删除消息
    public static final String message_delete = "message_delete";
    //删除私信
    public static final String mine_private_delete = "mine_private_delete";
    //意见反馈
    public static final String feedback = "feedback";
    //用户数据PK
    public static final String get_user_data_pk = "get_user_data_pk";
    //获取用户球队
    public static final String get_user_team = "get_user_team";
    //获取AuthManage接口
    public static final String auth_manage = "auth_manage";
    //用户绑定第三方接口授权回调
    public static final String user_auth_callback = "user_auth_callback";
    //获取比赛信息
    public static final String get_match_info = "get_match_info";
    //获取城市列表
    public static final String get_city_list = "get_city_list";
    //获取首页焦点背景
    public static final String get_index_focus_bg = "get_index_focus_bg";
}
