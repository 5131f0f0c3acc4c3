/*
 * Checks that post rows stored under one user, forum type and target id come back newest first and
 * in slices, and that deleting by the same three keys removes them all. Afterwards the getter
 * gives null rather than an empty list.
 */
package com.action.hzzq.sporter.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.action.hzzq.sporter.greendao.PostInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostInfoDataBaseTest {

    @Before
    public void setUp() {
        EmptyTables.clear();
    }

    @Test
    public void pageEndBeyondSizeGivesTheRestNewestFirst() {
        PostInfoDataBase db = PostInfoDataBase.getInstance(RuntimeEnvironment.getApplication());
        // The rows are added out of order. The expected order 100, 99, 98 is neither insertion
        // order nor text order, since "98" sorts after "100" as text.
        db.add(post("98"));
        db.add(post("100"));
        db.add(post("99"));

        List<PostInfo> all = db.getWithUserGuidAndTypeAndTargetId("u1", "team", "t1", 0, 10);
        assertEquals(3, all.size());
        assertEquals("100", all.get(0).getForum_id());
        assertEquals("98", all.get(2).getForum_id());
        // With a start of 1 and an end of 15, past the three rows, the first row is skipped and
        // the rest come back: 99, then 98.
        List<PostInfo> rest = db.getWithUserGuidAndTypeAndTargetId("u1", "team", "t1", 1, 15);
        assertEquals(2, rest.size());
        assertEquals("99", rest.get(0).getForum_id());

        db.deleteWithUserGuidAndTypeAndTargetId("u1", "team", "t1");
        assertFalse(db.hasWithUserGuidAndTypeAndTargetId("u1", "team", "t1"));
        assertNull(db.getWithUserGuidAndTypeAndTargetId("u1", "team", "t1", 0, 10));
    }

    private PostInfo post(String forum_id) {
        PostInfo info = new PostInfo();
        info.setForum_id(forum_id);
        info.setLogin_user_guid("u1");
        info.setForum_type("team");
        info.setForum_target_id("t1");
        return info;
    }
}
