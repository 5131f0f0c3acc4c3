/*
 * Holds one row of the BROWSING_HISTORY_INFO table as five nullable strings: an id, the login user
 * guid, a source command, a JSON payload and a timestamp stored as text. Unlike the other entities
 * in this package, it has no single-key constructor. BrowsingHistoryInfoDao treats none of its
 * fields as a primary key, so the id is plain data.
 */
package com.action.hzzq.sporter.greendao;

public class BrowsingHistoryInfo {
    /**
     * Not a primary key: the table puts no constraint on this column, so it accepts both nulls and
     * repeated values.
     */
    private String browsing_history_id;
    private String login_user_guid;
    private String from_command;
    private String json;
    private String add_timestamp;

    public BrowsingHistoryInfo() {
    }

    public BrowsingHistoryInfo(String browsing_history_id, String login_user_guid, String from_command, String json, String add_timestamp) {
        this.browsing_history_id = browsing_history_id;
        this.login_user_guid = login_user_guid;
        this.from_command = from_command;
        this.json = json;
        this.add_timestamp = add_timestamp;
    }

    public String getBrowsing_history_id() {
        return browsing_history_id;
    }

    public void setBrowsing_history_id(String browsing_history_id) {
        this.browsing_history_id = browsing_history_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getFrom_command() {
        return from_command;
    }

    public void setFrom_command(String from_command) {
        this.from_command = from_command;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
