/*
 * Plain data holder for one row of the CACHE_INFO table, keyed by a caller-supplied text id and
 * carrying a stored JSON string plus a time string, all read and written by CacheInfoDao.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：接口返回数据的缓存
 */
public class CacheInfo {

    /**
     * Text primary key that the caller must set before insert; the database never generates it,
     * and CacheInfoDao.updateKeyAfterInsert returns it unchanged.
     */
    private String cache_id;
    private String user_guid;
    private String action_code;
    private String key_1;
    /**
     * Stored as a single TEXT column; nothing here parses or checks it.
     */
    private String json;
    /**
     * Kept as text, so any comparison by age needs parsing outside this class.
     */
    private String time;

    public CacheInfo() {
    }

    public CacheInfo(String cache_id) {
        this.cache_id = cache_id;
    }

    public CacheInfo(String cache_id, String user_guid, String action_code, String key_1, String json, String time) {
        this.cache_id = cache_id;
        this.user_guid = user_guid;
        this.action_code = action_code;
        this.key_1 = key_1;
        this.json = json;
        this.time = time;
    }

    public String getCache_id() {
        return cache_id;
    }

    public void setCache_id(String cache_id) {
        this.cache_id = cache_id;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getAction_code() {
        return action_code;
    }

    public void setAction_code(String action_code) {
        this.action_code = action_code;
    }

    public String getKey_1() {
        return key_1;
    }

    public void setKey_1(String key_1) {
        this.key_1 = key_1;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
