/*
 * Maps TeamsInfo to the sixteen-column TEAMS_INFO SQLite table for greenDAO, with team_id as the
 * primary key and every column stored as TEXT. Each Property ordinal n is the nth column in
 * createTable, bind index n+1 in bindValues and cursor offset+n in both readEntity methods, so
 * these four places must change together. Writes leave null fields as SQL NULL, and reads turn
 * NULL back into null, so missing values stay missing across a save and load. The key is always
 * the entity's own team_id, never SQLite's rowid.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TEAMS_INFO".
*/
public class TeamsInfoDao extends AbstractDao<TeamsInfo, String> {

    public static final String TABLENAME = "TEAMS_INFO";

    /**
     * Properties of entity TeamsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Team_id passes true for the primary-key flag; the other fifteen are ordinary
         * nullable TEXT columns.
         */
        public final static Property Team_id = new Property(0, String.class, "team_id", true, "TEAM_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Team_creator_guid = new Property(2, String.class, "team_creator_guid", false, "TEAM_CREATOR_GUID");
        public final static Property Team_city = new Property(3, String.class, "team_city", false, "TEAM_CITY");
        public final static Property Team_logo = new Property(4, String.class, "team_logo", false, "TEAM_LOGO");
        public final static Property Team_name = new Property(5, String.class, "team_name", false, "TEAM_NAME");
        /**
         * The camel-case field sortLetters becomes SORT_LETTERS, split at the capital letter,
         * while the underscore-named fields are simply upper-cased, such as team_is_need2check
         * becoming TEAM_IS_NEED2CHECK.
         */
        public final static Property SortLetters = new Property(6, String.class, "sortLetters", false, "SORT_LETTERS");
        public final static Property Team_sport_name = new Property(7, String.class, "team_sport_name", false, "TEAM_SPORT_NAME");
        public final static Property Is_creator = new Property(8, String.class, "is_creator", false, "IS_CREATOR");
        public final static Property Is_members = new Property(9, String.class, "is_members", false, "IS_MEMBERS");
        /**
         * Declared String.class and stored as TEXT, so any arithmetic on the member count needs
         * parsing first; a non-numeric value would make Integer.parseInt throw
         * NumberFormatException.
         */
        public final static Property Team_members_count = new Property(10, String.class, "team_members_count", false, "TEAM_MEMBERS_COUNT");
        public final static Property Team_members = new Property(11, String.class, "team_members", false, "TEAM_MEMBERS");
        public final static Property Team_is_need2check = new Property(12, String.class, "team_is_need2check", false, "TEAM_IS_NEED2CHECK");
        public final static Property Team_intro = new Property(13, String.class, "team_intro", false, "TEAM_INTRO");
        public final static Property Team_report_url = new Property(14, String.class, "team_report_url", false, "TEAM_REPORT_URL");
        /**
         * Ordinal 15 is the last, so the table has sixteen columns and bindValues uses parameters
         * 1 to 16.
         */
        public final static Property Add_timestamp = new Property(15, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public TeamsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TeamsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false, a
        // second call makes execSQL throw SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that the reads depend on. For example,
        // TEAM_SPORT_NAME is the eighth column, matching Property ordinal 7, bind index 8 and
        // cursor offset+7.
        db.execSQL("CREATE TABLE " + constraint + "'TEAMS_INFO' (" + //
                "'TEAM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: team_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'TEAM_CREATOR_GUID' TEXT," + // 2: team_creator_guid
                "'TEAM_CITY' TEXT," + // 3: team_city
                "'TEAM_LOGO' TEXT," + // 4: team_logo
                "'TEAM_NAME' TEXT," + // 5: team_name
                "'SORT_LETTERS' TEXT," + // 6: sortLetters
                "'TEAM_SPORT_NAME' TEXT," + // 7: team_sport_name
                "'IS_CREATOR' TEXT," + // 8: is_creator
                "'IS_MEMBERS' TEXT," + // 9: is_members
                "'TEAM_MEMBERS_COUNT' TEXT," + // 10: team_members_count
                "'TEAM_MEMBERS' TEXT," + // 11: team_members
                "'TEAM_IS_NEED2CHECK' TEXT," + // 12: team_is_need2check
                "'TEAM_INTRO' TEXT," + // 13: team_intro
                "'TEAM_REPORT_URL' TEXT," + // 14: team_report_url
                "'ADD_TIMESTAMP' TEXT);"); // 15: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAMS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TeamsInfo entity) {
        // Every parameter is reset to NULL first, so when greenDAO reuses a compiled statement, a
        // field that is null on this entity does not inherit the previous entity's value.
        stmt.clearBindings();
        // team_id is bound unchecked because it is the NOT NULL primary key; bindString throws
        // IllegalArgumentException on null, so the id must be set before any insert or update.
        stmt.bindString(1, entity.getTeam_id());
 
        // Each optional field is bound only when non-null, and skipped parameters stay NULL after
        // clearBindings. SQLite parameters start at 1, so the index is ordinal+1: user_guid,
        // ordinal 1, goes to index 2.
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String team_creator_guid = entity.getTeam_creator_guid();
        if (team_creator_guid != null) {
            stmt.bindString(3, team_creator_guid);
        }
 
        String team_city = entity.getTeam_city();
        if (team_city != null) {
            stmt.bindString(4, team_city);
        }
 
        String team_logo = entity.getTeam_logo();
        if (team_logo != null) {
            stmt.bindString(5, team_logo);
        }
 
        String team_name = entity.getTeam_name();
        if (team_name != null) {
            stmt.bindString(6, team_name);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(7, sortLetters);
        }
 
        String team_sport_name = entity.getTeam_sport_name();
        if (team_sport_name != null) {
            stmt.bindString(8, team_sport_name);
        }
 
        String is_creator = entity.getIs_creator();
        if (is_creator != null) {
            stmt.bindString(9, is_creator);
        }
 
        String is_members = entity.getIs_members();
        if (is_members != null) {
            stmt.bindString(10, is_members);
        }
 
        String team_members_count = entity.getTeam_members_count();
        if (team_members_count != null) {
            stmt.bindString(11, team_members_count);
        }
 
        String team_members = entity.getTeam_members();
        if (team_members != null) {
            stmt.bindString(12, team_members);
        }
 
        // Ordinal 12 binds at index 13, following the same ordinal+1 rule as the fields above.
        String team_is_need2check = entity.getTeam_is_need2check();
        if (team_is_need2check != null) {
            stmt.bindString(13, team_is_need2check);
        }
 
        String team_intro = entity.getTeam_intro();
        if (team_intro != null) {
            stmt.bindString(14, team_intro);
        }
 
        String team_report_url = entity.getTeam_report_url();
        if (team_report_url != null) {
            stmt.bindString(15, team_report_url);
        }
 
        // add_timestamp, ordinal 15, fills the last parameter, index 16.
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(16, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TeamsInfo readEntity(Cursor cursor, int offset) {
        // The sixteen values are passed by position, so their order must match the TeamsInfo
        // constructor parameters. With offset 0, column 5 lands in the sixth argument, team_name.
        TeamsInfo entity = new TeamsInfo( //
            cursor.getString(offset + 0), // team_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // team_creator_guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // team_city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // team_logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // team_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sortLetters
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // team_sport_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // is_creator
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // is_members
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // team_members_count
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // team_members
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // team_is_need2check
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // team_intro
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // team_report_url
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TeamsInfo entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructor-based readEntity above; the two must stay in step or a refresh and a fresh
        // load will disagree.
        entity.setTeam_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeam_creator_guid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeam_city(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeam_logo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeam_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortLetters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTeam_sport_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_creator(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_members(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTeam_members_count(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTeam_members(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTeam_is_need2check(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTeam_intro(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTeam_report_url(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Column offset+15 is the last one read, matching the sixteen columns written by
        // bindValues.
        entity.setAdd_timestamp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TeamsInfo entity, long rowId) {
        // rowId is ignored; the caller-supplied team_id is already the key and is returned
        // unchanged.
        return entity.getTeam_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TeamsInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getTeam_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing TeamsInfo objects may be changed, as the
        // in-place readEntity does.
        return true;
    }
    
}
