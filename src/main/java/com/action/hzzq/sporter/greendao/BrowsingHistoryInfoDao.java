/*
 * Maps BrowsingHistoryInfo objects to the BROWSING_HISTORY_INFO table for greenDAO's AbstractDao,
 * with Void as the key type because the table declares no primary key. DaoMaster calls the static
 * createTable and dropTable. bindValues fills a statement, and the two readEntity overloads
 * rebuild entities from a cursor, allowing every column to be NULL. Every key method returns null,
 * so this DAO has no key to tell rows apart; rows are selected by filtering on the Properties
 * columns.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BROWSING_HISTORY_INFO".
*/
public class BrowsingHistoryInfoDao extends AbstractDao<BrowsingHistoryInfo, Void> {

    public static final String TABLENAME = "BROWSING_HISTORY_INFO";

    /**
     * Properties of entity BrowsingHistoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag is false on every Property here, including this id column.
         */
        public final static Property Browsing_history_id = new Property(0, String.class, "browsing_history_id", false, "BROWSING_HISTORY_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property From_command = new Property(2, String.class, "from_command", false, "FROM_COMMAND");
        public final static Property Json = new Property(3, String.class, "json", false, "JSON");
        public final static Property Add_timestamp = new Property(4, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public BrowsingHistoryInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BrowsingHistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no PRIMARY KEY or NOT NULL clause, each row has only SQLite's implicit rowid, which
        // this DAO never reads.
        db.execSQL("CREATE TABLE " + constraint + "'BROWSING_HISTORY_INFO' (" +
                "'BROWSING_HISTORY_ID' TEXT," + // 0: browsing_history_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FROM_COMMAND' TEXT," + // 2: from_command
                "'JSON' TEXT," + // 3: json
                "'ADD_TIMESTAMP' TEXT);"); // 4: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BROWSING_HISTORY_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BrowsingHistoryInfo entity) {
        // Every column here is optional, the id included, so clearing is what makes a skipped null
        // field store SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String browsing_history_id = entity.getBrowsing_history_id();
        if (browsing_history_id != null) {
            stmt.bindString(1, browsing_history_id);
        }
 
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String from_command = entity.getFrom_command();
        if (from_command != null) {
            stmt.bindString(3, from_command);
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
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read from the cursor and null is returned.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BrowsingHistoryInfo readEntity(Cursor cursor, int offset) {
        // Column 0 is null-checked like the rest, since the id column allows NULL.
        BrowsingHistoryInfo entity = new BrowsingHistoryInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // browsing_history_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from_command
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // json
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BrowsingHistoryInfo entity, int offset) {
        // Refills an existing entity in place, with the same column order and null handling as the
        // constructing overload.
        entity.setBrowsing_history_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom_command(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdd_timestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BrowsingHistoryInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BrowsingHistoryInfo entity) {
        // With no key column, every entity, null or not, maps to a null key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
