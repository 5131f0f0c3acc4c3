/*
 * Runs a challenge end to end: a logged-in user opens team 2002's page, taps the challenge entry,
 * fills in PublishActionActivity, accepts the default time and sends. It then finds the created
 * activity in the stub store by the id handed to ActionDetailsActivity, and opens
 * TeamsScheduleActivity for the same team to see today's date marked. Each screen is built from
 * the intent the previous one started, so extras flow along as in the app.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** 向别的球队发起挑战：活动建在服务器上，出现在那个球队的日历里 */
@RunWith(RobolectricTestRunner.class)
public class PublishActionActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        EmptyTables.clear();
        // Logs in as u1002, the user who sends the challenge.
        TeamsTestData.logIn("u1002", "李华", "上海");
    }

    @Test
    public void challengeShowsOnTheTeamsCalendar() throws Exception {
        // 非队员在球队主页点“发起挑战”
        Intent teamIntent = new Intent(RuntimeEnvironment.getApplication(), SearchTeamsMessageActivity.class).putExtra("team_id", "2002");
        final SearchTeamsMessageActivity teamPage = Robolectric.buildActivity(SearchTeamsMessageActivity.class, teamIntent).setup().get();
        // The team page's scroll view turning visible is the sign its data has arrived; clicking
        // the challenge entry earlier could act on an empty page.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return teamPage.findViewById(R.id.scrollView_teamsmessage_layout).getVisibility() == View.VISIBLE;
            }
        });
        teamPage.findViewById(R.id.linearLayout_teamsmessage_pk).performClick();
        Intent intent = shadowOf(teamPage).getNextStartedActivity();
        assertEquals(PublishActionActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the challenge intent, so it carries whatever team context the team page
        // attached.
        final PublishActionActivity page = Robolectric.buildActivity(PublishActionActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.editText_publishaction_name)).setText("挑战猛虎");
        ((EditText) page.findViewById(R.id.editText_publishaction_address)).setText("西湖文体中心");
        page.findViewById(R.id.textView_publishaction_time).performClick();
        // 时间选择框：默认现在
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the time chosen in the dialog reach the screen before sending.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.button_publishaction_send).performClick();
        // The page finishes once the server reply is handled; polling isFinishing waits for that.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The new activity is looked up in the stub store by the id passed to the details screen.
        JsonObject created = server.getStore().find("activities", "activity_id", opened.getStringExtra("activity_id"));
        assertEquals("挑战猛虎", created.get("activity_name").getAsString());

        // 猛虎篮球队的日历：今天有标记
        Intent schedule = new Intent(RuntimeEnvironment.getApplication(), TeamsScheduleActivity.class).putExtra("team_id", "2002");
        TeamsScheduleActivity calendar = Robolectric.buildActivity(TeamsScheduleActivity.class, schedule).setup().get();
        final ListView list = (ListView) calendar.findViewById(R.id.listView_team_chedule_datalist);
        // The date grid is found inside the list's own view tree.
        final GridView grid = (GridView) list.findViewById(R.id.gridView_team_chedule_datelist);
        // The grid index is taken as day of month minus one, e.g. the 15th maps to index 14.
        final int todayIndex = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Builds a fresh cell on each poll, so the check reads current adapter data.
                View cell = grid.getAdapter().getView(todayIndex, null, grid);
                // Both conditions must hold in the same poll: today's mark is shown and the list
                // holds 3 items.
                return cell.findViewById(R.id.imageView_clander_item_mark).getVisibility() == View.VISIBLE
                        && list.getAdapter().getCount() == 3;
            }
        });
    }
}
