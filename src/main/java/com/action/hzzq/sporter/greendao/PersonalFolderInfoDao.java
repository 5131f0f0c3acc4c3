/*
 * Maps PersonalFolderInfo objects to a one-column SQLite table through the greenDAO AbstractDao
 * base class. That one column, PERSONAL_FOLDER_ID, is also the text primary key, so a stored row
 * carries nothing but its id. An update can therefore only write back the same id it looks the row
 * up by.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PERSONAL_FOLDER_INFO".
*/
public class PersonalFolderInfoDao extends AbstractDao<PersonalFolderInfo, String> {

    public static final String TABLENAME = "PERSONAL_FOLDER_INFO";

    /**
     * Properties of entity PersonalFolderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The single Property is ordinal 0 and the key, so bindValues uses index 1 and both
         * readers use offset + 0.
         */
        public final static Property Personal_folder_id = new Property(0, String.class, "personal_folder_id", true, "PERSONAL_FOLDER_ID");
    };


    public PersonalFolderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PersonalFolderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PERSONAL_FOLDER_INFO' (" + //
                "'PERSONAL_FOLDER_ID' TEXT PRIMARY KEY NOT NULL );"); // 0: personal_folder_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PERSONAL_FOLDER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PersonalFolderInfo entity) {
        stmt.clearBindings();
        // Bound without a null check, so a folder whose id is null fails in bindString before any
        // SQL runs.
        stmt.bindString(1, entity.getPersonal_folder_id());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PersonalFolderInfo readEntity(Cursor cursor, int offset) {
        PersonalFolderInfo entity = new PersonalFolderInfo( //
            cursor.getString(offset + 0) // personal_folder_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonalFolderInfo entity, int offset) {
        entity.setPersonal_folder_id(cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PersonalFolderInfo entity, long rowId) {
        // rowId is ignored because the key is the folder id text, not SQLite's numeric row id.
        return entity.getPersonal_folder_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PersonalFolderInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPersonal_folder_id();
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
