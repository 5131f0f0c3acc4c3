/*
 * Holds one comment on a post: its id, text and time, plus the commenter's nickname and guid.
 * AllPostInfo keeps these in its follow_array list, and Serializable is what lets that list
 * serialize along with its parent post.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;

/**
 * 帖子的一条评论（字段名即 Gson 的 JSON 键名）
 */
public class PostDiscussInfo implements Serializable {

    /**
     * Gson matches JSON keys to these field names, so renaming a field leaves it null after
     * parsing, with no error.
     */
    private String forum_follow_id;
    private String forum_follow_content;
    private String forum_follow_dtime;
    private String nick_name;
    private String user_guid;

    public PostDiscussInfo() {
    }

    public String getForum_follow_id() {
        return forum_follow_id;
    }

    public void setForum_follow_id(String forum_follow_id) {
        this.forum_follow_id = forum_follow_id;
    }

    public String getForum_follow_content() {
        return forum_follow_content;
    }

    public void setForum_follow_content(String forum_follow_content) {
        this.forum_follow_content = forum_follow_content;
    }

    public String getForum_follow_dtime() {
        return forum_follow_dtime;
    }

    public void setForum_follow_dtime(String forum_follow_dtime) {
        this.forum_follow_dtime = forum_follow_dtime;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
}
