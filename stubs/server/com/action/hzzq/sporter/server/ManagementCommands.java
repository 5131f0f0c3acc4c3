package com.action.hzzq.sporter.server;

import static com.action.hzzq.sporter.server.TeamsEventsCommands.activity;
import static com.action.hzzq.sporter.server.TeamsEventsCommands.isTeamMember;
import static com.action.hzzq.sporter.server.TeamsEventsCommands.s;
import static com.action.hzzq.sporter.server.TeamsEventsCommands.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the management of an event
 * (delete it, edit it, remove or enter members, invitations, notices) and invitations to a team.
 * Reads "activities", "activity_members", "teams", "team_members", "follows" and "users"; keeps
 * "activity_notices" (notice_id, activity_id, notice_content, notice_time), "activity_invites"
 * (activity_id, user_guid, from_user_guid) and "team_invites" (team_id, user_guid, from_user_guid).
 * A friend is a user whom the caller follows.
 */
public class ManagementCommands {

    /** The fields that activity_modify may change. */
    static final String[] MODIFY_FIELDS = {"activity_name", "activity_content", "activity_start_time",
            "activity_deadline", "activity_end_time", "activity_city", "activity_address", "activity_max_num",
            "min_age", "max_age"};

    static void register(Map<String, Command> commands) {
        // 解散活动（创建者）: activity_id
        commands.put("activity_delete", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = s(creatorActivity(req), "activity_id");
                Store store = req.store();
                store.remove("activities", "activity_id", activityId);
                store.remove("activity_members", "activity_id", activityId);
                store.remove("activity_notices", "activity_id", activityId);
                store.remove("activity_invites", "activity_id", activityId);
                for (JsonObject g : store.findAll("match_groups", "activity_id", activityId)) {
                    store.remove("matches", "group_id", s(g, "group_id"));
                }
                store.remove("match_groups", "activity_id", activityId);
                return new JsonArray();
            }
        });
        // 移除参加者（创建者）: activity_id, del_team_id（团体赛）或 del_user_guid
        commands.put("activity_member_delete", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = creatorActivity(req);
                String teamId = req.opt("del_team_id", null);
                String memberId = teamId != null ? teamId : req.param("del_user_guid");
                JsonObject m = member(req.store(), s(activity, "activity_id"), memberId, teamId != null ? "2" : "1");
                if (m == null) {
                    throw new ApiError("100005", "该参加者不在活动中");
                }
                req.store().table("activity_members").remove(m);
                return new JsonArray();
            }
        });
        // 以我创建的球队参加团体赛: activity_id, team_id
        commands.put("activity_myteam_add", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = activity(req);
                JsonObject team = team(req);
                if (!s(activity, "match_type").equals("2")) {
                    throw new ApiError("100005", "该活动不是团体赛");
                }
                if (!s(team, "creator_guid").equals(req.userGuid())) {
                    throw new ApiError("100005", "只有团队创建者可以报名");
                }
                String activityId = s(activity, "activity_id");
                String teamId = s(team, "team_id");
                if (member(req.store(), activityId, teamId, "2") != null) {
                    throw new ApiError("100005", "该球队已报名");
                }
                req.store().add("activity_members", row("activity_id", activityId, "member_id", teamId, "member_type", "2"));
                return new JsonArray();
            }
        });
        // 可邀请参加活动的好友（未参加、未邀请）: activity_id, return_num, offset_id → [好友]
        commands.put("activity_invite_friends_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = s(activity(req), "activity_id");
                JsonArray data = new JsonArray();
                for (JsonObject f : friends(req)) {
                    String guid = s(f, "target_user_guid");
                    if (member(req.store(), activityId, guid, "1") == null
                            && invite(req.store(), "activity_invites", "activity_id", activityId, guid) == null) {
                        data.add(friend(req.store(), f));
                    }
                }
                return page(req, data);
            }
        });
        // 邀请好友参加活动: activity_id, invite_user_guid（逗号分隔）
        commands.put("activity_invite", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = s(activity(req), "activity_id");
                addInvites(req, "activity_invites", "activity_id", activityId, req.param("invite_user_guid"));
                return new JsonArray();
            }
        });
        // 可邀请加入团队的好友（非成员、未邀请）: team_id, return_num, offset_id → [好友]
        commands.put("team_invite_friends_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String teamId = s(team(req), "team_id");
                JsonArray data = new JsonArray();
                for (JsonObject f : friends(req)) {
                    String guid = s(f, "target_user_guid");
                    if (!isTeamMember(req.store(), teamId, guid)
                            && invite(req.store(), "team_invites", "team_id", teamId, guid) == null) {
                        data.add(friend(req.store(), f));
                    }
                }
                return page(req, data);
            }
        });
        // 邀请好友加入团队: team_id, to_user_guid（逗号分隔）
        commands.put("team_member_invite", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String teamId = s(team(req), "team_id");
                addInvites(req, "team_invites", "team_id", teamId, req.param("to_user_guid"));
                return new JsonArray();
            }
        });
        // 活动公告（新的在前）: activity_id, return_num, offset_id（"0" 从头，否则更早的）→ [公告]
        commands.put("activity_notice_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                List<JsonObject> notices = req.store().findAll("activity_notices", "activity_id", s(activity(req), "activity_id"));
                Collections.sort(notices, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Long.parseLong(s(b, "notice_id")), Long.parseLong(s(a, "notice_id")));
                    }
                });
                long offsetId = Long.parseLong(req.opt("offset_id", "0"));
                int returnNum = Integer.parseInt(req.opt("return_num", "40"));
                JsonArray data = new JsonArray();
                for (JsonObject n : notices) {
                    if (data.size() < returnNum && (offsetId == 0 || Long.parseLong(s(n, "notice_id")) < offsetId)) {
                        data.add(row("notice_id", s(n, "notice_id"), "notice_content", s(n, "notice_content"),
                                "notice_time", s(n, "notice_time")));
                    }
                }
                return data;
            }
        });
        // 发布公告（创建者）: activity_id, notice_content → [{notice_id}]
        commands.put("activity_new_notice", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = s(creatorActivity(req), "activity_id");
                String content = req.param("notice_content");
                if (content.trim().isEmpty()) {
                    throw new ApiError("100004", "公告内容不能为空");
                }
                String noticeId = req.store().nextId("activity_notices", "notice_id");
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                req.store().add("activity_notices", row("notice_id", noticeId, "activity_id", activityId,
                        "notice_content", content, "notice_time", time));
                JsonArray data = new JsonArray();
                data.add(row("notice_id", noticeId));
                return data;
            }
        });
        // 删除公告（创建者）: activity_id, notice_id
        commands.put("activity_delete_notice", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = s(creatorActivity(req), "activity_id");
                JsonObject notice = req.store().find("activity_notices", "notice_id", req.param("notice_id"));
                if (notice == null || !s(notice, "activity_id").equals(activityId)) {
                    throw new ApiError("100005", "公告已不存在");
                }
                req.store().table("activity_notices").remove(notice);
                return new JsonArray();
            }
        });
        // 修改活动（创建者）: activity_id 及要改的字段（名称、内容、时间、地点、人数、年龄）
        commands.put("activity_modify", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = creatorActivity(req);
                if (req.opt("activity_name", "x").trim().isEmpty()) {
                    throw new ApiError("100004", "活动名称不能为空");
                }
                for (String field : MODIFY_FIELDS) {
                    String value = req.opt(field, null);
                    if (value != null) {
                        activity.addProperty(field, value);
                    }
                }
                return new JsonArray();
            }
        });
    }

    private static JsonObject creatorActivity(Request req) throws ApiError {
        JsonObject activity = activity(req);
        if (!s(activity, "creator_guid").equals(req.userGuid())) {
            throw new ApiError("100005", "只有活动创建者可以操作");
        }
        return activity;
    }

    /** The activity_members row of a user ("1") or a team ("2"), or null. */
    private static JsonObject member(Store store, String activityId, String memberId, String type) {
        for (JsonObject m : store.findAll("activity_members", "activity_id", activityId)) {
            if (s(m, "member_id").equals(memberId) && s(m, "member_type").equals(type)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject invite(Store store, String table, String key, String value, String userGuid) {
        for (JsonObject i : store.findAll(table, key, value)) {
            if (s(i, "user_guid").equals(userGuid)) {
                return i;
            }
        }
        return null;
    }

    /** Stores an invitation for each known user among the comma-separated guids not yet invited. */
    private static void addInvites(Request req, String table, String key, String value, String guids) throws ApiError {
        int count = 0;
        for (String guid : guids.split(",")) {
            if (req.store().find("users", "user_guid", guid.trim()) != null) {
                if (invite(req.store(), table, key, value, guid.trim()) == null) {
                    req.store().add(table, row(key, value, "user_guid", guid.trim(), "from_user_guid", req.userGuid()));
                }
                count++;
            }
        }
        if (count == 0) {
            throw new ApiError("100004", "参数错误");
        }
    }

    /** The caller's follows rows, by friends_id. */
    private static List<JsonObject> friends(Request req) {
        List<JsonObject> list = new ArrayList<JsonObject>(req.store().findAll("follows", "user_guid", req.userGuid()));
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(s(a, "friends_id")), Long.parseLong(s(b, "friends_id")));
            }
        });
        return list;
    }

    private static JsonObject friend(Store store, JsonObject follow) {
        JsonObject u = store.find("users", "user_guid", s(follow, "target_user_guid"));
        return row("friends_id", s(follow, "friends_id"), "friends_user_guid", s(follow, "target_user_guid"),
                "logo", s(u, "logo"), "nickname", s(u, "nickname"), "city_name", s(u, "city"));
    }

    /** return_num rows after offset_id (a friends_id, "0" from the start). */
    private static JsonArray page(Request req, JsonArray rows) {
        long offsetId = Long.parseLong(req.opt("offset_id", "0"));
        int returnNum = Integer.parseInt(req.opt("return_num", "10"));
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject r = rows.get(i).getAsJsonObject();
            if (data.size() < returnNum && Long.parseLong(s(r, "friends_id")) > offsetId) {
                data.add(r);
            }
        }
        return data;
    }

    private static JsonObject row(String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }
}
