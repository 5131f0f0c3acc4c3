/*
 * Tests the post list of team 2001, and of one event, against the shared StubServer: paging,
 * likes, deletes, refreshing after a refusal and the failed-send banner. setUp takes the shared
 * server, empties the local tables and logs in u1001, so each test starts from server data only.
 * The static helpers logIn, teamPosts, openList and row are reused by the post detail tests:
 * openList builds the activity and waits for a first page of 15 posts, and row scrolls a position
 * into view before returning its child view. Tests then act on rows and wait for the adapter count
 * or the server store to change.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.google.gson.JsonObject;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AllPostActivityTest {

    /**
     * Shared server; its Store holds the forums, forum_likes and teams that tests read and change
     * directly.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Clearing local tables keeps cached posts or pending sends from an earlier test out of
        // the list.
        EmptyTables.clear();
        logIn();
    }

    /** 以 u1001（王小明）登录 */
    static void logIn() {
        // Writes the login record straight into the local database, so no login screen or request
        // is involved.
        LoginUserInfo user = new LoginUserInfo("u1001");
        user.setNickname("王小明");
        user.setLogo("http://127.0.0.1/none.png");
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
    }

    /** 球队页打开动态列表时带的参数 */
    static Intent teamPosts(String is_leader) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPostActivity.class);
        intent.putExtra("team_id", "2001");
        intent.putExtra("is_member", "1");
        // is_leader travels as the string "0" or "1"; the delete tests open the list with "1".
        intent.putExtra("is_leader", is_leader);
        return intent;
    }

    static ListView openList(String is_leader) throws Exception {
        AllPostActivity activity = Robolectric.buildActivity(AllPostActivity.class, teamPosts(is_leader)).setup().get();
        // Works on the inner ListView of the pull-to-refresh wrapper, where the adapter and rows
        // live.
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView_allpost_list)).getRefreshableView();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The first page holds 15 posts; the next page brings the count to 16.
                return list.getAdapter().getCount() == 15;
            }
        });
        return list;
    }

    /** 列表第 position 行（先滚到它） */
    static View row(ListView list, int position) {
        // setSelection alone does not lay out rows; idling the main looper runs the pending
        // layout. Children are indexed from the first visible position, e.g. position 3 with first
        // visible 2 is child 1.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Counts like records on the server, so likes are checked there and not only on the label.
     */
    private int likes(String forum_id) {
        return server.getStore().findAll("forum_likes", "forum_id", forum_id).size();
    }

    @Test
    public void teamPostsNewestFirstPagedAndLikedOnTheServer() throws Exception {
        final ListView list = openList("0");
        // Post 16 is the newest and sits at position 0.
        assertEquals("决赛见", ((AllPostInfo) list.getAdapter().getItem(0)).getForum_content());

        // 滑到底部加载下一页
        list.setSelection(14);
        // Selecting the last row loads the next page, which adds one more post.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 16;
            }
        });
        assertEquals("周末训练集合", ((AllPostInfo) list.getAdapter().getItem(15)).getForum_content());

        // 点赞第一条，再取消
        View first = row(list, 0);
        TextView likeNum = (TextView) first.findViewById(R.id.textView_post_item_like_num);
        // Post 16 starts with two likes.
        assertEquals("2", likeNum.getText().toString());
        first.findViewById(R.id.linearLayout_post_item_like_click).performClick();
        // The label reads 3 at once on click, before the server count is awaited.
        assertEquals("3", likeNum.getText().toString());
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return likes("16") == 3;
            }
        });
        // A second click on the same row withdraws the like, taking the server count back to 2.
        first.findViewById(R.id.linearLayout_post_item_like_click).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return likes("16") == 2;
            }
        });
        assertEquals("2", likeNum.getText().toString());
    }

    @Test
    public void leaderDeletesMyPostAfterConfirming() throws Exception {
        // Opened as leader; position 2 holds post 14, written by u1001.
        final ListView list = openList("1");
        // 第三条（14）是 u1001 自己发的
        assertEquals("u1001", ((AllPostInfo) list.getAdapter().getItem(2)).getUser_guid());
        // The delete icon asks for confirmation; the positive button sends the delete.
        row(list, 2).findViewById(R.id.imageView_post_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 14;
            }
        });
        assertEquals(null, server.getStore().find("forums", "forum_id", "14"));
        // Post 13 moves up into position 2 once 14 is gone.
        assertEquals("13", ((AllPostInfo) list.getAdapter().getItem(2)).getForum_id());
    }

    @Test
    public void twoDeletesConfirmedBeforeTheRepliesRemoveTheirOwnPosts() throws Exception {
        final ListView list = openList("1");
        // Both row views are captured before either delete, so the second click acts on the
        // original fourth row even though the first delete shifts positions.
        View third = row(list, 2), fourth = row(list, 3);
        third.findViewById(R.id.imageView_post_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        fourth.findViewById(R.id.imageView_post_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Both deletes must take effect: 15 minus 2 leaves 13, and post 12 then sits at
                // position 2, showing each delete removed its own post.
                return list.getAdapter().getCount() == 13;
            }
        });
        assertEquals("12", ((AllPostInfo) list.getAdapter().getItem(2)).getForum_id());
    }

    @Test
    public void cachedPostNewerThanAllOnTheServerStillLetsTheNextPageLoad() throws Exception {
        // 缓存里有一条服务器上已删掉的帖子（99）
        PostInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(new PostInfo("99", "u1001", "team", "2001",
                "u1002", "http://127.0.0.1/none.png", "李华", "已删的帖子", "2026-12-01 10:00", "0", "0", "0",
                "", "", "[]", "[]", null, null, "2026-12-01 10:00"));
        // With the cached post 99 newer than every server post, scrolling to the end must still
        // load the 16th post.
        final ListView list = openList("0");
        list.setSelection(14);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 16;
            }
        });
    }

    @Test
    public void refusedRefreshLetsTheListBePulledAgain() throws Exception {
        final ListView list = openList("0");
        // The wrapper is found through the list's activity so a pull can be triggered directly.
        PullToRefreshListView pull = (PullToRefreshListView) ((Activity) list.getContext()).findViewById(R.id.pullToRefreshListView_allpost_list);
        // 球队不在了，刷新被拒绝
        JsonObject team = server.getStore().find("teams", "team_id", "2001");
        // The team is saved first so it can be put back; without it the refresh is refused with a
        // toast.
        server.getStore().remove("teams", "team_id", "2001");
        pull.doPullRefreshing(true, 0);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "团队已不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // 再下拉一次，拿到新的第一页
        server.getStore().add("teams", team);
        // With team 2001 restored and post 16 deleted, the new first page starts at 15, proving
        // that a second pull ran and replaced the list.
        server.getStore().remove("forums", "forum_id", "16");
        pull.doPullRefreshing(true, 0);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "15".equals(((AllPostInfo) list.getAdapter().getItem(0)).getForum_id());
            }
        });
    }

    @Test
    public void failedEventPostShowsErrorBannerThatReopensIt() {
        // Local record of an event post whose send has is_ok "0".
        SendForumsInfo failed = new SendForumsInfo("f1");
        failed.setUser_guid("u1001");
        failed.setForum_type("activity");
        failed.setActivity_id("3001");
        failed.setTeam_id("0");
        failed.setForum_content("活动合影");
        failed.setImgs("/sdcard/a.jpg,");
        failed.setIs_ok("0");
        failed.setAdd_timestamp("2026-12-01 10:00:00");
        // Stored before the activity is built, so the banner can find it when the page opens.
        SendForumsInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(failed);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPostActivity.class);
        // Opened for event 3001, matching the record's activity_id; no team_id is given.
        intent.putExtra("activity_id", "3001");
        intent.putExtra("is_member", "1");
        intent.putExtra("is_leader", "0");
        AllPostActivity activity = Robolectric.buildActivity(AllPostActivity.class, intent).setup().get();
        View banner = activity.findViewById(R.id.linearLayout_allpost_sendinglayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Clicking the banner starts a page carrying send_forums_id f1, the record's own id.
        assertEquals("f1", shadowOf(activity).getNextStartedActivity().getStringExtra("send_forums_id"));
    }
}
