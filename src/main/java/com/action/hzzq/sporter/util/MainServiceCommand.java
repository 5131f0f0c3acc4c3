/*
 * Defines action strings under the com.action.hzzq.sporter. prefix for post-list updates, their
 * error case, browsing friend and team messages, and background post sending. The longer prefix
 * keeps them apart from the com.action.hzzq. actions in Constant.
 */
package com.action.hzzq.sporter.util;

public class MainServiceCommand {
    //更新动态
    public static final String UPDATA_POSTING_LIST = "com.action.hzzq.sporter.update_post_list";
    public static final String UPDATA_POSTING_LIST_ERROR = "com.action.hzzq.sporter.update_post_list_error";
    public static final String UPDATA_BROWSING_FRIEND_MESSAGE = "com.action.hzzq.sporter.update_browsing_friend_message";
    public static final String UPDATA_BROWSING_TEAM_MESSAGE = "com.action.hzzq.sporter.update_browsing_team_message";

    //发送动态
    public static final String SEND_PUBLISH_POSTING_INBACKGROUND = "com.action.hzzq.sporter.send_publish_posting_inbackground";
}
