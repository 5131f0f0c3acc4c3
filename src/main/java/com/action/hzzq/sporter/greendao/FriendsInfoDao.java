/*
 * Maps FriendsInfo objects to rows of the FRIENDS_INFO SQLite table for greenDAO's AbstractDao,
 * keyed by a long friends_id. The base class calls bindValues to fill insert and update
 * statements, readKey and readEntity to turn cursor rows back into objects, and
 * updateKeyAfterInsert to store the new row id in the entity. All of these agree on one column
 * order: Property ordinal n is cursor column offset + n and statement parameter n + 1, and
 * createTable declares the columns in that same order. createTable must have run on the database
 * before any reads or writes go through this class.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FRIENDS_INFO".
*/
public class FriendsInfoDao extends AbstractDao<FriendsInfo, Long> {

    /**
     * createTable and dropTable write the table name literally in their SQL rather than using this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "FRIENDS_INFO";

    /**
     * Properties of entity FriendsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * friends_id is the only key and the only primitive long, which is why it is read and
         * bound below without any null check.
         */
        public final static Property Friends_id = new Property(0, long.class, "friends_id", true, "FRIENDS_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property List_type = new Property(2, String.class, "list_type", false, "LIST_TYPE");
        public final static Property Friends_type = new Property(3, String.class, "friends_type", false, "FRIENDS_TYPE");
        public final static Property Friends_status = new Property(4, String.class, "friends_status", false, "FRIENDS_STATUS");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Logo = new Property(6, String.class, "logo", false, "LOGO");
        public final static Property Friends_user_guid = new Property(7, String.class, "friends_user_guid", false, "FRIENDS_USER_GUID");
        public final static Property Friends_city = new Property(8, String.class, "friends_city", false, "FRIENDS_CITY");
        public final static Property Friends_sex = new Property(9, String.class, "friends_sex", false, "FRIENDS_SEX");
        public final static Property Friends_age = new Property(10, String.class, "friends_age", false, "FRIENDS_AGE");
        public final static Property Friends_height = new Property(11, String.class, "friends_height", false, "FRIENDS_HEIGHT");
        public final static Property Friends_weight = new Property(12, String.class, "friends_weight", false, "FRIENDS_WEIGHT");
        public final static Property Friends_level = new Property(13, String.class, "friends_level", false, "FRIENDS_LEVEL");
        public final static Property Friends_tags = new Property(14, String.class, "friends_tags", false, "FRIENDS_TAGS");
        public final static Property Friends_attack = new Property(15, String.class, "friends_attack", false, "FRIENDS_ATTACK");
        public final static Property Add_timestamp = new Property(16, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public FriendsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the DaoSession to the base class.
     */
    public FriendsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS 'FRIENDS_INFO'",
        // so calling it again does nothing; with false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FRIENDS_ID is INTEGER PRIMARY KEY, which in SQLite makes it the row id itself; every
        // other column is nullable TEXT, including age, height and weight, so the database applies
        // no numeric check.
        db.execSQL("CREATE TABLE " + constraint + "'FRIENDS_INFO' (" + //
                "'FRIENDS_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: friends_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'LIST_TYPE' TEXT," + // 2: list_type
                "'FRIENDS_TYPE' TEXT," + // 3: friends_type
                "'FRIENDS_STATUS' TEXT," + // 4: friends_status
                "'NICKNAME' TEXT," + // 5: nickname
                "'LOGO' TEXT," + // 6: logo
                "'FRIENDS_USER_GUID' TEXT," + // 7: friends_user_guid
                "'FRIENDS_CITY' TEXT," + // 8: friends_city
                "'FRIENDS_SEX' TEXT," + // 9: friends_sex
                "'FRIENDS_AGE' TEXT," + // 10: friends_age
                "'FRIENDS_HEIGHT' TEXT," + // 11: friends_height
                "'FRIENDS_WEIGHT' TEXT," + // 12: friends_weight
                "'FRIENDS_LEVEL' TEXT," + // 13: friends_level
                "'FRIENDS_TAGS' TEXT," + // 14: friends_tags
                "'FRIENDS_ATTACK' TEXT," + // 15: friends_attack
                "'ADD_TIMESTAMP' TEXT);"); // 16: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is a no-op. Either way all stored rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIENDS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendsInfo entity) {
        // A compiled statement can be bound again and again, so clearing first makes every column
        // skipped below go in as NULL instead of keeping a value from an earlier entity.
        stmt.clearBindings();
        // The key is always bound, so an insert stores the id the entity already holds rather than
        // letting SQLite choose one; parameters are 1-based, hence index 1 for ordinal 0.
        stmt.bindLong(1, entity.getFriends_id());
 
        String user_guid = entity.getUser_guid();
        // A null field is simply left unbound, which after clearBindings means SQL NULL; the same
        // pattern repeats for each column through parameter 17.
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String list_type = entity.getList_type();
        if (list_type != null) {
            stmt.bindString(3, list_type);
        }
 
        String friends_type = entity.getFriends_type();
        if (friends_type != null) {
            stmt.bindString(4, friends_type);
        }
 
        String friends_status = entity.getFriends_status();
        if (friends_status != null) {
            stmt.bindString(5, friends_status);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(7, logo);
        }
 
        String friends_user_guid = entity.getFriends_user_guid();
        if (friends_user_guid != null) {
            stmt.bindString(8, friends_user_guid);
        }
 
        String friends_city = entity.getFriends_city();
        if (friends_city != null) {
            stmt.bindString(9, friends_city);
        }
 
        String friends_sex = entity.getFriends_sex();
        if (friends_sex != null) {
            stmt.bindString(10, friends_sex);
        }
 
        String friends_age = entity.getFriends_age();
        if (friends_age != null) {
            stmt.bindString(11, friends_age);
        }
 
        String friends_height = entity.getFriends_height();
        if (friends_height != null) {
            stmt.bindString(12, friends_height);
        }
 
        String friends_weight = entity.getFriends_weight();
        if (friends_weight != null) {
            stmt.bindString(13, friends_weight);
        }
 
        String friends_level = entity.getFriends_level();
        if (friends_level != null) {
            stmt.bindString(14, friends_level);
        }
 
        String friends_tags = entity.getFriends_tags();
        if (friends_tags != null) {
            stmt.bindString(15, friends_tags);
        }
 
        String friends_attack = entity.getFriends_attack();
        if (friends_attack != null) {
            stmt.bindString(16, friends_attack);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(17, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, the first of this entity's columns in the cursor, without
        // building an object.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendsInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0 nickname is
        // column 5, with offset 3 it is column 8. Each text column is checked with isNull first,
        // so SQL NULL arrives as a Java null.
        FriendsInfo entity = new FriendsInfo( //
            cursor.getLong(offset + 0), // friends_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // list_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // friends_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // friends_status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // logo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // friends_user_guid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // friends_city
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // friends_sex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // friends_age
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // friends_height
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // friends_weight
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // friends_level
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // friends_tags
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // friends_attack
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendsInfo entity, int offset) {
        // Fills an existing object from the row instead of creating one, overwriting every field
        // including nulls, so no earlier value survives a reload.
        entity.setFriends_id(cursor.getLong(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setList_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriends_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriends_status(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLogo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFriends_user_guid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFriends_city(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFriends_sex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFriends_age(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFriends_height(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFriends_weight(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFriends_level(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFriends_tags(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFriends_attack(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAdd_timestamp(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendsInfo entity, long rowId) {
        // Because FRIENDS_ID aliases SQLite's row id, the rowId from the insert is the key: an
        // insert returning 42 passes 42 to setFriends_id and returns 42 as the key.
        entity.setFriends_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendsInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getFriends_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class that objects of this type may be changed after
        // loading rather than being read-only.
        return true;
    }
    
}
