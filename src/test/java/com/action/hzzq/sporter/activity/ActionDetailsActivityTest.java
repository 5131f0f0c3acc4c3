/*
 * Robolectric tests for the activity detail screen, run against the shared StubServer store. Each
 * test logs a user in through TeamsTestData, opens the screen with an activity_id extra, and waits
 * until the loading image is gone. Tabs are switched by clicking their buttons and polling for a
 * view on the target page. Server rows are edited directly in the store, and local broadcasts make
 * the screen fetch again, so the tests check both the UI and the server rows.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.ActionMatchListInfoDataBase;
import com.action.hzzq.sporter.database.BrowsingHistoryInfoDataBase;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.greendao.BrowsingHistoryInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.action.hzzq.sporter.view.NoScrollViewPager;
import com.google.gson.JsonObject;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 活动页：信息、已删除的活动、五个标签页、报名与退出、讨论、详情与管理入口 */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailsActivityTest {

    /**
     * The shared server; tests edit its store to set up server-side state.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Local tables are cleared before every test, so cached replies and posts from an earlier
        // test cannot feed the screen.
        EmptyTables.clear();
    }

    private static ActionDetailsActivity open(String activityId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailsActivity.class).putExtra("activity_id", activityId);
        // setup() takes the Activity through create, start and resume; the method returns only
        // once the loading image is GONE, meaning the first reply has been applied.
        final ActionDetailsActivity page = Robolectric.buildActivity(ActionDetailsActivity.class, intent).setup().get();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.imageView_actdet_loading).getVisibility() == View.GONE;
            }
        });
        return page;
    }

    /** 点标签，等它的页面出来 */
    private static View tab(final ActionDetailsActivity page, int button, final int pageView) throws Exception {
        // The page view may not exist right after the click, so it is polled for instead of read
        // at once.
        page.findViewById(button).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(pageView) != null;
            }
        });
        return page.findViewById(pageView);
    }

    private static String text(android.app.Activity a, int id) {
        // Throws if the id is absent or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitCount(final ListView list, final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Checks that the adapter exists as well as its count, because the adapter may be
                // set or replaced after the reply arrives.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void openEventAndDeletedEvent() throws Exception {
        // The viewer here is u1002, yet the details of 3001 still show.
        TeamsTestData.logIn("u1002", "李华", "上海");
        ActionDetailsActivity page = open("3001");
        assertEquals("飞鹰对猛虎友谊赛", text(page, R.id.textView_actdet_tite));
        assertEquals("2026-12-19 14:00", text(page, R.id.textView_actdet_time));
        assertEquals("黄龙体育中心", text(page, R.id.textView_actdet_location));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout_actdet_layout).getVisibility());

        // Removing 3002 on the server makes the next open show the not-found layout instead of the
        // details.
        server.getStore().remove("activities", "activity_id", "3002");
        ActionDetailsActivity gone = open("3002");
        // relativeLayout_actdet_layout is the view shown for a missing activity, and the details
        // layout is hidden.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.relativeLayout_actdet_layout).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.linearLayout_actdet_layout).getVisibility());
    }

    @Test
    public void cachedErrorReplyThenReloads() throws Exception {
        TeamsTestData.logIn("u1001", "王小明", "杭州");
        // 缓存的是一次出错的回复：刷新成功后照样建出五个页面
        BrowsingHistoryInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(new BrowsingHistoryInfo(
                "3001", "u1001", "activity_detail", "{\"code\":\"100001\",\"message\":\"token 错误\",\"data\":[]}", ""));
        // The cached row for activity 3001 and user u1001 holds a non-zero code, so it is not a
        // usable reply.
        final ActionDetailsActivity page = open("3001");
        ListView members = (ListView) tab(page, R.id.button_actdet_page_member, R.id.listview_actionpager_member_fragment_listmember);
        // Team match 3001 has two member teams on the server.
        awaitCount(members, 2);

        // 成员页的视图重建过后仍收到更新
        tab(page, R.id.button_actdet_page_hot, R.id.pullToRefreshListView_page_allpost_list);
        // Switching to another tab and back rebuilds the member page's views; the next broadcast
        // must still reach the new list.
        members = (ListView) tab(page, R.id.button_actdet_page_member, R.id.listview_actionpager_member_fragment_listmember);
        // Removing member row 2002 first means the count falls to 1 only if the screen really
        // fetches again on the broadcast.
        server.getStore().remove("activity_members", "member_id", "2002");
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.action.hzzq.UPDATE_ACTION_DETAILS"));
        awaitCount(members, 1);

        // 重新获取失败后内容仍显示
        server.getStore().remove("activities", "activity_id", "3001");
        // With 3001 gone from the server, this refresh gets an error, and the wait checks that the
        // details layout is still visible afterward.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.action.hzzq.UPDATE_FRAGMENT"));
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.linearLayout_actdet_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void fiveTabs() throws Exception {
        TeamsTestData.logIn("u1001", "王小明", "杭州");
        ActionDetailsActivity page = open("3001");
        NoScrollViewPager pager = (NoScrollViewPager) page.findViewById(R.id.viewPager_actdet_pager);
        // Pager index 3 is the data tab with the WebView, which is the one shown on open; the
        // later asserts show that members is 0 and hot posts is 4.
        assertEquals(3, pager.getCurrentItem());
        assertNotNull(page.findViewById(R.id.webview_actionpager_data_fragment));

        // 团队赛的成员是球队
        ListView members = (ListView) tab(page, R.id.button_actdet_page_member, R.id.listview_actionpager_member_fragment_listmember);
        awaitCount(members, 2);
        assertEquals(0, pager.getCurrentItem());

        final LinearLayout agenda = (LinearLayout) tab(page, R.id.button_actdet_page_agenda, R.id.linearLayout_actionpager_agenda_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // One round with one match gives two children: the round header, then the match
                // row.
                return agenda.getChildCount() == 2;
            }
        });
        // Child 0 is a plain TextView holding the round title, while child 1 is a row with its own
        // home-team TextView.
        assertEquals("决赛", ((TextView) agenda.getChildAt(0)).getText().toString());
        assertEquals("飞鹰篮球队", ((TextView) agenda.getChildAt(1).findViewById(R.id.textView_agenda_match_item_home)).getText().toString());
        // 赛程缓存给赛程管理页面用；新建分组后的广播让日程重新获取
        assertNotNull(ActionMatchListInfoDataBase.getInstance(page).getWithGuidAndActivityId("u1001", "3001"));
        // A new group row 4002 for activity 3001 must add exactly one child after the broadcast,
        // taking the count from 2 to 3.
        JsonObject group = new JsonObject();
        group.addProperty("group_id", "4002");
        group.addProperty("activity_id", "3001");
        group.addProperty("group_name", "附加赛");
        server.getStore().add("match_groups", group);
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_DB_LIST"));
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return agenda.getChildCount() == 3;
            }
        });

        // u1001 is already a member of 3001, so the add tab shows the joined state straight away.
        assertEquals("您已报名该活动", ((TextView) tab(page, R.id.button_actdet_page_add, R.id.textView_actionpager_add_state)).getText().toString());
        assertNotNull(tab(page, R.id.button_actdet_page_hot, R.id.pullToRefreshListView_page_allpost_list));
        assertEquals(4, pager.getCurrentItem());
        assertNotNull((WebView) tab(page, R.id.button_actdet_page_data, R.id.webview_actionpager_data_fragment));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void joinThenLeaveFromAddTab() throws Exception {
        // Viewer u1002 is not yet in 3002, which starts with one member.
        TeamsTestData.logIn("u1002", "李华", "上海");
        ActionDetailsActivity page = open("3002");
        ListView members = (ListView) tab(page, R.id.button_actdet_page_member, R.id.listview_actionpager_member_fragment_listmember);
        awaitCount(members, 1);

        final TextView state = (TextView) tab(page, R.id.button_actdet_page_add, R.id.textView_actionpager_add_state);
        assertEquals("您还没有报名该活动", state.getText().toString());
        // The state text changes only after the server's reply has been handled, so the test waits
        // for it instead of asserting at once.
        page.findViewById(R.id.button_actionpager_add_join).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return state.getText().toString().equals("您已报名该活动");
            }
        });
        // Checks the server store itself, not only the UI: 3002 now has two member rows.
        assertEquals(2, server.getStore().findAll("activity_members", "activity_id", "3002").size());
        members = (ListView) tab(page, R.id.button_actdet_page_member, R.id.listview_actionpager_member_fragment_listmember);
        awaitCount(members, 2);

        final TextView state2 = (TextView) tab(page, R.id.button_actdet_page_add, R.id.textView_actionpager_add_state);
        // After joining, the same button reads as the leave action, and clicking it again reverses
        // the join.
        assertEquals("退出活动", text(page, R.id.button_actionpager_add_join));
        page.findViewById(R.id.button_actionpager_add_join).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return state2.getText().toString().equals("您还没有报名该活动");
            }
        });
        // Leaving brings the server back to one member row, and the member tab follows.
        assertEquals(1, server.getStore().findAll("activity_members", "activity_id", "3002").size());
        members = (ListView) tab(page, R.id.button_actdet_page_member, R.id.listview_actionpager_member_fragment_listmember);
        awaitCount(members, 1);
    }

    @Test
    public void eventPostsListLikeAndPublish() throws Exception {
        TeamsTestData.logIn("u1001", "王小明", "杭州");
        ActionDetailsActivity page = open("3001");
        // getRefreshableView returns the inner ListView wrapped by the pull-to-refresh view.
        final ListView list = ((PullToRefreshListView) tab(page, R.id.button_actdet_page_hot, R.id.pullToRefreshListView_page_allpost_list)).getRefreshableView();
        awaitCount(list, 2); // 发帖入口 + 一条
        // Position 0 is the new-post entry, so the only server post appears at position 1.
        assertEquals("友谊赛前热身集合", ((AllPostInfo) list.getAdapter().getItem(1)).getForum_content());

        // Scrolls to position 1 and idles so that its row is built before the child lookup below.
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the adapter position minus the first visible position; for example, 1
        // - 0 gives child 1 when the list has not scrolled.
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.linearLayout_post_item_like_click).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Post 17 must end up with exactly one like row on the server.
                return server.getStore().findAll("forum_likes", "forum_id", "17").size() == 1;
            }
        });

        page.findViewById(R.id.linearLayout_lookallpost_newposting).performClick();
        // getNextStartedActivity returns the Intent that the click started, without launching it.
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishPostingActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("3001", publish.getStringExtra("activity_id"));
    }

    @Test
    public void cachedPostsAllNewerThanTheFirstPage() throws Exception {
        // The default handler catches exceptions thrown on other threads, which would not fail
        // this test by themselves; crash[0] keeps the last one.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crash[0] = e;
            }
        });
        TeamsTestData.logIn("u1001", "王小明", "杭州");
        final PostInfoDataBase posts = PostInfoDataBase.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"90", "80"}) { // 服务器上只有 17
            // Posts 90 and 80 exist only locally for activity 3001, and their ids are both above
            // 17, the server's only post.
            posts.add(new PostInfo(id, "u1001", "activity", "3001", "u1001", "", "王小明", "旧帖", "", "0", "0", "0", "", "", "[]", "[]", "[]", "[]", ""));
        }
        tab(open("3001"), R.id.button_actdet_page_hot, R.id.pullToRefreshListView_page_allpost_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the screen has dropped cached post 80, which the server does not
                // have.
                return posts.getWithUserGuidAndId("u1001", "80") == null;
            }
        });
        // The extra wait lets a late failure on another thread reach the handler before the
        // handler is replaced.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);
    }

    @Test
    public void detailsAndManagementForCreator() throws Exception {
        TeamsTestData.logIn("u1001", "王小明", "杭州");
        ActionDetailsActivity page = open("3001");
        // The right header button opens the details screen and passes the activity's data in its
        // Intent.
        page.findViewById(R.id.ib_actiondetails_right).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ActionDetialMessageActivity.class.getName(), intent.getComponent().getClassName());

        // The details screen is built from the Intent that the click produced, so the asserts
        // below check what was passed along.
        ActionDetialMessageActivity detial = Robolectric.buildActivity(ActionDetialMessageActivity.class, intent).setup().get();
        assertEquals("飞鹰对猛虎友谊赛", text(detial, R.id.textView_actiondetialmessage_name));
        assertEquals("王小明", text(detial, R.id.textView_actiondetialmessage_creator));
        // City and address are shown joined by a single space.
        assertEquals("杭州 黄龙体育中心", text(detial, R.id.textView_actiondetialmessage_address));
        detial.findViewById(R.id.button_actiondetialmessage_management).performClick();
        Intent management = shadowOf(detial).getNextStartedActivity();
        // The class name is compared as a string rather than through a class literal.
        assertEquals("com.action.hzzq.sporter.activity.ActionManagementActivity", management.getComponent().getClassName());
        assertEquals("3001", management.getStringExtra("activity_id"));
        // match_type is passed on as the same string "2" that the detail screen received.
        assertEquals("2", management.getStringExtra("match_type"));

        // 别人看不到管理入口
        intent.putExtra("is_leader", false);
        // The same Intent with is_leader set to false must hide the management button.
        ActionDetialMessageActivity other = Robolectric.buildActivity(ActionDetialMessageActivity.class, intent).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.button_actiondetialmessage_management).getVisibility());
    }
}
