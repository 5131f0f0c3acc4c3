/*
 * Maps ParticipantsInfo objects to rows of the SQLite table PARTICIPANTS_INFO for the greenDAO
 * AbstractDao base class, which drives inserts, loads and updates by calling the overrides here.
 * bindValues copies an entity's getters into a prepared statement. The two readEntity methods copy
 * cursor columns back into either a new or an existing entity. Every mapping uses one fixed column
 * order, declared in Properties and in createTable, with 0-based cursor offsets and 1-based
 * statement indexes. The text column PARTICIPANTS_ID is the key, and the caller supplies it rather
 * than SQLite.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PARTICIPANTS_INFO".
*/
public class ParticipantsInfoDao extends AbstractDao<ParticipantsInfo, String> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "PARTICIPANTS_INFO";

    /**
     * Properties of entity ParticipantsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Ordinals 0 to 10 equal the cursor offsets used in readEntity, and only this property is
         * flagged as the key.
         */
        public final static Property Participants_id = new Property(0, String.class, "participants_id", true, "PARTICIPANTS_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property From_activity_id = new Property(2, String.class, "from_activity_id", false, "FROM_ACTIVITY_ID");
        public final static Property Participants_guid = new Property(3, String.class, "participants_guid", false, "PARTICIPANTS_GUID");
        public final static Property Participants_logo = new Property(4, String.class, "participants_logo", false, "PARTICIPANTS_LOGO");
        public final static Property Participants_nickname = new Property(5, String.class, "participants_nickname", false, "PARTICIPANTS_NICKNAME");
        public final static Property Participants_role = new Property(6, String.class, "participants_role", false, "PARTICIPANTS_ROLE");
        public final static Property Activity_type = new Property(7, String.class, "activity_type", false, "ACTIVITY_TYPE");
        public final static Property Participants_loaction = new Property(8, String.class, "participants_loaction", false, "PARTICIPANTS_LOACTION");
        public final static Property Rounds_timestamp = new Property(9, String.class, "rounds_timestamp", false, "ROUNDS_TIMESTAMP");
        public final static Property Add_timestamp = new Property(10, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Builds the DAO without a DaoSession; the second constructor passes the session on to
     * AbstractDao as well.
     */
    public ParticipantsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ParticipantsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Properties ordinals, since readEntity reads
        // by position. Only PARTICIPANTS_ID is NOT NULL, so every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PARTICIPANTS_INFO' (" + //
                "'PARTICIPANTS_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: participants_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FROM_ACTIVITY_ID' TEXT," + // 2: from_activity_id
                "'PARTICIPANTS_GUID' TEXT," + // 3: participants_guid
                "'PARTICIPANTS_LOGO' TEXT," + // 4: participants_logo
                "'PARTICIPANTS_NICKNAME' TEXT," + // 5: participants_nickname
                "'PARTICIPANTS_ROLE' TEXT," + // 6: participants_role
                "'ACTIVITY_TYPE' TEXT," + // 7: activity_type
                "'PARTICIPANTS_LOACTION' TEXT," + // 8: participants_loaction
                "'ROUNDS_TIMESTAMP' TEXT," + // 9: rounds_timestamp
                "'ADD_TIMESTAMP' TEXT);"); // 10: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored participant row; ifExists avoids an error when the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARTICIPANTS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ParticipantsInfo entity) {
        // Null fields are skipped below rather than bound. Clearing first makes those slots bind
        // as NULL instead of keeping a value left by the previous entity that used the same
        // statement.
        stmt.clearBindings();
        // Statement indexes are one higher than the property ordinals, so participants_id (ordinal
        // 0) goes to index 1 and add_timestamp (ordinal 10) to index 11. The key has no null
        // check, and Android's bindString rejects null, so an entity without an id fails here.
        stmt.bindString(1, entity.getParticipants_id());
 
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String from_activity_id = entity.getFrom_activity_id();
        if (from_activity_id != null) {
            stmt.bindString(3, from_activity_id);
        }
 
        String participants_guid = entity.getParticipants_guid();
        if (participants_guid != null) {
            stmt.bindString(4, participants_guid);
        }
 
        String participants_logo = entity.getParticipants_logo();
        if (participants_logo != null) {
            stmt.bindString(5, participants_logo);
        }
 
        String participants_nickname = entity.getParticipants_nickname();
        if (participants_nickname != null) {
            stmt.bindString(6, participants_nickname);
        }
 
        String participants_role = entity.getParticipants_role();
        if (participants_role != null) {
            stmt.bindString(7, participants_role);
        }
 
        String activity_type = entity.getActivity_type();
        if (activity_type != null) {
            stmt.bindString(8, activity_type);
        }
 
        String participants_loaction = entity.getParticipants_loaction();
        if (participants_loaction != null) {
            stmt.bindString(9, participants_loaction);
        }
 
        String rounds_timestamp = entity.getRounds_timestamp();
        if (rounds_timestamp != null) {
            stmt.bindString(10, rounds_timestamp);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(11, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, which starts at offset; with
        // offset 0 that is column 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ParticipantsInfo readEntity(Cursor cursor, int offset) {
        // offset lets the entity's eleven columns start anywhere in a wider row; for offset 3,
        // participants_nickname (ordinal 5) is read from column 8. Each optional column is checked
        // with isNull so SQL NULL becomes Java null. The key is read directly because the table
        // forbids NULL there.
        ParticipantsInfo entity = new ParticipantsInfo( //
            cursor.getString(offset + 0), // participants_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from_activity_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // participants_guid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // participants_logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // participants_nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // participants_role
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // activity_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // participants_loaction
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rounds_timestamp
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParticipantsInfo entity, int offset) {
        // Overwrites every field of the given instance, setting a field to null when its column is
        // NULL, so nothing from the instance's previous state survives.
        entity.setParticipants_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom_activity_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParticipants_guid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParticipants_logo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParticipants_nickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParticipants_role(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActivity_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setParticipants_loaction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRounds_timestamp(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAdd_timestamp(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ParticipantsInfo entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text id the caller already set, not a
        // generated row number.
        return entity.getParticipants_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ParticipantsInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getParticipants_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true because ParticipantsInfo has a setter for every column, which the in-place
        // readEntity overload needs.
        return true;
    }
    
}
