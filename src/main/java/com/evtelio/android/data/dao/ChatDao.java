package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "Chats";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chat_to = new Property(1, String.class, "chat_to", false, "CHAT_TO");
        public final static Property Room_chat = new Property(2, boolean.class, "room_chat", false, "ROOM_CHAT");
        public final static Property Msg_remind = new Property(3, Boolean.class, "msg_remind", false, "MSG_REMIND");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Last_message_id = new Property(5, Long.class, "last_message_id", false, "LAST_MESSAGE_ID");
        public final static Property Create_time = new Property(6, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(7, Long.class, "update_time", false, "UPDATE_TIME");
    }

    private DaoSession daoSession;

    public ChatDao(DaoConfig config) {
        super(config);
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Chats' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CHAT_TO' TEXT," + // 1: chat_to
                "'ROOM_CHAT' INTEGER NOT NULL ," + // 2: room_chat
                "'MSG_REMIND' INTEGER," + // 3: msg_remind
                "'STATUS' INTEGER NOT NULL ," + // 4: status
                "'LAST_MESSAGE_ID' INTEGER," + // 5: last_message_id
                "'CREATE_TIME' INTEGER," + // 6: create_time
                "'UPDATE_TIME' INTEGER);"); // 7: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Chats'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String chat_to = entity.getChat_to();
        if (chat_to != null) {
            stmt.bindString(2, chat_to);
        }
        stmt.bindLong(3, entity.getRoom_chat() ? 1l: 0l);
 
        Boolean msg_remind = entity.getMsg_remind();
        if (msg_remind != null) {
            stmt.bindLong(4, msg_remind ? 1l: 0l);
        }
        stmt.bindLong(5, entity.getStatus());
 
        Long last_message_id = entity.getLast_message_id();
        if (last_message_id != null) {
            stmt.bindLong(6, last_message_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(7, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(8, update_time);
        }
    }

    @Override
    protected void attachEntity(Chat entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chat_to
            cursor.getShort(offset + 2) != 0, // room_chat
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // msg_remind
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // last_message_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // create_time
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChat_to(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoom_chat(cursor.getShort(offset + 2) != 0);
        entity.setMsg_remind(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setLast_message_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreate_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUpdate_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Chat entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Chat entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
