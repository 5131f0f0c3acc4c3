/*
 * Holds one user's profile as plain strings that LoginUserInfoDao copies to and from the
 * LOGIN_USER_INFO table. Every field is a nullable String with a plain getter and setter; nothing
 * here validates or parses values, so age, height and weight stay as text.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：登录用户信息（本机只存一个登录用户）
 */
public class LoginUserInfo {

    /**
     * Primary key of the row; LoginUserInfoDao binds it without a null check, so it must be set
     * before the object is inserted or updated.
     */
    private String user_guid;
    private String phonenumber;
    private String nickname;
    private String logo;
    private String sex;
    private String age;
    private String height;
    private String weight;
    private String city;
    private String level;
    private String per;
    private String user_tags;

    public LoginUserInfo() {
    }

    /**
     * Sets only the key and leaves every other field null, so inserting the object as is stores
     * NULL in all the other columns.
     */
    public LoginUserInfo(String user_guid) {
        this.user_guid = user_guid;
    }

    /**
     * Arguments follow the table's column order, which is the order LoginUserInfoDao.readEntity
     * passes them in; swapping two String parameters would still compile but would load values
     * into the wrong fields.
     */
    public LoginUserInfo(String user_guid, String phonenumber, String nickname, String logo, String sex, String age, String height, String weight, String city, String level, String per, String user_tags) {
        this.user_guid = user_guid;
        this.phonenumber = phonenumber;
        this.nickname = nickname;
        this.logo = logo;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.city = city;
        this.level = level;
        this.per = per;
        this.user_tags = user_tags;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getUser_tags() {
        return user_tags;
    }

    public void setUser_tags(String user_tags) {
        this.user_tags = user_tags;
    }

}
