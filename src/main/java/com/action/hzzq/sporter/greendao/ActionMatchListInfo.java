/*
 * Holds one row of the ACTION_MATCH_LIST_INFO table as five strings: a string key, the login user
 * guid, the source activity id, a JSON payload and a timestamp kept as text. When reading a
 * cursor, ActionMatchListInfoDao either builds an instance through the five-argument constructor
 * or fills an existing one through the setters. When binding statement parameters, it reads the
 * values back through the getters.
 */
package com.action.hzzq.sporter.greendao;

public class ActionMatchListInfo {
    /**
     * Primary key. The DAO binds it with no null check, and Android's bindString rejects null, so
     * it must be set before the entity is inserted or updated.
     */
    private String actionMatchList_id;
    private String login_user_guid;
    private String from_activity_id;
    private String json;
    private String add_timestamp;

    public ActionMatchListInfo() {
    }

    public ActionMatchListInfo(String actionMatchList_id) {
        this.actionMatchList_id = actionMatchList_id;
    }

    public ActionMatchListInfo(String actionMatchList_id, String login_user_guid, String from_activity_id, String json, String add_timestamp) {
        this.actionMatchList_id = actionMatchList_id;
        this.login_user_guid = login_user_guid;
        this.from_activity_id = from_activity_id;
        this.json = json;
        this.add_timestamp = add_timestamp;
    }

    public String getActionMatchList_id() {
        return actionMatchList_id;
    }

    public void setActionMatchList_id(String actionMatchList_id) {
        this.actionMatchList_id = actionMatchList_id;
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
