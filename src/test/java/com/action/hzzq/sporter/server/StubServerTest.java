package com.action.hzzq.sporter.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The stand-in server's rules the app's requests rest on: the token and the envelope. */
public class StubServerTest {

    private static JsonObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sporter.url") + "/user.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream os = c.getOutputStream();
        os.write(form.getBytes("UTF-8"));
        os.close();
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void loginChecksTokenAndAnswersInEnvelope() throws Exception {
        StubServer.shared();
        // token = md5hex(md5hex("1459000000") + "")
        String form = "actioncode=login&user_guid=&timestamp=1459000000&phonenumber=13800001001&password=123456&token=";

        JsonObject refused = post(form + "81893231e0484c8ec2905fb3ea42706d");
        assertEquals("100001", refused.get("code").getAsString());
        assertEquals(0, refused.getAsJsonArray("data").size());

        JsonObject ok = post(form + "81893231e0484c8ec2905fb3ea42706c");
        assertEquals("0", ok.get("code").getAsString());
        JsonObject user = ok.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("王小明", user.get("nickname").getAsString());
        assertFalse(user.has("password"));
    }
}
