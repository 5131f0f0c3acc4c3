/*
 * Maps LoginUserInfo objects to the LOGIN_USER_INFO table through greenDAO's AbstractDao, keyed by
 * the text user_guid. bindValues, readKey and both readEntity methods share one column order:
 * Property ordinal n is cursor column offset + n and statement parameter n + 1, matching the order
 * in createTable. Unlike an integer key, a text key is not SQLite's row id, so the key always
 * comes from the entity and never from the insert.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOGIN_USER_INFO".
*/
public class LoginUserInfoDao extends AbstractDao<LoginUserInfo, String> {

    /**
     * createTable and dropTable spell the table name literally, so a rename must change them as
     * well.
     */
    public static final String TABLENAME = "LOGIN_USER_INFO";

    /**
     * Properties of entity LoginUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * User_guid is the only key property; all twelve properties are Strings, read from cursor
         * columns offset to offset + 11.
         */
        public final static Property User_guid = new Property(0, String.class, "user_guid", true, "USER_GUID");
        public final static Property Phonenumber = new Property(1, String.class, "phonenumber", false, "PHONENUMBER");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(5, String.class, "age", false, "AGE");
        public final static Property Height = new Property(6, String.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(7, String.class, "weight", false, "WEIGHT");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        public final static Property Level = new Property(9, String.class, "level", false, "LEVEL");
        public final static Property Per = new Property(10, String.class, "per", false, "PER");
        public final static Property User_tags = new Property(11, String.class, "user_tags", false, "USER_TAGS");
    };


    public LoginUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LoginUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_GUID is TEXT PRIMARY KEY NOT NULL, so no two rows can share a guid and a plain
        // second insert of the same guid fails on the constraint; all other columns are nullable
        // TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'LOGIN_USER_INFO' (" + //
                "'USER_GUID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_guid
                "'PHONENUMBER' TEXT," + // 1: phonenumber
                "'NICKNAME' TEXT," + // 2: nickname
                "'LOGO' TEXT," + // 3: logo
                "'SEX' TEXT," + // 4: sex
                "'AGE' TEXT," + // 5: age
                "'HEIGHT' TEXT," + // 6: height
                "'WEIGHT' TEXT," + // 7: weight
                "'CITY' TEXT," + // 8: city
                "'LEVEL' TEXT," + // 9: level
                "'PER' TEXT," + // 10: per
                "'USER_TAGS' TEXT);"); // 11: user_tags
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; with true it is a no-op. Either
        // way the stored login data is gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOGIN_USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoginUserInfo entity) {
        stmt.clearBindings();
        // The key is bound with no null check, and Android's bindString rejects null with an
        // IllegalArgumentException, so user_guid must be set before insert or update.
        stmt.bindString(1, entity.getUser_guid());
 
        // Optional columns are bound only when non-null; together with clearBindings above they
        // become SQL NULL rather than a value left over from an earlier use of the statement.
        String phonenumber = entity.getPhonenumber();
        if (phonenumber != null) {
            stmt.bindString(2, phonenumber);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(6, age);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(7, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(8, weight);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(10, level);
        }
 
        String per = entity.getPer();
        if (per != null) {
            stmt.bindString(11, per);
        }
 
        String user_tags = entity.getUser_tags();
        if (user_tags != null) {
            stmt.bindString(12, user_tags);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text key straight from this entity's first column, without building an
        // object.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoginUserInfo readEntity(Cursor cursor, int offset) {
        // Values go to the full constructor in column order: with offset 0 city is read from
        // column 8, with offset 12 from column 20.
        LoginUserInfo entity = new LoginUserInfo( //
            cursor.getString(offset + 0), // user_guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phonenumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // age
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // height
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // weight
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // per
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // user_tags
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginUserInfo entity, int offset) {
        // Overwrites every field of the given object, nulls included, so nothing from before the
        // reload remains.
        entity.setUser_guid(cursor.getString(offset + 0));
        entity.setPhonenumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLevel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPer(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_tags(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LoginUserInfo entity, long rowId) {
        // rowId is ignored because the row id is separate from the text key; the entity's own
        // user_guid is returned as the key and the object is left unchanged.
        return entity.getUser_guid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LoginUserInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getUser_guid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class that these objects may be changed after loading
        // rather than being read-only.
        return true;
    }
    
}
