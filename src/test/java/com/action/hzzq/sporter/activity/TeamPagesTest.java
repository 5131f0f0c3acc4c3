/*
 * Drives the team home pages against the StubServer store in three cases: a searched team that the
 * logged-in user joins and then leaves, the creator's own team being dissolved, and a team removed
 * from the store before its page opens. Each test logs a user in through TeamsTestData and builds
 * the activity from an intent. It waits with Replies.await for the asynchronous reply to reach the
 * views, then checks both the views and the store's "team_members" or "teams" rows.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** 球队主页：搜索到的球队（加入、退出）、我的球队（解散）、已解散的球队 */
@RunWith(RobolectricTestRunner.class)
public class TeamPagesTest {

    /**
     * Set in setUp from StubServer.shared(). Its store supplies the data the pages read, and it is
     * where joins, leaves and dissolutions are checked.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Only the local tables are emptied here. The server store is not reset by this method.
        EmptyTables.clear();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, which confirms the prompt opened
     * by the click just before. It must therefore be called after that click.
     */
    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Scans the store's "team_members" rows for teamId and reports whether any of them has a
     * user_guid equal to guid. No rows, or no match, gives false.
     */
    private boolean member(String teamId, String guid) {
        for (com.google.gson.JsonObject m : server.getStore().findAll("team_members", "team_id", teamId)) {
            if (m.get("user_guid").getAsString().equals(guid)) return true;
        }
        return false;
    }

    @Test
    public void searchedTeamJoinThenLeave() throws Exception {
        TeamsTestData.logIn("u1002", "李华", "上海");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTeamsMessageActivity.class).putExtra("team_id", "2002");
        final SearchTeamsMessageActivity page = Robolectric.buildActivity(SearchTeamsMessageActivity.class, intent).setup().get();
        // The team details arrive asynchronously, so the test waits until the team name view holds
        // text before asserting on it.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.textview_teamsmessage_teamname).length() > 0;
            }
        });
        assertEquals("猛虎篮球队", text(page, R.id.textview_teamsmessage_teamname));
        assertEquals("杭州", text(page, R.id.textView_teamsmessage_address));
        // Before the join the store gives team 2002 one member, so the count reads 1人 and the
        // member grid has one cell.
        assertEquals("1人", text(page, R.id.textview_teamsmessage_number));
        assertEquals(1, ((GridView) page.findViewById(R.id.gridView_teamsmessage_showmembers)).getAdapter().getCount());

        // The join click later shows the button that is used for leaving. Its becoming visible is
        // the signal the test waits for before checking the store.
        page.findViewById(R.id.linearLayout_teamsmessage_join_team).performClick();
        final Button leave = (Button) page.findViewById(R.id.button_teamsmessage_dissolution);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return leave.getVisibility() == View.VISIBLE;
            }
        });
        // After the join the store holds a u1002 row for team 2002, and the grid grows from 1 cell
        // to 2.
        assertTrue(member("2002", "u1002"));
        assertEquals("退出球队", leave.getText().toString());
        assertEquals(2, ((GridView) page.findViewById(R.id.gridView_teamsmessage_showmembers)).getAdapter().getCount());

        // Leaving goes through the confirmation dialog. Afterwards the page finishes itself, and
        // only then is the membership row checked as gone.
        leave.performClick();
        yes();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertFalse(member("2002", "u1002"));
    }

    @Test
    public void myTeamDissolved() throws Exception {
        TeamsTestData.logIn("u1001", "王小明", "杭州");
        // myTeam2001 saves the team in the local table and returns the intent the team list would
        // send. The name and count are therefore asserted at once, without waiting on the server.
        final TeamsMessageActivity page = Robolectric.buildActivity(TeamsMessageActivity.class, TeamsTestData.myTeam2001()).setup().get();
        assertEquals("飞鹰篮球队", text(page, R.id.textview_teamsmessage_teamname));
        assertEquals("2人", text(page, R.id.textview_teamsmessage_number));
        Button dissolve = (Button) page.findViewById(R.id.button_teamsmessage_dissolution);
        assertEquals("解散球队", dissolve.getText().toString());

        dissolve.performClick();
        yes();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // Dissolution must remove the team both from the server's "teams" table and from the local
        // row keyed by u1001 and 2001.
        assertNull(server.getStore().find("teams", "team_id", "2001"));
        assertNull(TeamsInfoDataBase.getInstance(page).getWithGuidAndTeamsInfo("u1001", "2001"));
    }

    @Test
    public void deletedTeamIsGone() throws Exception {
        TeamsTestData.logIn("u1002", "李华", "上海");
        // Removing team 2003 from the store before the page opens makes its lookup find nothing.
        server.getStore().remove("teams", "team_id", "2003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTeamsMessageActivity.class).putExtra("team_id", "2003");
        final SearchTeamsMessageActivity page = Robolectric.buildActivity(SearchTeamsMessageActivity.class, intent).setup().get();
        // For a missing team the page shows the relativeLayout view and hides the scroll view with
        // the details. The test waits for the former to become visible.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.relativeLayout_teamsmessage_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.scrollView_teamsmessage_layout).getVisibility());
    }
}
