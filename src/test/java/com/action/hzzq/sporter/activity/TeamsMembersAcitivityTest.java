/*
 * Opens the member list of team 2001 as its creator u1001 and waits for the two stored members. It
 * removes the second member through a long press and the confirm dialog, and checks that the
 * creator's own row refuses a long press. Finally it checks the extras of the invite screen that
 * the invite button starts.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** 球队成员：列表、创建者删除成员、邀请好友 */
@RunWith(RobolectricTestRunner.class)
public class TeamsMembersAcitivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        EmptyTables.clear();
        TeamsTestData.logIn("u1001", "王小明", "杭州");
    }

    @Test
    public void creatorRemovesMemberAndInvites() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamsMembersAcitivity.class)
                .putExtra("team_id", "2001").putExtra("team_creator_guid", "u1001");
        TeamsMembersAcitivity page = Robolectric.buildActivity(TeamsMembersAcitivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listView_teamsmembers_list);
        // The list is filled from the store asynchronously, and two rows are expected for team
        // 2001.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // 长按李华（第2行）删除
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // One "team_members" row left for 2001 shows that the delete reached the store, not only
        // the adapter.
        assertEquals(1, server.getStore().findAll("team_members", "team_id", "2001").size());
        // 自己（创建者）不能删
        assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));

        page.findViewById(R.id.button_teamsmembers_invite).performClick();
        Intent invite = shadowOf(page).getNextStartedActivity();
        // The target is compared by class name as a string, so InviteListActivity is never
        // referenced as a type here.
        assertEquals("com.action.hzzq.sporter.activity.InviteListActivity", invite.getComponent().getClassName());
        assertEquals("2001", invite.getStringExtra("team_id"));
        assertTrue(invite.getBooleanExtra("is_team_invite", false));
    }
}
