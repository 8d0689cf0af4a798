package com.evtelio.android.data.dao;

import de.greenrobot.dao.DaoException;

public class HotCategory {

    private Long id;

    private Long category_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Category category;
    private Long category__resolvedKey;

    public HotCategory() {
    }

    public HotCategory(Long id, Long category_id) {
        this.id = id;
        this.category_id = category_id;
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

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        Long __key = this.category_id;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
            this.category = category;
            category_id = category == null ? null : category.getOid();
            category__resolvedKey = category_id;
        }
    }

}
