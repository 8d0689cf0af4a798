package com.evtelio.android.data.dao;

import de.greenrobot.dao.DaoException;

public class UserGroup {

    private Long id;

    private long user_id;

    private long group_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User user;
    private Long user__resolvedKey;

    private Group group;
    private Long group__resolvedKey;

    public UserGroup() {
    }

    public UserGroup(Long id, long user_id, long group_id) {
        this.id = id;
        this.user_id = user_id;
        this.group_id = group_id;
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

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        long __key = this.user_id;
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
        if (user == null) {
            throw new DaoException("To-one property 'user_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            user_id = user.getOid();
            user__resolvedKey = user_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Group getGroup() {
        long __key = this.group_id;
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupDao targetDao = daoSession.getGroupDao();
            Group groupNew = targetDao.load(__key);
            synchronized (this) {
                group = groupNew;
            	group__resolvedKey = __key;
            }
        }
        return group;
    }

    public void setGroup(Group group) {
        if (group == null) {
            throw new DaoException("To-one property 'group_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.group = group;
            group_id = group.getOid();
            group__resolvedKey = group_id;
        }
    }

}
