package com.action.hzzq.sporter.server;

import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): the form params of one request,
 * already past the token check.
 */
public class Request {

    private final Map<String, String> params;
    private final Store store;
    private final String filesUrl;

    Request(Map<String, String> params, Store store, String filesUrl) {
        this.params = params;
        this.store = store;
        this.filesUrl = filesUrl;
    }

    /** A required param; missing gives code 100004. */
    public String param(String name) throws ApiError {
        String value = params.get(name);
        if (value == null) {
            throw new ApiError("100004", "参数错误");
        }
        return value;
    }

    public String opt(String name, String def) {
        String value = params.get(name);
        return value == null ? def : value;
    }

    /** The caller's user_guid ("" before login). */
    public String userGuid() {
        return opt("user_guid", "");
    }

    public Store store() {
        return store;
    }

    /** Address at which GET serves an uploaded file: http://127.0.0.1:port/files/key */
    public String fileUrl(String key) {
        return filesUrl + key;
    }
}
