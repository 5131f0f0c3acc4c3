/*
 * Maps ActionNoticeInfo objects to the ACTION_NOTICE_INFO table for greenDAO's AbstractDao, keyed
 * by a Long. DaoMaster runs the static createTable and dropTable. bindValues writes an entity into
 * a prepared statement, and readEntity, readKey and updateKeyAfterInsert turn cursor rows and
 * insert results back into entities. Because NOTICE_ID is an INTEGER PRIMARY KEY, it is SQLite's
 * rowid, which lets updateKeyAfterInsert copy the returned row id into the entity. Column
 * positions 0 to 5 must agree across Properties, the CREATE statement, the bind indexes and the
 * cursor offsets.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACTION_NOTICE_INFO".
*/
public class ActionNoticeInfoDao extends AbstractDao<ActionNoticeInfo, Long> {

    public static final String TABLENAME = "ACTION_NOTICE_INFO";

    /**
     * Properties of entity ActionNoticeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as the primitive long.class, matching the entity field that cannot hold null.
         */
        public final static Property Notice_id = new Property(0, long.class, "notice_id", true, "NOTICE_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property From_activity_id = new Property(2, String.class, "from_activity_id", false, "FROM_ACTIVITY_ID");
        public final static Property Notice_content = new Property(3, String.class, "notice_content", false, "NOTICE_CONTENT");
        public final static Property Notice_time = new Property(4, String.class, "notice_time", false, "NOTICE_TIME");
        public final static Property Add_timestamp = new Property(5, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public ActionNoticeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActionNoticeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes NOTICE_ID an alias of the SQLite rowid, so the row id an
        // insert returns equals this column's value.
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_NOTICE_INFO' (" +
                "'NOTICE_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: notice_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FROM_ACTIVITY_ID' TEXT," + // 2: from_activity_id
                "'NOTICE_CONTENT' TEXT," + // 3: notice_content
                "'NOTICE_TIME' TEXT," + // 4: notice_time
                "'ADD_TIMESTAMP' TEXT);"); // 5: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_NOTICE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ActionNoticeInfo entity) {
        // Resets every parameter to NULL first, so a null text field skipped below is stored as
        // SQL NULL and not as a value from an earlier bind.
        stmt.clearBindings();
 
        // The primitive id is always bound, so each new notice needs its own id; two entities left
        // at the default 0 would both claim key 0.
        stmt.bindLong(1, entity.getNotice_id());
 
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String from_activity_id = entity.getFrom_activity_id();
        if (from_activity_id != null) {
            stmt.bindString(3, from_activity_id);
        }
 
        String notice_content = entity.getNotice_content();
        if (notice_content != null) {
            stmt.bindString(4, notice_content);
        }
 
        String notice_time = entity.getNotice_time();
        if (notice_time != null) {
            stmt.bindString(5, notice_time);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(6, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key column boxed as a Long; offset shifts the read when this entity's
        // columns do not start at cursor column 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionNoticeInfo readEntity(Cursor cursor, int offset) {
        // The key is read with getLong and no isNull check because its column is NOT NULL; each
        // text column maps SQL NULL to a Java null.
        ActionNoticeInfo entity = new ActionNoticeInfo(
            cursor.getLong(offset + 0), // notice_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from_activity_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notice_content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notice_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionNoticeInfo entity, int offset) {
        // Refills an existing entity in place, with the same column order and null handling as the
        // constructing overload.
        entity.setNotice_id(cursor.getLong(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom_activity_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotice_content(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotice_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdd_timestamp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActionNoticeInfo entity, long rowId) {
        // Stores the insert's rowId in the entity and returns it as the key. For example, an
        // insert yielding row 17 leaves getNotice_id() returning 17, which holds because NOTICE_ID
        // is the rowid alias.
        entity.setNotice_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActionNoticeInfo entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed, so an id of 0
        // comes back as Long 0, not null.
        if(entity != null) {
            return entity.getNotice_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
