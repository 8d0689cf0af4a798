package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "Notifications";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Uri = new Property(3, String.class, "uri", false, "URI");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Post_id = new Property(5, long.class, "post_id", false, "POST_ID");
        public final static Property Group_id = new Property(6, long.class, "group_id", false, "GROUP_ID");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property From_id = new Property(8, Long.class, "from_id", false, "FROM_ID");
        public final static Property To_id = new Property(9, Long.class, "to_id", false, "TO_ID");
        public final static Property Create_time = new Property(10, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(11, Long.class, "update_time", false, "UPDATE_TIME");
    }

    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Notifications' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'TYPE' TEXT," + // 1: type
                "'TITLE' TEXT," + // 2: title
                "'URI' TEXT," + // 3: uri
                "'DESCRIPTION' TEXT," + // 4: description
                "'POST_ID' INTEGER NOT NULL ," + // 5: post_id
                "'GROUP_ID' INTEGER NOT NULL ," + // 6: group_id
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'FROM_ID' INTEGER," + // 8: from_id
                "'TO_ID' INTEGER," + // 9: to_id
                "'CREATE_TIME' INTEGER," + // 10: create_time
                "'UPDATE_TIME' INTEGER);"); // 11: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Notifications'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notification entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(4, uri);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getPost_id());
        stmt.bindLong(7, entity.getGroup_id());
        stmt.bindLong(8, entity.getStatus());
 
        Long from_id = entity.getFrom_id();
        if (from_id != null) {
            stmt.bindLong(9, from_id);
        }
 
        Long to_id = entity.getTo_id();
        if (to_id != null) {
            stmt.bindLong(10, to_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(11, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(12, update_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        Notification entity = new Notification( //
            cursor.getLong(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uri
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getLong(offset + 5), // post_id
            cursor.getLong(offset + 6), // group_id
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // from_id
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // to_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // create_time
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPost_id(cursor.getLong(offset + 5));
        entity.setGroup_id(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setFrom_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTo_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCreate_time(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUpdate_time(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Notification entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notification entity) {
        if(entity != null) {
            return entity.getOid();
        } else {
            return null;
        }
    }
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
