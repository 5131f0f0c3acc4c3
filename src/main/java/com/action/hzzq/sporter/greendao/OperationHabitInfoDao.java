/*
 * Maps OperationHabitInfo objects to rows of the OPERATION_HABIT_INFO SQLite table for greenDAO.
 * Static methods create and drop the table, while the overrides convert between objects and rows.
 * bindValues copies an entity's fields into a prepared statement, and the readEntity methods build
 * or refresh an entity from a cursor row. Column position is the shared contract: Property ordinal
 * n, CREATE TABLE column n, cursor offset + n and statement index n + 1 all refer to the same
 * field. A change to one of these must be made in all four.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "OPERATION_HABIT_INFO".
*/
public class OperationHabitInfoDao extends AbstractDao<OperationHabitInfo, String> {

    public static final String TABLENAME = "OPERATION_HABIT_INFO";

    /**
     * Properties of entity OperationHabitInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the column order in createTable. The primary-key flag is true
         * only for Operationhabit_id.
         */
        public final static Property Operationhabit_id = new Property(0, String.class, "operationhabit_id", true, "OPERATIONHABIT_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property For_activity_name = new Property(2, String.class, "for_activity_name", false, "FOR_ACTIVITY_NAME");
        public final static Property Key_1 = new Property(3, String.class, "key_1", false, "KEY_1");
        public final static Property Key_2 = new Property(4, String.class, "key_2", false, "KEY_2");
        public final static Property Key_3 = new Property(5, String.class, "key_3", false, "KEY_3");
        public final static Property Key_4 = new Property(6, String.class, "key_4", false, "KEY_4");
        public final static Property Key_5 = new Property(7, String.class, "key_5", false, "KEY_5");
        public final static Property Add_timestamp = new Property(8, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    }


    public OperationHabitInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses, linking this DAO to its owning session.
     */
    public OperationHabitInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OPERATION_HABIT_INFO' (" + //
                "'OPERATIONHABIT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: operationhabit_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FOR_ACTIVITY_NAME' TEXT," + // 2: for_activity_name
                "'KEY_1' TEXT," + // 3: key_1
                "'KEY_2' TEXT," + // 4: key_2
                "'KEY_3' TEXT," + // 5: key_3
                "'KEY_4' TEXT," + // 6: key_4
                "'KEY_5' TEXT," + // 7: key_5
                "'ADD_TIMESTAMP' TEXT);"); // 8: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OPERATION_HABIT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OperationHabitInfo entity) {
        // The compiled statement is reused across entities, and null fields below are skipped
        // rather than bound. Clearing first makes those skipped slots NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // Bound unconditionally because the column is NOT NULL. A null id here makes Android's
        // bindString throw IllegalArgumentException.
        stmt.bindString(1, entity.getOperationhabit_id());
 
        // Statement indexes are one-based, so column ordinal 1 binds at index 2. A null guid
        // leaves the slot unbound, and it is stored as NULL.
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String for_activity_name = entity.getFor_activity_name();
        if (for_activity_name != null) {
            stmt.bindString(3, for_activity_name);
        }
 
        String key_1 = entity.getKey_1();
        if (key_1 != null) {
            stmt.bindString(4, key_1);
        }
 
        String key_2 = entity.getKey_2();
        if (key_2 != null) {
            stmt.bindString(5, key_2);
        }
 
        String key_3 = entity.getKey_3();
        if (key_3 != null) {
            stmt.bindString(6, key_3);
        }
 
        // Example: with key_4 null and key_5 set to "x", index 7 stays unbound and is stored as
        // NULL, while index 8 receives "x".
        String key_4 = entity.getKey_4();
        if (key_4 != null) {
            stmt.bindString(7, key_4);
        }
 
        String key_5 = entity.getKey_5();
        if (key_5 != null) {
            stmt.bindString(8, key_5);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(9, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so the key is at offset + 0.
        // With offset 3, it reads cursor column 3.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OperationHabitInfo readEntity(Cursor cursor, int offset) {
        // Column 0 is read without an isNull check because the primary key cannot be NULL. Every
        // other column explicitly maps SQL NULL to a Java null.
        OperationHabitInfo entity = new OperationHabitInfo( //
            cursor.getString(offset + 0), // operationhabit_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // for_activity_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key_1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // key_2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // key_3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // key_4
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // key_5
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OperationHabitInfo entity, int offset) {
        // Overwrites every field of an existing object, id included, from the cursor row, so a
        // caller's instance can be refreshed in place.
        entity.setOperationhabit_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFor_activity_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey_1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey_2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKey_3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKey_4(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKey_5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdd_timestamp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OperationHabitInfo entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId from the insert is ignored and
        // the key is returned unchanged.
        return entity.getOperationhabit_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OperationHabitInfo entity) {
        // Returns null for a null entity instead of throwing. It also returns null for an entity
        // whose id was never set.
        if(entity != null) {
            return entity.getOperationhabit_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on existing rows of this table.
        return true;
    }
    
}
