/*
 * Maps SendForumsInfo objects to rows of the SQLite table SEND_FORUMS_INFO through the same
 * greenDAO AbstractDao contract as ParticipantsInfoDao. bindValues writes nine getter values into
 * a statement at indexes 1 to 9, and the readEntity pair reads them back from cursor offsets 0 to
 * 8 in the same order. The text column SEND_FORUMS_ID is the caller-supplied key. The other eight
 * columns are optional text, including imgs and is_ok, which are stored as plain strings.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEND_FORUMS_INFO".
*/
public class SendForumsInfoDao extends AbstractDao<SendForumsInfo, String> {

    /**
     * Must match the literal table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SEND_FORUMS_INFO";

    /**
     * Properties of entity SendForumsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 fix both the column order in createTable and the cursor offsets in
         * readEntity; only send_forums_id is flagged as primary key.
         */
        public final static Property Send_forums_id = new Property(0, String.class, "send_forums_id", true, "SEND_FORUMS_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Forum_type = new Property(2, String.class, "forum_type", false, "FORUM_TYPE");
        public final static Property Team_id = new Property(3, String.class, "team_id", false, "TEAM_ID");
        public final static Property Activity_id = new Property(4, String.class, "activity_id", false, "ACTIVITY_ID");
        public final static Property Forum_content = new Property(5, String.class, "forum_content", false, "FORUM_CONTENT");
        public final static Property Imgs = new Property(6, String.class, "imgs", false, "IMGS");
        public final static Property Is_ok = new Property(7, String.class, "is_ok", false, "IS_OK");
        public final static Property Add_timestamp = new Property(8, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Builds the DAO without a DaoSession; the overload below also hands the session to
     * AbstractDao.
     */
    public SendForumsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SendForumsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from SEND_FORUMS_ID, every column is nullable TEXT. IF NOT EXISTS is added only
        // when ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "'SEND_FORUMS_INFO' (" + //
                "'SEND_FORUMS_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: send_forums_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'FORUM_TYPE' TEXT," + // 2: forum_type
                "'TEAM_ID' TEXT," + // 3: team_id
                "'ACTIVITY_ID' TEXT," + // 4: activity_id
                "'FORUM_CONTENT' TEXT," + // 5: forum_content
                "'IMGS' TEXT," + // 6: imgs
                "'IS_OK' TEXT," + // 7: is_ok
                "'ADD_TIMESTAMP' TEXT);"); // 8: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEND_FORUMS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SendForumsInfo entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's values in those slots.
        stmt.clearBindings();
        // The key is bound unconditionally at index 1, one above its ordinal 0, so a null
        // send_forums_id makes bindString throw.
        stmt.bindString(1, entity.getSend_forums_id());
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String forum_type = entity.getForum_type();
        if (forum_type != null) {
            stmt.bindString(3, forum_type);
        }
 
        String team_id = entity.getTeam_id();
        if (team_id != null) {
            stmt.bindString(4, team_id);
        }
 
        String activity_id = entity.getActivity_id();
        if (activity_id != null) {
            stmt.bindString(5, activity_id);
        }
 
        String forum_content = entity.getForum_content();
        if (forum_content != null) {
            stmt.bindString(6, forum_content);
        }
 
        String imgs = entity.getImgs();
        if (imgs != null) {
            stmt.bindString(7, imgs);
        }
 
        String is_ok = entity.getIs_ok();
        if (is_ok != null) {
            stmt.bindString(8, is_ok);
        }
 
        // add_timestamp, ordinal 8, fills index 9, the last placeholder of the nine-column row.
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(9, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the key from the first column of this entity's block. It is read without an
        // isNull check because that column is NOT NULL.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SendForumsInfo readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match SendForumsInfo's
        // nine-argument constructor. For offset 0, imgs comes from column 6 and add_timestamp from
        // column 8.
        SendForumsInfo entity = new SendForumsInfo( //
            cursor.getString(offset + 0), // send_forums_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // forum_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // team_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // activity_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // forum_content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgs
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_ok
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SendForumsInfo entity, int offset) {
        // Refreshes an existing instance in place, setting fields to null when their columns are
        // NULL rather than keeping old values.
        entity.setSend_forums_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeam_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActivity_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setForum_content(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgs(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_ok(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdd_timestamp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SendForumsInfo entity, long rowId) {
        // Returns the caller-assigned text key; the rowId SQLite produced plays no part for this
        // table.
        return entity.getSend_forums_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SendForumsInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getSend_forums_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True, since the in-place readEntity needs the setters of SendForumsInfo.
        return true;
    }
    
}
