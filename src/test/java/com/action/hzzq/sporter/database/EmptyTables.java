/*
 * Resets the local database between Robolectric tests. It drops and recreates every greenDAO table
 * on the application's session, then clears the session's cached entities.
 */
package com.action.hzzq.sporter.database;

import android.database.sqlite.SQLiteDatabase;

import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.greendao.DaoMaster;
import com.action.hzzq.sporter.greendao.DaoSession;

import org.robolectric.RuntimeEnvironment;

/**
 * 测试用：数据库会话和各DataBase单例在进程里只建一次，会跨过Robolectric的测试留下来，
 * 所以每个测试开始前清空所有表。
 */
public final class EmptyTables {

    private EmptyTables() {
    }

    public static void clear() {
        DaoSession session = BaseApplication.getDaoSession(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = session.getDatabase();
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        // Without this, the session could hand back entities cached by an earlier test after their
        // rows were dropped.
        session.clear();
    }
}
