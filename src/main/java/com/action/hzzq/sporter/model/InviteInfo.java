/*
 * Holds one friend row in an invite list, with id, guid, logo, name and location strings plus a
 * selection marker, and no validation.
 */
package com.action.hzzq.sporter.model;

/**
 * 可邀请的好友（活动邀请、球队邀请）
 */
public class InviteInfo {

    /**
     * The marker is a string rather than a boolean, so tests must use equals("1"); a new instance
     * holds null, which is neither "1" nor "0".
     */
    private String cheak; // 是否选中 "1"/"0"
    private String id;
    private String guid;
    private String logo;
    private String name;
    private String location;

    public InviteInfo() {
    }

    public String getCheak() {
        return cheak;
    }

    public void setCheak(String cheak) {
        this.cheak = cheak;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
