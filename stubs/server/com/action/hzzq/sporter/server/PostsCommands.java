package com.action.hzzq.sporter.server;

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
 * Stand-in for the app's backend (test code, not part of the app): the posts of a team or an activity
 * ("forums": forum_id, forum_type team|activity, target_id, user_guid, forum_content, forum_dtime,
 * forum_imgs = comma-joined image addresses), their comments ("forum_follows"), likes ("forum_likes")
 * and reports ("feedbacks").
 */
public class PostsCommands {

    static final String FORUMS = "forums";
    static final String FOLLOWS = "forum_follows";
    static final String LIKES = "forum_likes";
    static final String FEEDBACKS = "feedbacks";

    static void register(Map<String, Command> commands) {
        // 帖子列表: forum_type, team_id|activity_id, return_num, offset_id → 新的在前，offset_id 之前的一页
        commands.put("forum_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String type = req.param("forum_type");
                String target = req.param("activity".equals(type) ? "activity_id" : "team_id");
                target(req, type);
                int returnNum = Integer.parseInt(req.param("return_num"));
                long offset = Long.parseLong(req.param("offset_id"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject row : req.store().findAll(FORUMS, "target_id", target)) {
                    if (type.equals(row.get("forum_type").getAsString())
                            && (offset == 0 || id(row) < offset)) {
                        rows.add(row);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(id(b), id(a));
                    }
                });
                JsonArray data = new JsonArray();
                for (int i = 0; i < rows.size() && i < returnNum; i++) {
                    data.add(post(req, rows.get(i)));
                }
                return data;
            }
        });
        // 发帖: forum_type, activity_id, team_id（不用的为"0"）, forum_content, imgs（已上传图片的 key，逗号分隔） → [{forum_id}]
        commands.put("forum_new", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String type = req.param("forum_type");
                String target = req.param("activity".equals(type) ? "activity_id" : "team_id");
                target(req, type);
                String content = req.param("forum_content");
                StringBuilder imgs = new StringBuilder();
                for (String key : req.param("imgs").split(",")) {
                    if (key.isEmpty()) {
                        continue;
                    }
                    if (req.store().file(key) == null) {
                        throw new ApiError("300002", "图片未上传");
                    }
                    imgs.append(imgs.length() == 0 ? "" : ",").append(req.fileUrl(key));
                }
                JsonObject row = new JsonObject();
                String forumId = req.store().nextId(FORUMS, "forum_id");
                row.addProperty("forum_id", forumId);
                row.addProperty("forum_type", type);
                row.addProperty("target_id", target);
                row.addProperty("user_guid", req.userGuid());
                row.addProperty("forum_content", content);
                row.addProperty("forum_dtime", now());
                row.addProperty("forum_imgs", imgs.toString());
                req.store().add(FORUMS, row);
                return one("forum_id", forumId);
            }
        });
        // 删除帖子: forum_id（连同评论和点赞）
        commands.put("forum_delete", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String forumId = forum(req).get("forum_id").getAsString();
                req.store().remove(FORUMS, "forum_id", forumId);
                req.store().remove(FOLLOWS, "forum_id", forumId);
                req.store().remove(LIKES, "forum_id", forumId);
                return new JsonArray();
            }
        });
        // 点赞/取消: forum_id, todo likes|cancel
        commands.put("forum_likes", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String forumId = forum(req).get("forum_id").getAsString();
                String todo = req.param("todo");
                JsonObject mine = myLike(req, forumId);
                if ("likes".equals(todo)) {
                    if (mine == null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("forum_id", forumId);
                        row.addProperty("user_guid", req.userGuid());
                        req.store().add(LIKES, row);
                    }
                } else if ("cancel".equals(todo)) {
                    if (mine != null) {
                        req.store().table(LIKES).remove(mine);
                    }
                } else {
                    throw new ApiError("100004", "参数错误");
                }
                return new JsonArray();
            }
        });
        // 点赞的用户: forum_id → [{user_guid, user_logo}]
        commands.put("forum_likes_users", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonArray data = new JsonArray();
                for (JsonObject like : req.store().findAll(LIKES, "forum_id", forum(req).get("forum_id").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.addProperty("user_guid", like.get("user_guid").getAsString());
                    out.addProperty("user_logo", user(req, like.get("user_guid").getAsString(), "logo"));
                    data.add(out);
                }
                return data;
            }
        });
        // 全部评论: forum_id → [{forum_follow_id, forum_follow_content, forum_follow_dtime, nick_name, user_guid}]
        commands.put("forum_detail_follow", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonArray data = new JsonArray();
                for (JsonObject follow : req.store().findAll(FOLLOWS, "forum_id", forum(req).get("forum_id").getAsString())) {
                    data.add(follow(req, follow));
                }
                return data;
            }
        });
        // 评论: forum_id, follow_content → [{forum_follow_id}]
        commands.put("forum_follow_new", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String forumId = forum(req).get("forum_id").getAsString();
                String content = req.param("follow_content");
                String followId = req.store().nextId(FOLLOWS, "forum_follow_id");
                JsonObject row = new JsonObject();
                row.addProperty("forum_follow_id", followId);
                row.addProperty("forum_id", forumId);
                row.addProperty("user_guid", req.userGuid());
                row.addProperty("forum_follow_content", content);
                row.addProperty("forum_follow_dtime", now());
                req.store().add(FOLLOWS, row);
                return one("forum_follow_id", followId);
            }
        });
        // 意见反馈（举报）: feedback_content, feedback_type
        commands.put("feedback", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                JsonObject row = new JsonObject();
                row.addProperty("feedback_id", req.store().nextId(FEEDBACKS, "feedback_id"));
                row.addProperty("user_guid", req.userGuid());
                row.addProperty("feedback_content", req.param("feedback_content"));
                row.addProperty("feedback_type", req.opt("feedback_type", ""));
                req.store().add(FEEDBACKS, row);
                return new JsonArray();
            }
        });
    }

    /** The team or the activity whose posts these are; 100003 when it is gone. */
    private static void target(Request req, String type) throws ApiError {
        if ("activity".equals(type)) {
            TeamsEventsCommands.activity(req);
        } else {
            TeamsEventsCommands.team(req);
        }
    }

    /** The post named by the forum_id param; 300001 when there is none. */
    private static JsonObject forum(Request req) throws ApiError {
        JsonObject row = req.store().find(FORUMS, "forum_id", req.param("forum_id"));
        if (row == null) {
            throw new ApiError("300001", "帖子不存在");
        }
        return row;
    }

    private static JsonObject myLike(Request req, String forumId) {
        for (JsonObject like : req.store().findAll(LIKES, "forum_id", forumId)) {
            if (like.get("user_guid").getAsString().equals(req.userGuid())) {
                return like;
            }
        }
        return null;
    }

    /** One post as forum_list gives it, with the first two comments. */
    static JsonObject post(Request req, JsonObject row) {
        String forumId = row.get("forum_id").getAsString();
        String author = row.get("user_guid").getAsString();
        List<JsonObject> follows = req.store().findAll(FOLLOWS, "forum_id", forumId);
        JsonArray followArray = new JsonArray();
        for (int i = 0; i < follows.size() && i < 2; i++) {
            followArray.add(follow(req, follows.get(i)));
        }
        JsonArray imgs = new JsonArray();
        for (String img : row.get("forum_imgs").getAsString().split(",")) {
            if (!img.isEmpty()) {
                imgs.add(img);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("forum_id", forumId);
        out.add("follow_array", followArray);
        out.addProperty("forum_content", row.get("forum_content").getAsString());
        out.addProperty("forum_dtime", row.get("forum_dtime").getAsString());
        out.addProperty("forum_follows_num", String.valueOf(follows.size()));
        out.add("forum_imgs", imgs);
        out.addProperty("is_liked", myLike(req, forumId) != null ? "1" : "0");
        out.addProperty("likes_num", String.valueOf(req.store().findAll(LIKES, "forum_id", forumId).size()));
        out.addProperty("nick_name", user(req, author, "nickname"));
        out.addProperty("user_guid", author);
        out.addProperty("user_logo", user(req, author, "logo"));
        return out;
    }

    private static JsonObject follow(Request req, JsonObject row) {
        String guid = row.get("user_guid").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("forum_follow_id", row.get("forum_follow_id").getAsString());
        out.addProperty("forum_follow_content", row.get("forum_follow_content").getAsString());
        out.addProperty("forum_follow_dtime", row.get("forum_follow_dtime").getAsString());
        out.addProperty("nick_name", user(req, guid, "nickname"));
        out.addProperty("user_guid", guid);
        return out;
    }

    /** A field of a user ("" for an unknown user). */
    private static String user(Request req, String guid, String field) {
        JsonObject user = req.store().find("users", "user_guid", guid);
        return user == null || !user.has(field) ? "" : user.get(field).getAsString();
    }

    private static long id(JsonObject row) {
        return Long.parseLong(row.get("forum_id").getAsString());
    }

    private static JsonArray one(String key, String value) {
        JsonObject out = new JsonObject();
        out.addProperty(key, value);
        JsonArray data = new JsonArray();
        data.add(out);
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
