package com.evtelio.android.data.dao;

import de.greenrobot.dao.DaoException;

public class Comment {

    private long oid;

    private String text;

    private long post_id;

    private int status;

    private Long creator_id;

    private Long reply_to_id;

    private Long create_time;

    private Long update_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User creator;
    private Long creator__resolvedKey;

    private User reply_to;
    private Long reply_to__resolvedKey;

    public Comment() {
    }

    public Comment(long oid, String text, long post_id, int status, Long creator_id, Long reply_to_id, Long create_time, Long update_time) {
        this.oid = oid;
        this.text = text;
        this.post_id = post_id;
        this.status = status;
        this.creator_id = creator_id;
        this.reply_to_id = reply_to_id;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(Long creator_id) {
        this.creator_id = creator_id;
    }

    public Long getReply_to_id() {
        return reply_to_id;
    }

    public void setReply_to_id(Long reply_to_id) {
        this.reply_to_id = reply_to_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    /** To-one relationship, resolved on first access. */
    public User getCreator() {
        Long __key = this.creator_id;
        if (creator__resolvedKey == null || !creator__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User creatorNew = targetDao.load(__key);
            synchronized (this) {
                creator = creatorNew;
            	creator__resolvedKey = __key;
            }
        }
        return creator;
    }

    public void setCreator(User creator) {
        synchronized (this) {
            this.creator = creator;
            creator_id = creator == null ? null : creator.getOid();
            creator__resolvedKey = creator_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public User getReply_to() {
        Long __key = this.reply_to_id;
        if (reply_to__resolvedKey == null || !reply_to__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User reply_toNew = targetDao.load(__key);
            synchronized (this) {
                reply_to = reply_toNew;
            	reply_to__resolvedKey = __key;
            }
        }
        return reply_to;
    }

    public void setReply_to(User reply_to) {
        synchronized (this) {
            this.reply_to = reply_to;
            reply_to_id = reply_to == null ? null : reply_to.getOid();
            reply_to__resolvedKey = reply_to_id;
        }
    }

}
