package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ConversationDao extends AbstractDao<Conversation, String> {

    public static final String TABLENAME = "Conversations";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property To = new Property(2, String.class, "to", false, "TO");
        public final static Property Attrs = new Property(3, String.class, "attrs", false, "ATTRS");
        public final static Property Topic = new Property(4, String.class, "topic", false, "TOPIC");
        public final static Property User = new Property(5, String.class, "user", false, "USER");
        public final static Property UnreadCount = new Property(6, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Remind = new Property(7, Boolean.class, "remind", false, "REMIND");
        public final static Property UpdatedAt = new Property(8, Long.class, "updatedAt", false, "UPDATED_AT");
    }

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Conversations' (" +
                "'OBJECT_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: objectId
                "'NAME' TEXT," + // 1: name
                "'TO' TEXT," + // 2: to
                "'ATTRS' TEXT," + // 3: attrs
                "'TOPIC' TEXT," + // 4: topic
                "'USER' TEXT," + // 5: user
                "'UNREAD_COUNT' INTEGER," + // 6: unreadCount
                "'REMIND' INTEGER," + // 7: remind
                "'UPDATED_AT' INTEGER);"); // 8: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Conversations'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getObjectId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(3, to);
        }
 
        String attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(4, attrs);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(5, topic);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(6, user);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(7, unreadCount);
        }
 
        Boolean remind = entity.getRemind();
        if (remind != null) {
            stmt.bindLong(8, remind ? 1l: 0l);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation(
            cursor.getString(offset + 0), // objectId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // to
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attrs
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // unreadCount
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // remind
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // updatedAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttrs(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnreadCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRemind(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected String updateKeyAfterInsert(Conversation entity, long rowId) {
        return entity.getObjectId();
    }
    
    @Override
    public String getKey(Conversation entity) {
        return entity != null ? entity.getObjectId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
