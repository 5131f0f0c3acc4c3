/*
 * Exercises the post details screen, reached by tapping the body of the third circle post, forum
 * 16. It checks images, likers, comments, posting a comment and reporting the post. Two tests
 * alter the server store or the local circle cache between building the intent and opening the
 * page, to show a new comment still appears. Each test resets tables and login and replaces the
 * LocalBroadcastManager singleton, because earlier activities stay registered for comment-count
 * broadcasts. Rows in the details list are counted as 2 leading rows plus one row per comment.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.action.hzzq.sporter.view.HorizontalListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CirclePageDetialsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        EmptyTables.clear();
        AllPostActivityTest.logIn();
        // 前面测试留下的列表页（没有销毁）还在本地广播里收评论数，换一个新的广播管理器
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void postShowsPhotosLikersCommentsTakesACommentAndAReport() throws Exception {
        // 圈子第三条（16，两张图、两个赞、三条评论），点正文进入详情
        CirclePageActivity circle = CirclePageActivityTest.openCircle();
        final ListView posts = CirclePageActivityTest.pull(circle).getRefreshableView();
        // Row index 2 is forum 16, which is seeded with two images, two likes and three comments.
        AllPostActivityTest.row(posts, 2).findViewById(R.id.textView_circlepage_postcontent).performClick();
        Intent intent = shadowOf(circle).getNextStartedActivity();
        CirclePageDetialsActivity activity = Robolectric.buildActivity(CirclePageDetialsActivity.class, intent).setup().get();

        final ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        final HorizontalListView likers = (HorizontalListView) activity.findViewById(R.id.horizontallistview_post_item_head_likelist);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The details list counts 2 rows ahead of the comments; item 2 + 3 in a later test
                // is a PostDiscussInfo. With three comments, 2 + 3 = 5 rows, and the liker strip
                // must hold both likers.
                return list.getAdapter().getCount() == 2 + 3 && likers.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView_post_item_head_postimage)).getAdapter().getCount());

        // 评论：服务器记下，详情多一条，圈子列表的评论数跟着变
        ((EditText) activity.findViewById(R.id.editText_allpostdetials_content)).setText("冠军是我们的");
        activity.findViewById(R.id.button_allpostdetials_send).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2 + 4;
            }
        });
        // Three seeded follow rows plus the one just sent make 4 in the store for forum 16.
        assertEquals(4, server.getStore().findAll("forum_follows", "forum_id", "16").size());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The circle feed is still alive behind the details page. Its row 2 now reads "4" without
        // being reloaded.
        assertEquals("4", ((AllPostInfo) posts.getAdapter().getItem(2)).getForum_follows_num());

        // 举报
        activity.findViewById(R.id.ib_allpostdetials_right).performClick();
        // The report menu is a PopupWindow rather than part of the activity layout, so it is found
        // through the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.linearLayout_reportview_feedback).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The stored feedback embeds the post id. Its text must match exactly, including the
        // full-width colon.
        assertEquals("android{forum_id：16} 举报帖子",
                server.getStore().table("feedbacks").get(0).getAsJsonObject().get("feedback_content").getAsString());
    }

    /** 点圈子第三条（16）正文进入详情的 intent */
    private static Intent thirdPost() throws Exception {
        // Only the intent is returned and no details activity is built, so callers can change the
        // server or the cache before the page loads.
        CirclePageActivity circle = CirclePageActivityTest.openCircle();
        AllPostActivityTest.row(CirclePageActivityTest.pull(circle).getRefreshableView(), 2)
                .findViewById(R.id.textView_circlepage_postcontent).performClick();
        return shadowOf(circle).getNextStartedActivity();
    }

    @Test
    public void commentIsShownWhenTheCommentsCouldNotBeLoaded() throws Exception {
        Intent intent = thirdPost();
        // 打开详情时帖子取不到，评论没有缓存下来
        JsonObject post = server.getStore().find("forums", "forum_id", "16");
        // The row is kept in post so it can be restored after the failed load.
        server.getStore().remove("forums", "forum_id", "16");
        CirclePageDetialsActivity activity = Robolectric.buildActivity(CirclePageDetialsActivity.class, intent).setup().get();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Two toasts mark the failed loads the page reports while forum 16 is missing.
                // Restoring the post before that point could let the load succeed.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // Put back before sending, so the comment request finds its post on the server.
        server.getStore().add("forums", post);
        ((EditText) activity.findViewById(R.id.editText_allpostdetials_content)).setText("冠军是我们的");
        activity.findViewById(R.id.button_allpostdetials_send).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // No comments were loaded or cached, so after sending, the list holds only the 2
                // leading rows and the new comment: 2 + 1 = 3.
                return list.getAdapter().getCount() == 2 + 1;
            }
        });
    }

    @Test
    public void commentOnAPostWithoutACachedRowFollowsItsComments() throws Exception {
        Intent intent = thirdPost();
        // Removes u1001's cached circle row for post 16 only. The server still has the post and
        // its three comments.
        CirclePageInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).deleteWithUserGuidAndId("u1001", "16");
        CirclePageDetialsActivity activity = Robolectric.buildActivity(CirclePageDetialsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2 + 3;
            }
        });
        ((EditText) activity.findViewById(R.id.editText_allpostdetials_content)).setText("冠军是我们的");
        activity.findViewById(R.id.button_allpostdetials_send).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2 + 4;
            }
        });
        // Index 2 + 3 is the first slot after the three loaded comments. The new comment is
        // appended after them, not put in front.
        assertEquals("冠军是我们的", ((PostDiscussInfo) list.getAdapter().getItem(2 + 3)).getForum_follow_content());
    }
}
