/*
 * Tests the friend search screen for logged-in user u1001, set up through People. search() types a
 * keyword, taps search, and waits until the list has results. It then measures and lays out the
 * inner ListView by hand so getChildAt returns real rows. Checks read both the drawn rows and the
 * FriendsInfo items behind them. Follow and unfollow are verified in the Store with
 * People.follows.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.People;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.server.Store;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendsActivityTest {

    private Store store;
    private SearchFriendsActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        store = People.loginAsU1001();
        activity = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the actual ListView, which carries the adapter and the
        // row views the tests read.
        list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView_searchfriends_list))
                .getRefreshableView();
    }

    private void search(String keyword) throws Exception {
        ((EditText) activity.findViewById(R.id.editText_searchfriends_search)).setText(keyword);
        activity.findViewById(R.id.button_searchfriends_search).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Without this measure and a 480 by 2000 layout, the list has no children and getChildAt
        // returns null; the height leaves room for every result row in these tests.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Reads the adapter's model object rather than the view, so status checks see data updated
     * after a server reply.
     */
    private FriendsInfo row(int position) {
        return (FriendsInfo) list.getAdapter().getItem(position);
    }

    private void tapFollowButton(int position) {
        // Works only after search() has laid out the list, because it reads the row through
        // getChildAt.
        list.getChildAt(position).findViewById(R.id.imageView_fragment_main_friends_list_add).performClick();
    }

    @Test
    public void keywordListsMatches() throws Exception {
        // The keyword 王 is expected to match two users; their statuses are "4" and "0" in that
        // order.
        search("王");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王小明", ((TextView) list.getChildAt(0).findViewById(R.id.textView_fragment_main_friends_list_friendsname)).getText().toString());
        assertEquals("南京", ((TextView) list.getChildAt(1).findViewById(R.id.textView_fragment_main_friends_list_friendscity)).getText().toString());
        assertEquals("4", row(0).getFriends_status());
        assertEquals("0", row(1).getFriends_status());
    }

    @Test
    public void emptyKeywordIsRefusedOnTheScreen() {
        // With an empty keyword the screen shows the toast right away and sends nothing, so the
        // list stays empty without any wait.
        activity.findViewById(R.id.button_searchfriends_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void followFromTheListIsStoredOnTheServer() throws Exception {
        // Following 王芳 must turn the row's status to "2" and record u1001 following u1004 in the
        // Store.
        search("王芳");
        tapFollowButton(0);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return row(0).getFriends_status().equals("2");
            }
        });
        assertTrue(People.follows(store, "u1001", "u1004"));
    }

    @Test
    public void unfollowFromTheListAfterTwoTapsAndYes() throws Exception {
        // 李华 starts as followed, status "2"; after two taps and yes in the dialog, the status must
        // be "0" and the follow of u1002 gone.
        search("李华");
        assertEquals("2", row(0).getFriends_status());
        tapFollowButton(0);
        tapFollowButton(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return row(0).getFriends_status().equals("0");
            }
        });
        assertFalse(People.follows(store, "u1001", "u1002"));
    }
}
