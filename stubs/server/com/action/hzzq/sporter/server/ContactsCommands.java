/*
 * Both follow lists sort the caller's follow rows by friends_id, largest first, and skip ids at or
 * above a nonzero offset_id. They stop at return_num rows, and a row whose other user is not in
 * "users" is dropped without being counted. team_create trims the name, city and sport and refuses
 * a blank one with 100004; otherwise it adds the team and the creator as a member under the id
 * from nextId. team_search looks for the trimmed keyword inside the name or city and returns
 * nothing for a blank keyword.
 */
package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the contacts commands. Follows
 * are the rows of "follows" (friends_id, user_guid follows target_user_guid); teams are the rows of
 * "teams" (team_id, team_name, team_city, team_logo, team_sport_name, creator_guid, team_intro,
 * team_is_need2check) with their members in "team_members" (team_id, user_guid).
 */
public class ContactsCommands {

    static final String FOLLOWS = "follows";
    static final String TEAMS = "teams";
    static final String TEAM_MEMBERS = "team_members";

    static void register(Map<String, Command> commands) {
        // 我关注的人: return_num, offset_id ("0" 或上一页最后的 friends_id) → 按 friends_id 倒序
        commands.put("mine_follow_list_new", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                return followPage(req, "user_guid", "target_user_guid");
            }
        });
        // 关注我的人，同样分页
        commands.put("mine_fans_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                return followPage(req, "target_user_guid", "user_guid");
            }
        });
        // 我的球队 (recommend=1): 我所在的球队
        commands.put("team_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonArray data = new JsonArray();
                for (JsonObject member : req.store().findAll(TEAM_MEMBERS, "user_guid", req.userGuid())) {
                    JsonObject team = req.store().find(TEAMS, "team_id", member.get("team_id").getAsString());
                    if (team == null) {
                        continue;
                    }
                    JsonObject out = new JsonObject();
                    out.add("team_id", team.get("team_id"));
                    out.add("team_city", team.get("team_city"));
                    out.add("team_logo", team.get("team_logo"));
                    out.add("team_name", team.get("team_name"));
                    out.add("team_creator_guid", team.get("creator_guid"));
                    data.add(out);
                }
                return data;
            }
        });
        // 创建球队: team_name, team_city, team_sport_name, team_logo → [{team_id}]，创建者即成员
        commands.put("team_create", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String name = req.param("team_name").trim();
                String city = req.param("team_city").trim();
                String sport = req.param("team_sport_name").trim();
                if (name.isEmpty() || city.isEmpty() || sport.isEmpty()) {
                    throw new ApiError("100004", "参数错误");
                }
                String teamId = req.store().nextId(TEAMS, "team_id");
                JsonObject team = new JsonObject();
                team.addProperty("team_id", teamId);
                team.addProperty("team_name", name);
                team.addProperty("team_city", city);
                team.addProperty("team_logo", req.param("team_logo"));
                team.addProperty("team_sport_name", sport);
                team.addProperty("creator_guid", req.userGuid());
                team.addProperty("team_intro", "");
                team.addProperty("team_is_need2check", "0");
                req.store().add(TEAMS, team);
                JsonObject member = new JsonObject();
                member.addProperty("team_id", teamId);
                member.addProperty("user_guid", req.userGuid());
                req.store().add(TEAM_MEMBERS, member);
                JsonObject out = new JsonObject();
                out.addProperty("team_id", teamId);
                JsonArray data = new JsonArray();
                data.add(out);
                return data;
            }
        });
        // 搜索球队: keyword → 名称或城市含关键字的球队
        commands.put("team_search", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String keyword = req.param("keyword").trim();
                JsonArray data = new JsonArray();
                if (keyword.isEmpty()) {
                    return data;
                }
                for (JsonElement e : req.store().table(TEAMS)) {
                    JsonObject team = e.getAsJsonObject();
                    if (!team.get("team_name").getAsString().contains(keyword)
                            && !team.get("team_city").getAsString().contains(keyword)) {
                        continue;
                    }
                    JsonObject out = new JsonObject();
                    out.add("team_id", team.get("team_id"));
                    out.add("team_name", team.get("team_name"));
                    out.add("team_city", team.get("team_city"));
                    out.add("team_logo", team.get("team_logo"));
                    out.add("team_sport_name", team.get("team_sport_name"));
                    out.addProperty("team_members_count",
                            String.valueOf(req.store().findAll(TEAM_MEMBERS, "team_id", team.get("team_id").getAsString()).size()));
                    data.add(out);
                }
                return data;
            }
        });
    }

    /**
     * One page of follow rows whose mineKey is the caller, newest first; the other user is otherKey.
     * is_hufen is "1" when the two follow each other.
     */
    private static JsonArray followPage(Request req, String mineKey, String otherKey) throws ApiError {
        int returnNum = Integer.parseInt(req.param("return_num"));
        long offsetId = Long.parseLong(req.param("offset_id"));
        List<JsonObject> rows = new ArrayList<JsonObject>(req.store().findAll(FOLLOWS, mineKey, req.userGuid()));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(b.get("friends_id").getAsString()),
                        Long.parseLong(a.get("friends_id").getAsString()));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            long id = Long.parseLong(row.get("friends_id").getAsString());
            if (offsetId != 0 && id >= offsetId) {
                continue;
            }
            if (data.size() == returnNum) {
                break;
            }
            String other = row.get(otherKey).getAsString();
            JsonObject user = req.store().find("users", "user_guid", other);
            if (user == null) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("friends_id", row.get("friends_id").getAsString());
            out.add("nickname", user.get("nickname"));
            out.add("logo", user.get("logo"));
            out.addProperty("friends_user_guid", other);
            out.add("friends_city", user.get("city"));
            out.add("friends_sex", user.get("sex"));
            out.add("age", user.get("age"));
            out.add("height", user.get("height"));
            out.add("weight", user.get("weight"));
            out.addProperty("is_hufen", PeopleCommands.follow(req.store(), other, req.userGuid()) != null
                    && PeopleCommands.follow(req.store(), req.userGuid(), other) != null ? "1" : "0");
            data.add(out);
        }
        return data;
    }
}
