package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): upload tokens for the image cloud
 * stand-in (StubServer's form upload takes only tokens issued here, kept in the "upload_tokens" table).
 */
public class UploadCommands {

    static final String TOKENS = "upload_tokens";

    static void register(Map<String, Command> commands) {
        // 图片上传凭证: → [{uploadToken}]
        commands.put("img_get_upload_token_qiniu", new Command() {
            @Override
            public JsonArray run(Request req) throws ApiError {
                Store store = req.store();
                String id = store.nextId(TOKENS, "token_id");
                // the upload SDK parses it as <access key>:<sign>:<url-safe base64 of {"scope","deadline"}>
                String policy = "{\"scope\":\"sporter\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                // The sign is an MD5 hex of the row id and policy, unlike Qiniu's URL-safe Base64
                // HMAC-SHA1 of the encoded policy under a secret key.
                String token = "stub:" + StubServer.md5hex(id + encoded) + ":" + encoded;
                JsonObject row = new JsonObject();
                row.addProperty("token_id", id);
                row.addProperty("token", token);
                row.addProperty("user_guid", req.userGuid());
                store.add(TOKENS, row);
                JsonObject out = new JsonObject();
                out.addProperty("uploadToken", token);
                JsonArray data = new JsonArray();
                data.add(out);
                return data;
            }
        });
    }
}
