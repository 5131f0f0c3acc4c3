/*
 * Plain data holder for one row of the ACTIVITY_INFO table, carrying a numeric key, an integer
 * sort value and text fields. ActivityInfoDao builds instances through the full constructor when
 * reading rows. It reads them back through the getters when binding insert and update statements,
 * and writes the key back through setActivity_id after an insert.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：动态（活动）数据模型
 */
public class ActivityInfo {

    /**
     * Primary key, stored in the ACTIVITY_ID INTEGER PRIMARY KEY column; being a primitive it is
     * never null and starts at 0 on instances built without it.
     */
    private long activity_id;
    private String login_user_guid;
    private String activity_type;
    /**
     * Integer sort value kept in a NOT NULL column, so it reads 0 rather than null when never set.
     */
    private int sortid;
    private String activity_name;
    private String activity_logo;
    private String activity_dtime;
    private String activity_address;
    private String activity_status;
    /**
     * Held as text even though it names a count, so any arithmetic needs parsing first, and the
     * field may be null.
     */
    private String activity_fav_num;
    private String activity_user_guid;
    private String activity_user_logo;
    private String activity_offical;
    private String sport_name;
    /**
     * Text column like the others; nothing here parses or checks its format.
     */
    private String add_timestamp;

    /**
     * Leaves every field at its default (key 0, sortid 0, all strings null), to be filled by
     * setters or by ActivityInfoDao.readEntity into an existing instance.
     */
    public ActivityInfo() {
    }

    /**
     * Sets only the key; all other fields stay null or 0.
     */
    public ActivityInfo(long activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * Argument order matches the column order 0 to 14 that ActivityInfoDao.readEntity passes in,
     * so reordering two String parameters here still compiles but silently stores values in the
     * wrong fields.
     */
    public ActivityInfo(long activity_id, String login_user_guid, String activity_type, int sortid, String activity_name, String activity_logo, String activity_dtime, String activity_address, String activity_status, String activity_fav_num, String activity_user_guid, String activity_user_logo, String activity_offical, String sport_name, String add_timestamp) {
        this.activity_id = activity_id;
        this.login_user_guid = login_user_guid;
        this.activity_type = activity_type;
        this.sortid = sortid;
        this.activity_name = activity_name;
        this.activity_logo = activity_logo;
        this.activity_dtime = activity_dtime;
        this.activity_address = activity_address;
        this.activity_status = activity_status;
        this.activity_fav_num = activity_fav_num;
        this.activity_user_guid = activity_user_guid;
        this.activity_user_logo = activity_user_logo;
        this.activity_offical = activity_offical;
        this.sport_name = sport_name;
        this.add_timestamp = add_timestamp;
    }

    public long getActivity_id() {
        return activity_id;
    }

    /**
     * Also called by ActivityInfoDao.updateKeyAfterInsert with the row id returned by an insert.
     */
    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_logo() {
        return activity_logo;
    }

    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    public String getActivity_dtime() {
        return activity_dtime;
    }

    public void setActivity_dtime(String activity_dtime) {
        this.activity_dtime = activity_dtime;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public String getActivity_fav_num() {
        return activity_fav_num;
    }

    public void setActivity_fav_num(String activity_fav_num) {
        this.activity_fav_num = activity_fav_num;
    }

    public String getActivity_user_guid() {
        return activity_user_guid;
    }

    public void setActivity_user_guid(String activity_user_guid) {
        this.activity_user_guid = activity_user_guid;
    }

    public String getActivity_user_logo() {
        return activity_user_logo;
    }

    public void setActivity_user_logo(String activity_user_logo) {
        this.activity_user_logo = activity_user_logo;
    }

    public String getActivity_offical() {
        return activity_offical;
    }

    public void setActivity_offical(String activity_offical) {
        this.activity_offical = activity_offical;
    }

    public String getSport_name() {
        return sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
