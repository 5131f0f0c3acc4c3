/*
 * Drives the event-management schedule screens under Robolectric against the stub server's Store.
 * Each test opens an activity with the management() intent for activity 3001, then clicks through
 * lists, popup windows and alert dialogs. Afterwards it reads back the rows the Store holds.
 * Conditions built by count and finishing are handed to Replies.await, so each check runs only
 * once the screen has reached that state. row idles the main looper before reading a list child,
 * and popup returns whatever popup window was shown last, so each must be called right after the
 * click that changes or opens it.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.action.hzzq.sporter.server.Store;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** The schedule screens as the event's management opens them: groups, matches, scores. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Store of the shared stub server, fetched again in every setUp; tests read it for their
     * assertions and one test seeds an extra match into it.
     */
    private Store store;

    @Before
    public void setUp() {
        store = StubServer.shared().getStore();
        // The tables are cleared first and the login row for u1001 is added after, so every test
        // starts from the same single logged-in user.
        EmptyTables.clear();
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(new LoginUserInfo("u1001"));
    }

    @Test
    public void createGroupWithTwoRoundsShowsInGroupList() throws Exception {
        ActionScheduleGroupActivity groups = open(ActionScheduleGroupActivity.class, management());
        final ListView groupList = (ListView) groups.findViewById(R.id.listView_selectgrounpschedule_list);
        Replies.await(count(groupList, 2)); // 头部 + 决赛

        // findViewById returns the first view with this id, which is the header row's item; its
        // click starts the set-up screen, whose intent open() then rebuilds.
        groups.findViewById(R.id.linearLayout_schedulegroup_list_item).performClick();
        final ActionSetupScheduleActivity setup = open(ActionSetupScheduleActivity.class, shadowOf(groups).getNextStartedActivity());
        ((EditText) setup.findViewById(R.id.editText_setup_schedule_setup_name)).setText("B组");
        setup.findViewById(R.id.ib_actionsetupschedule_right).performClick();
        // Waits for the set-up screen to finish before asking it for its next started activity, so
        // the details intent is there to read.
        Replies.await(finishing(setup));

        ActionSetupScheduleDetailsActivity details = open(ActionSetupScheduleDetailsActivity.class, shadowOf(setup).getNextStartedActivity());
        addMatch(details, 0, 1, "黄龙体育中心");
        // The round button sits between the two addMatch calls; that is why the second match is
        // expected with round "2" and the first with "1".
        details.findViewById(R.id.button_setupscheduledetails_add_round).performClick();
        addMatch(details, 1, 0, "西湖体育馆");
        details.findViewById(R.id.button_setupscheduledetails_save).performClick();
        Replies.await(finishing(details));

        String groupId = store.find("match_groups", "group_name", "B组").get("group_id").getAsString();
        List<JsonObject> matches = store.findAll("matches", "group_id", groupId);
        assertEquals(2, matches.size());
        assertEquals("1", matches.get(0).get("round").getAsString());
        assertEquals("猛虎篮球队", matches.get(0).get("match_away_name").getAsString());
        assertEquals("2", matches.get(1).get("round").getAsString());
        assertEquals("西湖体育馆", matches.get(1).get("match_address").getAsString());
        // The time is whatever the time dialog showed when accepted, so only its shape is checked:
        // four-digit year, two-digit month and day, then hours:minutes.
        assertTrue(matches.get(1).get("match_time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        Replies.await(count(groupList, 3)); // 列表收到 UPDATE_ACTION_MATCH_LIST 后重新取得
    }

    @Test
    public void editGroupMatchAddress() throws Exception {
        // openFinal lands on the group titled 决赛; its row 0 is the seeded match 5001, which is
        // changed and then read back from the Store.
        EditScheduleDetailsActivity edit = openFinal();
        TextView title = (TextView) edit.findViewById(R.id.textView_setupscheduledetails_tite);
        assertEquals("决赛", title.getText().toString());
        View row = row(edit, R.id.listView_setupscheduledetails_list, 0);
        row.findViewById(R.id.linearLayout_scheduleaddgroup_item_address).performClick();
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.editText_selectaddress_schedule_content)).setText("西湖体育馆");
        pop.findViewById(R.id.button_selectaddress_schedule_ok).performClick();
        edit.findViewById(R.id.button_setupscheduledetails_save).performClick();
        Replies.await(finishing(edit));

        JsonObject match = store.find("matches", "match_id", "5001");
        assertEquals("西湖体育馆", match.get("match_address").getAsString());
        // Only the address was edited, so the away team must survive the save unchanged.
        assertEquals("猛虎篮球队", match.get("match_away_name").getAsString());
    }

    @Test
    public void matchWithoutTeamsIsRefusedAndNothingSaved() throws Exception {
        EditScheduleDetailsActivity edit = openFinal();
        edit.findViewById(R.id.button_setupscheduledetails_add_match).performClick();
        edit.findViewById(R.id.button_setupscheduledetails_save).performClick();
        Replies.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请选择对阵双方".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(edit.isFinishing());
        assertEquals(1, store.findAll("matches", "group_id", "4001").size());
    }

    @Test
    public void deleteTwoSavedMatchesBeforeTheFirstReply() throws Exception {
        JsonObject second = store.find("matches", "match_id", "5001").deepCopy();
        second.addProperty("match_id", "5002");
        store.add("matches", second);
        ListView list = (ListView) openFinal().findViewById(R.id.listView_setupscheduledetails_list);
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView builds a fresh row for position i straight from the
            // adapter, so no layout pass or looper idle is needed to find its delete button.
            list.getAdapter().getView(i, null, list).findViewById(R.id.relativeLayout_scheduleaddgroup_item_delete).performClick();
            // Each delete click opens a confirmation dialog; only its positive button goes on to
            // remove the match.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Replies.await(count(list, 0));
        assertEquals(0, store.findAll("matches", "group_id", "4001").size());
    }

    @Test
    public void deleteGroup() throws Exception {
        EditScheduleDetailsActivity edit = openFinal();
        edit.findViewById(R.id.button_setupscheduledetails_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Replies.await(finishing(edit));

        assertNull(store.find("match_groups", "group_id", "4001"));
        assertNull(store.find("matches", "group_id", "4001"));
    }

    @Test
    public void enterScoresOfGroupMatches() throws Exception {
        ActionScheduleGroupEditActivity groups = open(ActionScheduleGroupEditActivity.class, management());
        ListView groupList = (ListView) groups.findViewById(R.id.listView_selectgrounpschedule_list);
        Replies.await(count(groupList, 1));
        groupList.performItemClick(null, 0, 0);
        EditScoreScheduleDetailsActivity score = open(EditScoreScheduleDetailsActivity.class, shadowOf(groups).getNextStartedActivity());

        ListView list = (ListView) score.findViewById(R.id.listView_editscoredetails_list);
        // The real row view is passed to performItemClick; row() idles the looper first so that
        // child exists.
        list.performItemClick(row(score, R.id.listView_editscoredetails_list, 0), 0, 0);
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.editText_editscore_home_score)).setText("75");
        ((EditText) pop.findViewById(R.id.editText_editscore_away_score)).setText("80");
        pop.findViewById(R.id.button_editscore_ok).performClick();
        // The row is fetched again after OK so the check sees the list redrawn with the new home
        // score before anything is saved.
        View row = row(score, R.id.listView_editscoredetails_list, 0);
        assertEquals("75", ((TextView) row.findViewById(R.id.textView_schedulegroup_item_home_score)).getText().toString());
        score.findViewById(R.id.button_editscoredetails_save).performClick();
        Replies.await(finishing(score));

        JsonObject match = store.find("matches", "match_id", "5001");
        assertEquals("2002", match.get("winner_guid").getAsString());
        assertEquals("80", match.get("winner_score").getAsString());
        assertEquals("75", match.get("loser_score").getAsString());
    }

    /** 赛程分组列表里点决赛，打开它的编辑页 */
    private EditScheduleDetailsActivity openFinal() throws Exception {
        ActionScheduleGroupActivity groups = open(ActionScheduleGroupActivity.class, management());
        ListView groupList = (ListView) groups.findViewById(R.id.listView_selectgrounpschedule_list);
        // The list must hold both rows before position 1 is clicked, otherwise the click has no
        // item to open.
        Replies.await(count(groupList, 2));
        groupList.performItemClick(null, 1, 0);
        return open(EditScheduleDetailsActivity.class, shadowOf(groups).getNextStartedActivity());
    }

    /** 当前轮次加一场比赛：主客队（参赛队序号）、时间（对话框的当前值）、地点 */
    private void addMatch(Activity details, int home, int away, String address) throws Exception {
        details.findViewById(R.id.button_setupscheduledetails_add_match).performClick();
        row(details, R.id.listView_setupscheduledetails_list, 0).findViewById(R.id.linearLayout_scheduleaddgroup_item_home).performClick();
        pickTeam(home);
        row(details, R.id.listView_setupscheduledetails_list, 0).findViewById(R.id.linearLayout_scheduleaddgroup_item_away).performClick();
        pickTeam(away);
        row(details, R.id.listView_setupscheduledetails_list, 0).findViewById(R.id.button_scheduleaddgroup_item_time).performClick();
        // Accepts the time dialog unchanged, which is why the saved match time is only checked for
        // its format.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        row(details, R.id.listView_setupscheduledetails_list, 0).findViewById(R.id.linearLayout_scheduleaddgroup_item_address).performClick();
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.editText_selectaddress_schedule_content)).setText(address);
        pop.findViewById(R.id.button_selectaddress_schedule_ok).performClick();
    }

    private void pickTeam(int position) throws Exception {
        // The team grid lives in the popup opened by the preceding click; position 0 picks the
        // home or away team listed first.
        final GridView grid = (GridView) popup().getContentView()
                .findViewById(R.id.gridView_selectteam_schedule_list);
        // Two teams must have loaded into the grid before clicking, otherwise the chosen position
        // may not exist yet.
        Replies.await(count(grid, 2));
        // The position is passed as the item id too, so both values name the same team.
        grid.performItemClick(null, position, position);
    }

    private static PopupWindow popup() {
        // Returns the most recently shown popup window of the application; if the preceding click
        // opened none, an older popup comes back.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Extras for activity 3001 with match_type "2" and empty logo strings; every schedule screen
     * in these tests is opened from this intent or from one a screen started.
     */
    private static Intent management() {
        Intent intent = new Intent();
        intent.putExtra("activity_id", "3001");
        intent.putExtra("activity_name", "飞鹰对猛虎友谊赛");
        intent.putExtra("activity_logo", "");
        intent.putExtra("creator_logo", "");
        intent.putExtra("match_type", "2");
        return intent;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass changes the given intent in place and returns it, pointing it at cls; setup()
        // then takes the activity through create, start and resume so its views and first requests
        // exist.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static View row(Activity activity, int listId, int index) {
        // Runs the tasks queued on the main looper so the ListView has laid out children matching
        // its adapter; getChildAt gives null for an index that has no child on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(listId)).getChildAt(index);
    }

    private static Callable<Boolean> count(final AdapterView<?> view, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the exact count, so an adapter that overshoots, such as a duplicated
                // row, never satisfies the wait.
                return view.getAdapter().getCount() == n;
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

}
