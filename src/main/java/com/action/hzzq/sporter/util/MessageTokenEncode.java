/*
 * Builds request tokens in two steps. The timestamp is hashed first, and that hex result,
 * concatenated with the user guid, is hashed again; each step yields 32 lowercase hex characters.
 */
package com.action.hzzq.sporter.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求令牌：token = md5(md5(timestamp) + user_guid)
 */
public class MessageTokenEncode {

    public static String getTimeStampToken(String timestamp) {
        return md5(timestamp);
    }

    public static String getUserGuidToken(String timestampToken, String user_guid) {
        // A null guid is treated as empty, so the result is then the md5 of the timestamp token
        // alone.
        return md5(timestampToken + (user_guid == null ? "" : user_guid));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding with %02x keeps leading zeros; for example, byte
                // 0x0a becomes "0a", so every digest is exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The Java platform requires both MD5 and UTF-8 to be available, so these checked
            // exceptions are rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
