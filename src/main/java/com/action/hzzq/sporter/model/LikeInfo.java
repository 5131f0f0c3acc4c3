/*
 * Holds one user who liked a post, as a user guid and a logo string, with no logic of its own.
 */
package com.action.hzzq.sporter.model;

/**
 * 给帖子点赞的用户
 */
public class LikeInfo {

    private String user_guid;
    private String user_logo;

    public LikeInfo() {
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
}
