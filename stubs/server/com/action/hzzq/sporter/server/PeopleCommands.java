package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): people commands (search, a user's
 * page, follow and unfollow, power comparison) on the "users" and "follows" tables. A follows row is
 * {friends_id, user_guid (the follower), target_user_guid (the followed)}.
 */
public class PeopleCommands {

    static final String USERS = "users";
    static final String FOLLOWS = "follows";

    static void register(Map<String, Command> commands) {
        // 搜索用户: keyword, return_num, offset_id (last user_id, "0" first page) → [用户] by user_id
        commands.put("search_user_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String keyword = req.param("keyword");
                int returnNum = Integer.parseInt(req.opt("return_num", "15"));
                long offsetId = Long.parseLong(req.opt("offset_id", "0"));
                List<JsonObject> matches = new ArrayList<JsonObject>();
                for (int i = 0; i < req.store().table(USERS).size(); i++) {
                    JsonObject user = req.store().table(USERS).get(i).getAsJsonObject();
                    if (!keyword.isEmpty() && text(user, "nickname").contains(keyword)
                            && Long.parseLong(text(user, "user_id")) > offsetId) {
                        matches.add(user);
                    }
                }
                Collections.sort(matches, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Long.parseLong(text(a, "user_id")), Long.parseLong(text(b, "user_id")));
                    }
                });
                JsonArray data = new JsonArray();
                for (JsonObject user : matches.subList(0, Math.min(returnNum, matches.size()))) {
                    JsonObject out = new JsonObject();
                    copy(user, out, "nickname", "logo", "user_guid", "user_id", "sex", "age", "height", "weight",
                            "user_tags", "level");
                    out.addProperty("city_name", text(user, "city"));
                    out.addProperty("friends_status", friendsStatus(req.store(), req.userGuid(), text(user, "user_guid")));
                    out.add("user_attribute", attributes(user));
                    data.add(out);
                }
                return data;
            }
        });

        // 用户资料: target_user_guid → [用户, 与我的关系 friends_status]
        commands.put("get_new_user_info", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject user = user(req.store(), req.param("target_user_guid"));
                JsonObject out = new JsonObject();
                copy(user, out, "nickname", "logo", "sex", "age", "height", "weight", "city", "level", "user_tags");
                out.addProperty("friends_status", friendsStatus(req.store(), req.userGuid(), text(user, "user_guid")));
                out.add("user_attribute", attributes(user));
                JsonArray data = new JsonArray();
                data.add(out);
                return data;
            }
        });

        // 关注: target_user_guid → [{friends_id}]
        commands.put("follow_user", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String me = user(req.store(), req.userGuid()).get("user_guid").getAsString();
                String target = user(req.store(), req.param("target_user_guid")).get("user_guid").getAsString();
                if (me.equals(target)) {
                    throw new ApiError("300001", "无法关注自己");
                }
                if (follow(req.store(), me, target) != null) {
                    throw new ApiError("300002", "已经关注了该用户");
                }
                JsonObject row = new JsonObject();
                row.addProperty("friends_id", req.store().nextId(FOLLOWS, "friends_id"));
                row.addProperty("user_guid", me);
                row.addProperty("target_user_guid", target);
                req.store().add(FOLLOWS, row);
                JsonObject out = new JsonObject();
                out.add("friends_id", row.get("friends_id"));
                JsonArray data = new JsonArray();
                data.add(out);
                return data;
            }
        });

        // 取消关注: del_user_guid → []
        commands.put("mine_follow_delete", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject row = follow(req.store(), req.userGuid(), req.param("del_user_guid"));
                if (row == null) {
                    throw new ApiError("300003", "没有关注该用户");
                }
                req.store().remove(FOLLOWS, "friends_id", text(row, "friends_id"));
                return new JsonArray();
            }
        });

        // 能力对比: user_list "guid1,guid2" → [两个用户, 各带 PER 与运动属性]
        commands.put("get_user_data_pk", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String[] guids = req.param("user_list").split(",");
                if (guids.length != 2) {
                    throw new ApiError("100004", "参数错误");
                }
                JsonArray data = new JsonArray();
                for (String guid : guids) {
                    JsonObject user = user(req.store(), guid);
                    JsonObject out = new JsonObject();
                    copy(user, out, "user_guid", "nickname", "sex", "level", "logo");
                    out.addProperty("PER", text(user, "per"));
                    out.add("user_attribute", attributes(user));
                    data.add(out);
                }
                return data;
            }
        });
    }

    private static JsonObject user(Store store, String guid) throws ApiError {
        JsonObject user = store.find(USERS, "user_guid", guid);
        if (user == null) {
            throw new ApiError("300004", "用户不存在");
        }
        return user;
    }

    /** The row in which follower follows target, or null. */
    static JsonObject follow(Store store, String follower, String target) {
        for (JsonObject row : store.findAll(FOLLOWS, "user_guid", follower)) {
            if (text(row, "target_user_guid").equals(target)) {
                return row;
            }
        }
        return null;
    }

    /** "0" not followed, "1" both follow, "2" I follow, "3" follows me, "4" myself. */
    static String friendsStatus(Store store, String me, String other) {
        if (me.equals(other)) {
            return "4";
        }
        boolean iFollow = follow(store, me, other) != null;
        boolean followsMe = follow(store, other, me) != null;
        return iFollow ? (followsMe ? "1" : "2") : (followsMe ? "3" : "0");
    }

    /** [{sport:[{attr_atk, attr_def, attr_in, attr_out, attr_pow, attr_tec}]}] */
    private static JsonArray attributes(JsonObject user) {
        JsonObject sport = new JsonObject();
        copy(user, sport, "attr_atk", "attr_def", "attr_in", "attr_out", "attr_pow", "attr_tec");
        JsonArray sports = new JsonArray();
        sports.add(sport);
        JsonObject attribute = new JsonObject();
        attribute.add("sport", sports);
        JsonArray out = new JsonArray();
        out.add(attribute);
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, text(from, key));
        }
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : "";
    }
}
