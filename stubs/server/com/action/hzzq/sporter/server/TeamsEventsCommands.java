/*
 * Registers the team and activity commands. Each command finds its row through team, creatorTeam
 * or activity, which throw 100003 for an unknown id and 100005 when the caller is not the creator.
 * Rows are edited in place, or removed through the store's table arrays. Every field is read with
 * s, so a missing user, team or field yields an empty string instead of an error. Results are
 * either a one-object array built by one or a list of rows.
 */
package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the team pages and the event page.
 * Tables: "teams" (team_id, team_name, creator_guid, team_city, team_logo, team_sport_name, team_intro,
 * team_is_need2check), "team_members" (team_id, user_guid), "team_applications" (team_id, user_guid),
 * "activities" (activity_id, activity_name, match_type "1" persons / "2" teams, creator_guid, the
 * detail fields...), "activity_members" (activity_id, member_id, member_type "1" user / "2" team),
 * "match_groups" (group_id, activity_id, group_name), "matches" (match_id, group_id, round, the match
 * fields). A team or an activity that is not in its table answers 100003.
 */
public class TeamsEventsCommands {

    static final String[] ACTIVITY_FIELDS = {"activity_id", "match_type", "creator_guid", "activity_name", "sport_name",
            "activity_logo", "activity_is_need2check", "activity_content", "activity_type", "fav_num", "is_offical",
            "statistics_url", "activity_need_proof", "need_idcard", "need_insurance", "need_studentid", "need_other",
            "activity_start_time", "activity_deadline", "activity_end_time", "activity_city", "activity_address",
            "activity_max_num", "min_age", "max_age", "activity_status"};

    static final String[] MATCH_FIELDS = {"match_id", "match_home_guid", "match_home_name", "match_home_logo", "match_url",
            "match_away_guid", "match_away_name", "match_away_logo", "match_time", "match_address", "winner_guid",
            "loser_guid", "is_tie", "winner_score", "loser_score"};

    static void register(Map<String, Command> commands) {
        // 团队详情: team_id → [团队, 成员]
        commands.put("team_detail", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = team(req);
                String teamId = s(team, "team_id");
                JsonObject out = new JsonObject();
                for (String field : new String[]{"team_name", "creator_guid", "team_city", "team_logo", "team_sport_name",
                        "team_intro", "team_is_need2check"}) {
                    out.addProperty(field, s(team, field));
                }
                out.addProperty("is_creator", s(team, "creator_guid").equals(req.userGuid()) ? "1" : "0");
                out.addProperty("is_members", isTeamMember(req.store(), teamId, req.userGuid()) ? "1" : "0");
                JsonArray members = new JsonArray();
                for (JsonObject m : req.store().findAll("team_members", "team_id", teamId)) {
                    JsonObject member = new JsonObject();
                    member.addProperty("user_guid", s(m, "user_guid"));
                    member.addProperty("logo", s(user(req.store(), s(m, "user_guid")), "logo"));
                    members.add(member);
                }
                out.addProperty("team_members_count", String.valueOf(members.size()));
                out.addProperty("team_report_url", req.fileUrl("report/team_" + teamId + ".html"));
                out.add("team_members", members);
                return one(out);
            }
        });
        // 解散团队（创建者）: team_id
        commands.put("team_delete", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = creatorTeam(req);
                String teamId = s(team, "team_id");
                Store store = req.store();
                store.remove("teams", "team_id", teamId);
                store.remove("team_members", "team_id", teamId);
                store.remove("team_applications", "team_id", teamId);
                for (JsonObject m : store.findAll("activity_members", "member_id", teamId)) {
                    if (s(m, "member_type").equals("2")) {
                        store.table("activity_members").remove(m);
                    }
                }
                return new JsonArray();
            }
        });
        // 申请加入团队: team_id → [{apply_return: 1 已加入, 2 等待审核}]
        commands.put("team_member_application", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = team(req);
                String teamId = s(team, "team_id");
                String ret;
                if (isTeamMember(req.store(), teamId, req.userGuid())) {
                    ret = "1";
                } else if (s(team, "team_is_need2check").equals("1")) {
                    req.store().add("team_applications", row("team_id", teamId, "user_guid", req.userGuid()));
                    ret = "2";
                } else {
                    req.store().add("team_members", row("team_id", teamId, "user_guid", req.userGuid()));
                    ret = "1";
                }
                JsonObject out = new JsonObject();
                out.addProperty("apply_return", ret);
                return one(out);
            }
        });
        // 退出团队（创建者不能退出，只能解散）: team_id
        commands.put("team_member_leave", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = team(req);
                if (s(team, "creator_guid").equals(req.userGuid())) {
                    throw new ApiError("100005", "创建者不能退出团队");
                }
                if (!removeTeamMember(req.store(), s(team, "team_id"), req.userGuid())) {
                    throw new ApiError("100005", "不是团队成员");
                }
                return new JsonArray();
            }
        });
        // 团队某月有活动的日子: team_id, year, month → [{days: "0,1,0,..."}]（每天一项）
        commands.put("team_activity_marks_of_month", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String teamId = s(team(req), "team_id");
                int year = Integer.parseInt(req.param("year"));
                int month = Integer.parseInt(req.param("month"));
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(year, month - 1, 1);
                int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                List<JsonObject> activities = teamActivities(req.store(), teamId);
                StringBuilder marks = new StringBuilder();
                for (int d = 1; d <= days; d++) {
                    String day = String.format("%04d-%02d-%02d", year, month, d);
                    boolean has = false;
                    for (JsonObject activity : activities) {
                        has |= s(activity, "activity_start_time").startsWith(day);
                    }
                    marks.append(d > 1 ? "," : "").append(has ? "1" : "0");
                }
                JsonObject out = new JsonObject();
                out.addProperty("days", marks.toString());
                return one(out);
            }
        });
        // 团队某天的活动: team_id, date (yyyy-M-d)
        commands.put("team_activity_list_with_day", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String teamId = s(team(req), "team_id");
                String day;
                try {
                    day = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(req.param("date")));
                } catch (ParseException e) {
                    throw new ApiError("100004", "参数错误");
                }
                JsonArray data = new JsonArray();
                for (JsonObject activity : teamActivities(req.store(), teamId)) {
                    if (!s(activity, "activity_start_time").startsWith(day)) {
                        continue;
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("activity_id", s(activity, "activity_id"));
                    out.addProperty("activity_name", s(activity, "activity_name"));
                    out.addProperty("activity_start_time", s(activity, "activity_start_time"));
                    out.addProperty("activity_status_title", statusTitle(s(activity, "activity_status")));
                    out.addProperty("match_day", day);
                    out.addProperty("activity_type", s(activity, "match_type"));
                    // 对阵：参赛的前两支队伍
                    List<String> teams = new ArrayList<String>();
                    for (JsonObject m : req.store().findAll("activity_members", "activity_id", s(activity, "activity_id"))) {
                        JsonObject t = req.store().find("teams", "team_id", s(m, "member_id"));
                        if (s(m, "member_type").equals("2") && t != null) {
                            teams.add(s(t, "team_name"));
                        }
                    }
                    out.addProperty("home_team_name", teams.size() > 0 ? teams.get(0) : "");
                    out.addProperty("away_team_name", teams.size() > 1 ? teams.get(1) : "");
                    out.addProperty("home_score", "");
                    out.addProperty("away_score", "");
                    data.add(out);
                }
                return data;
            }
        });
        // 修改团队（创建者）: team_id, team_name, team_city, team_intro, team_is_need2check
        commands.put("team_modify", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = creatorTeam(req);
                String name = req.param("team_name");
                if (name.trim().length() == 0) {
                    throw new ApiError("100004", "团队名称不能为空");
                }
                team.addProperty("team_name", name);
                team.addProperty("team_city", req.param("team_city"));
                team.addProperty("team_intro", req.param("team_intro"));
                team.addProperty("team_is_need2check", req.param("team_is_need2check"));
                return new JsonArray();
            }
        });
        // 团队成员列表: team_id → [{user_guid, nickname, logo, city, is_creator}]
        commands.put("team_members_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = team(req);
                JsonArray data = new JsonArray();
                for (JsonObject m : req.store().findAll("team_members", "team_id", s(team, "team_id"))) {
                    JsonObject user = user(req.store(), s(m, "user_guid"));
                    JsonObject out = new JsonObject();
                    out.addProperty("user_guid", s(m, "user_guid"));
                    out.addProperty("nickname", s(user, "nickname"));
                    out.addProperty("logo", s(user, "logo"));
                    out.addProperty("city", s(user, "city"));
                    out.addProperty("is_creator", s(team, "creator_guid").equals(s(m, "user_guid")) ? "1" : "0");
                    data.add(out);
                }
                return data;
            }
        });
        // 删除团队成员（创建者）: team_id, del_user_guid
        commands.put("team_delete_member", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject team = creatorTeam(req);
                String member = req.param("del_user_guid");
                if (member.equals(req.userGuid()) || !removeTeamMember(req.store(), s(team, "team_id"), member)) {
                    throw new ApiError("100005", "不能删除该成员");
                }
                return new JsonArray();
            }
        });
        // 发布活动: activity_name, activity_start_time (yyyy-MM-dd HH:mm), activity_address, pk_team_id（挑战的团队，可空）
        // → [{activity_id}]
        commands.put("activity_new", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                Store store = req.store();
                String name = req.param("activity_name");
                String start = req.param("activity_start_time");
                String address = req.param("activity_address");
                if (name.trim().length() == 0 || address.trim().length() == 0 || !start.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
                    throw new ApiError("100004", "参数错误");
                }
                String pkTeamId = req.opt("pk_team_id", "");
                JsonObject pkTeam = null;
                if (pkTeamId.length() > 0) {
                    pkTeam = store.find("teams", "team_id", pkTeamId);
                    if (pkTeam == null) {
                        throw new ApiError("100003", "团队已不存在");
                    }
                }
                String id = store.nextId("activities", "activity_id");
                JsonObject user = user(store, req.userGuid());
                JsonObject activity = row("activity_id", id, "activity_name", name, "match_type", pkTeam != null ? "2" : "1",
                        "creator_guid", req.userGuid(), "sport_name", pkTeam != null ? s(pkTeam, "team_sport_name") : "篮球",
                        "activity_logo", req.fileUrl("logo/activity.png"), "activity_is_need2check", "0",
                        "activity_content", pkTeam != null ? "挑战" + s(pkTeam, "team_name") : "", "activity_type", "1",
                        "fav_num", "0", "is_offical", "0", "statistics_url", req.fileUrl("stats/" + id + ".html"),
                        "activity_need_proof", "0", "need_idcard", "0", "need_insurance", "0", "need_studentid", "0",
                        "need_other", "", "activity_start_time", start, "activity_deadline", start, "activity_end_time", start,
                        "activity_city", pkTeam != null ? s(pkTeam, "team_city") : s(user, "city"),
                        "activity_address", address, "activity_max_num", "2", "min_age", "0", "max_age", "100",
                        "activity_status", "1");
                store.add("activities", activity);
                if (pkTeam != null) {
                    store.add("activity_members", row("activity_id", id, "member_id", pkTeamId, "member_type", "2"));
                }
                JsonObject out = new JsonObject();
                out.addProperty("activity_id", id);
                return one(out);
            }
        });
        // 活动详情: activity_id
        commands.put("activity_detail", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = activity(req);
                JsonObject out = new JsonObject();
                for (String field : ACTIVITY_FIELDS) {
                    out.addProperty(field, s(activity, field));
                }
                JsonObject creator = user(req.store(), s(activity, "creator_guid"));
                out.addProperty("creator_nick_name", s(creator, "nickname"));
                out.addProperty("creator_logo", s(creator, "logo"));
                out.addProperty("is_member", isActivityMember(req.store(), activity, req.userGuid()) ? "1" : "0");
                out.addProperty("is_fav", "0");
                out.addProperty("is_modify", s(activity, "creator_guid").equals(req.userGuid()) ? "1" : "0");
                return one(out);
            }
        });
        // 活动成员: activity_id → [{activity_type: 1 个人 / 2 团队, list: [{id, logo, name, city_name}]}]
        commands.put("activity_members_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = activity(req);
                String type = s(activity, "match_type").equals("2") ? "2" : "1";
                JsonArray list = new JsonArray();
                for (JsonObject m : req.store().findAll("activity_members", "activity_id", s(activity, "activity_id"))) {
                    if (!s(m, "member_type").equals(type)) {
                        continue;
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("id", s(m, "member_id"));
                    if (type.equals("1")) {
                        JsonObject u = user(req.store(), s(m, "member_id"));
                        out.addProperty("logo", s(u, "logo"));
                        out.addProperty("name", s(u, "nickname"));
                        out.addProperty("city_name", s(u, "city"));
                    } else {
                        JsonObject t = req.store().find("teams", "team_id", s(m, "member_id"));
                        out.addProperty("logo", s(t, "team_logo"));
                        out.addProperty("name", s(t, "team_name"));
                        out.addProperty("city_name", s(t, "team_city"));
                    }
                    list.add(out);
                }
                JsonObject out = new JsonObject();
                out.addProperty("activity_type", type);
                out.add("list", list);
                return one(out);
            }
        });
        // 活动赛程: activity_id → [{group_id, group_name, round_data: [{round, list: [比赛]}]}]
        commands.put("activity_match_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = activity(req);
                JsonArray data = new JsonArray();
                for (JsonObject g : req.store().findAll("match_groups", "activity_id", s(activity, "activity_id"))) {
                    JsonArray rounds = new JsonArray();
                    for (JsonObject m : req.store().findAll("matches", "group_id", s(g, "group_id"))) {
                        JsonObject round = null;
                        for (int i = 0; i < rounds.size(); i++) {
                            if (s(rounds.get(i).getAsJsonObject(), "round").equals(s(m, "round"))) {
                                round = rounds.get(i).getAsJsonObject();
                            }
                        }
                        if (round == null) {
                            round = new JsonObject();
                            round.addProperty("round", s(m, "round"));
                            round.add("list", new JsonArray());
                            rounds.add(round);
                        }
                        JsonObject match = new JsonObject();
                        for (String field : MATCH_FIELDS) {
                            match.addProperty(field, s(m, field));
                        }
                        round.getAsJsonArray("list").add(match);
                    }
                    JsonObject group = new JsonObject();
                    group.addProperty("group_id", s(g, "group_id"));
                    group.addProperty("group_name", s(g, "group_name"));
                    group.add("round_data", rounds);
                    data.add(group);
                }
                return data;
            }
        });
        // 报名参加活动（个人赛）: activity_id
        commands.put("activity_join", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = activity(req);
                if (s(activity, "match_type").equals("2")) {
                    throw new ApiError("100005", "团队赛请在报名管理中选择团队报名");
                }
                if (!isActivityMember(req.store(), activity, req.userGuid())) {
                    req.store().add("activity_members", row("activity_id", s(activity, "activity_id"), "member_id", req.userGuid(),
                            "member_type", "1"));
                }
                return new JsonArray();
            }
        });
        // 退出活动（个人赛）: activity_id
        commands.put("activity_member_leave", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = activity(req);
                if (s(activity, "match_type").equals("2")) {
                    throw new ApiError("100005", "团队赛请在报名管理中操作");
                }
                for (JsonObject m : req.store().findAll("activity_members", "activity_id", s(activity, "activity_id"))) {
                    if (s(m, "member_type").equals("1") && s(m, "member_id").equals(req.userGuid())) {
                        req.store().table("activity_members").remove(m);
                        return new JsonArray();
                    }
                }
                throw new ApiError("100005", "没有参加该活动");
            }
        });
    }

    /** The team of param team_id, or 100003. */
    static JsonObject team(Request req) throws ApiError {
        JsonObject team = req.store().find("teams", "team_id", req.param("team_id"));
        if (team == null) {
            throw new ApiError("100003", "团队已不存在");
        }
        return team;
    }

    private static JsonObject creatorTeam(Request req) throws ApiError {
        JsonObject team = team(req);
        if (!s(team, "creator_guid").equals(req.userGuid())) {
            throw new ApiError("100005", "只有团队创建者可以操作");
        }
        return team;
    }

    /** The activity of param activity_id, or 100003. */
    static JsonObject activity(Request req) throws ApiError {
        JsonObject activity = req.store().find("activities", "activity_id", req.param("activity_id"));
        if (activity == null) {
            throw new ApiError("100003", "活动已不存在");
        }
        return activity;
    }

    static boolean isTeamMember(Store store, String teamId, String userGuid) {
        for (JsonObject m : store.findAll("team_members", "team_id", teamId)) {
            if (s(m, "user_guid").equals(userGuid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean removeTeamMember(Store store, String teamId, String userGuid) {
        for (JsonObject m : store.findAll("team_members", "team_id", teamId)) {
            if (s(m, "user_guid").equals(userGuid)) {
                store.table("team_members").remove(m);
                return true;
            }
        }
        return false;
    }

    /** A member: entered in person, or a member of an entered team. */
    private static boolean isActivityMember(Store store, JsonObject activity, String userGuid) {
        for (JsonObject m : store.findAll("activity_members", "activity_id", s(activity, "activity_id"))) {
            if (s(m, "member_type").equals("1") ? s(m, "member_id").equals(userGuid)
                    : isTeamMember(store, s(m, "member_id"), userGuid)) {
                return true;
            }
        }
        return false;
    }

    /** The activities the team is entered in. */
    private static List<JsonObject> teamActivities(Store store, String teamId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : store.findAll("activity_members", "member_id", teamId)) {
            JsonObject activity = store.find("activities", "activity_id", s(m, "activity_id"));
            if (s(m, "member_type").equals("2") && activity != null) {
                list.add(activity);
            }
        }
        return list;
    }

    private static String statusTitle(String status) {
        if (status.equals("2")) {
            return "进行中";
        }
        if (status.equals("3")) {
            return "已结束";
        }
        return "报名中";
    }

    private static JsonObject user(Store store, String guid) {
        return store.find("users", "user_guid", guid);
    }

    /** A field as a string; "" when the row or the field is missing. */
    static String s(JsonObject row, String key) {
        return row == null || !row.has(key) || row.get(key).isJsonNull() ? "" : row.get(key).getAsString();
    }

    private static JsonObject row(String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static JsonArray one(JsonObject out) {
        JsonArray data = new JsonArray();
        data.add(out);
        return data;
    }
}
