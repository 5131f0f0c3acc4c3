/*
 * Checks that dissolving event 3001 on the management page finishes both that page and a details
 * page opened earlier, and deletes the event and its notices from the Store. The details page is
 * waited on until its title shows, so it is a live page that has loaded the event when the
 * deletion happens.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.action.hzzq.sporter.Management;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActionManagementActivityTest {

    @Test
    public void deletedEventClosesTheEventPage() throws Exception {
        Store store = Management.login("u1001", "王小明");
        final ActionDetailsActivity details = Robolectric.buildActivity(ActionDetailsActivity.class,
                new Intent().putExtra("activity_id", "3001")).setup().get();
        final TextView title = (TextView) details.findViewById(R.id.textView_actdet_tite);
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().equals("飞鹰对猛虎友谊赛");
            }
        });

        final ActionManagementActivity management = Robolectric.buildActivity(ActionManagementActivity.class,
                Management.event3001()).setup().get();
        assertEquals("飞鹰对猛虎友谊赛",
                ((TextView) management.findViewById(R.id.textView_managment_action_tite)).getText().toString());
        // The dissolution row only opens a confirmation dialog; the deletion goes ahead on its
        // positive button.
        management.findViewById(R.id.linearlayout_managment_action_dissolution).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                // Both activities must be finishing; closing only the management page would leave
                // the wait unmet.
                return management.isFinishing() && details.isFinishing();
            }
        });
        assertNull(store.find("activities", "activity_id", "3001"));
        // The event's notices must be removed along with the event itself.
        assertNull(store.find("activity_notices", "activity_id", "3001"));
    }
}
