/*
 * Drives the entrant list of event 3001 under Robolectric while logged in as u1001, checking both
 * the list on screen and the Store behind it. setUp logs in, builds the activity from
 * Management.event3001() and waits for four rows. Helpers then read a row's name, remove a row by
 * long-press plus the dialog's positive button, and look up a team's activity_members entry in the
 * Store. After every change a test waits on the new row count before asserting, so no assertion
 * runs against an adapter that has not changed yet.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.Management;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.server.Store;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActionEntrantActivityTest {

    /**
     * Store returned by login; the tests read activity_members from it to prove that a removal or
     * entry reached the data, not only the list.
     */
    private Store store;
    private ActionEntrantActivity activity;
    /**
     * Reassigned when a test builds a second entrant activity, so the helpers always read
     * whichever list is current.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        store = Management.login("u1001", "王小明");
        activity = Robolectric.buildActivity(ActionEntrantActivity.class, Management.event3001()).setup().get();
        list = (ListView) activity.findViewById(R.id.listview_entrantactivity_list_entrant_listmember);
        rows(4); // 两个头部 + 两支球队
    }

    /**
     * Hands Replies.await a condition that re-reads the adapter on each call and holds only when
     * its count equals count exactly.
     */
    private void rows(final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Inflates a fresh row (no convertView) and reads its name; positions 0 and 1 are the two
     * header rows, so team rows start at 2.
     */
    private String name(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.textView_participants_item_name)).getText().toString();
    }

    /**
     * Linear scan of event 3001's activity_members for the entry whose member_id equals teamId;
     * null means no entry, which is how a removal is proven.
     */
    private JsonObject member(String teamId) {
        for (JsonObject m : store.findAll("activity_members", "activity_id", "3001")) {
            if (m.get("member_id").getAsString().equals(teamId)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void listsTheEnteredTeams() {
        assertEquals("飞鹰篮球队", name(2));
        assertEquals("猛虎篮球队", name(3));
    }

    /**
     * Passes position as both position and id, with a null view, then confirms through the most
     * recent dialog, which must be the one this long press opened.
     */
    private void remove(int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void leaderRemovesAnEntrantAndTheMembersTabFollows() throws Exception {
        // The details page is opened first and switched to its members tab, so a page that was
        // already open must reflect the later removal.
        ActionDetailsActivity details = Robolectric.buildActivity(ActionDetailsActivity.class,
                new Intent().putExtra("activity_id", "3001")).setup().get();
        details.findViewById(R.id.button_actdet_page_member).performClick();
        // One-element array lets the anonymous Callable write the count out, because captured
        // locals must be final.
        final int[] members = new int[1];
        final ActionDetailsActivity page = details;
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                ListView tab = (ListView) page.findViewById(R.id.listview_actionpager_member_fragment_listmember);
                // Right after the click the tab's list may not exist yet; null counts as -1 so the
                // wait keeps going.
                members[0] = tab == null ? -1 : tab.getAdapter().getCount();
                return members[0] > 0;
            }
        });

        // 活动页之后打开的参赛者页（管理页进来的顺序）
        activity = Robolectric.buildActivity(ActionEntrantActivity.class, Management.event3001()).setup().get();
        // The list from setUp belongs to the replaced activity, so it is fetched again before
        // rows() and remove() use it.
        list = (ListView) activity.findViewById(R.id.listview_entrantactivity_list_entrant_listmember);
        rows(4);
        // Removing position 3, the second team, leaves two headers plus one team.
        remove(3);
        rows(3);
        assertEquals("飞鹰篮球队", name(2));
        // Team 2002 must no longer have an activity_members entry for event 3001.
        assertNull(member("2002"));
        ListView tab = (ListView) details.findViewById(R.id.listview_actionpager_member_fragment_listmember);
        // If the tab showed N rows before, it must now show exactly N - 1.
        assertEquals(members[0] - 1, tab.getAdapter().getCount());
    }

    @Test
    public void entersOneOfMyTeams() throws Exception {
        // 先把我的球队移出，再选它参加（刚登录，手机上还没有球队列表）
        remove(2);
        // With the team at position 2 gone, only one team row is left.
        rows(3);
        // Position 1 is the second header row; clicking it is expected to start the team picker
        // for a result.
        list.performItemClick(null, 1, 1);
        // This intent is used both to build the picker and to route its result back.
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectTeamJoinActionActivity selectActivity = Robolectric.buildActivity(SelectTeamJoinActionActivity.class, select)
                .setup().get();
        final ListView teams = (ListView) selectActivity.findViewById(R.id.listView_selectteam_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Only one of u1001's teams is offered, the one just removed.
                return teams.getAdapter().getCount() == 1;
            }
        });
        assertEquals("飞鹰篮球队", ((TeamsInfo) teams.getAdapter().getItem(0)).getTeam_name());
        teams.performItemClick(null, 0, 0);
        // Picking a team must finish the picker with result code 21.
        assertEquals(21, shadowOf(selectActivity).getResultCode());
        // Activities built separately get no result from each other, so the picker's code and data
        // are handed to the entrant page through receiveResult.
        shadowOf(activity).receiveResult(select, shadowOf(selectActivity).getResultCode(),
                shadowOf(selectActivity).getResultIntent());
        rows(4);
        // The re-entered team is added after the remaining one, at position 3.
        assertEquals("飞鹰篮球队", name(3));
        assertNotNull(member("2001"));
    }
}
