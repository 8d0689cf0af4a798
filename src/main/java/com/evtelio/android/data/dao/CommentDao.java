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

public class CommentDao extends AbstractDao<Comment, Long> {

    public static final String TABLENAME = "Comments";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Oid = new Property(0, long.class, "oid", true, "OID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Post_id = new Property(2, long.class, "post_id", false, "POST_ID");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Creator_id = new Property(4, Long.class, "creator_id", false, "CREATOR_ID");
        public final static Property Reply_to_id = new Property(5, Long.class, "reply_to_id", false, "REPLY_TO_ID");
        public final static Property Create_time = new Property(6, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(7, Long.class, "update_time", false, "UPDATE_TIME");
    }

    private DaoSession daoSession;

    private Query<Comment> post_Recent_commentsQuery;

    public CommentDao(DaoConfig config) {
        super(config);
    }

    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Comments' (" +
                "'OID' INTEGER PRIMARY KEY NOT NULL ," + // 0: oid
                "'TEXT' TEXT," + // 1: text
                "'POST_ID' INTEGER NOT NULL ," + // 2: post_id
                "'STATUS' INTEGER NOT NULL ," + // 3: status
                "'CREATOR_ID' INTEGER," + // 4: creator_id
                "'REPLY_TO_ID' INTEGER," + // 5: reply_to_id
                "'CREATE_TIME' INTEGER," + // 6: create_time
                "'UPDATE_TIME' INTEGER);"); // 7: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Comments'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOid());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getPost_id());
        stmt.bindLong(4, entity.getStatus());
 
        Long creator_id = entity.getCreator_id();
        if (creator_id != null) {
            stmt.bindLong(5, creator_id);
        }
 
        Long reply_to_id = entity.getReply_to_id();
        if (reply_to_id != null) {
            stmt.bindLong(6, reply_to_id);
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
    protected void attachEntity(Comment entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        Comment entity = new Comment( //
            cursor.getLong(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.getLong(offset + 2), // post_id
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // creator_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // reply_to_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // create_time
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        entity.setOid(cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPost_id(cursor.getLong(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCreator_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setReply_to_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreate_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUpdate_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Comment entity, long rowId) {
        entity.setOid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Comment entity) {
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
    
    /** Internal query to resolve the "recent_comments" to-many relationship of Post. */
    public List<Comment> _queryPost_Recent_comments(long post_id) {
        synchronized (this) {
            if (post_Recent_commentsQuery == null) {
                QueryBuilder<Comment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Post_id.eq(null));
                queryBuilder.orderRaw("CREATE_TIME DESC");
                post_Recent_commentsQuery = queryBuilder.build();
            }
        }
        Query<Comment> query = post_Recent_commentsQuery.forCurrentThread();
        query.setParameter(0, post_id);
        return query.list();
    }

}
