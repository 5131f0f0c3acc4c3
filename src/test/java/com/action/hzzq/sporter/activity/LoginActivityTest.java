/*
 * Drives the login screen under Robolectric against the stub server and checks what a login leaves
 * behind. setUp gets the shared stub server and empties the local tables, so every test starts
 * with no stored user. The login helper builds a fresh LoginActivity, fills both fields and taps
 * the button. Tests that reach the server poll with Replies.await until the asynchronous reply has
 * been handled. The empty-field test reads the toast straight after the tap, with no wait.
 */
package com.action.hzzq.sporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.Replies;
import com.action.hzzq.sporter.database.EmptyTables;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Called only for its side effect; the returned instance is not kept in this class.
        StubServer.shared();
        // wrongPasswordShowsServerMessage expects an empty stored guid, which holds only if no row
        // from an earlier test survives.
        EmptyTables.clear();
    }

    /**
     * Each call builds a new activity, so the two calls in emptyFieldIsRefusedOnTheScreen never
     * share field text.
     */
    private LoginActivity login(String phone, String password) {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editText_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_login_password)).setText(password);
        activity.findViewById(R.id.button_login_login).performClick();
        return activity;
    }

    @Test
    public void seededUserLogsInAndMainNamesThem() throws Exception {
        // Kept as a controller rather than a bare activity so the test can pause and resume it
        // after the login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_main_login).performClick();
        // The main screen's login button must start LoginActivity; the test then builds
        // LoginActivity itself instead of launching that intent.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        final LoginActivity activity = login("13800001001", "123456");
        // The activity finishing is the sign that the successful reply was handled; polling avoids
        // guessing a fixed delay.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The seeded account's guid is read back from the local login table, which shows the reply
        // was stored.
        assertEquals("u1001", LoginUserInfoDataBase.getInstance(activity).getUserInfo().getUser_guid());

        // Cycling through pause and resume gives the main screen a chance to pick up the login
        // made while it was in the background; the two checks below depend on that.
        main.pause().resume();
        TextView user = (TextView) main.get().findViewById(R.id.textView_main_user);
        assertTrue(user.getText().toString().contains("王小明"));
        assertEquals(View.GONE, main.get().findViewById(R.id.button_main_login).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final LoginActivity activity = login("13800001001", "000000");
        // Waits for any toast at all, then checks that its text is the server's message.
        Replies.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After a refused login the table still returns a user info object, but its guid is the
        // empty string.
        assertEquals("", LoginUserInfoDataBase.getInstance(activity).getUserInfo().getUser_guid());
    }

    @Test
    public void emptyFieldIsRefusedOnTheScreen() {
        // Each call leaves exactly one field empty, so each toast belongs to one case; the
        // password case runs first and the phone case second.
        login("13800001001", "");
        assertEquals(activityString(R.string.tip_login_password_empty), ShadowToast.getTextOfLatestToast());
        login("", "123456");
        assertEquals(activityString(R.string.tip_login_phone_empty), ShadowToast.getTextOfLatestToast());
    }

    private String activityString(int id) {
        // The expected text comes from the app's own string resources, so the test follows
        // whatever those resources hold.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
