/*
 * Tests the invite screen for both an event and a team, each opened with an id extra and
 * is_team_invite. The helpers wait for the friend list, invite the single friend offered and wait
 * for the page to finish. A reopen must then show no friends, because the server's answer now
 * leaves out the invited friend even though a cache exists. Another helper removes the team or
 * event on the server and checks that the error reply shows a toast but keeps the cached friend.
 * Each Management.login switches the logged-in user and returns the store.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.Management;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InviteListActivityTest {

    /** 打开邀请页，等好友列表到了，勾选第一行发出邀请，等页面关闭 */
    private void inviteFirst(Intent intent, String name) throws Exception {
        // Exactly one friend is expected. Selecting row 0 and pressing OK sends the invite, and
        // the page finishes only after that.
        final InviteListActivity activity = Robolectric.buildActivity(InviteListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_invitelist_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textView_invitelist_item_name)).getText().toString());
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.button_invitelist_ok).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
    }

    /** 再打开（这时有缓存）：服务器的回答里已不再有邀请过的好友 */
    private void reopenIsEmpty(Intent intent) throws Exception {
        // The cache would still show the invited friend, so an empty list proves the server reply
        // replaced it.
        InviteListActivity activity = Robolectric.buildActivity(InviteListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_invitelist_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
    }

    /** 打开邀请页，等列表里有一位好友（给了 toast 时也等这条提示） */
    private void openWithOneFriend(Intent intent, final String toast) throws Exception {
        final ListView list = (ListView) Robolectric.buildActivity(InviteListActivity.class, intent).setup().get()
                .findViewById(R.id.listview_invitelist_list);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // A null toast skips the toast check. Otherwise the friend row and that exact
                // toast must both be present.
                return list.getAdapter().getCount() == 1 && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
            }
        });
    }

    /** 打开一次留下缓存；服务器上删掉团队或活动后再打开，出错的回答不清掉缓存的好友 */
    private void errorKeepsTheCachedFriend(Intent intent, Store store, String table, String key, String error) throws Exception {
        // The first open caches the friend. The key is both the intent extra name and the table
        // column, so the row removed is the one the page asks about.
        openWithOneFriend(intent, null);
        store.remove(table, key, intent.getStringExtra(key));
        openWithOneFriend(intent, error);
    }

    @Test
    public void errorRepliesKeepTheCachedFriends() throws Exception {
        // Team 2002 is tested as 张伟, u1003, and event 3001 as 王小明, u1001. Each login switches the
        // user before its run.
        errorKeepsTheCachedFriend(new Intent().putExtra("team_id", "2002").putExtra("is_team_invite", true),
                Management.login("u1003", "张伟"), "teams", "team_id", "团队已不存在");
        errorKeepsTheCachedFriend(new Intent().putExtra("activity_id", "3001").putExtra("is_team_invite", false),
                Management.login("u1001", "王小明"), "activities", "activity_id", "活动已不存在");
    }

    @Test
    public void invitesAFriendToTheEvent() throws Exception {
        Store store = Management.login("u1001", "王小明");
        Intent intent = new Intent().putExtra("activity_id", "3001").putExtra("is_team_invite", false);
        inviteFirst(intent, "李华");
        // The invite row for u1002 (李华) must name event 3001.
        assertTrue(store.find("activity_invites", "user_guid", "u1002").get("activity_id").getAsString().equals("3001"));
        reopenIsEmpty(intent);
    }

    @Test
    public void invitesAFriendToTheTeam() throws Exception {
        Store store = Management.login("u1003", "张伟");
        Intent intent = new Intent().putExtra("team_id", "2002").putExtra("is_team_invite", true);
        inviteFirst(intent, "王小明");
        // The team invite goes to u1001, the friend offered to 张伟.
        assertTrue(store.find("team_invites", "user_guid", "u1001").get("team_id").getAsString().equals("2002"));
        reopenIsEmpty(intent);
    }
}
