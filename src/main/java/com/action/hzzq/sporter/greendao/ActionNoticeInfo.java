/*
 * Holds one row of the ACTION_NOTICE_INFO table: a numeric notice id used as the primary key, plus
 * five text fields for the user guid, source activity, notice content, notice time and an add
 * timestamp. When reading rows, ActionNoticeInfoDao creates instances with the six-argument
 * constructor or refills them through the setters. When binding, it reads the getters.
 */
package com.action.hzzq.sporter.greendao;

public class ActionNoticeInfo {
    /**
     * A primitive long, so it cannot be null and starts at 0. After an insert, the DAO overwrites
     * it with the SQLite row id.
     */
    private long notice_id;
    private String login_user_guid;
    private String from_activity_id;
    private String notice_content;
    private String notice_time;
    private String add_timestamp;

    public ActionNoticeInfo() {
    }

    public ActionNoticeInfo(long notice_id) {
        this.notice_id = notice_id;
    }

    public ActionNoticeInfo(long notice_id, String login_user_guid, String from_activity_id, String notice_content, String notice_time, String add_timestamp) {
        this.notice_id = notice_id;
        this.login_user_guid = login_user_guid;
        this.from_activity_id = from_activity_id;
        this.notice_content = notice_content;
        this.notice_time = notice_time;
        this.add_timestamp = add_timestamp;
    }

    public long getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getFrom_activity_id() {
        return from_activity_id;
    }

    public void setFrom_activity_id(String from_activity_id) {
        this.from_activity_id = from_activity_id;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_time() {
        return notice_time;
    }

    public void setNotice_time(String notice_time) {
        this.notice_time = notice_time;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
