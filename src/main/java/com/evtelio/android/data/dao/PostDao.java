package com.evtelio.android.data.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

public class PostDao extends AbstractDao<Post, Long> {

    public static final String TABLENAME = "Posts";

    /**
     * Properties of entity Post.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property Lat = new Property(4, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(5, double.class, "lng", false, "LNG");
        public final static Property Media = new Property(6, String.class, "media", false, "MEDIA");
        public final static Property Media_stream = new Property(7, String.class, "media_stream", false, "MEDIA_STREAM");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Me_like = new Property(9, boolean.class, "me_like", false, "ME_LIKE");
        public final static Property Likes_count = new Property(10, int.class, "likes_count", false, "LIKES_COUNT");
        public final static Property Comment_count = new Property(11, int.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property Group_id = new Property(12, long.class, "group_id", false, "GROUP_ID");
        public final static Property Group_name = new Property(13, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Creator_role = new Property(14, int.class, "creator_role", false, "CREATOR_ROLE");
        public final static Property Creator_id = new Property(15, Long.class, "creator_id", false, "CREATOR_ID");
        public final static Property Create_time = new Property(16, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(17, Long.class, "update_time", false, "UPDATE_TIME");
    }

    private DaoSession daoSession;

    private Query<Post> group_Last_postQuery;

    public PostDao(DaoConfig config) {
        super(config);
    }

    public PostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Posts' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'TEXT' TEXT," + // 1: text
                "'TYPE' TEXT," + // 2: type
                "'CITY' TEXT," + // 3: city
                "'LAT' REAL NOT NULL ," + // 4: lat
                "'LNG' REAL NOT NULL ," + // 5: lng
                "'MEDIA' TEXT," + // 6: media
                "'MEDIA_STREAM' TEXT," + // 7: media_stream
                "'STATUS' INTEGER NOT NULL ," + // 8: status
                "'ME_LIKE' INTEGER NOT NULL ," + // 9: me_like
                "'LIKES_COUNT' INTEGER NOT NULL ," + // 10: likes_count
                "'COMMENT_COUNT' INTEGER NOT NULL ," + // 11: comment_count
                "'GROUP_ID' INTEGER NOT NULL ," + // 12: group_id
                "'GROUP_NAME' TEXT," + // 13: group_name
                "'CREATOR_ROLE' INTEGER NOT NULL ," + // 14: creator_role
                "'CREATOR_ID' INTEGER," + // 15: creator_id
                "'CREATE_TIME' INTEGER," + // 16: create_time
                "'UPDATE_TIME' INTEGER);"); // 17: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Posts'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Post entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
        stmt.bindDouble(5, entity.getLat());
        stmt.bindDouble(6, entity.getLng());
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(7, media);
        }
 
        String media_stream = entity.getMedia_stream();
        if (media_stream != null) {
            stmt.bindString(8, media_stream);
        }
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getMe_like() ? 1l: 0l);
        stmt.bindLong(11, entity.getLikes_count());
        stmt.bindLong(12, entity.getComment_count());
        stmt.bindLong(13, entity.getGroup_id());
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(14, group_name);
        }
        stmt.bindLong(15, entity.getCreator_role());
 
        Long creator_id = entity.getCreator_id();
        if (creator_id != null) {
            stmt.bindLong(16, creator_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(17, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(18, update_time);
        }
    }

    @Override
    protected void attachEntity(Post entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Post readEntity(Cursor cursor, int offset) {
        Post entity = new Post( //
            cursor.getLong(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.getDouble(offset + 4), // lat
            cursor.getDouble(offset + 5), // lng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // media
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // media_stream
            cursor.getInt(offset + 8), // status
            cursor.getShort(offset + 9) != 0, // me_like
            cursor.getInt(offset + 10), // likes_count
            cursor.getInt(offset + 11), // comment_count
            cursor.getLong(offset + 12), // group_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // group_name
            cursor.getInt(offset + 14), // creator_role
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // creator_id
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // create_time
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Post entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.getDouble(offset + 4));
        entity.setLng(cursor.getDouble(offset + 5));
        entity.setMedia(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMedia_stream(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setMe_like(cursor.getShort(offset + 9) != 0);
        entity.setLikes_count(cursor.getInt(offset + 10));
        entity.setComment_count(cursor.getInt(offset + 11));
        entity.setGroup_id(cursor.getLong(offset + 12));
        entity.setGroup_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreator_role(cursor.getInt(offset + 14));
        entity.setCreator_id(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setCreate_time(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUpdate_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Post entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Post entity) {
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
    
    /** Internal query to resolve the "last_post" to-many relationship of Group. */
    public List<Post> _queryGroup_Last_post(long group_id) {
        synchronized (this) {
            if (group_Last_postQuery == null) {
                QueryBuilder<Post> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Group_id.eq(null));
                queryBuilder.orderRaw("CREATE_TIME DESC");
                group_Last_postQuery = queryBuilder.build();
            }
        }
        Query<Post> query = group_Last_postQuery.forCurrentThread();
        query.setParameter(0, group_id);
        return query.list();
    }

}
