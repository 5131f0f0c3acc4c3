/*
 * Holds one participant record for an activity as eleven string fields, with participants_id as
 * the key that ParticipantsInfoDao reads through getParticipants_id. ParticipantsInfoDao builds
 * instances in two ways: through the eleven-argument constructor, or by filling an existing
 * instance through the setters. It writes them back by reading each getter. No field is validated
 * or converted here, so nulls and empty strings pass straight through to the table.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 活动中的参与者数据库
 */
public class ParticipantsInfo {
    /**
     * Serves as the primary key of PARTICIPANTS_INFO. ParticipantsInfoDao binds it without a null
     * check, so it must be set before the entity is stored.
     */
    private String participants_id;
    private String login_user_guid;
    private String from_activity_id;
    private String participants_guid;
    private String participants_logo;
    private String participants_nickname;
    private String participants_role;
    private String activity_type;
    private String participants_loaction;
    /**
     * Both timestamps are held as text, exactly as read from or written to the table; nothing here
     * parses or compares them.
     */
    private String rounds_timestamp;
    private String add_timestamp;

    /**
     * Leaves every field null, so callers must set participants_id before handing the object to
     * the DAO.
     */
    public ParticipantsInfo() {
    }

    /**
     * Parameter order matches the column order of PARTICIPANTS_INFO, which
     * ParticipantsInfoDao.readEntity relies on when it passes cursor columns by position. Since
     * every parameter is a String, reordering them here would still compile but would silently
     * shift values into the wrong fields.
     */
    public ParticipantsInfo(String participants_id, String login_user_guid, String from_activity_id, String participants_guid, String participants_logo, String participants_nickname, String participants_role, String activity_type, String participants_loaction, String rounds_timestamp, String add_timestamp) {
        this.participants_id = participants_id;
        this.login_user_guid = login_user_guid;
        this.from_activity_id = from_activity_id;
        this.participants_guid = participants_guid;
        this.participants_logo = participants_logo;
        this.participants_nickname = participants_nickname;
        this.participants_role = participants_role;
        this.activity_type = activity_type;
        this.participants_loaction = participants_loaction;
        this.rounds_timestamp = rounds_timestamp;
        this.add_timestamp = add_timestamp;
    }

    /**
     * Creates a key-only instance whose other ten fields stay null.
     */
    public ParticipantsInfo(String participants_id) {
        this.participants_id = participants_id;
    }

    public String getParticipants_id() {
        return participants_id;
    }

    /**
     * Changing the id of an entity that is already stored makes the DAO treat it as a different
     * row, because getKey returns this value.
     */
    public void setParticipants_id(String participants_id) {
        this.participants_id = participants_id;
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

    public String getParticipants_guid() {
        return participants_guid;
    }

    public void setParticipants_guid(String participants_guid) {
        this.participants_guid = participants_guid;
    }

    public String getParticipants_logo() {
        return participants_logo;
    }

    public void setParticipants_logo(String participants_logo) {
        this.participants_logo = participants_logo;
    }

    public String getParticipants_nickname() {
        return participants_nickname;
    }

    public void setParticipants_nickname(String participants_nickname) {
        this.participants_nickname = participants_nickname;
    }

    public String getParticipants_role() {
        return participants_role;
    }

    public void setParticipants_role(String participants_role) {
        this.participants_role = participants_role;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getParticipants_loaction() {
        return participants_loaction;
    }

    public void setParticipants_loaction(String participants_loaction) {
        this.participants_loaction = participants_loaction;
    }

    public String getRounds_timestamp() {
        return rounds_timestamp;
    }

    public void setRounds_timestamp(String rounds_timestamp) {
        this.rounds_timestamp = rounds_timestamp;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
