/*
 * Exercises the team schedule month view with two team activities seeded in the store: one today
 * at 10:00 and one on the 5th of next month. It waits for today's cell to be marked and opens
 * today's activity. It then pages to the next month, selects the 5th, and after eleven more pages
 * checks that today's activity is no longer listed. The day grid lives inside the list view, so
 * both are found through the list.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** 球队赛程：当月有活动的日子有标记，翻到下一月，点有标记的一天列出当天的活动，点活动打开活动页 */
@RunWith(RobolectricTestRunner.class)
public class TeamsScheduleActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        EmptyTables.clear();
        TeamsTestData.logIn("u1001", "王小明", "杭州");
    }

    /**
     * Asks the adapter for a fresh cell at position instead of reading the grid's laid-out
     * children. A cell counts as marked when its mark image is VISIBLE.
     */
    private static boolean marked(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.imageView_clander_item_mark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void monthMarksDaysAndListsTheirEvents() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Adding a month and then setting the day to 5 always gives a valid date. From the 31st,
        // for example, add lands on the next month's last day, and set then moves it to the 5th.
        next.set(Calendar.DAY_OF_MONTH, 5);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        TeamsTestData.teamActivity(server, "9001", "2001", "今日训练赛", day.format(today.getTime()) + " 10:00");
        TeamsTestData.teamActivity(server, "9002", "2001", "下月联赛", day.format(next.getTime()) + " 15:00");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamsScheduleActivity.class)
                .putExtra("team_id", "2001").putExtra("is_member", "1").putExtra("is_leader", "1");
        final TeamsScheduleActivity page = Robolectric.buildActivity(TeamsScheduleActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listView_team_chedule_datalist);
        final GridView grid = (GridView) list.findViewById(R.id.gridView_team_chedule_datelist);
        // The grid starts at day 1 with no leading cells, so day d sits at index d-1. The 17th,
        // for example, is index 16.
        final int todayIndex = today.get(Calendar.DAY_OF_MONTH) - 1;
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The list holds three rows once today's activity is shown, and the activity is at
                // position 2, which the click below relies on.
                return marked(grid, todayIndex) && list.getAdapter().getCount() == 3;
            }
        });
        // There is one grid cell per day of the current month, which is also why the index rule
        // above holds.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
        list.performItemClick(null, 2, 0);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9001", opened.getStringExtra("activity_id"));

        // 下一月
        list.findViewById(R.id.imageView_team_chedule_next).performClick();
        // The header uses the pattern "MM  yyyy", with two spaces.
        assertEquals(new SimpleDateFormat("MM  yyyy").format(next.getTime()),
                ((TextView) list.findViewById(R.id.textView_team_chedule_date)).getText().toString());
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return marked(grid, 4);
            }
        });
        // Index 4 is the 5th, the day of the activity seeded for next month.
        grid.performItemClick(null, 4, 4);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        // With the 5th selected, row 2 is the MineActivityInfo for activity 9002.
        assertEquals("9002", ((com.action.hzzq.sporter.model.MineActivityInfo) list.getAdapter().getItem(2)).getActivity_id());

        // 再翻十一个月到明年的这个月：不列今天的活动
        for (int i = 0; i < 11; i++) {
            list.findViewById(R.id.imageView_team_chedule_next).performClick();
        }
        // There is no condition to await here. Instead the test idles the main looper and sleeps
        // 20 ms fifty times, about a second. It then expects just two rows, with none for today's
        // activity a year later.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
    }
}
