/*
 * Holds one message record as plain strings: its key message_id, the logged-in user it belongs to,
 * code, status and read flag, sender and receiver guid, nickname and logo, content, target id,
 * time, title, team id and an add timestamp. NewsInfoDao builds instances through the
 * seventeen-argument constructor when it reads a row. It reads them back through the getters when
 * it binds an insert or update, so field order there follows column order. Nothing here validates
 * or parses a value, and a null field stands for a NULL column.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：消息数据模型
 */
public class NewsInfo {

    /**
     * Primary key of the NEWS_INFO row. NewsInfoDao.getKey and updateKeyAfterInsert return it, and
     * bindValues binds it without a null check, so it has to be set before the object is inserted
     * or updated.
     */
    private String message_id;
    private String login_user_guid;
    private String message_code;
    private String message_status;
    /**
     * Held as text like every other field and never converted to a boolean here, so whatever
     * encoding the caller writes is what the table stores.
     */
    private String message_is_read;
    private String from_user_nickname;
    private String from_user_guid;
    private String from_user_logo;
    private String to_user_guid;
    private String to_user_nickname;
    private String to_user_logo;
    private String message_content;
    private String message_target_id;
    private String message_time;
    private String message_title;
    private String from_team_id;
    private String add_timestamp;

    /**
     * Leaves every field null; set message_id before passing the object to NewsInfoDao, because
     * binding a null key fails.
     */
    public NewsInfo() {
    }

    /**
     * Key-only instance: the other sixteen fields stay null and are written as SQL NULL if it is
     * stored as is.
     */
    public NewsInfo(String message_id) {
        this.message_id = message_id;
    }

    /**
     * Parameter order matches column ordinals 0 to 16, and NewsInfoDao.readEntity passes cursor
     * values positionally. Since every parameter is a String, reordering them without changing
     * readEntity would compile and silently put values in the wrong fields.
     */
    public NewsInfo(String message_id, String login_user_guid, String message_code, String message_status, String message_is_read, String from_user_nickname, String from_user_guid, String from_user_logo, String to_user_guid, String to_user_nickname, String to_user_logo, String message_content, String message_target_id, String message_time, String message_title, String from_team_id, String add_timestamp) {
        this.message_id = message_id;
        this.login_user_guid = login_user_guid;
        this.message_code = message_code;
        this.message_status = message_status;
        this.message_is_read = message_is_read;
        this.from_user_nickname = from_user_nickname;
        this.from_user_guid = from_user_guid;
        this.from_user_logo = from_user_logo;
        this.to_user_guid = to_user_guid;
        this.to_user_nickname = to_user_nickname;
        this.to_user_logo = to_user_logo;
        this.message_content = message_content;
        this.message_target_id = message_target_id;
        this.message_time = message_time;
        this.message_title = message_title;
        this.from_team_id = from_team_id;
        this.add_timestamp = add_timestamp;
    }

    public String getMessage_id() {
        return message_id;
    }

    /**
     * Changing the key of an object already stored makes the DAO address a different row, because
     * getKey reads this value.
     */
    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getMessage_code() {
        return message_code;
    }

    public void setMessage_code(String message_code) {
        this.message_code = message_code;
    }

    public String getMessage_status() {
        return message_status;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }

    public String getMessage_is_read() {
        return message_is_read;
    }

    public void setMessage_is_read(String message_is_read) {
        this.message_is_read = message_is_read;
    }

    public String getFrom_user_nickname() {
        return from_user_nickname;
    }

    public void setFrom_user_nickname(String from_user_nickname) {
        this.from_user_nickname = from_user_nickname;
    }

    public String getFrom_user_guid() {
        return from_user_guid;
    }

    public void setFrom_user_guid(String from_user_guid) {
        this.from_user_guid = from_user_guid;
    }

    public String getFrom_user_logo() {
        return from_user_logo;
    }

    public void setFrom_user_logo(String from_user_logo) {
        this.from_user_logo = from_user_logo;
    }

    public String getTo_user_guid() {
        return to_user_guid;
    }

    public void setTo_user_guid(String to_user_guid) {
        this.to_user_guid = to_user_guid;
    }

    public String getTo_user_nickname() {
        return to_user_nickname;
    }

    public void setTo_user_nickname(String to_user_nickname) {
        this.to_user_nickname = to_user_nickname;
    }

    public String getTo_user_logo() {
        return to_user_logo;
    }

    public void setTo_user_logo(String to_user_logo) {
        this.to_user_logo = to_user_logo;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_target_id() {
        return message_target_id;
    }

    public void setMessage_target_id(String message_target_id) {
        this.message_target_id = message_target_id;
    }

    public String getMessage_time() {
        return message_time;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getFrom_team_id() {
        return from_team_id;
    }

    public void setFrom_team_id(String from_team_id) {
        this.from_team_id = from_team_id;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
