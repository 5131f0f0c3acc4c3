/*
 * Maps CirclePageInfo objects to the CIRCLE_PAGE_INFO SQLite table through greenDAO's AbstractDao,
 * with a caller-supplied text key. bindValues writes all twenty fields into an insert or update
 * statement, and readKey and the two readEntity methods rebuild objects from cursor rows.
 * createTable and dropTable manage the table itself. The Properties ordinals, CREATE TABLE column
 * list, bind indices and cursor offsets share one order from 0 to 19, so adding or moving a field
 * means changing all of them together.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CIRCLE_PAGE_INFO".
*/
public class CirclePageInfoDao extends AbstractDao<CirclePageInfo, String> {

    /**
     * Used by createTable, dropTable and the statements the base class builds for this entity.
     */
    public static final String TABLENAME = "CIRCLE_PAGE_INFO";

    /**
     * Properties of entity CirclePageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index: Forum_id is ordinal 0 and the primary key, bound
         * at statement index 1 and read at offset + 0.
         */
        public final static Property Forum_id = new Property(0, String.class, "forum_id", true, "FORUM_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property Forum_type = new Property(2, String.class, "forum_type", false, "FORUM_TYPE");
        public final static Property Forum_target_id = new Property(3, String.class, "forum_target_id", false, "FORUM_TARGET_ID");
        public final static Property User_guid = new Property(4, String.class, "user_guid", false, "USER_GUID");
        public final static Property User_logo = new Property(5, String.class, "user_logo", false, "USER_LOGO");
        public final static Property Nick_name = new Property(6, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Forum_content = new Property(7, String.class, "forum_content", false, "FORUM_CONTENT");
        public final static Property Forum_dtime = new Property(8, String.class, "forum_dtime", false, "FORUM_DTIME");
        public final static Property Forum_follows_num = new Property(9, String.class, "forum_follows_num", false, "FORUM_FOLLOWS_NUM");
        public final static Property Likes_num = new Property(10, String.class, "likes_num", false, "LIKES_NUM");
        public final static Property Is_liked = new Property(11, String.class, "is_liked", false, "IS_LIKED");
        public final static Property Target_from = new Property(12, String.class, "target_from", false, "TARGET_FROM");
        public final static Property Target_id = new Property(13, String.class, "target_id", false, "TARGET_ID");
        public final static Property Forum_imgs = new Property(14, String.class, "forum_imgs", false, "FORUM_IMGS");
        public final static Property Follow_array = new Property(15, String.class, "follow_array", false, "FOLLOW_ARRAY");
        public final static Property Follow_array_all = new Property(16, String.class, "follow_array_all", false, "FOLLOW_ARRAY_ALL");
        public final static Property Like_array = new Property(17, String.class, "like_array", false, "LIKE_ARRAY");
        /**
         * The only primitive property, and it is not the key; ordinal 18 means it is bound at
         * statement index 19 and read at offset + 18.
         */
        public final static Property Update_time = new Property(18, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Add_timestamp = new Property(19, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Session-less form; the second constructor also hands the DaoSession to the base class.
     */
    public CirclePageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CirclePageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS keeps the call from failing when the table already exists, so repeated
        // calls are harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FORUM_ID and UPDATE_TIME are NOT NULL; every other column accepts NULL, matching
        // the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_PAGE_INFO' (" + //
                "'FORUM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: forum_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FORUM_TYPE' TEXT," + // 2: forum_type
                "'FORUM_TARGET_ID' TEXT," + // 3: forum_target_id
                "'USER_GUID' TEXT," + // 4: user_guid
                "'USER_LOGO' TEXT," + // 5: user_logo
                "'NICK_NAME' TEXT," + // 6: nick_name
                "'FORUM_CONTENT' TEXT," + // 7: forum_content
                "'FORUM_DTIME' TEXT," + // 8: forum_dtime
                "'FORUM_FOLLOWS_NUM' TEXT," + // 9: forum_follows_num
                "'LIKES_NUM' TEXT," + // 10: likes_num
                "'IS_LIKED' TEXT," + // 11: is_liked
                "'TARGET_FROM' TEXT," + // 12: target_from
                "'TARGET_ID' TEXT," + // 13: target_id
                "'FORUM_IMGS' TEXT," + // 14: forum_imgs
                "'FOLLOW_ARRAY' TEXT," + // 15: follow_array
                "'FOLLOW_ARRAY_ALL' TEXT," + // 16: follow_array_all
                "'LIKE_ARRAY' TEXT," + // 17: like_array
                "'UPDATE_TIME' INTEGER NOT NULL ," + // 18: update_time
                "'ADD_TIMESTAMP' TEXT);"); // 19: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails if the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_PAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CirclePageInfo entity) {
        // Clears earlier bindings so each null field skipped below is stored as NULL instead of a
        // value left over from a previous row.
        stmt.clearBindings();
        // The key is bound without a null check, so forum_id must be set before an insert or
        // update.
        stmt.bindString(1, entity.getForum_id());
 
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String forum_type = entity.getForum_type();
        if (forum_type != null) {
            stmt.bindString(3, forum_type);
        }
 
        String forum_target_id = entity.getForum_target_id();
        if (forum_target_id != null) {
            stmt.bindString(4, forum_target_id);
        }
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(5, user_guid);
        }
 
        String user_logo = entity.getUser_logo();
        if (user_logo != null) {
            stmt.bindString(6, user_logo);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(7, nick_name);
        }
 
        String forum_content = entity.getForum_content();
        if (forum_content != null) {
            stmt.bindString(8, forum_content);
        }
 
        String forum_dtime = entity.getForum_dtime();
        if (forum_dtime != null) {
            stmt.bindString(9, forum_dtime);
        }
 
        String forum_follows_num = entity.getForum_follows_num();
        if (forum_follows_num != null) {
            stmt.bindString(10, forum_follows_num);
        }
 
        String likes_num = entity.getLikes_num();
        if (likes_num != null) {
            stmt.bindString(11, likes_num);
        }
 
        String is_liked = entity.getIs_liked();
        if (is_liked != null) {
            stmt.bindString(12, is_liked);
        }
 
        String target_from = entity.getTarget_from();
        if (target_from != null) {
            stmt.bindString(13, target_from);
        }
 
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(14, target_id);
        }
 
        String forum_imgs = entity.getForum_imgs();
        if (forum_imgs != null) {
            stmt.bindString(15, forum_imgs);
        }
 
        String follow_array = entity.getFollow_array();
        if (follow_array != null) {
            stmt.bindString(16, follow_array);
        }
 
        String follow_array_all = entity.getFollow_array_all();
        if (follow_array_all != null) {
            stmt.bindString(17, follow_array_all);
        }
 
        String like_array = entity.getLike_array();
        if (like_array != null) {
            stmt.bindString(18, like_array);
        }
        // update_time is primitive and bound directly, so an unset value is stored as 0. Example:
        // an update_time of 1500 is bound at index 19, one above its ordinal 18.
        stmt.bindLong(19, entity.getUpdate_time());
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(20, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CirclePageInfo readEntity(Cursor cursor, int offset) {
        // Text columns go through isNull so NULL becomes null; forum_id and update_time are read
        // directly because the schema forbids NULL in them. Example: with offset 0, update_time
        // comes from cursor column 18 and add_timestamp from column 19; with offset 20 they would
        // be columns 38 and 39.
        CirclePageInfo entity = new CirclePageInfo( //
            cursor.getString(offset + 0), // forum_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // forum_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forum_target_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_guid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_logo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nick_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // forum_content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // forum_dtime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // forum_follows_num
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // likes_num
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // is_liked
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // target_from
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // target_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // forum_imgs
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // follow_array
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // follow_array_all
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // like_array
            cursor.getLong(offset + 18), // update_time
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CirclePageInfo entity, int offset) {
        // Same column mapping as the constructor-based readEntity, written into an existing
        // instance so every field, key included, is overwritten.
        entity.setForum_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForum_target_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_guid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_logo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNick_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setForum_content(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setForum_dtime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForum_follows_num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLikes_num(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIs_liked(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTarget_from(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTarget_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setForum_imgs(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFollow_array(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFollow_array_all(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLike_array(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Read with getLong and no null check, relying on the NOT NULL UPDATE_TIME column.
        entity.setUpdate_time(cursor.getLong(offset + 18));
        entity.setAdd_timestamp(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CirclePageInfo entity, long rowId) {
        // The insert's row id is ignored because the key is the text forum_id; the entity's own
        // key is returned unchanged.
        return entity.getForum_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CirclePageInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getForum_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that stored rows of this entity may be updated.
        return true;
    }
    
}
