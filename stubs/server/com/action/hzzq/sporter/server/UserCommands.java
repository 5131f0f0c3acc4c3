package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the user commands, on the "users"
 * table.
 */
public class UserCommands {

    /** The user fields that login hands back (all but the password). */
    static final String[] USER_FIELDS = {"user_guid", "phonenumber", "nickname", "logo", "sex", "age",
            "height", "weight", "city", "level", "per", "user_tags"};

    static void register(Map<String, Command> commands) {
        // 登录: phonenumber, password → [用户]
        commands.put("login", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                String phone = req.param("phonenumber");
                String password = req.param("password");
                JsonObject user = req.store().find("users", "phonenumber", phone);
                if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
                    throw new ApiError("200001", "手机号或密码错误");
                }
                JsonObject out = new JsonObject();
                for (String field : USER_FIELDS) {
                    out.add(field, user.get(field));
                }
                JsonArray data = new JsonArray();
                data.add(out);
                return data;
            }
        });
    }
}
