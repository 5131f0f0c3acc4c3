/*
 * hot_forum_list keeps the posts older than the given update_time, or all of them for "0", and
 * sorts them newest first. It returns the first return_num of them. Each one gets forum_type "1"
 * for a team and "2" otherwise, and from is the name of its team or event.
 */
package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the circle, the hot posts of all
 * teams and events. The posts are the "forums" rows of PostsCommands; a post's update_time is its
 * forum_dtime in seconds since 1970, so the newest post comes first.
 */
public class CircleCommands {

    static void register(Map<String, Command> commands) {
        // 热门帖子: return_num, update_time（"0" 为第一页，否则上一页最后一条的 update_time）→ 新的在前，更早的一页
        commands.put("hot_forum_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                int returnNum = Integer.parseInt(req.param("return_num"));
                long offset = Long.parseLong(req.param("update_time"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement e : req.store().table(PostsCommands.FORUMS)) {
                    JsonObject row = e.getAsJsonObject();
                    if (offset == 0 || updateTime(row) < offset) {
                        rows.add(row);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(updateTime(b), updateTime(a));
                    }
                });
                JsonArray data = new JsonArray();
                for (int i = 0; i < rows.size() && i < returnNum; i++) {
                    JsonObject row = rows.get(i);
                    boolean team = "team".equals(row.get("forum_type").getAsString());
                    String targetId = row.get("target_id").getAsString();
                    JsonObject target = team ? req.store().find("teams", "team_id", targetId)
                            : req.store().find("activities", "activity_id", targetId);
                    JsonObject out = PostsCommands.post(req, row);
                    out.remove("follow_array");
                    out.addProperty("update_time", String.valueOf(updateTime(row)));
                    out.addProperty("forum_type", team ? "1" : "2");
                    out.addProperty("from", target == null ? "" : target.get(team ? "team_name" : "activity_name").getAsString());
                    out.addProperty("target_id", targetId);
                    data.add(out);
                }
                return data;
            }
        });
    }

    /** forum_dtime ("yyyy-MM-dd HH:mm") in seconds. */
    static long updateTime(JsonObject row) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return format.parse(row.get("forum_dtime").getAsString()).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
