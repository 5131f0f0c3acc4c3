/*
 * Checks Tool's id and time helpers and ResponseHelper's reading of a reply envelope made of code,
 * message and data. In that envelope a code of "0" counts as success, and any other code is an
 * error whose code and message can be read back.
 */
package com.action.hzzq.sporter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    @Test
    public void idsAndFileNamesDifferOnEveryCall() {
        Set<String> ids = new HashSet<String>();
        Set<String> names = new HashSet<String>();
        // 200 calls back to back, and both sets must end with 200 entries, so no two calls may
        // repeat an id or a file name even when made in quick succession.
        for (int i = 0; i < 200; i++) {
            ids.add(Tool.createGreenDaoId());
            names.add(Tool.getFileNameTime());
        }
        assertEquals(200, ids.size());
        assertEquals(200, names.size());
    }

    @Test
    public void timesSortAsTextAndParseBackToSeconds() {
        String time = Tool.getTime();
        assertTrue(time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // getIntTime gives whole seconds: two times five minutes apart differ by 300.
        assertEquals(300, Tool.getIntTime("2026-01-01 00:05:00") - Tool.getIntTime("2026-01-01 00:00:00"));
        // 毫秒时间与 getTime() 放在同一列排序
        assertTrue(Tool.getTimeStampSSS().startsWith(time.substring(0, 16)));
    }

    @Test
    public void responseReadsTheEnvelope() throws Exception {
        ResponseHelper ok = new ResponseHelper(new JSONObject("{\"code\":\"0\",\"message\":\"\",\"data\":[{\"a\":\"1\"}]}"));
        assertTrue(ok.isResponseOK());
        assertEquals("1", ok.getDataJsonArray().getJSONObject(0).getString("a"));

        ResponseHelper gone = new ResponseHelper(new JSONObject("{\"code\":\"100003\",\"message\":\"活动不存在\"}"));
        assertFalse(gone.isResponseOK());
        assertEquals("100003", gone.getErrorCode());
        assertEquals("活动不存在", gone.getErrorMessage());
        // With no data field in the reply, the array is empty rather than null.
        assertEquals(0, gone.getDataJsonArray().length());
    }
}
