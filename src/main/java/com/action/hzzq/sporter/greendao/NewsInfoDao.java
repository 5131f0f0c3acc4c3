/*
 * Maps NewsInfo objects to the NEWS_INFO SQLite table through the greenDAO AbstractDao base class,
 * keyed by the text column MESSAGE_ID. createTable and dropTable manage the schema. The base class
 * calls bindValues to fill insert and update statements, and calls readKey and the two readEntity
 * methods to turn cursor rows back into keys and objects. Three numberings must stay in step:
 * Property ordinals 0 to 16, column order in createTable, and bind indexes, which are always
 * ordinal plus one. Adding or moving a column means changing all three and the NewsInfo
 * constructor together.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_INFO".
*/
public class NewsInfoDao extends AbstractDao<NewsInfo, String> {

    /**
     * The SQL strings below spell the table name out again instead of using this constant, so
     * renaming the table means changing them as well.
     */
    public static final String TABLENAME = "NEWS_INFO";

    /**
     * Properties of entity NewsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
         * column name; only Message_id is marked as key. The ordinal is the column position:
         * Message_time, ordinal 13, is read from cursor column offset + 13 and bound at statement
         * index 14.
         */
        public final static Property Message_id = new Property(0, String.class, "message_id", true, "MESSAGE_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property Message_code = new Property(2, String.class, "message_code", false, "MESSAGE_CODE");
        public final static Property Message_status = new Property(3, String.class, "message_status", false, "MESSAGE_STATUS");
        public final static Property Message_is_read = new Property(4, String.class, "message_is_read", false, "MESSAGE_IS_READ");
        public final static Property From_user_nickname = new Property(5, String.class, "from_user_nickname", false, "FROM_USER_NICKNAME");
        public final static Property From_user_guid = new Property(6, String.class, "from_user_guid", false, "FROM_USER_GUID");
        public final static Property From_user_logo = new Property(7, String.class, "from_user_logo", false, "FROM_USER_LOGO");
        public final static Property To_user_guid = new Property(8, String.class, "to_user_guid", false, "TO_USER_GUID");
        public final static Property To_user_nickname = new Property(9, String.class, "to_user_nickname", false, "TO_USER_NICKNAME");
        public final static Property To_user_logo = new Property(10, String.class, "to_user_logo", false, "TO_USER_LOGO");
        public final static Property Message_content = new Property(11, String.class, "message_content", false, "MESSAGE_CONTENT");
        public final static Property Message_target_id = new Property(12, String.class, "message_target_id", false, "MESSAGE_TARGET_ID");
        public final static Property Message_time = new Property(13, String.class, "message_time", false, "MESSAGE_TIME");
        public final static Property Message_title = new Property(14, String.class, "message_title", false, "MESSAGE_TITLE");
        public final static Property From_team_id = new Property(15, String.class, "from_team_id", false, "FROM_TEAM_ID");
        public final static Property Add_timestamp = new Property(16, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public NewsInfoDao(DaoConfig config) {
        // Both constructors hand their arguments straight to AbstractDao; the second also passes
        // the DaoSession.
        super(config);
    }
    
    public NewsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on a database that already has the table. With false, a second call fails with an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is TEXT PRIMARY KEY NOT NULL, so a plain insert of a second row with the same
        // id violates the key constraint. All other columns are nullable TEXT, matching the null
        // checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_INFO' (" + //
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: message_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'MESSAGE_CODE' TEXT," + // 2: message_code
                "'MESSAGE_STATUS' TEXT," + // 3: message_status
                "'MESSAGE_IS_READ' TEXT," + // 4: message_is_read
                "'FROM_USER_NICKNAME' TEXT," + // 5: from_user_nickname
                "'FROM_USER_GUID' TEXT," + // 6: from_user_guid
                "'FROM_USER_LOGO' TEXT," + // 7: from_user_logo
                "'TO_USER_GUID' TEXT," + // 8: to_user_guid
                "'TO_USER_NICKNAME' TEXT," + // 9: to_user_nickname
                "'TO_USER_LOGO' TEXT," + // 10: to_user_logo
                "'MESSAGE_CONTENT' TEXT," + // 11: message_content
                "'MESSAGE_TARGET_ID' TEXT," + // 12: message_target_id
                "'MESSAGE_TIME' TEXT," + // 13: message_time
                "'MESSAGE_TITLE' TEXT," + // 14: message_title
                "'FROM_TEAM_ID' TEXT," + // 15: from_team_id
                "'ADD_TIMESTAMP' TEXT);"); // 16: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQLite error; with true it does
        // nothing. Either way every stored message is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsInfo entity) {
        // The null checks below leave some slots unbound. Clearing first makes those slots NULL
        // instead of keeping a value from an earlier bind on the same statement.
        stmt.clearBindings();
        // The key is bound without a null check; Android's bindString throws
        // IllegalArgumentException for null, so an entity without message_id fails here before any
        // SQL runs.
        stmt.bindString(1, entity.getMessage_id());
 
        // Every optional field follows this pattern: bind at index ordinal plus one when non-null,
        // otherwise leave the cleared slot so NULL is stored. For example, message_code, ordinal
        // 2, goes to index 3.
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String message_code = entity.getMessage_code();
        if (message_code != null) {
            stmt.bindString(3, message_code);
        }
 
        String message_status = entity.getMessage_status();
        if (message_status != null) {
            stmt.bindString(4, message_status);
        }
 
        String message_is_read = entity.getMessage_is_read();
        if (message_is_read != null) {
            stmt.bindString(5, message_is_read);
        }
 
        String from_user_nickname = entity.getFrom_user_nickname();
        if (from_user_nickname != null) {
            stmt.bindString(6, from_user_nickname);
        }
 
        String from_user_guid = entity.getFrom_user_guid();
        if (from_user_guid != null) {
            stmt.bindString(7, from_user_guid);
        }
 
        String from_user_logo = entity.getFrom_user_logo();
        if (from_user_logo != null) {
            stmt.bindString(8, from_user_logo);
        }
 
        String to_user_guid = entity.getTo_user_guid();
        if (to_user_guid != null) {
            stmt.bindString(9, to_user_guid);
        }
 
        String to_user_nickname = entity.getTo_user_nickname();
        if (to_user_nickname != null) {
            stmt.bindString(10, to_user_nickname);
        }
 
        String to_user_logo = entity.getTo_user_logo();
        if (to_user_logo != null) {
            stmt.bindString(11, to_user_logo);
        }
 
        String message_content = entity.getMessage_content();
        if (message_content != null) {
            stmt.bindString(12, message_content);
        }
 
        String message_target_id = entity.getMessage_target_id();
        if (message_target_id != null) {
            stmt.bindString(13, message_target_id);
        }
 
        String message_time = entity.getMessage_time();
        if (message_time != null) {
            stmt.bindString(14, message_time);
        }
 
        String message_title = entity.getMessage_title();
        if (message_title != null) {
            stmt.bindString(15, message_title);
        }
 
        String from_team_id = entity.getFrom_team_id();
        if (from_team_id != null) {
            stmt.bindString(16, from_team_id);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            // Index 17 is the last column; a new column needs its own bind here as well as a new
            // Property and table column.
            stmt.bindString(17, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column is read. offset is where this table's columns start in the cursor: 0
        // for a query on NEWS_INFO alone, larger when other columns come first.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh NewsInfo from one row. The key is read directly because its column is NOT
        // NULL, while every other column goes through isNull so SQL NULL becomes Java null. With
        // offset 3, message_title, ordinal 14, comes from column 17.
        NewsInfo entity = new NewsInfo( //
            cursor.getString(offset + 0), // message_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message_code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message_status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message_is_read
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // from_user_nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // from_user_guid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // from_user_logo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // to_user_guid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // to_user_nickname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // to_user_logo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message_content
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // message_target_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // message_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // message_title
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // from_team_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, the key included, so an
        // object already in memory is refreshed in place. A NULL column clears the field rather
        // than leaving its old value.
        entity.setMessage_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage_status(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage_is_read(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFrom_user_nickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFrom_user_guid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrom_user_logo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTo_user_guid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTo_user_nickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTo_user_logo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessage_content(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMessage_target_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMessage_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMessage_title(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFrom_team_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAdd_timestamp(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewsInfo entity, long rowId) {
        // The key is the MESSAGE_ID text, not SQLite's numeric row id, so rowId from the insert is
        // ignored and the entity's own id is returned unchanged.
        return entity.getMessage_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewsInfo entity) {
        // A null entity yields null instead of an exception, and so does an entity whose
        // message_id is not yet set.
        if(entity != null) {
            return entity.getMessage_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true; every NewsInfo field has a setter, so objects can be changed after
        // creation, which the in-place readEntity relies on.
        return true;
    }
    
}
