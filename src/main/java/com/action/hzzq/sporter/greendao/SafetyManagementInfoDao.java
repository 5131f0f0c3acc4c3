/*
 * Maps SafetyManagementInfo to a one-column SQLite table for greenDAO's AbstractDao, keyed by the
 * entity's own id string. createTable and dropTable manage the schema. bindValues puts the id into
 * parameter 1 of insert and update statements, and both readEntity variants read it back from
 * cursor column offset+0. Because the key comes from the caller and not from SQLite's rowid, the
 * key returned after an insert is the same id.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SAFETY_MANAGEMENT_INFO".
*/
public class SafetyManagementInfoDao extends AbstractDao<SafetyManagementInfo, String> {

    public static final String TABLENAME = "SAFETY_MANAGEMENT_INFO";

    /**
     * Properties of entity SafetyManagementInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag must agree with the single column in createTable,
         * bind index 1 and cursor offset+0 below; changing one without the others breaks reads or
         * writes.
         */
        public final static Property Safety_management_id = new Property(0, String.class, "safety_management_id", true, "SAFETY_MANAGEMENT_ID");
    };


    public SafetyManagementInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SafetyManagementInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing; with false, execSQL throws SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SAFETY_MANAGEMENT_INFO' (" + //
                "'SAFETY_MANAGEMENT_ID' TEXT PRIMARY KEY NOT NULL );"); // 0: safety_management_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SAFETY_MANAGEMENT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SafetyManagementInfo entity) {
        // Clearing first keeps a reused compiled statement from carrying over the previous
        // entity's value.
        stmt.clearBindings();
        // The id is bound unchecked because the column is the NOT NULL primary key;
        // SQLiteStatement.bindString throws IllegalArgumentException on null, so an entity without
        // an id cannot be written.
        stmt.bindString(1, entity.getSafety_management_id());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at
        // offset+0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SafetyManagementInfo readEntity(Cursor cursor, int offset) {
        SafetyManagementInfo entity = new SafetyManagementInfo( //
            cursor.getString(offset + 0) // safety_management_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SafetyManagementInfo entity, int offset) {
        entity.setSafety_management_id(cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SafetyManagementInfo entity, long rowId) {
        // The rowid SQLite assigned is ignored; the entity keeps its own id string as the key.
        return entity.getSafety_management_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SafetyManagementInfo entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getSafety_management_id();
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
