/*
 * Drives the circle feed screen end to end under Robolectric, against the shared StubServer store
 * and emptied local tables. Each test logs in, reaches the feed by clicking the main screen's
 * circle button, and builds the activity from the intent that click recorded. Because loading is
 * asynchronous, every check polls through Replies.await until the adapter holds the expected rows.
 * The static helpers openCircle, pull and awaitCount are also called from
 * CirclePageDetialsActivityTest, so changing their waits or their 15-row first page affects both
 * classes.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CirclePageActivityTest {

    /**
     * Shared server instance; tests read and write its store directly to seed posts and to check
     * likes.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Runs before logIn, so anything logIn writes locally is not wiped. Each test then starts
        // from the server seed rather than from rows cached by an earlier test.
        EmptyTables.clear();
        AllPostActivityTest.logIn();
    }

    /** 从主界面的“圈子”进入，等第一页 15 条 */
    static CirclePageActivity openCircle() throws Exception {
        // The click only records the next intent on the shadow and starts nothing. The circle
        // activity must therefore be built explicitly from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_main_circle).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CirclePageActivity activity = Robolectric.buildActivity(CirclePageActivity.class, intent).setup().get();
        // The first page holds 15 posts. Returning before they arrive would leave callers reading
        // an empty or partial adapter.
        awaitCount(pull(activity).getRefreshableView(), 15);
        return activity;
    }

    static PullToRefreshListView pull(CirclePageActivity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView_circlepage_list);
    }

    /**
     * Matches the exact adapter count, so a page that overshoots the target keeps the wait polling
     * rather than passing.
     */
    static void awaitCount(final ListView list, final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    private static String content(ListView list, int position) {
        // Items in the feed adapter are AllPostInfo, so the cast holds for any valid position.
        return ((AllPostInfo) list.getAdapter().getItem(position)).getForum_content();
    }

    @Test
    public void hotPostsNewestFirstPagedRefreshedAndLiked() throws Exception {
        CirclePageActivity activity = openCircle();
        final ListView list = pull(activity).getRefreshableView();
        // 球队和活动的帖子都在，新的在前
        assertEquals("猛虎周六开练，欢迎来看", content(list, 0));
        assertEquals("友谊赛前热身集合", content(list, 1));
        View first = AllPostActivityTest.row(list, 0);
        assertEquals("来自：猛虎篮球队", ((TextView) first.findViewById(R.id.textView_circlepage_posttype)).getText().toString());

        // 滑到底部按 update_time 加载下一页
        list.setSelection(14);
        awaitCount(list, 18);
        assertEquals("周末训练集合", content(list, 17));

        // 点赞第二条（活动的帖子）
        View second = AllPostActivityTest.row(list, 1);
        second.findViewById(R.id.linearLayout_circlepage_like_click).performClick();
        // The count reads "1" right after the click, before the server has answered. The wait
        // below then confirms that a forum_likes row for forum 17, the second post, reached the
        // store.
        assertEquals("1", ((TextView) second.findViewById(R.id.textView_circlepage_like_num)).getText().toString());
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getStore().findAll("forum_likes", "forum_id", "17").size() == 1;
            }
        });

        // 服务器上有了新帖，下拉刷新后回到第一页，新帖在最前
        JsonObject post = new JsonObject();
        post.addProperty("forum_id", "19");
        post.addProperty("forum_type", "activity");
        post.addProperty("target_id", "3002");
        post.addProperty("user_guid", "u1004");
        post.addProperty("forum_content", "三人赛报名截止");
        // This time is later than every seeded post, so after the refresh the new post sorts to
        // index 0.
        post.addProperty("forum_dtime", "2026-12-17 08:00");
        post.addProperty("forum_imgs", "");
        server.getStore().add("forums", post);
        // Requires both a count of 15 and the new post at the top. A refresh that appended to the
        // 18 loaded rows would fail the count, and one that ignored the server would fail the
        // content check.
        pull(activity).doPullRefreshing(true, 0);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 15 && "三人赛报名截止".equals(content(list, 0));
            }
        });
        // The new post pushes the liked post from index 1 to index 2. An is_liked of "1" shows the
        // like survived a reload from the server.
        assertEquals("1", ((AllPostInfo) list.getAdapter().getItem(2)).getIs_liked());
    }

    @Test
    public void loggedOutThenLoggedInShowsThePosts() throws Exception {
        // 未登录时缓存的帖子，登录后再打开圈子
        EmptyTables.clear();
        openCircle();
        AllPostActivityTest.logIn();
        ListView list = pull(openCircle()).getRefreshableView();
        assertEquals("猛虎周六开练，欢迎来看", content(list, 0));
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** intent 指向 page 页面：打开它，等 id 上的文字出来 */
    private static String pageText(Class<? extends Activity> page, Intent intent, final int id) throws Exception {
        // Fails early if the click opened a different screen than expected, before any time is
        // spent waiting for text.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The target page fills its text only after its own request returns, so an empty
                // TextView means not loaded yet.
                return text(activity, id).length() > 0;
            }
        });
        return text(activity, id);
    }

    @Test
    public void postOpensItsAuthorTeamAndEvent() throws Exception {
        CirclePageActivity activity = openCircle();
        ListView list = pull(activity).getRefreshableView();

        View teamPost = AllPostActivityTest.row(list, 0);
        // On a team post (row 0), the avatar opens the author's profile and the source strip opens
        // the team page. On row 1, an event post, the same strip opens the event details.
        teamPost.findViewById(R.id.imageView_circlepage_userimage).performClick();
        assertEquals("李华", pageText(SearchFriendsMessageActivity.class, shadowOf(activity).getNextStartedActivity(), R.id.textView_friendsmessage_username));
        teamPost.findViewById(R.id.linearLayout_circlepage_fromtype_click).performClick();
        assertEquals("猛虎篮球队", pageText(SearchTeamsMessageActivity.class, shadowOf(activity).getNextStartedActivity(), R.id.textview_teamsmessage_teamname));

        AllPostActivityTest.row(list, 1).findViewById(R.id.linearLayout_circlepage_fromtype_click).performClick();
        assertEquals("飞鹰对猛虎友谊赛", pageText(ActionDetailsActivity.class, shadowOf(activity).getNextStartedActivity(), R.id.textView_actdet_tite));
    }
}
