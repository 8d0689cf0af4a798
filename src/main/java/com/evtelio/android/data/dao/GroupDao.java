package com.evtelio.android.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GroupDao extends AbstractDao<Group, Long> {

    public static final String TABLENAME = "Groups";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Lat = new Property(3, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(4, double.class, "lng", false, "LNG");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property Picture = new Property(6, String.class, "picture", false, "PICTURE");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Me_role = new Property(8, int.class, "me_role", false, "ME_ROLE");
        public final static Property Amap_id = new Property(9, String.class, "amap_id", false, "AMAP_ID");
        public final static Property Group_im_id = new Property(10, String.class, "group_im_id", false, "GROUP_IM_ID");
        public final static Property Landmark_name = new Property(11, String.class, "landmark_name", false, "LANDMARK_NAME");
        public final static Property Tags = new Property(12, String.class, "tags", false, "TAGS");
        public final static Property Post_count = new Property(13, int.class, "post_count", false, "POST_COUNT");
        public final static Property Member_count = new Property(14, int.class, "member_count", false, "MEMBER_COUNT");
        public final static Property Post_update_cpunt = new Property(15, int.class, "post_update_cpunt", false, "POST_UPDATE_CPUNT");
        public final static Property Accessibility = new Property(16, boolean.class, "accessibility", false, "ACCESSIBILITY");
        public final static Property Last_post_time = new Property(17, Long.class, "last_post_time", false, "LAST_POST_TIME");
        public final static Property Group_approval_option = new Property(18, Boolean.class, "group_approval_option", false, "GROUP_APPROVAL_OPTION");
        public final static Property Group_notification_enabled = new Property(19, Boolean.class, "group_notification_enabled", false, "GROUP_NOTIFICATION_ENABLED");
        public final static Property Creator_id = new Property(20, Long.class, "creator_id", false, "CREATOR_ID");
        public final static Property Last_member_id = new Property(21, Long.class, "last_member_id", false, "LAST_MEMBER_ID");
        public final static Property Category_id = new Property(22, Long.class, "category_id", false, "CATEGORY_ID");
        public final static Property Create_time = new Property(23, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(24, Long.class, "update_time", false, "UPDATE_TIME");
    }

    private DaoSession daoSession;

    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Groups' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'NAME' TEXT," + // 1: name
                "'DESCRIPTION' TEXT," + // 2: description
                "'LAT' REAL NOT NULL ," + // 3: lat
                "'LNG' REAL NOT NULL ," + // 4: lng
                "'CITY' TEXT," + // 5: city
                "'PICTURE' TEXT," + // 6: picture
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'ME_ROLE' INTEGER NOT NULL ," + // 8: me_role
                "'AMAP_ID' TEXT," + // 9: amap_id
                "'GROUP_IM_ID' TEXT," + // 10: group_im_id
                "'LANDMARK_NAME' TEXT," + // 11: landmark_name
                "'TAGS' TEXT," + // 12: tags
                "'POST_COUNT' INTEGER NOT NULL ," + // 13: post_count
                "'MEMBER_COUNT' INTEGER NOT NULL ," + // 14: member_count
                "'POST_UPDATE_CPUNT' INTEGER NOT NULL ," + // 15: post_update_cpunt
                "'ACCESSIBILITY' INTEGER NOT NULL ," + // 16: accessibility
                "'LAST_POST_TIME' INTEGER," + // 17: last_post_time
                "'GROUP_APPROVAL_OPTION' INTEGER," + // 18: group_approval_option
                "'GROUP_NOTIFICATION_ENABLED' INTEGER," + // 19: group_notification_enabled
                "'CREATOR_ID' INTEGER," + // 20: creator_id
                "'LAST_MEMBER_ID' INTEGER," + // 21: last_member_id
                "'CATEGORY_ID' INTEGER," + // 22: category_id
                "'CREATE_TIME' INTEGER," + // 23: create_time
                "'UPDATE_TIME' INTEGER);"); // 24: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Groups'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        stmt.bindDouble(4, entity.getLat());
        stmt.bindDouble(5, entity.getLng());
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getMe_role());
 
        String amap_id = entity.getAmap_id();
        if (amap_id != null) {
            stmt.bindString(10, amap_id);
        }
 
        String group_im_id = entity.getGroup_im_id();
        if (group_im_id != null) {
            stmt.bindString(11, group_im_id);
        }
 
        String landmark_name = entity.getLandmark_name();
        if (landmark_name != null) {
            stmt.bindString(12, landmark_name);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(13, tags);
        }
        stmt.bindLong(14, entity.getPost_count());
        stmt.bindLong(15, entity.getMember_count());
        stmt.bindLong(16, entity.getPost_update_cpunt());
        stmt.bindLong(17, entity.getAccessibility() ? 1l: 0l);
 
        Long last_post_time = entity.getLast_post_time();
        if (last_post_time != null) {
            stmt.bindLong(18, last_post_time);
        }
 
        Boolean group_approval_option = entity.getGroup_approval_option();
        if (group_approval_option != null) {
            stmt.bindLong(19, group_approval_option ? 1l: 0l);
        }
 
        Boolean group_notification_enabled = entity.getGroup_notification_enabled();
        if (group_notification_enabled != null) {
            stmt.bindLong(20, group_notification_enabled ? 1l: 0l);
        }
 
        Long creator_id = entity.getCreator_id();
        if (creator_id != null) {
            stmt.bindLong(21, creator_id);
        }
 
        Long last_member_id = entity.getLast_member_id();
        if (last_member_id != null) {
            stmt.bindLong(22, last_member_id);
        }
 
        Long category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(23, category_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(24, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(25, update_time);
        }
    }

    @Override
    protected void attachEntity(Group entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        Group entity = new Group( //
            cursor.getLong(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.getDouble(offset + 3), // lat
            cursor.getDouble(offset + 4), // lng
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // picture
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // me_role
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // amap_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // group_im_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // landmark_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tags
            cursor.getInt(offset + 13), // post_count
            cursor.getInt(offset + 14), // member_count
            cursor.getInt(offset + 15), // post_update_cpunt
            cursor.getShort(offset + 16) != 0, // accessibility
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // last_post_time
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // group_approval_option
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // group_notification_enabled
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // creator_id
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // last_member_id
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // category_id
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // create_time
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLat(cursor.getDouble(offset + 3));
        entity.setLng(cursor.getDouble(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setMe_role(cursor.getInt(offset + 8));
        entity.setAmap_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroup_im_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLandmark_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTags(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPost_count(cursor.getInt(offset + 13));
        entity.setMember_count(cursor.getInt(offset + 14));
        entity.setPost_update_cpunt(cursor.getInt(offset + 15));
        entity.setAccessibility(cursor.getShort(offset + 16) != 0);
        entity.setLast_post_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setGroup_approval_option(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setGroup_notification_enabled(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setCreator_id(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setLast_member_id(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setCategory_id(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setCreate_time(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setUpdate_time(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Group entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Group entity) {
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
