/*
 * Runs one pass from the main screen through hot event search. The main screen's button starts the
 * search screen, which is built from that started intent. An empty keyword must be refused with a
 * toast. Then 篮球 is searched and the test waits for results. It expects nine events with the
 * newest first, and checks that tapping one opens its details page.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 搜索热门活动：空关键字、按名称搜索、打开一个 */
@RunWith(RobolectricTestRunner.class)
public class SearchHotEventsActivityTest {

    @Before
    public void setUp() {
        StubServer.shared();
        EmptyTables.clear();
        // The login row is built with a setter for user_guid and added after the tables are
        // cleared.
        LoginUserInfo user = new LoginUserInfo();
        user.setUser_guid("u1001");
        LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication()).add(user);
    }

    @Test
    public void searchByKeywordAndOpenOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_main_searchhotevents).performClick();
        SearchHotEventsActivity search = Robolectric.buildActivity(SearchHotEventsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Tapped before any keyword is typed, so the refusal toast is checked ahead of the real
        // search.
        search.findViewById(R.id.button_searchnear_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.editText_searchnear_search)).setText("篮球");
        search.findViewById(R.id.button_searchnear_search).performClick();
        final ListView list = ((PullToRefreshListView) search.findViewById(R.id.pullToRefreshListView_searchnear_list))
                .getRefreshableView();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // 种子里名称含“篮球”的 9 个活动，新的在前
        assertEquals(9, list.getCount());
        // Builds row 0 straight from the adapter with no convertView, so its title can be read
        // without laying out the list.
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView_hotevents_item_tite);
        assertEquals("新年篮球嘉年华", title.getText().toString());

        // Clicks position 1 with id 1; the details intent it starts must carry activity_id 5019.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5019", open.getStringExtra("activity_id"));
    }
}
