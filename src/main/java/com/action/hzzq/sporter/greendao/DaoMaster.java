/*
 * Ties together the database schema at version 58. It creates or drops the tables of the sixteen
 * DAOs it lists, and it opens sessions that share one set of DAO configurations. OpenHelper plugs
 * into Android's SQLiteOpenHelper so a new database gets every table on first open, and
 * DevOpenHelper handles a version change by dropping and recreating them, which discards stored
 * rows. The constructor registers each DAO class with the base class, which builds the
 * configuration map handed to every new DaoSession.
 */
package com.action.hzzq.sporter.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 58): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, so raising it
     * sends an existing database through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 58;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call runs one CREATE TABLE with the same flag. If one throws, for example because
        // its table exists and ifNotExists is false, the calls after it are not reached.
        LoginUserInfoDao.createTable(db, ifNotExists);
        CacheInfoDao.createTable(db, ifNotExists);
        PersonalFolderInfoDao.createTable(db, ifNotExists);
        SafetyManagementInfoDao.createTable(db, ifNotExists);
        NewsInfoDao.createTable(db, ifNotExists);
        FriendsInfoDao.createTable(db, ifNotExists);
        TeamsInfoDao.createTable(db, ifNotExists);
        SendForumsInfoDao.createTable(db, ifNotExists);
        PostInfoDao.createTable(db, ifNotExists);
        CirclePageInfoDao.createTable(db, ifNotExists);
        ActivityInfoDao.createTable(db, ifNotExists);
        OperationHabitInfoDao.createTable(db, ifNotExists);
        ParticipantsInfoDao.createTable(db, ifNotExists);
        ActionMatchListInfoDao.createTable(db, ifNotExists);
        ActionNoticeInfoDao.createTable(db, ifNotExists);
        BrowsingHistoryInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, an absent table is skipped instead of raising an error, which is why
        // the upgrade path passes true.
        LoginUserInfoDao.dropTable(db, ifExists);
        CacheInfoDao.dropTable(db, ifExists);
        PersonalFolderInfoDao.dropTable(db, ifExists);
        SafetyManagementInfoDao.dropTable(db, ifExists);
        NewsInfoDao.dropTable(db, ifExists);
        FriendsInfoDao.dropTable(db, ifExists);
        TeamsInfoDao.dropTable(db, ifExists);
        SendForumsInfoDao.dropTable(db, ifExists);
        PostInfoDao.dropTable(db, ifExists);
        CirclePageInfoDao.dropTable(db, ifExists);
        ActivityInfoDao.dropTable(db, ifExists);
        OperationHabitInfoDao.dropTable(db, ifExists);
        ParticipantsInfoDao.dropTable(db, ifExists);
        ActionMatchListInfoDao.dropTable(db, ifExists);
        ActionNoticeInfoDao.dropTable(db, ifExists);
        BrowsingHistoryInfoDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because onUpgrade is left to subclasses; it pins the version given to
     * SQLiteOpenHelper to SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough because SQLiteOpenHelper calls onCreate only when the
            // database is first created, before any table exists.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so tables missing from the old schema do not stop the
            // upgrade, then onCreate rebuilds every table empty; all stored rows are lost,
            // whatever oldVersion and newVersion are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps db and SCHEMA_VERSION. Each registerDaoClass then adds that DAO's
        // DaoConfig to daoConfigMap, which both newSession overloads pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(LoginUserInfoDao.class);
        registerDaoClass(CacheInfoDao.class);
        registerDaoClass(PersonalFolderInfoDao.class);
        registerDaoClass(SafetyManagementInfoDao.class);
        registerDaoClass(NewsInfoDao.class);
        registerDaoClass(FriendsInfoDao.class);
        registerDaoClass(TeamsInfoDao.class);
        registerDaoClass(SendForumsInfoDao.class);
        registerDaoClass(PostInfoDao.class);
        registerDaoClass(CirclePageInfoDao.class);
        registerDaoClass(ActivityInfoDao.class);
        registerDaoClass(OperationHabitInfoDao.class);
        registerDaoClass(ParticipantsInfoDao.class);
        registerDaoClass(ActionMatchListInfoDao.class);
        registerDaoClass(ActionNoticeInfoDao.class);
        registerDaoClass(BrowsingHistoryInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so within one session, loading the
        // same key returns the same object instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope; for example, IdentityScopeType.None gives a
        // fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
