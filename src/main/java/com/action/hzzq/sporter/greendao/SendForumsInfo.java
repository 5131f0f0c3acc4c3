/*
 * Holds one post waiting to be sent, with its id, author guid, post type, team id, activity id,
 * text, an images string, an is_ok string and an add timestamp. Every value is a String kept
 * exactly as given, with no parsing or checks. The one-argument constructor sets only the id and
 * leaves the rest null until the setters fill them.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：待发送的帖子
 */
public class SendForumsInfo {

    private String send_forums_id;
    private String user_guid;
    private String forum_type;
    private String team_id;
    private String activity_id;
    private String forum_content;
    /**
     * All images share one string, not a list, so how several are separated is up to whichever
     * code fills and reads it.
     */
    private String imgs;
    /**
     * Stored as text, not boolean, so a fresh instance holds null, and a caller testing it must
     * compare strings with equals.
     */
    private String is_ok;
    private String add_timestamp;

    public SendForumsInfo() {
    }

    /**
     * Leaves the other eight fields null.
     */
    public SendForumsInfo(String send_forums_id) {
        this.send_forums_id = send_forums_id;
    }

    /**
     * Arguments are taken positionally in field order. All nine are Strings, so two swapped
     * values, such as team_id and activity_id, still compile and end up in the wrong fields.
     */
    public SendForumsInfo(String send_forums_id, String user_guid, String forum_type, String team_id, String activity_id, String forum_content, String imgs, String is_ok, String add_timestamp) {
        this.send_forums_id = send_forums_id;
        this.user_guid = user_guid;
        this.forum_type = forum_type;
        this.team_id = team_id;
        this.activity_id = activity_id;
        this.forum_content = forum_content;
        this.imgs = imgs;
        this.is_ok = is_ok;
        this.add_timestamp = add_timestamp;
    }

    public String getSend_forums_id() {
        return send_forums_id;
    }

    public void setSend_forums_id(String send_forums_id) {
        this.send_forums_id = send_forums_id;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getForum_type() {
        return forum_type;
    }

    public void setForum_type(String forum_type) {
        this.forum_type = forum_type;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getForum_content() {
        return forum_content;
    }

    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getIs_ok() {
        return is_ok;
    }

    public void setIs_ok(String is_ok) {
        this.is_ok = is_ok;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
