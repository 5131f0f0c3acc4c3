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
 * Stand-in for the app's backend (test code, not part of the app): finding events, on the
 * "activities" table (rows as TeamsEventsCommands keeps them). Both lists run newest first (largest
 * activity_id first) and are paged by offset_id, the activity_id of the last row the app already
 * holds ("0": from the top).
 */
public class FindingCommands {

    static final String ACTIVITIES = "activities";

    /** The fields that both lists hand back, each with the row field it is read from. */
    private static final String[][] FIELDS = {{"activity_dtime", "activity_end_time"}, {"activity_id", "activity_id"},
            {"activity_logo", "activity_logo"}, {"activity_name", "activity_name"},
            {"activity_user_guid", "creator_guid"}, {"sport_name", "sport_name"}, {"activity_fav_num", "fav_num"},
            {"activity_address", "activity_address"}, {"activity_offical", "is_offical"},
            {"activity_status", "activity_status"}};

    static void register(Map<String, Command> commands) {
        // 附近活动: return_num, offset_id → [活动 + sortid]; sortid is the row's place in the whole list
        commands.put("activity_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                return page(req, newestFirst(req.store(), ""), true);
            }
        });
        // 搜索活动: keyword_title (part of the name), return_num, offset_id → [活动]
        commands.put("activity_list_adv", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                return page(req, newestFirst(req.store(), req.param("keyword_title")), false);
            }
        });
    }

    /** The activities whose name holds keyword, largest activity_id first. */
    private static List<JsonObject> newestFirst(Store store, String keyword) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : store.table(ACTIVITIES)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("activity_name").getAsString().contains(keyword)) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(id(b), id(a));
            }
        });
        return rows;
    }

    /** return_num rows after offset_id, each with its creator's logo (and sortid when asked). */
    private static JsonArray page(Request req, List<JsonObject> rows, boolean withSortid) throws ApiError {
        int returnNum = Integer.parseInt(req.param("return_num"));
        long offset = Long.parseLong(req.param("offset_id"));
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size() && data.size() < returnNum; i++) {
            JsonObject row = rows.get(i);
            if (offset != 0 && id(row) >= offset) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String[] field : FIELDS) {
                out.addProperty(field[0], TeamsEventsCommands.s(row, field[1]));
            }
            JsonObject user = req.store().find("users", "user_guid", out.get("activity_user_guid").getAsString());
            out.addProperty("activity_user_logo", user == null ? "" : user.get("logo").getAsString());
            if (withSortid) {
                out.addProperty("sortid", String.valueOf(i + 1));
            }
            data.add(out);
        }
        return data;
    }

    private static long id(JsonObject row) {
        return Long.parseLong(row.get("activity_id").getAsString());
    }
}
