/*
 * Maps PostTag objects to the PostTags table, with the tag name as the String primary key.
 * Properties gives the column index and name for each of the five stored fields. createTable and
 * dropTable issue the DDL, bindValues writes an entity into an insert or update statement, and the
 * readEntity and readKey methods turn cursor columns back into objects. objectId and isSubscribe
 * are not stored.
 */
package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PostTagDao extends AbstractDao<PostTag, String> {

    public static final String TABLENAME = "PostTags";

    /**
     * Properties of entity PostTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, the same offset the read methods add
         * to the cursor position. The true flag marks name as the primary key.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Count = new Property(1, Integer.class, "count", false, "COUNT");
        public final static Property Visible = new Property(2, Integer.class, "visible", false, "VISIBLE");
        public final static Property UpdatedTime = new Property(3, Long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property Picture = new Property(4, String.class, "picture", false, "PICTURE");
    }

    public PostTagDao(DaoConfig config) {
        super(config);
    }

    public PostTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, createTable(db, true) runs CREATE TABLE IF NOT EXISTS 'PostTags' (...),
        // while false omits the clause and throws if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PostTags' (" +
                "'NAME' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: name
                "'COUNT' INTEGER," + // 1: count
                "'VISIBLE' INTEGER," + // 2: visible
                "'UPDATED_TIME' INTEGER," + // 3: updatedTime
                "'PICTURE' TEXT);"); // 4: picture
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PostTags'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PostTag entity) {
        // Removes values left from the previous entity on a reused statement. Without this, a null
        // field would keep the old row's value instead of being stored as NULL.
        stmt.clearBindings();
 
        // Name is the primary key and is always bound. Android's bindString rejects null, so an
        // entity must have a name before it is inserted or updated.
        stmt.bindString(1, entity.getName());
 
        // Nullable fields are bound only when set, and unbound parameters are stored as NULL. For
        // example, count 3 with visible null binds parameter 2 to 3 and leaves parameter 3 NULL.
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(2, count);
        }
 
        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(3, visible);
        }
 
        Long updatedTime = entity.getUpdatedTime();
        if (updatedTime != null) {
            stmt.bindLong(4, updatedTime);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(5, picture);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. For a joined query with offset 5,
        // the name is read from column 5.
        return cursor.getString(offset + 0);
    }    

    @Override
    public PostTag readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so NULL becomes a null wrapper
        // instead of 0. For example, at offset 5 the picture is read from column 9.
        PostTag entity = new PostTag(
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // count
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // visible
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // updatedTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // picture
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PostTag entity, int offset) {
        // Refills an existing object in place. Fields without columns, such as objectId, are left
        // unchanged.
        entity.setName(cursor.getString(offset + 0));
        entity.setCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVisible(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUpdatedTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPicture(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected String updateKeyAfterInsert(PostTag entity, long rowId) {
        // The key is the name the caller supplied, not a row id, so the rowId argument is not
        // used.
        return entity.getName();
    }
    
    @Override
    public String getKey(PostTag entity) {
        // Returns null for a null entity instead of failing.
        return entity != null ? entity.getName() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
