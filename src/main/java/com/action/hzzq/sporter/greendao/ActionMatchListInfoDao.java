/*
 * Maps ActionMatchListInfo objects to the ACTION_MATCH_LIST_INFO SQLite table for greenDAO's
 * AbstractDao, which calls the overridden methods here. DaoMaster runs the static createTable and
 * dropTable when the schema is built or torn down. bindValues copies an entity into a prepared
 * statement in column order, and the readEntity and readKey methods turn a cursor row back into an
 * entity or its key. Column positions 0 to 4 must stay in step across Properties, the CREATE
 * statement, the bind indexes 1 to 5 and the cursor offsets.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACTION_MATCH_LIST_INFO".
*/
public class ActionMatchListInfoDao extends AbstractDao<ActionMatchListInfo, String> {

    public static final String TABLENAME = "ACTION_MATCH_LIST_INFO";

    /**
     * Properties of entity ActionMatchListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 with the primary-key flag true; its column is the TEXT key, which is why this
         * DAO's key type is String.
         */
        public final static Property ActionMatchList_id = new Property(0, String.class, "actionMatchList_id", true, "ACTION_MATCH_LIST_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property From_activity_id = new Property(2, String.class, "from_activity_id", false, "FROM_ACTIVITY_ID");
        public final static Property Json = new Property(3, String.class, "json", false, "JSON");
        public final static Property Add_timestamp = new Property(4, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public ActionMatchListInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActionMatchListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_MATCH_LIST_INFO' (" +
                "'ACTION_MATCH_LIST_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: actionMatchList_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FROM_ACTIVITY_ID' TEXT," + // 2: from_activity_id
                "'JSON' TEXT," + // 3: json
                "'ADD_TIMESTAMP' TEXT);"); // 4: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_MATCH_LIST_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ActionMatchListInfo entity) {
        // Clearing resets every parameter to NULL, so a field skipped below because it is null is
        // stored as SQL NULL rather than a value left over from the previous entity bound to this
        // reused statement.
        stmt.clearBindings();
 
        // SQLite bind indexes start at 1, so column 0 goes to index 1; the key is bound
        // unconditionally, so an entity with a null id fails here.
        stmt.bindString(1, entity.getActionMatchList_id());
 
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String from_activity_id = entity.getFrom_activity_id();
        if (from_activity_id != null) {
            stmt.bindString(3, from_activity_id);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(4, json);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(5, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so the key is read at
        // offset + 0; with offset 3, column 3 is read.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionMatchListInfo readEntity(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read directly. The other columns are checked with
        // isNull so that SQL NULL becomes a Java null instead of depending on how getString treats
        // NULL.
        ActionMatchListInfo entity = new ActionMatchListInfo(
            cursor.getString(offset + 0), // actionMatchList_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from_activity_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // json
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionMatchListInfo entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructing overload.
        entity.setActionMatchList_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom_activity_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdd_timestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ActionMatchListInfo entity, long rowId) {
        // The key is a caller-supplied string, so the SQLite rowId from the insert is ignored and
        // the entity's own id is returned unchanged.
        return entity.getActionMatchList_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ActionMatchListInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getActionMatchList_id();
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
