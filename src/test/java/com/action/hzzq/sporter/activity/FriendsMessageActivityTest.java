/*
 * Checks a fan's profile page. A local fans-list row for 张伟 is seeded with stale data, and the
 * page must refresh from the server. It then follows him back and checks the button text, the
 * server follow and both local rows. The intent's extras mirror the cached row, so the page starts
 * from the old values.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.action.hzzq.sporter.People;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FriendsMessageActivityTest {

    @Test
    public void fanPageRefreshesAndFollowsBack() throws Exception {
        Store store = People.loginAsU1001();
        // 粉丝列表里的 张伟（种子里他关注了我），资料是旧的
        FriendsInfo fan = new FriendsInfo();
        // list_type "2" files the row under fans and friends_type "3" marks a one-way fan. Level
        // "4" is older than the server's value.
        fan.setFriends_id(2L);
        fan.setUser_guid("u1001");
        fan.setFriends_user_guid("u1003");
        fan.setNickname("张伟");
        fan.setLogo(store.find("users", "user_guid", "u1003").get("logo").getAsString());
        fan.setFriends_sex("1");
        fan.setFriends_city("杭州");
        fan.setFriends_level("4");
        fan.setList_type("2");
        fan.setFriends_type("3");
        FriendsInfoDataBase db = FriendsInfoDataBase.getInstance(RuntimeEnvironment.getApplication());
        db.add(fan);

        Intent intent = new Intent().putExtra("user_id", "u1003").putExtra("nickname", "张伟")
                .putExtra("user_level", "4").putExtra("list_type", "2").putExtra("friends_type", "3");
        FriendsMessageActivity activity = Robolectric.buildActivity(FriendsMessageActivity.class, intent).setup().get();
        final TextView level = (TextView) activity.findViewById(R.id.textView_friendsmessage_userleve);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // "Lv 5" can only come from the server, since both the cache and the extras say 4.
                return level.getText().toString().equals("Lv 5");
            }
        });
        assertEquals("足球", ((TextView) activity.findViewById(R.id.textView_friendsmessage_label01)).getText().toString());

        final Button add = (Button) activity.findViewById(R.id.button_friendsmessage_add);
        add.performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.getText().toString().equals("互相关注");
            }
        });
        // The follow must reach the server store, not only change the button text.
        assertTrue(People.follows(store, "u1001", "u1003"));
        // Following back adds a followed-list row (list_type "1") and turns the existing fans row
        // into friends_type "2", matching the button's "互相关注".
        assertNotNull(db.getWithGuidAndFriendsGuidAndListType("u1001", "u1003", "1"));
        assertEquals("2", db.getWithGuidAndFriendsGuidAndListType("u1001", "u1003", "2").getFriends_type());
    }
}
