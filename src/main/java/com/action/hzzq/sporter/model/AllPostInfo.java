/*
 * Holds one item of a post feed: the post's ids, text, time, author details, counters, type and
 * target, its image strings, and its comments as PostDiscussInfo objects. Serializable lets a
 * whole item, with both lists, be passed or stored as one object. This works only while every
 * field type, including PostDiscussInfo, stays serializable, otherwise serialization throws
 * NotSerializableException. Counts and flags are kept as strings, and only update_time is numeric.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子（动态）列表中的一条
 */
public class AllPostInfo implements Serializable {

    private String forum_id;
    private String forum_content;
    private String forum_dtime;
    private String nick_name;
    private String user_logo;
    private String user_guid;
    /**
     * Counters are strings, so arithmetic on them needs parsing first; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String forum_follows_num;
    private String likes_num;
    private String is_liked;
    private String forum_type;
    private String target_from;
    private String target_id;
    /**
     * A primitive long, so it is 0 until set, unlike the String fields, which start null.
     */
    private long update_time;
    /**
     * Both lists start empty rather than null, so callers can iterate or add right away; the
     * setters below replace the list itself and can undo that if given null.
     */
    private ArrayList<String> forum_imgs = new ArrayList<String>();
    private ArrayList<PostDiscussInfo> follow_array = new ArrayList<PostDiscussInfo>();

    public AllPostInfo() {
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_content() {
        return forum_content;
    }

    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }

    public String getForum_dtime() {
        return forum_dtime;
    }

    public void setForum_dtime(String forum_dtime) {
        this.forum_dtime = forum_dtime;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getForum_follows_num() {
        return forum_follows_num;
    }

    public void setForum_follows_num(String forum_follows_num) {
        this.forum_follows_num = forum_follows_num;
    }

    public String getLikes_num() {
        return likes_num;
    }

    public void setLikes_num(String likes_num) {
        this.likes_num = likes_num;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public String getForum_type() {
        return forum_type;
    }

    public void setForum_type(String forum_type) {
        this.forum_type = forum_type;
    }

    public String getTarget_from() {
        return target_from;
    }

    public void setTarget_from(String target_from) {
        this.target_from = target_from;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this post directly.
     */
    public ArrayList<String> getForum_imgs() {
        return forum_imgs;
    }

    public void setForum_imgs(ArrayList<String> forum_imgs) {
        this.forum_imgs = forum_imgs;
    }

    public ArrayList<PostDiscussInfo> getFollow_array() {
        return follow_array;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear
     * here too.
     */
    public void setFollow_array(ArrayList<PostDiscussInfo> follow_array) {
        this.follow_array = follow_array;
    }
}
