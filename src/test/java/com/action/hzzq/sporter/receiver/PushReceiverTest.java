/*
 * Feeds PushReceiver.onReceive intents built the way the push service delivers them, then checks
 * what each one leaves behind. A notification message is stored and put at the top of an open news
 * list, and the main screen's news button is marked unread. A system notification is posted only
 * when the app's process is not in the foreground. A mutual-follow push stores the fan and updates
 * the existing follow. A client-id push records the id and starts MainService.
 */
package com.action.hzzq.sporter.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.NewsActivity;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.server.StubServer;
import com.action.hzzq.sporter.service.MainService;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * The info object is addressed to u1001, the login user stored in setUp, and carries message
     * id 17, the id the first test expects at the top of the list.
     */
    private static final String MESSAGE_17 = "{\"command\":\"user_notification_message\",\"info\":{\"message_id\":\"17\",\"message_code\":\"101\","
            + "\"message_status\":\"1\",\"message_is_read\":\"0\",\"from_user_nickname\":\"张伟\",\"from_user_guid\":\"u1003\","
            + "\"from_user_logo\":\"\",\"to_user_guid\":\"u1001\",\"to_user_nickname\":\"王小明\",\"to_user_logo\":\"\","
            + "\"message_content\":\"张伟关注了你\",\"message_target_id\":\"\",\"message_time\":\"2026-03-17 10:00:00\","
            + "\"message_title\":\"关注\",\"from_team_id\":\"\",\"user_guid\":\"u1001\"}}";

    private Application app;

    @Before
    public void setUp() {
        StubServer.shared();
        // Every test starts from emptied tables, so row counts below include only what setUp and
        // the test itself add.
        EmptyTables.clear();
        app = RuntimeEnvironment.getApplication();
        // The pushed message and the news lookups all use u1001, so this login row must exist
        // before any push.
        LoginUserInfoDataBase.getInstance(app).add(new LoginUserInfo("u1001"));
    }

    /** 像推送服务那样投递：action 10001 带 payload */
    private void push(String json) {
        Intent intent = new Intent();
        // 10001 marks a payload delivery. The JSON travels as UTF-8 bytes rather than a String, so
        // its Chinese text depends on that encoding on both sides.
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        new PushReceiver().onReceive(app, intent);
        // Runs everything the receiver posted to the main looper, so assertions made right after
        // push see the list, button and notification already updated.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 新版系统总列出本应用自己的任务；在不在前台看本应用进程 */
    private void appInFront(boolean front) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // MainActivity is listed as the top task whether front is true or false; only the process
        // importance set next differs between the two cases: FOREGROUND for true, CACHED for
        // false.
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pushedMessageJoinsTheListMarksMainAndNotifiesWhenNotInFront() throws Exception {
        // The main screen is built first and its news button kept, so the same button can be seen
        // changing text after the push.
        Button entry = (Button) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.button_main_news);
        assertEquals("消息", entry.getText().toString());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) news.findViewById(R.id.pullToRefreshListView_news_list)).getRefreshableView();
        // Blocks until the news list shows its first page of 15 items, so the 16 asserted later is
        // that page plus exactly the pushed message.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 15;
            }
        });
        // Set after the activities are built and before the push, so the receiver finds the app in
        // the background.
        appInFront(false);

        push(MESSAGE_17);

        assertEquals(16, list.getAdapter().getCount());
        // The new message is expected ahead of the 15 already shown, at position 0.
        assertEquals("17", ((NewsInfo) list.getAdapter().getItem(0)).getMessage_id());
        assertEquals("消息（有未读）", entry.getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, because the app was set to the background before the push.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void noNotificationWhileTheAppIsInFront() {
        // No activity is built here, so the stored message is read straight from NewsInfoDataBase;
        // after setUp emptied the tables, a count of 1 means only the pushed row.
        appInFront(true);

        push(MESSAGE_17);

        assertEquals(1, NewsInfoDataBase.getInstance(app).getNewsWithUserGuid("u1001").size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void pushedMutualFollowStoresTheFanAndMarksTheFollowMutual() {
        // An existing follow of u1002 with id 5, list type 1 and friends type 1. The push is
        // expected to change its friends type to 2.
        FriendsInfo follow = new FriendsInfo(5L);
        follow.setUser_guid("u1001");
        follow.setFriends_user_guid("u1002");
        follow.setNickname("李华");
        follow.setLogo("");
        follow.setFriends_city("上海");
        follow.setFriends_sex("2");
        follow.setList_type("1");
        follow.setFriends_type("1");
        FriendsInfoDataBase.getInstance(app).add(follow);

        // Unlike MESSAGE_17, info here is a JSON string embedded in the outer object, hence the
        // doubly escaped quotes. It names u1002 with is_hufen 1.
        push("{\"command\":\"add_focus_info\",\"info\":\"{\\\"nickname\\\":\\\"李华\\\",\\\"logo\\\":\\\"\\\","
                + "\\\"friends_user_guid\\\":\\\"u1002\\\",\\\"friends_id\\\":\\\"9\\\",\\\"friends_city\\\":\\\"上海\\\","
                + "\\\"friends_sex\\\":\\\"2\\\",\\\"age\\\":\\\"22\\\",\\\"height\\\":\\\"165\\\",\\\"weight\\\":\\\"52\\\",\\\"is_hufen\\\":\\\"1\\\"}\"}");

        // The fan row is looked up under list type 2, apart from the follow's list type 1, and
        // getFansList must then find exactly that one row.
        FriendsInfo fan = FriendsInfoDataBase.getInstance(app).getWithGuidAndFriendsGuidAndListType("u1001", "u1002", "2");
        assertEquals("2", fan.getFriends_type());
        assertEquals(1, FriendsInfoDataBase.getInstance(app).getFansList("u1001", 0, 15).size());
        // The follow added above, found by its id 5, is expected to have gone from friends type 1
        // to 2.
        assertEquals("2", FriendsInfoDataBase.getInstance(app).getWithGuidAndFriendsId("u1001", 5L).getFriends_type());
    }

    @Test
    public void pushedClientIdStartsMainService() {
        Intent intent = new Intent();
        // Action 10002 carries a client id instead of a payload. No looper idle follows, so the id
        // and the service start must happen within onReceive itself.
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", "cid-42");
        new PushReceiver().onReceive(app, intent);

        assertEquals("cid-42", PushReceiver.ClientId);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
