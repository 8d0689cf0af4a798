package com.evtelio.android.data.dao;

import de.greenrobot.dao.DaoException;

public class SayHi {

    private Long id;

    private String message;

    private int read;

    private Long user_id;

    private Long create_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User user;
    private Long user__resolvedKey;

    public SayHi() {
    }

    public SayHi(Long id, String message, int read, Long user_id, Long create_time) {
        this.id = id;
        this.message = message;
        this.read = read;
        this.user_id = user_id;
        this.create_time = create_time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        Long __key = this.user_id;
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
            	user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            user_id = user == null ? null : user.getOid();
            user__resolvedKey = user_id;
        }
    }

}
