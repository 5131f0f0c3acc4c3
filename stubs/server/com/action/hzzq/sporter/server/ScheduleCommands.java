package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): an activity's schedule groups,
 * their rounds and matches, and the matches' scores, on the tables of TeamsEventsCommands
 * ("match_groups", "matches", "activity_members"; activity_match_list lists them there).
 */
public class ScheduleCommands {

    static final String[] SCORE_FIELDS = {"winner_guid", "loser_guid", "is_tie", "winner_score", "loser_score"};

    static void register(Map<String, Command> commands) {
        // 新建分组: activity_id, group_name → [{group_id}]
        commands.put("activity_new_group", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = TeamsEventsCommands.activity(req);
                JsonObject group = new JsonObject();
                group.addProperty("group_id", req.store().nextId("match_groups", "group_id"));
                group.addProperty("activity_id", activity.get("activity_id").getAsString());
                group.addProperty("group_name", req.param("group_name"));
                req.store().add("match_groups", group);
                JsonObject out = new JsonObject();
                out.add("group_id", group.get("group_id"));
                JsonArray data = new JsonArray();
                data.add(out);
                return data;
            }
        });
        // 保存分组赛程: activity_id, group_id, round_data=[{round, list:[{match_id (空为新建), match_home_guid,
        // match_away_guid, match_time, match_address}]}]; 双方须是活动的参赛者，名称和头像取自参赛者
        commands.put("activity_match_manage", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject activity = TeamsEventsCommands.activity(req);
                String groupId = group(req).get("group_id").getAsString();
                JsonArray rounds = rounds(req);
                // 先检查全部比赛，再写入
                for (int pass = 0; pass < 2; pass++) {
                    for (JsonElement r : rounds) {
                        for (JsonElement m : r.getAsJsonObject().getAsJsonArray("list")) {
                            JsonObject given = m.getAsJsonObject();
                            String[] home = side(req.store(), activity, s(given, "match_home_guid"));
                            String[] away = side(req.store(), activity, s(given, "match_away_guid"));
                            JsonObject match = s(given, "match_id").isEmpty() ? null
                                    : matchOfGroup(req.store(), s(given, "match_id"), groupId);
                            if (pass == 0) {
                                continue;
                            }
                            if (match == null) {
                                match = new JsonObject();
                                match.addProperty("match_id", req.store().nextId("matches", "match_id"));
                                match.addProperty("group_id", groupId);
                                match.addProperty("match_url", "");
                                for (String field : SCORE_FIELDS) {
                                    match.addProperty(field, field.equals("is_tie") ? "0" : "");
                                }
                                req.store().add("matches", match);
                            }
                            match.addProperty("round", s(r.getAsJsonObject(), "round"));
                            match.addProperty("match_home_guid", home[0]);
                            match.addProperty("match_home_name", home[1]);
                            match.addProperty("match_home_logo", home[2]);
                            match.addProperty("match_away_guid", away[0]);
                            match.addProperty("match_away_name", away[1]);
                            match.addProperty("match_away_logo", away[2]);
                            match.addProperty("match_time", s(given, "match_time"));
                            match.addProperty("match_address", s(given, "match_address"));
                        }
                    }
                }
                return new JsonArray();
            }
        });
        // 删除比赛 match_id，或删除分组 group_id 及其全部比赛
        commands.put("activity_delete_match", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String matchId = req.opt("match_id", "");
                if (!matchId.isEmpty()) {
                    if (req.store().remove("matches", "match_id", matchId) == 0) {
                        throw new ApiError("100005", "比赛不存在");
                    }
                } else {
                    String groupId = group(req).get("group_id").getAsString();
                    req.store().remove("matches", "group_id", groupId);
                    req.store().remove("match_groups", "group_id", groupId);
                }
                return new JsonArray();
            }
        });
        // 保存比分: activity_id, group_id, round_data（同上，每场带 match_id 和 winner_guid, loser_guid,
        // is_tie, winner_score, loser_score；没有 winner_guid 的不改）；胜负双方须是该场的两队
        commands.put("activity_match_score_manage", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                TeamsEventsCommands.activity(req);
                String groupId = group(req).get("group_id").getAsString();
                JsonArray rounds = rounds(req);
                // 先检查全部比赛，再写入
                for (int pass = 0; pass < 2; pass++) {
                    for (JsonElement r : rounds) {
                        for (JsonElement m : r.getAsJsonObject().getAsJsonArray("list")) {
                            JsonObject given = m.getAsJsonObject();
                            JsonObject match = matchOfGroup(req.store(), s(given, "match_id"), groupId);
                            String winner = s(given, "winner_guid");
                            String loser = s(given, "loser_guid");
                            String home = s(match, "match_home_guid");
                            String away = s(match, "match_away_guid");
                            if (winner.isEmpty()) {
                                continue;
                            }
                            if (!(winner.equals(home) && loser.equals(away)) && !(winner.equals(away) && loser.equals(home))) {
                                throw new ApiError("100004", "参数错误");
                            }
                            for (int k = 0; pass == 1 && k < SCORE_FIELDS.length; k++) {
                                match.addProperty(SCORE_FIELDS[k], s(given, SCORE_FIELDS[k]));
                            }
                        }
                    }
                }
                return new JsonArray();
            }
        });
    }

    private static String s(JsonObject row, String key) {
        return TeamsEventsCommands.s(row, key);
    }

    private static JsonArray rounds(Request req) throws ApiError {
        try {
            return JsonParser.parseString(req.param("round_data")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("100004", "参数错误");
        }
    }

    /** The group of param group_id. */
    private static JsonObject group(Request req) throws ApiError {
        JsonObject group = req.store().find("match_groups", "group_id", req.param("group_id"));
        if (group == null) {
            throw new ApiError("100005", "分组不存在");
        }
        return group;
    }

    private static JsonObject matchOfGroup(Store store, String matchId, String groupId) throws ApiError {
        JsonObject match = store.find("matches", "match_id", matchId);
        if (match == null || !s(match, "group_id").equals(groupId)) {
            throw new ApiError("100005", "比赛不存在");
        }
        return match;
    }

    /** A side of a match, one of the activity's entrants (teams in a team match): {id, name, logo}. */
    private static String[] side(Store store, JsonObject activity, String id) throws ApiError {
        String type = s(activity, "match_type").equals("2") ? "2" : "1";
        for (JsonObject m : store.findAll("activity_members", "activity_id", s(activity, "activity_id"))) {
            if (s(m, "member_type").equals(type) && s(m, "member_id").equals(id)) {
                if (type.equals("2")) {
                    JsonObject t = store.find("teams", "team_id", id);
                    return new String[]{id, s(t, "team_name"), s(t, "team_logo")};
                }
                JsonObject u = store.find("users", "user_guid", id);
                return new String[]{id, s(u, "nickname"), s(u, "logo")};
            }
        }
        throw new ApiError("100006", "请选择对阵双方");
    }
}
