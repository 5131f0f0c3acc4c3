/*
 * Checks the contacts screen's three tabs: followed users, fans, and the user's teams. It covers
 * paging, follow-back and unfollow, dropping cache rows the server no longer has, the letter side
 * bar, team creation and team search. setUp logs in as u1001 through People and builds a fresh
 * ContactsActivity; several tests rebuild it to force a reload from the server and cache. Rows are
 * read either by rendering adapter views or by forcing a layout of the list, and every
 * asynchronous change is awaited by polling. The small 320dp screen qualifier keeps the team list
 * short enough to scroll.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.People;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.alphabeticalorder.SideBar;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.server.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** 通讯录：关注、粉丝、我的球队（王小明 u1001 登录，种子里的关注与球队） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class ContactsActivityTest {

    /**
     * Server store returned by the login. Tests seed follows into it and check follow state
     * against it.
     */
    private Store store;
    private ContactsActivity activity;

    @Before
    public void setUp() {
        store = People.loginAsU1001();
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
    }

    /** 当前页列表里显示的名字，用 | 连起来 */
    private static String names(ListView list, int nameId) {
        StringBuilder sb = new StringBuilder();
        // Starts after the header rows, since the ListView's adapter counts headers too. Each row
        // is built with no recycled view, so the result does not depend on what is laid out on
        // screen. For two rows the result is "|张伟|李华".
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append('|').append(((TextView) row.findViewById(nameId)).getText());
        }
        return sb.toString();
    }

    private ListView focusList() {
        return (ListView) ((com.lee.pullrefresh.ui.PullToRefreshListView) activity
                .findViewById(R.id.pullToRefreshListView_focus_list)).getRefreshableView();
    }

    private ListView fansList() {
        return (ListView) ((com.lee.pullrefresh.ui.PullToRefreshListView) activity
                .findViewById(R.id.pullToRefreshListView_fans_list)).getRefreshableView();
    }

    private void awaitNames(final ListView list, final int nameId, final String expected) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return names(list, nameId).equals(expected);
            }
        });
    }

    /** 列表中某一行的关注按钮 */
    private View addButton(ListView list, int position) {
        // The list is measured and laid out at 320 by 2000 so child views exist for clicking.
        // getChildAt counts only visible children, hence the offset by the first visible position.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition())
                .findViewById(R.id.imageView_fragment_main_friends_list_add);
    }

    @Test
    public void focusAndFansListsOpenUserPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_main_contacts).performClick();
        // The button only records an intent here. The rest of the test uses the activity built in
        // setUp.
        assertEquals(ContactsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        awaitNames(focusList(), R.id.textView_fragment_main_friends_list_friendsname, "|李华");
        // Position 0 of the followed list is 李华, whose page must receive user_id u1002.
        focusList().performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendsMessageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("u1002", page.getStringExtra("user_id"));

        activity.findViewById(R.id.relativeLayout_contacts_fans).performClick();
        awaitNames(fansList(), R.id.textView_fragment_main_friends_list_friendsname, "|张伟");
        fansList().performItemClick(null, 0, 0);
        assertEquals("u1003", shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void followFanBackAndUnfollowFromFocusList() throws Exception {
        activity.findViewById(R.id.relativeLayout_contacts_fans).performClick();
        awaitNames(fansList(), R.id.textView_fragment_main_friends_list_friendsname, "|张伟");
        // 回关张伟：互相关注，出现在关注列表里
        addButton(fansList(), 0).performClick();
        awaitNames(focusList(), R.id.textView_fragment_main_friends_list_friendsname, "|张伟|李华");
        assertTrue(People.follows(store, "u1001", "u1003"));
        assertEquals("2", ((FriendsInfo) fansList().getAdapter().getItem(0)).getFriends_type());

        // 在关注列表里取消关注张伟：点两下关注按钮，再确认；粉丝列表里又可回关
        View button = addButton(focusList(), 0);
        button.performClick();
        button.performClick();
        // The dialog read here is the one the second click opened. Confirming it sends the
        // unfollow.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitNames(focusList(), R.id.textView_fragment_main_friends_list_friendsname, "|李华");
        assertFalse(People.follows(store, "u1001", "u1003"));
        assertEquals("3", ((FriendsInfo) fansList().getAdapter().getItem(0)).getFriends_type());
    }

    @Test
    public void followGoneFromTheServerLeavesTheCache() throws Exception {
        // friends_id 3 is the follow record for u1004 (王芳). The activity is rebuilt so the reload
        // caches her locally.
        follow("3", "u1004");
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        awaitNames(focusList(), R.id.textView_fragment_main_friends_list_friendsname, "|王芳|李华");

        // 别处取消了对王芳的关注：再打开通讯录，本地缓存里的王芳也删掉
        store.remove("follows", "friends_id", "3");
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        awaitNames(focusList(), R.id.textView_fragment_main_friends_list_friendsname, "|李华");
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return !FriendsInfoDataBase.getInstance(activity).hasFriendsWithGuidAndFriendsId("u1001", "3");
            }
        });
    }

    /** 服务器上王小明关注 target 的记录 */
    private void follow(String friendsId, String target) {
        JsonObject follow = new JsonObject();
        follow.addProperty("friends_id", friendsId);
        follow.addProperty("user_guid", "u1001");
        follow.addProperty("target_user_guid", target);
        store.add("follows", follow);
    }

    /** 滑到列表底部，等下一页加到 count 行 */
    private void scrollToCount(final ListView list, final int count) throws Exception {
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(list.getCount() - 1);
        awaitCount(list, count);
    }

    /** 等列表加到 count 行（不滑动：第一页到时不会接着加载下一页） */
    private void awaitCount(final ListView list, final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The loading footer is counted by getCount, so it is subtracted to count only
                // data rows.
                return list.getCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    @Test
    public void focusListRebuiltAfterThreePagesStartsFromTheFirst() throws Exception {
        // Ids 100 to 130 are 31 follows. Added to the seeded follow of 李华 that makes 32, loaded as
        // pages of 15, 15 and 2, hence the counts 15, 30 and 32.
        for (int id = 100; id <= 130; id++) {
            follow(String.valueOf(id), "u1002");
        }
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        awaitCount(focusList(), 15);
        scrollToCount(focusList(), 30);
        scrollToCount(focusList(), 32);
        // 切到球队再切回关注：视图重建，先显示缓存的第一页，再请求第一页（而不是接在后面的下一页）
        activity.findViewById(R.id.relativeLayout_contacts_teams).performClick();
        activity.findViewById(R.id.relativeLayout_contacts_focus).performClick();
        // A fixed run of about a second of looper idling replaces Replies.await. The check is that
        // the count stays at 15, and a polling wait would pass before a wrongly appended page
        // arrived.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(15, focusList().getCount() - focusList().getFooterViewsCount());
    }

    @Test
    public void myTeamsSortedByLetterAndSideBarJumps() throws Exception {
        activity.findViewById(R.id.relativeLayout_contacts_teams).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview_teamfragment_teamlist);
        awaitNames(list, R.id.textView_teamlist_item_name, "|北斗足球队|飞鹰篮球队|9号公园队");

        // 按住索引条上的"#"（最后一个字母）：列表跳到"#"的第一支球队（头部占一行）
        SideBar sideBar = (SideBar) activity.findViewById(R.id.sidrbar_teamlist_dialog);
        long now = SystemClock.uptimeMillis();
        // A touch one pixel above the bottom edge lands on the side bar's last letter, "#", at x 5
        // inside the bar.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() - 1, 0));
        assertEquals("#", ((TextView) activity.findViewById(R.id.textView_teamlist_dialog)).getText().toString());
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The header takes row 0, so 9号公园队 under "#" is row 3. A first visible position
                // above 0 shows the list really scrolled to reach it.
                return list.getLastVisiblePosition() == 3 && list.getFirstVisiblePosition() > 0;
            }
        });
    }

    @Test
    public void createdTeamShowsInMyTeams() throws Exception {
        activity.findViewById(R.id.relativeLayout_contacts_teams).performClick();
        ListView list = (ListView) activity.findViewById(R.id.listview_teamfragment_teamlist);
        awaitNames(list, R.id.textView_teamlist_item_name, "|北斗足球队|飞鹰篮球队|9号公园队");
        // Position 0 is the header row, and clicking it starts team creation rather than opening a
        // team.
        list.performItemClick(null, 0, 0);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTeamLogoActivity.class.getName(), create.getComponent().getClassName());

        final CreateTeamLogoActivity createActivity = Robolectric.buildActivity(CreateTeamLogoActivity.class, create).setup().get();
        ((EditText) createActivity.findViewById(R.id.editText_createteam_name)).setText("猎豹队");
        ((EditText) createActivity.findViewById(R.id.editText_createteam_city)).setText("杭州");
        createActivity.findViewById(R.id.radioButton_createteam_football).performClick();
        createActivity.findViewById(R.id.button_createteam_submit).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The create page finishes itself after a successful submit, so finishing marks
                // the server write as done.
                return createActivity.isFinishing();
            }
        });
        JsonElement team = store.find("teams", "team_name", "猎豹队");
        assertEquals("足球", team.getAsJsonObject().get("team_sport_name").getAsString());
        // The new team sorts by letter between 飞鹰篮球队 and 9号公园队, which stays last under "#".
        awaitNames(list, R.id.textView_teamlist_item_name, "|北斗足球队|飞鹰篮球队|猎豹队|9号公园队");
    }

    @Test
    public void searchTeamsByKeywordAndOpenOne() throws Exception {
        activity.findViewById(R.id.relativeLayout_contacts_teams).performClick();
        // With the teams tab selected, the title bar's right button opens team search.
        activity.findViewById(R.id.ib_contacts_right).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchTeamsActivity.class.getName(), search.getComponent().getClassName());

        SearchTeamsActivity searchActivity = Robolectric.buildActivity(SearchTeamsActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.editText_searchteams_search)).setText("上海");
        searchActivity.findViewById(R.id.button_searchteams_search).performClick();
        ListView results = (ListView) searchActivity.findViewById(R.id.listView_searchteams_list);
        awaitNames(results, R.id.textView_searchteams_item_name, "|闪电足球队|9号公园队");
        // The second result, 9号公园队, must open its team page with team_id 2005.
        results.performItemClick(null, 1, 1);
        Intent team = shadowOf(searchActivity).getNextStartedActivity();
        assertEquals(SearchTeamsMessageActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("2005", team.getStringExtra("team_id"));
    }
}
