/*
 * Seeds state shared by the team page tests: a logged-in user row in the local database, and team
 * 2001 as a row of u1001's teams together with the intent that opens it. It can also write one
 * team activity straight into the StubServer store. The helpers only write rows and build intents;
 * they never start an activity.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;

import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** 测试用：登录的用户、“我的球队”里的一行、服务器上加一个活动 */
final class TeamsTestData {

    private TeamsTestData() {
    }

    /** 以种子里的用户登录（u1001 王小明 杭州，u1002 李华 上海） */
    static void logIn(String guid, String nickname, String city) {
        LoginUserInfo user = new LoginUserInfo(guid);
        user.setNickname(nickname);
        user.setCity(city);
        user.setLogo("http://127.0.0.1/none.png");
        // The row goes through LoginUserInfoDataBase, the same table whose getUserInfo returns the
        // last user added.
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
    }

    /** u1001 的球队 2001（飞鹰篮球队）在“我的球队”里，以及球队列表打开它时带的参数 */
    static Intent myTeam2001() {
        TeamsInfo info = new TeamsInfo("2001");
        info.setUser_guid("u1001");
        info.setTeam_creator_guid("u1001");
        info.setTeam_name("飞鹰篮球队");
        info.setTeam_city("杭州");
        info.setTeam_logo("http://127.0.0.1/t2001.png");
        info.setTeam_sport_name("篮球");
        // is_creator and is_members hold "1" as a string for true.
        info.setIs_creator("1");
        info.setIs_members("1");
        info.setTeam_members_count("2");
        // team_members lists two members, and team_members_count is "2". The team page test
        // expects 2人, so keep these two values in step.
        info.setTeam_members("[{\"user_guid\":\"u1001\",\"logo\":\"\"},{\"user_guid\":\"u1002\",\"logo\":\"\"}]");
        info.setTeam_intro("每周六下午约球");
        info.setTeam_is_need2check("0");
        info.setTeam_report_url("http://127.0.0.1/report");
        info.setSortLetters("F");
        // The row is saved before the intent is built. The dissolve and edit tests later read it
        // back by u1001 and 2001.
        TeamsInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamsMessageActivity.class);
        // Every extra copies a getter of the saved row, so the intent and the database row agree.
        // A field added to one should be added to the other.
        intent.putExtra("team_id", info.getTeam_id());
        intent.putExtra("team_creator_guid", info.getTeam_creator_guid());
        intent.putExtra("team_city", info.getTeam_city());
        intent.putExtra("team_logo", info.getTeam_logo());
        intent.putExtra("team_name", info.getTeam_name());
        intent.putExtra("team_sport_name", info.getTeam_sport_name());
        intent.putExtra("is_creator", info.getIs_creator());
        intent.putExtra("is_members", info.getIs_members());
        intent.putExtra("team_members", info.getTeam_members());
        intent.putExtra("team_members_count", info.getTeam_members_count());
        intent.putExtra("team_is_need2check", info.getTeam_is_need2check());
        intent.putExtra("team_intro", info.getTeam_intro());
        intent.putExtra("team_report_url", info.getTeam_report_url());
        return intent;
    }

    /** 服务器上球队 teamId 参加的一个团队赛，开始于 start（yyyy-MM-dd HH:mm） */
    static void teamActivity(StubServer server, String activityId, String teamId, String name, String start) {
        // Two rows are written, both keyed by activityId: the activity under "activities", and an
        // "activity_members" row whose member_id holds teamId.
        JsonObject a = new JsonObject();
        a.addProperty("activity_id", activityId);
        a.addProperty("activity_name", name);
        a.addProperty("match_type", "2");
        a.addProperty("creator_guid", "u1003");
        // start is stored exactly as given, so callers format the yyyy-MM-dd HH:mm text
        // themselves, as the schedule test does.
        a.addProperty("activity_start_time", start);
        a.addProperty("activity_status", "1");
        server.getStore().add("activities", a);
        JsonObject m = new JsonObject();
        m.addProperty("activity_id", activityId);
        m.addProperty("member_id", teamId);
        m.addProperty("member_type", "2");
        server.getStore().add("activity_members", m);
    }
}
