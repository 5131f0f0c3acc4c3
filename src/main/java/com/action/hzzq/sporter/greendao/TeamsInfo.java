/*
 * Holds one team's details as sixteen string fields. These include team_members_count, is_creator,
 * is_members and team_is_need2check, which are kept as text with no parsing or checking. Instances
 * are built in one of three ways: empty, from team_id alone, or with every field through the
 * sixteen-argument constructor. Each field then has a plain getter and setter.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 队伍实体
 */
public class TeamsInfo {

    private String team_id;
    private String user_guid;
    private String team_creator_guid;
    private String team_city;
    private String team_logo;
    private String team_name;
    private String sortLetters;
    private String team_sport_name;
    private String is_creator;
    private String is_members;
    /**
     * Held as a string, so a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    private String team_members_count;
    /**
     * Stored as a single string; no structure is imposed on it here.
     */
    private String team_members;
    private String team_is_need2check;
    private String team_intro;
    private String team_report_url;
    private String add_timestamp;

    /**
     * Leaves all sixteen fields null.
     */
    public TeamsInfo() {
    }

    /**
     * Creates an instance with only team_id set; the other fifteen fields stay null.
     */
    public TeamsInfo(String team_id) {
        this.team_id = team_id;
    }

    /**
     * Parameter order runs from team_id to add_timestamp exactly as the fields are declared. Since
     * every parameter is a String, swapping two arguments at a call site still compiles but
     * silently stores values in the wrong fields.
     */
    public TeamsInfo(String team_id, String user_guid, String team_creator_guid, String team_city, String team_logo, String team_name, String sortLetters, String team_sport_name, String is_creator, String is_members, String team_members_count, String team_members, String team_is_need2check, String team_intro, String team_report_url, String add_timestamp) {
        this.team_id = team_id;
        this.user_guid = user_guid;
        this.team_creator_guid = team_creator_guid;
        this.team_city = team_city;
        this.team_logo = team_logo;
        this.team_name = team_name;
        this.sortLetters = sortLetters;
        this.team_sport_name = team_sport_name;
        this.is_creator = is_creator;
        this.is_members = is_members;
        this.team_members_count = team_members_count;
        this.team_members = team_members;
        this.team_is_need2check = team_is_need2check;
        this.team_intro = team_intro;
        this.team_report_url = team_report_url;
        this.add_timestamp = add_timestamp;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getTeam_creator_guid() {
        return team_creator_guid;
    }

    public void setTeam_creator_guid(String team_creator_guid) {
        this.team_creator_guid = team_creator_guid;
    }

    public String getTeam_city() {
        return team_city;
    }

    public void setTeam_city(String team_city) {
        this.team_city = team_city;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    /**
     * sortLetters is stored and returned unchanged; nothing here derives it from team_name.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getTeam_sport_name() {
        return team_sport_name;
    }

    public void setTeam_sport_name(String team_sport_name) {
        this.team_sport_name = team_sport_name;
    }

    public String getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }

    public String getIs_members() {
        return is_members;
    }

    public void setIs_members(String is_members) {
        this.is_members = is_members;
    }

    /**
     * Returns the count as the raw string last set, or null if it was never set.
     */
    public String getTeam_members_count() {
        return team_members_count;
    }

    public void setTeam_members_count(String team_members_count) {
        this.team_members_count = team_members_count;
    }

    public String getTeam_members() {
        return team_members;
    }

    public void setTeam_members(String team_members) {
        this.team_members = team_members;
    }

    public String getTeam_is_need2check() {
        return team_is_need2check;
    }

    public void setTeam_is_need2check(String team_is_need2check) {
        this.team_is_need2check = team_is_need2check;
    }

    public String getTeam_intro() {
        return team_intro;
    }

    public void setTeam_intro(String team_intro) {
        this.team_intro = team_intro;
    }

    public String getTeam_report_url() {
        return team_report_url;
    }

    public void setTeam_report_url(String team_report_url) {
        this.team_report_url = team_report_url;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    /**
     * add_timestamp is kept as text in whatever format the caller supplies.
     */
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
