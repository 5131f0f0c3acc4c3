/*
 * Exercises the notice list of event 3001 as u1001: listing, publishing and deleting, each checked
 * against the adapter and the Store. setUp waits for the two seeded notices, and rows() waits for
 * the new count after each change, so assertions see the updated adapter. Publishing goes through
 * a PublishNoticeActivity built from the intent that the notice page starts.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.Management;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActionNoticeActivityTest {

    private Store store;
    private ActionNoticeActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        store = Management.login("u1001", "王小明");
        activity = Robolectric.buildActivity(ActionNoticeActivity.class, Management.event3001()).setup().get();
        list = (ListView) activity.findViewById(R.id.listView_actionNoticeActivity_noticelist);
        rows(2);
    }

    /**
     * Hands Replies.await a condition that holds only when the adapter has exactly count notices.
     */
    private void rows(final int count) throws Exception {
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Inflates a new row without a convertView, so each call gives an independent view.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String content(int position) {
        return ((TextView) row(position).findViewById(R.id.textView_actionnotice_item_content)).getText().toString();
    }

    @Test
    public void listsTheNoticesNewestFirst() {
        // Position 0 holds the most recently published notice.
        assertEquals("请穿深色队服", content(0));
        assertEquals("比赛前30分钟到场热身", content(1));
        assertEquals("2026-12-12 20:30",
                ((TextView) row(0).findViewById(R.id.textView_actionnotice_item_time)).getText().toString());
    }

    @Test
    public void leaderPublishesANotice() throws Exception {
        activity.findViewById(R.id.ib_actionnotice_right).performClick();
        // The header button is expected to start the publish page; its intent is captured to build
        // that page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final PublishNoticeActivity publish = Robolectric.buildActivity(PublishNoticeActivity.class, intent).setup().get();
        // Sending with empty content must show a toast and keep the page open.
        publish.findViewById(R.id.button_actionnoticeactivity_send).performClick();
        assertEquals("公告内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!publish.isFinishing());

        ((EditText) publish.findViewById(R.id.editText_actionnoticeactivity_noticecontent)).setText("改到下午三点开赛");
        publish.findViewById(R.id.button_actionnoticeactivity_send).performClick();
        // The new notice makes a third row, and as the newest it sorts first.
        rows(3);
        assertEquals("改到下午三点开赛", content(0));
        // A successful send finishes the publish page.
        assertTrue(publish.isFinishing());
        // The stored notice gets notice_id 3 and keeps the typed content.
        assertEquals("改到下午三点开赛", store.find("activity_notices", "notice_id", "3").get("notice_content").getAsString());
    }

    @Test
    public void leaderDeletesANotice() throws Exception {
        // Deleting the first row (notice_id 2) asks for confirmation; the positive button carries
        // it out.
        row(0).findViewById(R.id.button_actionnotice_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows(1);
        // Only the older notice remains, now at position 0.
        assertEquals("比赛前30分钟到场热身", content(0));
        assertNull(store.find("activity_notices", "notice_id", "2"));
    }
}
