/*
 * Maps ActivityInfo objects to rows of the ACTIVITY_INFO SQLite table through the greenDAO
 * AbstractDao base class. The base class calls bindValues to write rows, and readEntity and
 * readKey to turn cursor rows back into objects. Column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the 1-based bind indices and the cursor offsets, so all four
 * must change together. createTable must run before any insert or query, and dropTable removes the
 * table with all its rows.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACTIVITY_INFO".
*/
public class ActivityInfoDao extends AbstractDao<ActivityInfo, Long> {

    /**
     * Table name shared by createTable, dropTable and the statements the base class builds for
     * this entity.
     */
    public static final String TABLENAME = "ACTIVITY_INFO";

    /**
     * Properties of entity ActivityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column index: ordinal 0 here is the key column,
         * read at cursor offset + 0 and bound at statement index 1. The true flag marks it as the
         * primary key.
         */
        public final static Property Activity_id = new Property(0, long.class, "activity_id", true, "ACTIVITY_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property Activity_type = new Property(2, String.class, "activity_type", false, "ACTIVITY_TYPE");
        /**
         * Declared int to match the NOT NULL INTEGER column, so it is bound and read without null
         * checks.
         */
        public final static Property Sortid = new Property(3, int.class, "sortid", false, "SORTID");
        public final static Property Activity_name = new Property(4, String.class, "activity_name", false, "ACTIVITY_NAME");
        public final static Property Activity_logo = new Property(5, String.class, "activity_logo", false, "ACTIVITY_LOGO");
        public final static Property Activity_dtime = new Property(6, String.class, "activity_dtime", false, "ACTIVITY_DTIME");
        public final static Property Activity_address = new Property(7, String.class, "activity_address", false, "ACTIVITY_ADDRESS");
        public final static Property Activity_status = new Property(8, String.class, "activity_status", false, "ACTIVITY_STATUS");
        public final static Property Activity_fav_num = new Property(9, String.class, "activity_fav_num", false, "ACTIVITY_FAV_NUM");
        public final static Property Activity_user_guid = new Property(10, String.class, "activity_user_guid", false, "ACTIVITY_USER_GUID");
        public final static Property Activity_user_logo = new Property(11, String.class, "activity_user_logo", false, "ACTIVITY_USER_LOGO");
        public final static Property Activity_offical = new Property(12, String.class, "activity_offical", false, "ACTIVITY_OFFICAL");
        public final static Property Sport_name = new Property(13, String.class, "sport_name", false, "SPORT_NAME");
        public final static Property Add_timestamp = new Property(14, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Builds the DAO without a session; the two-argument form also passes the DaoSession to the
     * base class.
     */
    public ActivityInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActivityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional IF NOT EXISTS lets the statement run without failing on a database that
        // already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACTIVITY_ID is an INTEGER PRIMARY KEY, which SQLite treats as the row id, so the key
        // bound on insert is the same value later handed to updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "'ACTIVITY_INFO' (" + //
                "'ACTIVITY_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: activity_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'ACTIVITY_TYPE' TEXT," + // 2: activity_type
                "'SORTID' INTEGER NOT NULL ," + // 3: sortid
                "'ACTIVITY_NAME' TEXT," + // 4: activity_name
                "'ACTIVITY_LOGO' TEXT," + // 5: activity_logo
                "'ACTIVITY_DTIME' TEXT," + // 6: activity_dtime
                "'ACTIVITY_ADDRESS' TEXT," + // 7: activity_address
                "'ACTIVITY_STATUS' TEXT," + // 8: activity_status
                "'ACTIVITY_FAV_NUM' TEXT," + // 9: activity_fav_num
                "'ACTIVITY_USER_GUID' TEXT," + // 10: activity_user_guid
                "'ACTIVITY_USER_LOGO' TEXT," + // 11: activity_user_logo
                "'ACTIVITY_OFFICAL' TEXT," + // 12: activity_offical
                "'SPORT_NAME' TEXT," + // 13: sport_name
                "'ADD_TIMESTAMP' TEXT);"); // 14: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing; with true it does nothing
        // in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTIVITY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityInfo entity) {
        // Clears earlier bindings because the statement may be reused; any parameter not bound
        // below then stays NULL, which is how a null field becomes a NULL column.
        stmt.clearBindings();
        // Bind indices are 1-based, one above each Property ordinal; the key is always bound, so a
        // never-set key is written as 0.
        stmt.bindLong(1, entity.getActivity_id());
 
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String activity_type = entity.getActivity_type();
        if (activity_type != null) {
            stmt.bindString(3, activity_type);
        }
        // sortid is primitive, so it is bound without a null check and an unset value is stored as
        // 0.
        stmt.bindLong(4, entity.getSortid());
 
        String activity_name = entity.getActivity_name();
        if (activity_name != null) {
            stmt.bindString(5, activity_name);
        }
 
        String activity_logo = entity.getActivity_logo();
        if (activity_logo != null) {
            stmt.bindString(6, activity_logo);
        }
 
        String activity_dtime = entity.getActivity_dtime();
        if (activity_dtime != null) {
            stmt.bindString(7, activity_dtime);
        }
 
        String activity_address = entity.getActivity_address();
        if (activity_address != null) {
            stmt.bindString(8, activity_address);
        }
 
        String activity_status = entity.getActivity_status();
        if (activity_status != null) {
            stmt.bindString(9, activity_status);
        }
 
        String activity_fav_num = entity.getActivity_fav_num();
        if (activity_fav_num != null) {
            stmt.bindString(10, activity_fav_num);
        }
 
        String activity_user_guid = entity.getActivity_user_guid();
        if (activity_user_guid != null) {
            stmt.bindString(11, activity_user_guid);
        }
 
        String activity_user_logo = entity.getActivity_user_logo();
        if (activity_user_logo != null) {
            stmt.bindString(12, activity_user_logo);
        }
 
        String activity_offical = entity.getActivity_offical();
        if (activity_offical != null) {
            stmt.bindString(13, activity_offical);
        }
 
        String sport_name = entity.getSport_name();
        if (sport_name != null) {
            stmt.bindString(14, sport_name);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(15, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActivityInfo readEntity(Cursor cursor, int offset) {
        // Strings are read through isNull checks so NULL columns come back as null fields. The two
        // primitive columns, key and sortid, are read directly because the schema forbids NULL
        // there. Example: with offset 0, sortid is taken from cursor column 3, and a NULL column 4
        // leaves activity_name null.
        ActivityInfo entity = new ActivityInfo( //
            cursor.getLong(offset + 0), // activity_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // activity_type
            cursor.getInt(offset + 3), // sortid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // activity_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activity_logo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // activity_dtime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // activity_address
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // activity_status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // activity_fav_num
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // activity_user_guid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // activity_user_logo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // activity_offical
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sport_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityInfo entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the
        // constructor-based readEntity above, overwriting every field including the key.
        entity.setActivity_id(cursor.getLong(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivity_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortid(cursor.getInt(offset + 3));
        entity.setActivity_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActivity_logo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActivity_dtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActivity_address(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActivity_status(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActivity_fav_num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setActivity_user_guid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setActivity_user_logo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActivity_offical(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSport_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAdd_timestamp(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActivityInfo entity, long rowId) {
        // Writes the row id from the insert back into the entity and returns it as the key.
        // Because ACTIVITY_ID aliases the row id, an entity inserted with activity_id 1001 gets
        // rowId 1001 back, and the setter stores the same value.
        entity.setActivity_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActivityInfo entity) {
        // Returns null for a null entity instead of failing; for any real entity the key is never
        // null, since the field is primitive.
        if(entity != null) {
            return entity.getActivity_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that stored rows of this entity may be updated.
        return true;
    }
    
}
