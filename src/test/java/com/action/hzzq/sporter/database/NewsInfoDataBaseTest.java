/*
 * Seeds four news rows, three for u1 and one for u2. It checks NewsInfoDataBase's per-user lookup
 * and ordering, its existence checks, its update by message id and its two delete calls.
 */
package com.action.hzzq.sporter.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.action.hzzq.sporter.greendao.NewsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoDataBaseTest {

    private NewsInfoDataBase db;

    @Before
    public void setUp() {
        EmptyTables.clear();
        db = NewsInfoDataBase.getInstance(RuntimeEnvironment.getApplication());
        // Ids are added as 9, 10, 8 to show that sorting ignores insertion order. Expecting 10
        // first also shows the order is numeric: as text, descending order would give 9, 8, 10.
        db.add(news("u1", "9", "0"));
        db.add(news("u1", "10", "0"));
        db.add(news("u1", "8", "0"));
        db.add(news("u2", "11", "0"));
    }

    @Test
    public void newestMessageIdFirstPerUser() {
        List<NewsInfo> list = db.getNewsWithUserGuid("u1");
        assertEquals(3, list.size());
        assertEquals("10", list.get(0).getMessage_id());
        assertEquals("9", list.get(1).getMessage_id());
        assertEquals("8", list.get(2).getMessage_id());
        // An unknown user gets an empty list, not null.
        assertTrue(db.getNewsWithUserGuid("nobody").isEmpty());
        assertFalse(db.hasWithUserGuid("nobody"));
    }

    @Test
    public void hasAndUpdateByMessageIdThenDelete() {
        assertTrue(db.hasWithUserGuidAndMessageId("u1", "9"));
        assertFalse(db.hasWithUserGuidAndMessageId("u2", "9"));

        // update matches u1's row with message id 9 and sets it to read. The count stays 3, so no
        // row is added, and that row stays second.
        db.update(news("u1", "9", "1"));
        List<NewsInfo> list = db.getNewsWithUserGuid("u1");
        assertEquals(3, list.size());
        assertEquals("1", list.get(1).getMessage_is_read());

        // Deleting message 9 leaves u1 with ids 10 and 8. Deleting by guid removes all of u2's
        // rows.
        db.deleteWiteMessageId("9");
        db.deleteWiteUserGuid("u2");
        assertEquals(2, db.getNewsWithUserGuid("u1").size());
        assertFalse(db.hasWithUserGuid("u2"));
    }

    private NewsInfo news(String user_guid, String message_id, String is_read) {
        NewsInfo info = new NewsInfo();
        info.setLogin_user_guid(user_guid);
        info.setMessage_id(message_id);
        info.setMessage_code("301");
        info.setMessage_is_read(is_read);
        return info;
    }
}
