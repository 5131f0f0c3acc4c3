/*
 * Wraps one parsed server reply and reads its code, message and data without throwing when a key
 * is absent.
 */
package com.action.hzzq.sporter.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回：{"code":"0","message":"","data":[...]}，code 为 "0" 表示成功
 */
public class ResponseHelper {

    private JSONObject response;

    public ResponseHelper(JSONObject response) {
        this.response = response;
    }

    /**
     * Succeeds only when code is exactly the string "0"; a missing code reads as an empty string
     * through optString and so counts as a failure.
     */
    public boolean isResponseOK() {
        return "0".equals(getErrorCode());
    }

    public String getErrorCode() {
        return response.optString("code");
    }

    public String getErrorMessage() {
        return response.optString("message");
    }

    /**
     * 没有 data 时返回空数组
     */
    public JSONArray getDataJsonArray() {
        JSONArray data = response.optJSONArray("data");
        // Callers can iterate the result without a null check.
        return data == null ? new JSONArray() : data;
    }
}
