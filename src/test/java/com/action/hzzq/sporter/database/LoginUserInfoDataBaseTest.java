/*
 * Checks that the login table reports an empty guid before anyone logs in, and that after two adds
 * getUserInfo returns the second user with its fields.
 */
package com.action.hzzq.sporter.database;

import static org.junit.Assert.assertEquals;

import com.action.hzzq.sporter.greendao.LoginUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginUserInfoDataBaseTest {

    @Before
    public void setUp() {
        EmptyTables.clear();
    }

    @Test
    public void emptyGuidUntilLoginThenOnlyTheLastLoggedInUser() {
        LoginUserInfoDataBase db = LoginUserInfoDataBase.getInstance(RuntimeEnvironment.getApplication());
        // On an empty table getUserInfo still returns an object, whose guid is "" rather than
        // null.
        assertEquals("", db.getUserInfo().getUser_guid());

        db.add(user("guid-a", "张三"));
        db.add(user("guid-b", "李四"));

        LoginUserInfo info = db.getUserInfo();
        assertEquals("guid-b", info.getUser_guid());
        assertEquals("李四", info.getNickname());
        // Checking sex shows that the whole stored row comes back, not only its key.
        assertEquals("1", info.getSex());
    }

    private LoginUserInfo user(String guid, String nickname) {
        LoginUserInfo info = new LoginUserInfo();
        info.setUser_guid(guid);
        info.setNickname(nickname);
        info.setSex("1");
        return info;
    }
}
