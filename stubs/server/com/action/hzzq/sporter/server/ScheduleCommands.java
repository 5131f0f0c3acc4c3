package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): an activity's members, schedule
 * groups, rounds and matches, and the matches' scores. Tables: "activities" (activity_id,
 * activity_type: "1" members are users, otherwise teams), "activity_members" (activity_id, id, name,
 * logo, city_name), "match_groups" (group_id, activity_id, group_name), "matches" (match_id, group_id,
 * round, and the match fields that activity_match_list hands back).
 */
public class ScheduleCommands {

    static final String[] MATCH_FIELDS = {"match_id", "match_home_guid", "match_home_name", "match_home_logo",
            "match_url", "match_away_guid", "match_away_name", "match_away_logo", "match_time", "match_address",
            "winner_guid", "loser_guid", "is_tie", "winner_score", "loser_score"};
    static final String[] SCORE_FIELDS = {"winner_guid", "loser_guid", "is_tie", "winner_score", "loser_score"};

    static void register(Map<String, Command> commands) {
        // 活动人员: activity_id → [{activity_type, list:[{id, logo, name, city_name}]}]
        commands.put("activity_members_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = req.param("activity_id");
                JsonObject activity = activity(req.store(), activityId);
                JsonArray list = new JsonArray();
                for (JsonObject member : req.store().findAll("activity_members", "activity_id", activityId)) {
                    JsonObject out = new JsonObject();
                    for (String field : new String[]{"id", "logo", "name", "city_name"}) {
                        out.add(field, member.get(field));
                    }
                    list.add(out);
                }
                JsonObject out = new JsonObject();
                out.add("activity_type", activity.get("activity_type"));
                out.add("list", list);
                return one(out);
            }
        });
        // 新建分组: activity_id, group_name → [{group_id}]
        commands.put("activity_new_group", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = req.param("activity_id");
                String name = req.param("group_name");
                activity(req.store(), activityId);
                JsonObject group = new JsonObject();
                group.addProperty("group_id", req.store().nextId("match_groups", "group_id"));
                group.addProperty("activity_id", activityId);
                group.addProperty("group_name", name);
                req.store().add("match_groups", group);
                JsonObject out = new JsonObject();
                out.add("group_id", group.get("group_id"));
                return one(out);
            }
        });
        // 赛程: activity_id → [{group_id, group_name, round_data:[{round, list:[比赛]}]}]
        commands.put("activity_match_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = req.param("activity_id");
                activity(req.store(), activityId);
                JsonArray data = new JsonArray();
                for (JsonObject group : req.store().findAll("match_groups", "activity_id", activityId)) {
                    // 轮次按其第一场比赛的先后
                    Map<String, JsonArray> rounds = new LinkedHashMap<String, JsonArray>();
                    for (JsonObject match : req.store().findAll("matches", "group_id", group.get("group_id").getAsString())) {
                        String round = match.get("round").getAsString();
                        if (!rounds.containsKey(round)) {
                            rounds.put(round, new JsonArray());
                        }
                        JsonObject out = new JsonObject();
                        for (String field : MATCH_FIELDS) {
                            out.add(field, match.get(field));
                        }
                        rounds.get(round).add(out);
                    }
                    JsonArray roundData = new JsonArray();
                    for (Map.Entry<String, JsonArray> round : rounds.entrySet()) {
                        JsonObject out = new JsonObject();
                        out.addProperty("round", round.getKey());
                        out.add("list", round.getValue());
                        roundData.add(out);
                    }
                    JsonObject out = new JsonObject();
                    out.add("group_id", group.get("group_id"));
                    out.add("group_name", group.get("group_name"));
                    out.add("round_data", roundData);
                    data.add(out);
                }
                return data;
            }
        });
        // 保存分组赛程: activity_id, group_id, round_data=[{round, list:[{match_id?, match_home_guid,
        // match_away_guid, match_time, match_address}]}]; 没有 match_id 的比赛新建，有的修改
        commands.put("activity_match_manage", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String activityId = req.param("activity_id");
                activity(req.store(), activityId);
                String groupId = group(req.store(), req.param("group_id")).get("group_id").getAsString();
                JsonArray rounds = rounds(req);
                // 先检查全部比赛，再写入
                for (int pass = 0; pass < 2; pass++) {
                    for (JsonElement r : rounds) {
                        JsonObject round = r.getAsJsonObject();
                        for (JsonElement m : round.getAsJsonArray("list")) {
                            JsonObject given = m.getAsJsonObject();
                            JsonObject home = member(req.store(), activityId, str(given, "match_home_guid"));
                            JsonObject away = member(req.store(), activityId, str(given, "match_away_guid"));
                            if (!str(given, "match_id").isEmpty()) {
                                matchOfGroup(req.store(), str(given, "match_id"), groupId);
                            }
                            if (pass == 1) {
                                save(req.store(), groupId, str(round, "round"), given, home, away);
                            }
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
                    match(req.store(), matchId);
                    req.store().remove("matches", "match_id", matchId);
                } else {
                    String groupId = group(req.store(), req.param("group_id")).get("group_id").getAsString();
                    req.store().remove("matches", "group_id", groupId);
                    req.store().remove("match_groups", "group_id", groupId);
                }
                return new JsonArray();
            }
        });
        // 保存比分: activity_id, group_id, round_data（同上，每场比赛带 match_id 和
        // winner_guid, loser_guid, is_tie, winner_score, loser_score；没有 winner_guid 的不改）
        commands.put("activity_match_score_manage", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                activity(req.store(), req.param("activity_id"));
                String groupId = group(req.store(), req.param("group_id")).get("group_id").getAsString();
                JsonArray rounds = rounds(req);
                // 先检查全部比赛，再写入
                for (int pass = 0; pass < 2; pass++) {
                    for (JsonElement r : rounds) {
                        for (JsonElement m : r.getAsJsonObject().getAsJsonArray("list")) {
                            JsonObject given = m.getAsJsonObject();
                            JsonObject match = matchOfGroup(req.store(), str(given, "match_id"), groupId);
                            String winner = str(given, "winner_guid");
                            String loser = str(given, "loser_guid");
                            String home = match.get("match_home_guid").getAsString();
                            String away = match.get("match_away_guid").getAsString();
                            if (winner.isEmpty()) {
                                continue;
                            }
                            if (!(winner.equals(home) && loser.equals(away)) && !(winner.equals(away) && loser.equals(home))) {
                                throw new ApiError("100004", "参数错误");
                            }
                            for (int k = 0; pass == 1 && k < SCORE_FIELDS.length; k++) {
                                match.addProperty(SCORE_FIELDS[k], str(given, SCORE_FIELDS[k]));
                            }
                        }
                    }
                }
                return new JsonArray();
            }
        });
    }

    private static void save(Store store, String groupId, String round, JsonObject given, JsonObject home,
            JsonObject away) throws ApiError {
        JsonObject match;
        if (str(given, "match_id").isEmpty()) {
            match = new JsonObject();
            match.addProperty("match_id", store.nextId("matches", "match_id"));
            match.addProperty("group_id", groupId);
            match.addProperty("match_url", "");
            for (String field : SCORE_FIELDS) {
                match.addProperty(field, "");
            }
            store.add("matches", match);
        } else {
            match = match(store, str(given, "match_id"));
        }
        match.addProperty("round", round);
        match.add("match_home_guid", home.get("id"));
        match.add("match_home_name", home.get("name"));
        match.add("match_home_logo", home.get("logo"));
        match.add("match_away_guid", away.get("id"));
        match.add("match_away_name", away.get("name"));
        match.add("match_away_logo", away.get("logo"));
        match.addProperty("match_time", str(given, "match_time"));
        match.addProperty("match_address", str(given, "match_address"));
    }

    /** A match of the group. */
    private static JsonObject matchOfGroup(Store store, String matchId, String groupId) throws ApiError {
        JsonObject match = match(store, matchId);
        if (!match.get("group_id").getAsString().equals(groupId)) {
            throw new ApiError("100004", "参数错误");
        }
        return match;
    }

    private static JsonArray one(JsonObject row) {
        JsonArray data = new JsonArray();
        data.add(row);
        return data;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray rounds(Request req) throws ApiError {
        try {
            return JsonParser.parseString(req.param("round_data")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("100004", "参数错误");
        }
    }

    private static JsonObject activity(Store store, String activityId) throws ApiError {
        JsonObject activity = store.find("activities", "activity_id", activityId);
        if (activity == null) {
            throw new ApiError("100003", "活动不存在");
        }
        return activity;
    }

    private static JsonObject group(Store store, String groupId) throws ApiError {
        JsonObject group = store.find("match_groups", "group_id", groupId);
        if (group == null) {
            throw new ApiError("100005", "分组不存在");
        }
        return group;
    }

    private static JsonObject match(Store store, String matchId) throws ApiError {
        JsonObject match = store.find("matches", "match_id", matchId);
        if (match == null) {
            throw new ApiError("100005", "比赛不存在");
        }
        return match;
    }

    /** A side of a match: one of the activity's members. */
    private static JsonObject member(Store store, String activityId, String id) throws ApiError {
        for (JsonObject member : store.findAll("activity_members", "activity_id", activityId)) {
            if (member.get("id").getAsString().equals(id)) {
                return member;
            }
        }
        throw new ApiError("100006", "请选择对阵双方");
    }
}
