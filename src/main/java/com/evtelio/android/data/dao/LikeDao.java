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

public class LikeDao extends AbstractDao<Like, Long> {

    public static final String TABLENAME = "Likes";

    /**
     * Properties of entity Like.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Post_id = new Property(1, long.class, "post_id", false, "POST_ID");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Creator_id = new Property(3, Long.class, "creator_id", false, "CREATOR_ID");
        public final static Property Create_time = new Property(4, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(5, Long.class, "update_time", false, "UPDATE_TIME");
    }

    private DaoSession daoSession;

    private Query<Like> post_Recent_likesQuery;

    public LikeDao(DaoConfig config) {
        super(config);
    }

    public LikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Likes' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'POST_ID' INTEGER NOT NULL ," + // 1: post_id
                "'STATUS' INTEGER NOT NULL ," + // 2: status
                "'CREATOR_ID' INTEGER," + // 3: creator_id
                "'CREATE_TIME' INTEGER," + // 4: create_time
                "'UPDATE_TIME' INTEGER);"); // 5: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Likes'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Like entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
        stmt.bindLong(2, entity.getPost_id());
        stmt.bindLong(3, entity.getStatus());
 
        Long creator_id = entity.getCreator_id();
        if (creator_id != null) {
            stmt.bindLong(4, creator_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(5, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(6, update_time);
        }
    }

    @Override
    protected void attachEntity(Like entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Like readEntity(Cursor cursor, int offset) {
        Like entity = new Like( //
            cursor.getLong(offset + 0), // oid
            cursor.getLong(offset + 1), // post_id
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // creator_id
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // create_time
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Like entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setPost_id(cursor.getLong(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setCreator_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreate_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdate_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Like entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Like entity) {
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
    
    /** Internal query to resolve the "recent_likes" to-many relationship of Post. */
    public List<Like> _queryPost_Recent_likes(long post_id) {
        synchronized (this) {
            if (post_Recent_likesQuery == null) {
                QueryBuilder<Like> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Post_id.eq(null));
                queryBuilder.orderRaw("CREATE_TIME DESC");
                post_Recent_likesQuery = queryBuilder.build();
            }
        }
        Query<Like> query = post_Recent_likesQuery.forCurrentThread();
        query.setParameter(0, post_id);
        return query.list();
    }

}
