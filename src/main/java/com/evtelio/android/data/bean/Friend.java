/*
 * Maps a friend entry between this bean and its greenDAO row. It carries the relation type, the
 * oid of the owning user and the friend as a User. The class is Serializable so it can be passed
 * whole. fromDao always wraps the row's user in a new User bean, and toDao saves that user before
 * linking its row.
 */
package com.evtelio.android.data.bean;

import java.io.Serializable;

public class Friend extends IBean<com.evtelio.android.data.dao.Friend> implements Serializable {

    private String type;
    private long current_user;
    private User user;

    public Friend() {
        super();
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Friend data) {
        // A null row leaves every field at its default, with current_user 0 and user null.
        if (data != null) {
            setOid(data.getOid());
            setCreate_time(data.getCreate_time());
            setUpdate_time(data.getUpdate_time());
            setType(data.getType());
            setCurrent_user(data.getCurrent_user());
            setStatus(data.getStatus());

            User user = new User();
            user.fromDao(data.getUser());
            setUser(user);
        }
    }

    @Override
    public com.evtelio.android.data.dao.Friend toDao() {
        com.evtelio.android.data.dao.Friend data = new com.evtelio.android.data.dao.Friend();
        data.setOid(getOid());
        data.setCreate_time(getCreate_time());
        data.setUpdate_time(getUpdate_time());
        // current_user is stored as a plain long, while the friend is stored as a linked row.
        data.setCurrent_user(getCurrent_user());
        data.setType(getType());
        data.setStatus(getStatus());

        // Without a user the row is stored with no friend link; with one, the user is saved first
        // so the link points at a stored row.
        if (getUser() != null) {
            getUser().save();
            data.setUser(getUser().toDao());
        }
        return data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(long current_user) {
        this.current_user = current_user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
