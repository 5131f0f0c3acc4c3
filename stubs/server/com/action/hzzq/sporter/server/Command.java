package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;

/**
 * Stand-in for the app's backend (test code, not part of the app): one actioncode. It returns the
 * envelope's "data" array, or throws ApiError to refuse.
 */
public interface Command {

    JsonArray run(Request req) throws ApiError;
}
