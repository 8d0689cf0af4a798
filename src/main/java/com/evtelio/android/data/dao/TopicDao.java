package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TopicDao extends AbstractDao<Topic, Long> {

    public static final String TABLENAME = "Topics";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Im_id = new Property(1, String.class, "im_id", false, "IM_ID");
        public final static Property Picture = new Property(2, String.class, "picture", false, "PICTURE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Topic_tag = new Property(4, String.class, "topic_tag", false, "TOPIC_TAG");
        public final static Property Topic_type = new Property(5, String.class, "topic_type", false, "TOPIC_TYPE");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Chat_status = new Property(8, int.class, "chat_status", false, "CHAT_STATUS");
        public final static Property Member_count = new Property(9, int.class, "member_count", false, "MEMBER_COUNT");
        public final static Property Me_role = new Property(10, int.class, "me_role", false, "ME_ROLE");
        public final static Property Read_times = new Property(11, long.class, "read_times", false, "READ_TIMES");
        public final static Property Like_times = new Property(12, long.class, "like_times", false, "LIKE_TIMES");
        public final static Property Approached_num = new Property(13, long.class, "approached_num", false, "APPROACHED_NUM");
        public final static Property Is_already_remind = new Property(14, Boolean.class, "is_already_remind", false, "IS_ALREADY_REMIND");
        public final static Property Hold_members = new Property(15, String.class, "hold_members", false, "HOLD_MEMBERS");
        public final static Property Creator_id = new Property(16, Long.class, "creator_id", false, "CREATOR_ID");
        public final static Property Create_time = new Property(17, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(18, Long.class, "update_time", false, "UPDATE_TIME");
    }

    private DaoSession daoSession;

    public TopicDao(DaoConfig config) {
        super(config);
    }

    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Topics' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'IM_ID' TEXT," + // 1: im_id
                "'PICTURE' TEXT," + // 2: picture
                "'DESCRIPTION' TEXT," + // 3: description
                "'TOPIC_TAG' TEXT," + // 4: topic_tag
                "'TOPIC_TYPE' TEXT," + // 5: topic_type
                "'URL' TEXT," + // 6: url
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'CHAT_STATUS' INTEGER NOT NULL ," + // 8: chat_status
                "'MEMBER_COUNT' INTEGER NOT NULL ," + // 9: member_count
                "'ME_ROLE' INTEGER NOT NULL ," + // 10: me_role
                "'READ_TIMES' INTEGER NOT NULL ," + // 11: read_times
                "'LIKE_TIMES' INTEGER NOT NULL ," + // 12: like_times
                "'APPROACHED_NUM' INTEGER NOT NULL ," + // 13: approached_num
                "'IS_ALREADY_REMIND' INTEGER," + // 14: is_already_remind
                "'HOLD_MEMBERS' TEXT," + // 15: hold_members
                "'CREATOR_ID' INTEGER," + // 16: creator_id
                "'CREATE_TIME' INTEGER," + // 17: create_time
                "'UPDATE_TIME' INTEGER);"); // 18: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Topics'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Topic entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
 
        String im_id = entity.getIm_id();
        if (im_id != null) {
            stmt.bindString(2, im_id);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(3, picture);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String topic_tag = entity.getTopic_tag();
        if (topic_tag != null) {
            stmt.bindString(5, topic_tag);
        }
 
        String topic_type = entity.getTopic_type();
        if (topic_type != null) {
            stmt.bindString(6, topic_type);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getChat_status());
        stmt.bindLong(10, entity.getMember_count());
        stmt.bindLong(11, entity.getMe_role());
        stmt.bindLong(12, entity.getRead_times());
        stmt.bindLong(13, entity.getLike_times());
        stmt.bindLong(14, entity.getApproached_num());
 
        Boolean is_already_remind = entity.getIs_already_remind();
        if (is_already_remind != null) {
            stmt.bindLong(15, is_already_remind ? 1l: 0l);
        }
 
        String hold_members = entity.getHold_members();
        if (hold_members != null) {
            stmt.bindString(16, hold_members);
        }
 
        Long creator_id = entity.getCreator_id();
        if (creator_id != null) {
            stmt.bindLong(17, creator_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(18, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(19, update_time);
        }
    }

    @Override
    protected void attachEntity(Topic entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        Topic entity = new Topic( //
            cursor.getLong(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // im_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picture
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topic_tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // topic_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // chat_status
            cursor.getInt(offset + 9), // member_count
            cursor.getInt(offset + 10), // me_role
            cursor.getLong(offset + 11), // read_times
            cursor.getLong(offset + 12), // like_times
            cursor.getLong(offset + 13), // approached_num
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // is_already_remind
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // hold_members
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // creator_id
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // create_time
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setIm_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPicture(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopic_tag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTopic_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setChat_status(cursor.getInt(offset + 8));
        entity.setMember_count(cursor.getInt(offset + 9));
        entity.setMe_role(cursor.getInt(offset + 10));
        entity.setRead_times(cursor.getLong(offset + 11));
        entity.setLike_times(cursor.getLong(offset + 12));
        entity.setApproached_num(cursor.getLong(offset + 13));
        entity.setIs_already_remind(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHold_members(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreator_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setCreate_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setUpdate_time(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Topic entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Topic entity) {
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
