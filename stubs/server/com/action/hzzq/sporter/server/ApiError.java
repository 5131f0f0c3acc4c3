package com.action.hzzq.sporter.server;

/**
 * Stand-in for the app's backend (test code, not part of the app): a command's refusal, sent back as
 * {"code":code,"message":message,"data":[]}.
 */
public class ApiError extends Exception {

    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
