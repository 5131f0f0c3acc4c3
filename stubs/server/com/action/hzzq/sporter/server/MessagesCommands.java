package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the messages of message.php, on
 * the "messages" table (one row per message to one user: message_id, message_code, message_status,
 * message_is_read, from_user_guid, to_user_guid, message_title, message_content, message_target_id,
 * message_time, from_team_id). Nicknames and logos come from the "users" table.
 */
public class MessagesCommands {

    static final String MESSAGES = "messages";

    static void register(Map<String, Command> commands) {
        // 消息列表: return_num, offset_id ("0" 或上一页最后的 message_id) → 比 offset_id 旧的消息，新的在前；未知用户被拒
        commands.put("message_list", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                if (req.store().find(PeopleCommands.USERS, "user_guid", req.userGuid()) == null) {
                    throw new ApiError("300004", "用户不存在");
                }
                int returnNum = Integer.parseInt(req.param("return_num"));
                long offsetId = Long.parseLong(req.param("offset_id"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject row : req.store().findAll(MESSAGES, "to_user_guid", req.userGuid())) {
                    if (offsetId == 0 || id(row) < offsetId) {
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
                    data.add(out(req.store(), rows.get(i)));
                }
                return data;
            }
        });
        // 消息已读: message_id → []
        commands.put("message_read_callback", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                own(req).addProperty("message_is_read", "1");
                return new JsonArray();
            }
        });
        // 删除消息: message_id → []
        commands.put("message_delete", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                req.store().table(MESSAGES).remove(own(req));
                return new JsonArray();
            }
        });
    }

    private static long id(JsonObject row) {
        return Long.parseLong(row.get("message_id").getAsString());
    }

    /** The caller's message named by message_id; another user's or a missing one is refused. */
    private static JsonObject own(Request req) throws ApiError {
        JsonObject row = req.store().find(MESSAGES, "message_id", req.param("message_id"));
        if (row == null || !row.get("to_user_guid").getAsString().equals(req.userGuid())) {
            throw new ApiError("400001", "消息不存在");
        }
        return row;
    }

    /** The row with the sender's and the receiver's nickname and logo. */
    private static JsonObject out(Store store, JsonObject row) {
        JsonObject out = row.deepCopy();
        String[] sides = {"from_user", "to_user"};
        for (String side : sides) {
            JsonObject user = store.find("users", "user_guid", row.get(side + "_guid").getAsString());
            out.addProperty(side + "_nickname", user == null ? "" : user.get("nickname").getAsString());
            out.addProperty(side + "_logo", user == null ? "" : user.get("logo").getAsString());
        }
        return out;
    }
}
