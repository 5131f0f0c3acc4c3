/*
 * Holds one forum post as plain strings: its key forum_id, the logged-in user it belongs to, type
 * and target, author guid, logo and nickname, content and time, follows and likes numbers, a liked
 * flag, target source and id, images, follow and like arrays, and an add timestamp. PostInfoDao
 * creates instances with the nineteen-argument constructor when reading a row and reads every
 * field through the getters when binding a statement. Numbers, flags and arrays are single strings
 * that this class never parses, so their format is whatever the writer stored; null stands for a
 * NULL column.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：帖子数据模型
 */
public class PostInfo {

    /**
     * Primary key of POST_INFO. PostInfoDao binds it unconditionally and returns it from getKey,
     * so it must be non-null before the post is stored.
     */
    private String forum_id;
    private String login_user_guid;
    private String forum_type;
    private String forum_target_id;
    private String user_guid;
    private String user_logo;
    private String nick_name;
    private String forum_content;
    private String forum_dtime;
    private String forum_follows_num;
    private String likes_num;
    private String is_liked;
    private String target_from;
    private String target_id;
    private String forum_imgs;
    private String follow_array;
    /**
     * Stored independently of follow_array; nothing here keeps the two in step.
     */
    private String follow_array_all;
    private String like_array;
    private String add_timestamp;

    /**
     * All fields start null; set forum_id before inserting.
     */
    public PostInfo() {
    }

    /**
     * Key-only instance; the remaining eighteen fields are written as NULL if it is stored as is.
     */
    public PostInfo(String forum_id) {
        this.forum_id = forum_id;
    }

    /**
     * Parameters run in column order 0 to 18, the order in which PostInfoDao.readEntity passes
     * cursor values. All are String, so a swapped pair would still compile and store values in the
     * wrong fields.
     */
    public PostInfo(String forum_id, String login_user_guid, String forum_type, String forum_target_id, String user_guid, String user_logo, String nick_name, String forum_content, String forum_dtime, String forum_follows_num, String likes_num, String is_liked, String target_from, String target_id, String forum_imgs, String follow_array, String follow_array_all, String like_array, String add_timestamp) {
        this.forum_id = forum_id;
        this.login_user_guid = login_user_guid;
        this.forum_type = forum_type;
        this.forum_target_id = forum_target_id;
        this.user_guid = user_guid;
        this.user_logo = user_logo;
        this.nick_name = nick_name;
        this.forum_content = forum_content;
        this.forum_dtime = forum_dtime;
        this.forum_follows_num = forum_follows_num;
        this.likes_num = likes_num;
        this.is_liked = is_liked;
        this.target_from = target_from;
        this.target_id = target_id;
        this.forum_imgs = forum_imgs;
        this.follow_array = follow_array;
        this.follow_array_all = follow_array_all;
        this.like_array = like_array;
        this.add_timestamp = add_timestamp;
    }

    public String getForum_id() {
        return forum_id;
    }

    /**
     * Changing forum_id on a stored post makes the DAO address a different row, because getKey
     * reads this field.
     */
    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getForum_type() {
        return forum_type;
    }

    public void setForum_type(String forum_type) {
        this.forum_type = forum_type;
    }

    public String getForum_target_id() {
        return forum_target_id;
    }

    public void setForum_target_id(String forum_target_id) {
        this.forum_target_id = forum_target_id;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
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

    public String getForum_imgs() {
        return forum_imgs;
    }

    public void setForum_imgs(String forum_imgs) {
        this.forum_imgs = forum_imgs;
    }

    public String getFollow_array() {
        return follow_array;
    }

    public void setFollow_array(String follow_array) {
        this.follow_array = follow_array;
    }

    public String getFollow_array_all() {
        return follow_array_all;
    }

    public void setFollow_array_all(String follow_array_all) {
        this.follow_array_all = follow_array_all;
    }

    public String getLike_array() {
        return like_array;
    }

    public void setLike_array(String like_array) {
        this.like_array = like_array;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
