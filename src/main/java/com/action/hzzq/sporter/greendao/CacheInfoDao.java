/*
 * Maps CacheInfo objects to the CACHE_INFO SQLite table through greenDAO's AbstractDao, using a
 * text primary key instead of the numeric row id. bindValues writes the six fields in column order
 * and the readEntity overloads rebuild them. The Properties ordinals, CREATE TABLE columns, bind
 * indices and cursor offsets are all kept in the same order. createTable must run before the DAO
 * is used.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CACHE_INFO".
*/
public class CacheInfoDao extends AbstractDao<CacheInfo, String> {

    public static final String TABLENAME = "CACHE_INFO";

    /**
     * Properties of entity CacheInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark cache_id as the primary key; it is bound at statement
         * index 1 and read at offset + 0.
         */
        public final static Property Cache_id = new Property(0, String.class, "cache_id", true, "CACHE_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Action_code = new Property(2, String.class, "action_code", false, "ACTION_CODE");
        public final static Property Key_1 = new Property(3, String.class, "key_1", false, "KEY_1");
        public final static Property Json = new Property(4, String.class, "json", false, "JSON");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
    };


    public CacheInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CacheInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CACHE_ID is a TEXT key, so unlike an INTEGER PRIMARY KEY it is not the SQLite row id,
        // and each key must be chosen by the caller.
        db.execSQL("CREATE TABLE " + constraint + "'CACHE_INFO' (" + //
                "'CACHE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: cache_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'ACTION_CODE' TEXT," + // 2: action_code
                "'KEY_1' TEXT," + // 3: key_1
                "'JSON' TEXT," + // 4: json
                "'TIME' TEXT);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CACHE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CacheInfo entity) {
        // Clears bindings from earlier use of the statement so fields skipped below as null are
        // stored as NULL.
        stmt.clearBindings();
        // The key is bound with no null check, so every entity must carry a cache_id before it is
        // inserted or updated.
        stmt.bindString(1, entity.getCache_id());
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String action_code = entity.getAction_code();
        if (action_code != null) {
            stmt.bindString(3, action_code);
        }
 
        String key_1 = entity.getKey_1();
        if (key_1 != null) {
            stmt.bindString(4, key_1);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(5, json);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from the first of this entity's columns, offset being where those
        // columns start in the cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CacheInfo readEntity(Cursor cursor, int offset) {
        // NULL columns 1 to 5 come back as null fields; the key at offset + 0 is read directly
        // because the schema declares it NOT NULL.
        CacheInfo entity = new CacheInfo( //
            cursor.getString(offset + 0), // cache_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // action_code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key_1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // json
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CacheInfo entity, int offset) {
        // Same mapping as the constructor form, but overwrites the fields of an existing instance.
        entity.setCache_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAction_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey_1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CacheInfo entity, long rowId) {
        // The row id from the insert is ignored because the key is the caller's text id; the
        // return value is the id already on the entity.
        return entity.getCache_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CacheInfo entity) {
        // Returns null for a null entity; otherwise returns the cache_id, which may itself be null
        // if never set.
        if(entity != null) {
            return entity.getCache_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class update stored rows of this entity.
        return true;
    }
    
}
