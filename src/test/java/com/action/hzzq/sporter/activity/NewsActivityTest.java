/*
 * Checks the message list: newest-first order with paging, opening a message, a refused refresh
 * and deleting by long press. setUp resets the stub server, adds a local login row for u1001,
 * builds NewsActivity and waits for 15 messages, so every test starts from a loaded first page.
 * The server reference is kept so tests can read and change the stub's store directly while the
 * activity talks to it. awaitCount and row both go through the list's adapter.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * Same shared stub the activity uses; tests edit its store to steer replies and read it to
     * confirm requests arrived.
     */
    private StubServer server;
    private NewsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        EmptyTables.clear();
        LoginUserInfo user = new LoginUserInfo("u1001");
        user.setNickname("王小明");
        // Stored before the activity is built, so the first load already finds a logged-in user.
        LoginUserInfoDataBase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).add(user);
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView_news_list)).getRefreshableView();
        // 15 is one page; every test relies on the first page being in place.
        awaitCount(15);
    }

    private void awaitCount(final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Counts adapter items, not the children currently laid out on screen.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    private NewsInfo row(int position) {
        return (NewsInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void listIsNewestFirstAndScrollingToTheEndLoadsTheOlderPage() throws Exception {
        // Newest first: ids 16 down to 2 fill the first page of 15.
        assertEquals("16", row(0).getMessage_id());
        assertEquals("2", row(14).getMessage_id());
        // Selecting the last loaded row asks for the older page; advancing the main looper by 100
        // ms lets delayed work run before the wait.
        list.setSelection(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitCount(16);
        // The older page holds only message 1, so the count goes from 15 to 16.
        assertEquals("1", row(15).getMessage_id());
        // All 16 messages are also stored locally under the user's guid.
        assertEquals(16, NewsInfoDataBase.getInstance(activity).getNewsWithUserGuid("u1001").size());
    }

    @Test
    public void openingAMessageMarksItReadOnTheServerAndOpensItsUserTeamOrEvent() throws Exception {
        assertEquals("0", row(0).getMessage_is_read());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.textView_news_item_unread).getVisibility());
        // Row 0 is message 16, which opens a user profile with user_id u1002.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFriendsMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1002", next.getStringExtra("user_id"));
        // The read flag reaches the server asynchronously, so the stub's row for message 16 is
        // polled until it reads "1".
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(server.getStore().find("messages", "message_id", "16").get("message_is_read").getAsString());
            }
        });
        // The adapter's own item is updated as well as the server row.
        assertEquals("1", row(0).getMessage_is_read());
        // Idling lets the list redraw before checking that the unread marker is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.textView_news_item_unread).getVisibility());

        // Rows 1 and 3 open a team page and an activity page; the extras name which team or
        // activity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchTeamsMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("team_id"));
        list.performItemClick(list.getChildAt(3), 3, 3);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("activity_id"));
    }

    @Test
    public void aRefusedPullDownStopsRefreshing() throws Exception {
        // With the user gone from the stub, the next refresh is refused with the server's message.
        server.getStore().remove("users", "user_guid", "u1001");
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView_news_list);
        pull.doPullRefreshing(true, 0);
        // The refusal text appearing as a toast marks the moment the reply has been handled.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());// “正在刷新...”已收起
    }

    @Test
    public void longPressDeletesTheMessageOnTheServer() throws Exception {
        // Calls the long-click listener directly instead of simulating a touch, then confirms the
        // dialog's positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling applies the row removal to the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 was message 15; removing it leaves 14 rows, with 16 followed by 14.
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("16", row(0).getMessage_id());
        assertEquals("14", row(1).getMessage_id());
        // The delete on the server is waited for separately, since it may land after the local
        // removal.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getStore().find("messages", "message_id", "15") == null;
            }
        });
    }
}
