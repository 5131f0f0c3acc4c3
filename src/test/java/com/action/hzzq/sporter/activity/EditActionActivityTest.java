/*
 * Tests editing an event, 3001, through the screen built from Management.event3001(). In the first
 * test the creator's save must finish the editor and show the new title on a details page that is
 * already open. It must also change the server record while leaving unedited fields alone. The
 * second test logs in as another user, whose save must be refused with a toast, leaving the editor
 * open and the store unchanged.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.action.hzzq.sporter.Management;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EditActionActivityTest {

    @Test
    public void editedEventShowsOnTheEventPage() throws Exception {
        // Management.login returns the server store, which the test reads back after saving.
        Store store = Management.login("u1001", "王小明");
        final ActionDetailsActivity details = Robolectric.buildActivity(ActionDetailsActivity.class,
                new Intent().putExtra("activity_id", "3001")).setup().get();
        final TextView title = (TextView) details.findViewById(R.id.textView_actdet_tite);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().equals("飞鹰对猛虎友谊赛");
            }
        });

        final EditActionActivity edit = Robolectric.buildActivity(EditActionActivity.class, Management.event3001())
                .setup().get();
        // The editor opens prefilled with the event's current address.
        assertEquals("黄龙体育中心", ((EditText) edit.findViewById(R.id.editText_editaction_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText_editaction_name)).setText("飞鹰对猛虎决赛");
        ((EditText) edit.findViewById(R.id.editText_editaction_address)).setText("杭州体育馆");
        edit.findViewById(R.id.button_editaction_save).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // The details page was built earlier and not rebuilt, so the new title shows the
                // edit reaching a page that is already open.
                return edit.isFinishing() && title.getText().toString().equals("飞鹰对猛虎决赛");
            }
        });
        JsonObject a = store.find("activities", "activity_id", "3001");
        assertEquals("杭州体育馆", a.get("activity_address").getAsString());
        // The start time was not touched in the form and must come back unchanged.
        assertEquals("2026-12-19 14:00", a.get("activity_start_time").getAsString());
    }

    @Test
    public void onlyTheCreatorEdits() throws Exception {
        Store store = Management.login("u1002", "李华");
        final EditActionActivity edit = Robolectric.buildActivity(EditActionActivity.class, Management.event3001())
                .setup().get();
        ((EditText) edit.findViewById(R.id.editText_editaction_name)).setText("李华的活动");
        edit.findViewById(R.id.button_editaction_save).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return "只有活动创建者可以操作".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Checked after the refusal toast, so a late finish or a partial write would show here.
        assertFalse(edit.isFinishing());
        assertEquals("飞鹰对猛虎友谊赛", store.find("activities", "activity_id", "3001").get("activity_name").getAsString());
    }
}
