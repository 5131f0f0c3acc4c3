/*
 * Test fixtures for user-related tests. loginAsU1001 stores a full profile for user u1001 in the
 * local table, taking the logo from the server store so both sides match. follows scans the
 * server's follows table to check one relation after a follow or unfollow action.
 */
package com.action.hzzq.sporter;

import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.server.Store;
import com.action.hzzq.sporter.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/**
 * 测试用：种子里的 王小明（u1001）登录，以及服务器上的关注记录
 */
public final class People {

    private People() {
    }

    /** 服务器回到种子，清空本地表，王小明登录（与 login 的回答相同） */
    public static Store loginAsU1001() {
        Store store = StubServer.shared().getStore();
        EmptyTables.clear();
        LoginUserInfo user = new LoginUserInfo();
        user.setUser_guid("u1001");
        user.setPhonenumber("13800001001");
        user.setNickname("王小明");
        // The logo is read from the server's users row rather than written here, so the local copy
        // matches whatever the store holds; this throws if that row or its logo is absent.
        user.setLogo(store.find("users", "user_guid", "u1001").get("logo").getAsString());
        user.setSex("1");
        user.setAge("24");
        user.setCity("杭州");
        user.setLevel("3");
        user.setPer("72");
        user.setUser_tags("篮球,跑步");
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
        return store;
    }

    /** 服务器上 follower 是否关注 target */
    public static boolean follows(Store store, String follower, String target) {
        // A linear scan over every row that returns true on the first row matching both guids.
        // Direction matters: follows(store, a, b) says nothing about follows(store, b, a).
        for (JsonElement e : store.table("follows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_guid").getAsString().equals(follower)
                    && row.get("target_user_guid").getAsString().equals(target)) {
                return true;
            }
        }
        return false;
    }
}
