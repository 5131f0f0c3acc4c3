/*
 * Covers the detail page of post 16, reached as a user would: by clicking the comment area on the
 * first row of the team post list and taking the intent that starts. open waits for two leading
 * rows plus three comments and for two likers; comment sends text and waits for one more row, so
 * tests assert only on settled lists. Results are checked on screen and in the StubServer store
 * (forum_follows, feedbacks).
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.action.hzzq.sporter.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AllPostDetialsActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Reuses the post list test's login, so the detail page acts as u1001.
        server = StubServer.shared();
        EmptyTables.clear();
        AllPostActivityTest.logIn();
    }

    /**
     * Counts post 16's comments on the server, which start at three.
     */
    private int comments() {
        return server.getStore().findAll("forum_follows", "forum_id", "16").size();
    }

    /** 从列表第一条（16）的“评论”进入详情的 intent */
    private static Intent firstPost() throws Exception {
        ListView posts = AllPostActivityTest.openList("0");
        AllPostActivityTest.row(posts, 0).findViewById(R.id.linearLayout_post_item_follow_click).performClick();
        // The list activity is built inside openList and not returned, so the started intent is
        // read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 打开详情，等三条评论和两个点赞的人出来 */
    private static AllPostDetialsActivity open(Intent intent) throws Exception {
        AllPostDetialsActivity activity = Robolectric.buildActivity(AllPostDetialsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        final HorizontalListView likers = (HorizontalListView) activity.findViewById(R.id.horizontallistview_post_item_head_likelist);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Comment rows follow two leading rows, so three comments give 5; both counts must
                // hold at once.
                return list.getAdapter().getCount() == 2 + 3 && likers.getAdapter().getCount() == 2;
            }
        });
        return activity;
    }

    /** 发一条评论，等它出现在列表里 */
    private static void comment(AllPostDetialsActivity activity, String text) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        // Count taken before sending, so the wait expects exactly one new row whatever the list
        // held.
        final int count = list.getAdapter().getCount();
        ((EditText) activity.findViewById(R.id.editText_allpostdetials_content)).setText(text);
        activity.findViewById(R.id.button_allpostdetials_send).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count + 1;
            }
        });
    }

    @Test
    public void detailShowsPhotosLikersCommentsTakesACommentAndAReport() throws Exception {
        final AllPostDetialsActivity activity = open(firstPost());
        HorizontalListView likers = (HorizontalListView) activity.findViewById(R.id.horizontallistview_post_item_head_likelist);
        // Post 16 has two images.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView_post_item_head_postimage)).getAdapter().getCount());
        // Checks laid-out child views, not only the adapter count, so both likers were actually
        // drawn.
        assertEquals(2, likers.getChildCount());

        // 空评论不发送
        activity.findViewById(R.id.button_allpostdetials_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        comment(activity, "我也去");
        // Three existing comments plus the new one.
        assertEquals(4, comments());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // 举报
        activity.findViewById(R.id.ib_allpostdetials_right).performClick();
        // The report menu is a PopupWindow, reached through the application shadow; its feedback
        // item sends the report.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.linearLayout_reportview_feedback).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The report is stored as a feedback whose content names forum id 16.
        assertEquals("android{forum_id：16} 举报帖子",
                server.getStore().table("feedbacks").get(0).getAsJsonObject().get("feedback_content").getAsString());
    }

    @Test
    public void aBracketInACommentStaysAfterTheNextComment() throws Exception {
        AllPostDetialsActivity activity = open(firstPost());
        // A bracketed comment is sent, then another; the first must keep its text at position 5
        // (two leading rows plus three comments).
        comment(activity, "好[赞]");
        comment(activity, "再来");
        ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        assertEquals("好[赞]", ((PostDiscussInfo) list.getAdapter().getItem(2 + 3)).getForum_follow_content());
    }

    @Test
    public void postWithoutACachedRowShowsItsCommentsAndLikers() throws Exception {
        Intent intent = firstPost();
        // The cached copy of post 16 is deleted after the intent is taken but before the page
        // opens, so the page must load comments and likers without it.
        PostInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).deleteWithUserGuidAndTypeAndId("u1001", "team", "16");
        AllPostDetialsActivity activity = open(intent);
        // 评论接在已有的三条后面
        comment(activity, "我也去");
        ListView list = (ListView) activity.findViewById(R.id.listview_allpostdetials_list);
        // Position 4 is the last original comment and 5 the new one, so the new comment is
        // appended, not put in place of an old one.
        assertEquals("几点集合？", ((PostDiscussInfo) list.getAdapter().getItem(2 + 2)).getForum_follow_content());
        assertEquals("我也去", ((PostDiscussInfo) list.getAdapter().getItem(2 + 3)).getForum_follow_content());
    }
}
