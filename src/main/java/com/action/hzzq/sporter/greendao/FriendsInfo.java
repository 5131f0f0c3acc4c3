/*
 * Plain data holder for one friend entry: a numeric id plus sixteen text fields such as nickname,
 * city, age and tags. It has no behaviour beyond storing values. Callers fill it through one of
 * three constructors or the setters and read it back through the getters, and no setter validates
 * or converts its input.
 */
package com.action.hzzq.sporter.greendao;

/**   
 * 类描述：全部朋友数据模型
 */

public class FriendsInfo {

    /**
     * A primitive long, so it can never be null. An object from the no-argument constructor starts
     * with id 0 until setFriends_id is called.
     */
    private long friends_id;
    private String user_guid;
    private String list_type;
    private String friends_type;
    private String friends_status;
    private String nickname;
    private String logo;
    private String friends_user_guid;
    private String friends_city;
    private String friends_sex;
    /**
     * Age, height and weight are kept as strings, so any numeric use needs parsing by the caller.
     * A null or non-numeric value is stored without complaint.
     */
    private String friends_age;
    private String friends_height;
    private String friends_weight;
    private String friends_level;
    /**
     * Tags are held as one string rather than a collection; any splitting is left to the caller.
     */
    private String friends_tags;
    private String friends_attack;
    /**
     * Also a string rather than a number or date, in whatever format the caller supplies.
     */
    private String add_timestamp;

    /**
     * Leaves every string field null and the id at 0.
     */
    public FriendsInfo() {
    }

    /**
     * Sets only the id; all string fields stay null.
     */
    public FriendsInfo(long friends_id) {
        this.friends_id = friends_id;
    }

    /**
     * Parameters follow the field order exactly. Because there are seventeen arguments and sixteen
     * of them are strings, a swapped pair still compiles silently. Values are assigned as given,
     * with no checks.
     */
    public FriendsInfo(long friends_id, String user_guid, String list_type,
                       String friends_type, String friends_status, String nickname,
                       String logo, String friends_user_guid, String friends_city,
                       String friends_sex, String friends_age, String friends_height,
                       String friends_weight, String friends_level, String friends_tags,
                       String friends_attack, String add_timestamp) {
        this.friends_id = friends_id;
        this.user_guid = user_guid;
        this.list_type = list_type;
        this.friends_type = friends_type;
        this.friends_status = friends_status;
        this.nickname = nickname;
        this.logo = logo;
        this.friends_user_guid = friends_user_guid;
        this.friends_city = friends_city;
        this.friends_sex = friends_sex;
        this.friends_age = friends_age;
        this.friends_height = friends_height;
        this.friends_weight = friends_weight;
        this.friends_level = friends_level;
        this.friends_tags = friends_tags;
        this.friends_attack = friends_attack;
        this.add_timestamp = add_timestamp;
    }

    public long getFriends_id() {
        return friends_id;
    }

    /**
     * Accepts any long, including 0 or negative values.
     */
    public void setFriends_id(long friends_id) {
        this.friends_id = friends_id;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public String getFriends_type() {
        return friends_type;
    }

    public void setFriends_type(String friends_type) {
        this.friends_type = friends_type;
    }

    public String getFriends_status() {
        return friends_status;
    }

    public void setFriends_status(String friends_status) {
        this.friends_status = friends_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFriends_user_guid() {
        return friends_user_guid;
    }

    public void setFriends_user_guid(String friends_user_guid) {
        this.friends_user_guid = friends_user_guid;
    }

    public String getFriends_city() {
        return friends_city;
    }

    public void setFriends_city(String friends_city) {
        this.friends_city = friends_city;
    }

    public String getFriends_sex() {
        return friends_sex;
    }

    public void setFriends_sex(String friends_sex) {
        this.friends_sex = friends_sex;
    }

    public String getFriends_age() {
        return friends_age;
    }

    public void setFriends_age(String friends_age) {
        this.friends_age = friends_age;
    }

    public String getFriends_height() {
        return friends_height;
    }

    public void setFriends_height(String friends_height) {
        this.friends_height = friends_height;
    }

    public String getFriends_weight() {
        return friends_weight;
    }

    public void setFriends_weight(String friends_weight) {
        this.friends_weight = friends_weight;
    }

    public String getFriends_level() {
        return friends_level;
    }

    public void setFriends_level(String friends_level) {
        this.friends_level = friends_level;
    }

    public String getFriends_tags() {
        return friends_tags;
    }

    public void setFriends_tags(String friends_tags) {
        this.friends_tags = friends_tags;
    }

    public String getFriends_attack() {
        return friends_attack;
    }

    public void setFriends_attack(String friends_attack) {
        this.friends_attack = friends_attack;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    /**
     * Like every setter here, stores the reference as given, null included.
     */
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
