/*
 * Keeps all tables in one Gson object parsed from the seed, so the rows that find, findAll and add
 * return are the live stored objects: changing a field on one changes the store. Every lookup
 * compares primitive fields by their string form.
 */
package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (test code, not part of the app): its records, in memory. Tables are
 * the seed's keys, rows its JSON objects (values are strings). Also holds the uploaded image files.
 */
public class Store {

    private final JsonObject tables;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** seedJson: {"table":[{...},...],...}; "${files}" in it stands for the files address. */
    public Store(String seedJson, String filesUrl) {
        tables = JsonParser.parseString(seedJson.replace("${files}", filesUrl)).getAsJsonObject();
    }

    /** The rows of a table, made empty if absent. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** First row whose key holds value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            if (matches(e.getAsJsonObject(), key, value)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    public JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose key holds value; returns how many. */
    public int remove(String table, String key, String value) {
        int count = 0;
        for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next().getAsJsonObject(), key, value)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /** Largest numeric idKey of the table plus one, as a string ("1" for an empty table). */
    public String nextId(String table, String idKey) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonElement id = e.getAsJsonObject().get(idKey);
            if (id != null && id.isJsonPrimitive()) {
                try {
                    max = Math.max(max, Long.parseLong(id.getAsString()));
                } catch (NumberFormatException ignored) {
                    // not a number: not counted
                }
            }
        }
        return String.valueOf(max + 1);
    }

    public void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    /** An uploaded file's bytes, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    private static boolean matches(JsonObject row, String key, String value) {
        JsonElement e = row.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsString().equals(value);
    }
}
