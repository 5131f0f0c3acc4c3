/*
 * Exercises the nearby-activities list: paging, pull-to-refresh, opening an item, the five-minute
 * cache and the nearby search. setUp resets the stub tables and inserts a login row for u1001; the
 * cached activity and browsing-habit rows written by cacheWithHabit carry that same guid. listOf
 * unwraps a PullToRefreshListView to its inner ListView, awaitCount polls that list's count, and
 * title builds one row through the adapter to read its title text. The cache tests differ only in
 * how old the stored habit is, four or six minutes, on either side of the five-minute window.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.ActivityInfoDataBase;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.OperationHabitInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.OperationHabitInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/** 附近活动：分页、刷新、打开一个、五分钟内用缓存、附近搜索 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListActivityTest {

    @Before
    public void setUp() {
        StubServer.shared();
        EmptyTables.clear();
        LoginUserInfo user = new LoginUserInfo();
        user.setUser_guid("u1001");
        // The login row is written before any activity is built, so every screen and every cache
        // row in these tests refers to u1001.
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
    }

    private static ListView listOf(android.app.Activity activity, int id) {
        // Counts, selections and item clicks all go to the inner ListView, not to the
        // pull-to-refresh wrapper around it.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static void awaitCount(final ListView list, final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Returns true only on an exact match with the expected count.
                return list.getCount() == count;
            }
        });
    }

    private static String title(ListView list, int position) {
        // Passes no recycled view, so a fresh row is built from adapter data even when that
        // position is off screen.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.textView_hotevents_item_tite)).getText().toString();
    }

    @Test
    public void pagesRefreshesAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_main_nearbylist).performClick();
        // Built from the intent the main button started, so whatever extras the main screen puts
        // on it reach NearbyListActivity.
        NearbyListActivity nearby = Robolectric.buildActivity(NearbyListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = listOf(nearby, R.id.pullToRefreshListView_nearbylist_list);
        // A first page holds 20 rows.
        awaitCount(list, 20);
        assertEquals("新年篮球嘉年华", title(list, 0));

        // 滚到底部加载下一页：种子共 25 个活动
        list.setSelection(19);
        // The second page adds the 5 remaining rows after the first 20, so the last one sits at
        // index 24.
        awaitCount(list, 25);
        assertEquals("飞鹰对猛虎友谊赛", title(list, 24));

        // 下拉刷新回到第一页
        ((PullToRefreshListView) nearby.findViewById(R.id.pullToRefreshListView_nearbylist_list)).doPullRefreshing(true, 0);
        // The count falling back from 25 to 20 shows a refresh replaces the list with the first
        // page rather than appending to it.
        awaitCount(list, 20);

        // Position 2 is the third row; its id travels as the string extra activity_id.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(nearby).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5021", open.getStringExtra("activity_id"));
    }

    /** 缓存的一行 9999 和 minutesAgo 分钟前存下的浏览位置 */
    private void cacheWithHabit(int minutesAgo) {
        // Writes one cached activity, id 9999 with type near, and one habit row for
        // NearbyListActivity whose add_timestamp lies minutesAgo minutes in the past.
        ActivityInfo info = new ActivityInfo(9999);
        info.setLogin_user_guid("u1001");
        info.setActivity_type("near");
        info.setActivity_name("缓存的活动");
        info.setActivity_user_logo("");
        info.setActivity_logo("");
        ActivityInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(info);
        OperationHabitInfo habit = new OperationHabitInfo("h1");
        habit.setLogin_user_guid("u1001");
        habit.setFor_activity_name("NearbyListActivity");
        habit.setKey_1("0");
        habit.setKey_2("20");
        habit.setKey_3("0");
        // The timestamp is now minus minutesAgo times 60000 ms, e.g. 4 minutes gives 240000 ms;
        // the long literal makes the product a long, so large values do not overflow int.
        habit.setAdd_timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        OperationHabitInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(habit);
    }

    @Test
    public void withinFiveMinutesTheCacheShowsWithoutRequest() throws Exception {
        cacheWithHabit(4);
        NearbyListActivity nearby = Robolectric.setupActivity(NearbyListActivity.class);
        ListView list = listOf(nearby, R.id.pullToRefreshListView_nearbylist_list);
        // Idles the main looper 25 times with 20 ms pauses, about half a second, giving any
        // request time to land; still seeing only the single cached row afterwards shows none
        // replaced it.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getCount());
        assertEquals("缓存的活动", title(list, 0));
    }

    @Test
    public void afterFiveMinutesTheListIsFetchedAndTheCachePruned() throws Exception {
        // Six minutes is past the five-minute window, so the screen fetches the list instead of
        // showing the cache.
        cacheWithHabit(6);
        NearbyListActivity nearby = Robolectric.setupActivity(NearbyListActivity.class);
        ListView list = listOf(nearby, R.id.pullToRefreshListView_nearbylist_list);
        awaitCount(list, 20);
        // Deleting the stale row may finish after the fetched list is shown, so it is waited for
        // separately.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return !ActivityInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).hasWithActivityId(9999);
            }
        });
        assertFalse(ActivityInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).hasWithActivityId(9999));
    }

    @Test
    public void nearbySearchOpensOne() throws Exception {
        NearbyListActivity nearby = Robolectric.setupActivity(NearbyListActivity.class);
        // The right header button opens the nearby search screen.
        nearby.findViewById(R.id.ib_nearbylist_right).performClick();
        SearchNearbyListActivity search = Robolectric.buildActivity(SearchNearbyListActivity.class,
                shadowOf(nearby).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.editText_searchnear_search)).setText("足球");
        search.findViewById(R.id.button_searchnear_search).performClick();
        ListView list = listOf(search, R.id.pullToRefreshListView_searchnear_list);
        // The query matches three seeded activities.
        awaitCount(list, 3);
        assertEquals("社区足球嘉年华", title(list, 0));

        // The first search result opens activity details with its id as a string extra.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5015", open.getStringExtra("activity_id"));
    }
}
