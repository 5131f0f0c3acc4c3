/*
 * Test fixtures shared by screen tests. login clears the local tables, stores one logged-in user,
 * and returns the server's Store so the test can read or edit server rows directly. event3001
 * builds the extras that describe activity 3001 as its leader sees it, ready to hand to a screen
 * that expects these keys.
 */
package com.action.hzzq.sporter;

import android.content.Intent;
import android.os.Bundle;

import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.server.Store;
import com.action.hzzq.sporter.server.StubServer;

import org.robolectric.RuntimeEnvironment;

/**
 * 测试用：种子里的用户登录，以及活动页交给管理页的活动 3001（飞鹰对猛虎友谊赛，王小明创建的团体赛）
 */
public final class Management {

    private Management() {
    }

    /** 服务器回到种子，清空本地表，该用户登录 */
    public static Store login(String guid, String nickname) {
        Store store = StubServer.shared().getStore();
        // Clearing runs before the user is added, so the new login row is not removed by it.
        EmptyTables.clear();
        LoginUserInfo user = new LoginUserInfo();
        user.setUser_guid(guid);
        // Only the guid and nickname are set; other profile fields stay unset, unlike
        // People.loginAsU1001.
        user.setNickname(nickname);
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
        return store;
    }

    /** 活动详情页的 bundle（领队王小明） */
    public static Intent event3001() {
        Bundle bundle = new Bundle();
        // is_leader is the only boolean extra; every other extra is a String.
        bundle.putBoolean("is_leader", true);
        // Flat key and value pairs, which the loop below reads two at a time, so the array length
        // must stay even.
        String[] values = {"activity_id", "3001", "match_type", "2", "is_member", "1", "sport_name", "篮球",
                "creator_guid", "u1001", "creator_nick_name", "王小明", "creator_logo", "http://127.0.0.1/u1001.png",
                "activity_name", "飞鹰对猛虎友谊赛", "activity_logo", "http://127.0.0.1/a3001.png",
                "activity_content", "两队年终友谊赛", "activity_start_time", "2026-12-19 14:00",
                "activity_deadline", "2026-12-18 18:00", "activity_end_time", "2026-12-19 17:00",
                "activity_city", "杭州", "activity_address", "黄龙体育中心", "activity_max_num", "2",
                "min_age", "16", "max_age", "50"};
        // Index i holds a key and i + 1 its value; for example, i = 0 puts activity_id with value
        // "3001".
        for (int i = 0; i < values.length; i += 2) {
            bundle.putString(values[i], values[i + 1]);
        }
        return new Intent().putExtras(bundle);
    }
}
