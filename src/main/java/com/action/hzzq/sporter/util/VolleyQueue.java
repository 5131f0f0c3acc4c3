/*
 * Process-wide Volley queue that sends form-encoded POST requests and hands back each reply parsed
 * as a JSONObject. getInstance creates the queue lazily from the application context, so the
 * singleton holds no reference to an Activity. onRequestPost wraps the parameters in a
 * FormRequest. Volley reads the body from getParams, parses the reply on its worker thread in
 * parseNetworkResponse, and passes the result to the listener through deliverResponse.
 */
package com.action.hzzq.sporter.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局请求队列：表单 POST，返回 JSONObject
 */
public class VolleyQueue {

    private static VolleyQueue instance;
    private RequestQueue requestQueue;

    private VolleyQueue(Context context) {
        // The application context lives as long as the process, matching the lifetime of this
        // singleton.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build only one queue; once the instance exists,
     * the context argument is ignored.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public void onRequestPost(final HashMap<String, String> params, String url,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The params map is stored as given and read only when Volley builds the request body.
        requestQueue.add(new FormRequest(url, params, listener, errorListener));
    }

    private static class FormRequest extends Request<JSONObject> {
        private final Map<String, String> params;
        private final Response.Listener<JSONObject> listener;

        FormRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                    Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.listener = listener;
            // Response caching is off, so every call reaches the server instead of replaying a
            // stored reply.
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header and defaults to UTF-8 when the
                // header names none.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                // A body that is not valid JSON becomes a ParseError, which goes to the error
                // listener instead of the success listener.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onResponse(response);
        }
    }
}
